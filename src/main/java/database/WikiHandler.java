/*
 * Stores and reads wiki articles in the WikiContent table of the SQLite database that
 * DataBaseHandler provides. addlist inserts a batch inside one transaction and skips any article
 * whose url is already stored, checking through checkArticleExist on the same open handle. The two
 * update overloads rewrite one row matched by itemID. The getters copy cursor columns by position
 * into jWiki objects. Most methods open their own handle and close it before returning, while
 * checkArticleExist works on the caller's handle and leaves it open so addlist can call it
 * mid-transaction.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Wiki;

import java.util.ArrayList;

import json.jWiki;

public class WikiHandler extends DataBaseHandler {
    public WikiHandler(Context context) {
        super(context);
    }

    /**
     * Returns only the items that were actually inserted, each with ItemID set to the row id from
     * insert as a string. For example, three items where one url is already stored give two new
     * rows and a returned list of size 2.
     */
    public synchronized ArrayList<jWiki> addlist(ArrayList<jWiki> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<jWiki> list_add = new ArrayList<>();
        try {
            db.beginTransaction();
            for (jWiki itemjs : list) {
                // The check runs on the same handle as the inserts, so rows added earlier in this
                // loop are visible to it. Two entries sharing one refUrl in a single list
                // therefore produce one row.
                if (checkArticleExist(db, itemjs))
                    continue;
                ContentValues values = new ContentValues();
                values.put("cate", itemjs.cate);
                values.put("title", itemjs.displayName);
                values.put("description", itemjs.sortDescription);
                values.put("imgLink", itemjs.imageLink);
                values.put("htmlLink", itemjs.htmlLink);

                values.put("url", itemjs.refUrl);
                values.put("keyword", itemjs.keyword);

                // Stamps the insert time in epoch milliseconds, not any time carried by the item.
                values.put("time", System.currentTimeMillis());

                // Inserting Row
                itemjs.ItemID = db.insert("WikiContent", null, values) + "";
                list_add.add(itemjs);

            }
            // Without this mark, endTransaction rolls back every insert. If an exception escapes
            // the loop, no row of the batch is committed and the exception propagates after the
            // finally block.
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            // End the transaction.
            db.close();
        }
        return list_add;
    }


    /**
     * Writes imgLargeLink but not htmlLink or keyword. It calls url.toString(), so url must be
     * non-null. An ItemID with no matching row updates nothing and raises no error.
     */
    public synchronized void update(Wiki itemjs) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", itemjs.ItemName);
        values.put("description", itemjs.ItemDescription);
        values.put("imgLink", itemjs.imgLink);
        values.put("url", itemjs.url.toString());
        values.put("cate", itemjs.cate);
        values.put("imgLargeLink", itemjs.imgLargeLink);
        values.put("time", System.currentTimeMillis());

        // updating row
        db
                .update("WikiContent", values, "itemID = ?",
                        new String[]{itemjs.ItemID + ""});
        db.close(); // Closing database connection

    }

    /**
     * Writes the same columns that addlist inserts and refreshes time. As with the other overload,
     * an unmatched ItemID changes no rows.
     */
    public synchronized void update(jWiki itemjs) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cate", itemjs.cate);
        values.put("title", itemjs.displayName);
        values.put("description", itemjs.sortDescription);
        values.put("imgLink", itemjs.imageLink);
        values.put("htmlLink", itemjs.htmlLink);

        values.put("url", itemjs.refUrl);
        values.put("keyword", itemjs.keyword);

        values.put("time", System.currentTimeMillis());

        // Updating Row
        db.update("WikiContent", values, "itemID = ?",
                new String[]{itemjs.ItemID + ""});


        // Closing database connection
        db.close();

    }

    /**
     * where and arg are passed straight through as the selection and its bound arguments, and
     * order becomes the ORDER BY clause. A null where returns every row.
     */
    public synchronized ArrayList<jWiki> getAllBy(String where, String[] arg, String order) {
        ArrayList<jWiki> cardList = new ArrayList<jWiki>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("WikiContent", new String[]{
                "cate", "title",
                "description", "imgLink",
                "htmlLink",
                "url",
                "keyword",
                "time", "itemID"}, where, arg, null, null, order);
        // looping through all rows and adding to list

        if (cur.moveToFirst()) {
            do {
                jWiki itemjs = new jWiki();

                // The concatenation turns an SQL NULL cate into the text "null", while the other
                // string fields stay null.
                itemjs.cate = "" + cur.getString(0);
                itemjs.displayName = cur.getString(1);
                itemjs.sortDescription = cur.getString(2);
                itemjs.imageLink = cur.getString(3);
                itemjs.htmlLink = cur.getString(4);

                itemjs.refUrl = cur.getString(5);
                itemjs.keyword = cur.getString(6);
                // Index 8 is itemID; index 7, time, is queried but not copied into the item.
                itemjs.ItemID = cur.getString(8);

                cardList.add(itemjs);
            } while (cur.moveToNext());
        }
        cur.close();
        db.close();
        return cardList;
    }

    /**
     * Returns null when no row has this itemID. The projection leaves out itemID, so the returned
     * item's ItemID is not filled in.
     */
    public synchronized jWiki getByID(String id) {
        jWiki itemjs = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.query("WikiContent", new String[]{"cate",
                        "title", "description", "imgLink",
                        "htmlLink",
                        "url",
                        "keyword",
                        "time"},
                "itemID=?", new String[]{id}, null, null, null);
        if (cur.moveToFirst()) {
            itemjs = new jWiki();
            itemjs.cate = "" + cur.getString(0);
            itemjs.displayName = cur.getString(1);
            itemjs.sortDescription = cur.getString(2);
            itemjs.imageLink = cur.getString(3);
            itemjs.htmlLink = cur.getString(4);

            itemjs.refUrl = cur.getString(5);
            itemjs.keyword = cur.getString(6);
        }
        cur.close();
        db.close();
        return itemjs;
    }

    /**
     * Always returns null; each query method maps its cursor columns inline instead.
     */
    @Override
    public Object cursortoObject(Cursor c) {
        return null;
    }

    /**
     * Deletes every row of WikiContent; unlike the other methods it is not synchronized.
     */
    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("WikiContent", null, null);
    }

    /**
     * The text "random() limit 1" is placed after ORDER BY, so SQLite shuffles the rows and keeps
     * one. The method returns null on an empty table, and ItemID is not set on the result.
     */
    public synchronized jWiki getARandomeArticle() {
        SQLiteDatabase db = this.getWritableDatabase();
        jWiki itemjs=null;
        Cursor cur = db.query("WikiContent", new String[]{"cate",
                "title", "description", "imgLink",
                "htmlLink",
                "url",
                "keyword",
                "time"},
                null, null, null, null, "random() limit 1");
        if (cur.moveToFirst()) {
            itemjs = new jWiki();
            itemjs.cate = "" + cur.getString(0);
            itemjs.displayName = cur.getString(1);
            itemjs.sortDescription = cur.getString(2);
            itemjs.imageLink = cur.getString(3);
            itemjs.htmlLink = cur.getString(4);

            itemjs.refUrl = cur.getString(5);
            itemjs.keyword = cur.getString(6);
        }
        cur.close();
        db.close();
        return itemjs;
    }
    /**
     * String.valueOf turns a null refUrl into the text "null", which is then compared as a plain
     * string. The cursor is closed here, but db belongs to the caller and stays open.
     */
    public synchronized boolean checkArticleExist(SQLiteDatabase db, jWiki item) {
        String query = "SELECT * FROM WikiContent WHERE url= ?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(item.refUrl)});
        boolean record_exist = false;
        if (cur != null && cur.getCount() != 0) {
            record_exist = true;
        }
        cur.close();
        return record_exist;
    }

    /**
     * Sets status to 1 on every row, since no where clause is given.
     */
    public synchronized void updateAllOld() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        db.update("WikiContent", cv, null, null);
        db.close(); // Closing database connection

    }

}
