/*
 * Serializable tree node. Its children sit in items, and parent is a back-link. Defaults set title
 * to "" and type, intNum1 and intNum2 to 1, 10 and 1.
 */
package json;

import java.io.Serializable;
import java.util.ArrayList;

public class Item implements Serializable {
    public String title = "";
    public String description;
    public String keyword;
    public String icon, assets, media, cloud, url, data, appFolder;
    /**
     * Transient, so serialization leaves out the back-link to the parent node; after
     * deserialization it is null.
     */
    public transient Item parent;
    public int type = 1, subtype, intNum1 = 10, intNum2 = 1;
    public ArrayList<Item> items;
    public String background;
    public int position;
    public int order;

    public Item() {
    }


    @Override
    public String toString() {
        // The keyword is appended with no separator, so title "Math" with keyword "algebra" gives
        // "Mathalgebra".
        String rt = title;
        if (keyword != null)
            rt += keyword;
        return rt;
    }
}
