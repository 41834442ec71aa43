/*
 * Builds feed cards from stored articles for a feed request. getListArticle reads the Item's url
 * for the words "bookmarked" and "mastered", queries random articles with mark 1 or 2, capped by
 * item.data, and skips any ItemID already added so an article appears at most once. addArticleInfo
 * fills each card from the database row, loading the HTML from app assets when the ItemID is an
 * asset URL.
 */
package drasavik;

import android.content.Context;
import android.text.format.DateUtils;

import controlvariable.C;

import database.ItemHandler;

import entity.MItem;

import entity_display.MLearningfeed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import json.Item;

public class FArticle {

    private ItemHandler mItemHandler;
    private HashSet<String> hashSet;
    private Context context;

    public FArticle(Context context){
        this.context = context;
    }

    public ArrayList<MLearningfeed> getListArticle(Item item) {
        // Reset per call, so duplicate filtering only spans the two queries of one request.
        hashSet = new HashSet<>();
        mItemHandler = new ItemHandler(context);
        ArrayList<MLearningfeed> mLearningfeeds = new ArrayList<>();

        // A null url adds nothing, giving an empty list.
        if(item.url != null && item.url.contains("bookmarked")) {
            List<MItem> items = mItemHandler.getAllBy("mark=? and type=?", new String[]{"1", "" + C.TYPE_ARTICLE}, "random() limit " + item.data);
            for (MItem i : items) {
                if (!hashSet.contains(i.ItemID)) {
                    MLearningfeed m = new MLearningfeed();
                    m.cardType = 1;
                    long valueBookmark = i.bookmarkTime;
                    // bookmarkTime is in seconds, hence the times 1000; the span is shown at
                    // one-second resolution in abbreviated form.
                    m.Reason = "It has been bookmarked (" + DateUtils.getRelativeTimeSpanString(new Date(valueBookmark * 1000).getTime(),
                            new Date().getTime(),
                            1000,
                            DateUtils.FORMAT_ABBREV_RELATIVE) + ")";
                    addArticleInfo(m,i);
                    mLearningfeeds.add(m);
                    hashSet.add(i.ItemID);
                }
            }
        }

        if(item.url != null && item.url.contains("mastered")) {
            List<MItem> items = mItemHandler.getAllBy("mark=? and type=?", new String[]{"2", "" + C.TYPE_ARTICLE}, "random() limit " + item.data);
            for (MItem i : items) {
                if (!hashSet.contains(i.ItemID)) {
                    MLearningfeed m = new MLearningfeed();
                    m.cardType = 5;
                    m.Reason = "It has been mastered";
                    addArticleInfo(m,i);
                    mLearningfeeds.add(m);
                    hashSet.add(i.ItemID);
                }
            }
        }

        return mLearningfeeds;
    }

    // add to mLearningfeed values from item
    void addArticleInfo(MLearningfeed m, MItem item){
        int INDEX_CONTENT_OFFSET = 22;
        m.type = C.TYPE_ARTICLE;
        m.ItemName = item.ItemName;
        m.ItemID = item.ItemID;
        m.source = item.source;
        m.mark = item.mark;
        m.Content = ": \"" + item.getItemName() + "\"";

        // Adds the asset prefix only when it is missing, so an already prefixed ItemID is not
        // doubled.
        m.url = item.ItemID.startsWith("file:///android_asset") ? item.ItemID : "file:///android_asset/" + item.ItemID;
        String content = "";
        try {
            if(item.ItemID.startsWith("file:///android_asset")){
                InputStream is = context.getAssets().open(item.ItemID.substring(INDEX_CONTENT_OFFSET));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // Content stays empty for non-asset items and becomes "error" if the asset cannot
                // be read.
                content = new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            content = "error";
        }

        m.articleContent = content;
        // Spaces become underscores, e.g. content "x", description "y" and name "My Post" give
        // "x/articles/y/My_Post.html".
        m.articleUrl = (item.ItemContent + "/articles/" + item.ItemDescription + "/" + item.getItemName() + ".html").replace(" ", "_");
        // Keeps the mark as loaded, separate from mark, which the mark dialog can change.
        m.pre_mark = m.mark;
    }
}
