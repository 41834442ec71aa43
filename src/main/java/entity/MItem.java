package entity;

import entity_display.MMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of every listed item. type starts at -1 (C.TYPE_GROUP), so a row built without a type is a
 * header; box starts at -1 (C.BOX_NOANSWERYET), so a new question or card has no answer yet.
 * Comments, UserHints and Subcribes make up the shared comment file of an item.
 */
public class MItem {
    public String ItemID;
    public String ItemName;
    public String ItemDescription;
    public String ItemContent;
    public String PackID;
    public String source;
    public String imgLink;
    public String imgLargeLink;
    public String pubDate;
    public String url;
    public String cate;

    public int type = -1;
    public int mark;
    public int box = -1;
    public int latestCorrect;
    public int status;
    public int moduleType;

    public long bookmarkTime;
    public long Time;
    public long createDate;
    public long lastRead;

    public boolean tween = false;

    public ArrayList<MMessage> Comments;
    public ArrayList<MMessage> UserHints;
    public HashMap<String, Long> Subcribes;

    public MItem() {

    }

    public String getItemName() {
        if (ItemName == null)
            return "";
        return ItemName;
    }

    /**
     * Name of the item's file on Dropbox. A news row id is local to the device, so news is named
     * after its url.
     */
    public String getDropboxFileID() {
        String id = ItemID;
        if (type == 3 && url != null)
            id = "N" + Integer.toHexString(url.hashCode());
        if (id == null)
            return "";
        return id.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
