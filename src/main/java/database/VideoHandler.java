/*
 * Caches video entries in the Videos table and maps them back to Video objects. addlist inserts a
 * batch in one transaction, skips entries whose VideoID is already stored, and returns only the
 * new ones with their row ids. update rewrites a stored row found by itemID. The reads go through
 * result_columns and cursortoObject, and updateAllOld sets status to 1 on every row.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Video;

import java.util.ArrayList;

public class VideoHandler extends DataBaseHandler {
    /**
     * Projection used by every read. cursortoObject looks each of these columns up by name, so any
     * column it reads must stay in this list.
     */
    String[] result_columns = new String[]{"itemID", "description", "title", "imgLink", "pubDate", "VideoID", "Count", "Rate", "Views", "mark"};

    public VideoHandler(Context context) {
        super(context);
    }


    /**
     * Overwrites the listed fields of the row whose itemID equals video.ItemID and leaves cate as
     * stored. Here time is stamped in milliseconds.
     */
    public synchronized void update(Video video) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", video.ItemName);
        values.put("description", video.ItemDescription);
        values.put("imgLink", video.imgLink);
        values.put("source", video.source);
        values.put("pubDate", video.pubDate);
        values.put("VideoID", video.videoID);
        values.put("status", video.status);
        values.put("time", System.currentTimeMillis());
        values.put("bookmarkTime", video.bookmarkTime);
        values.put("mark", video.mark);
        values.put("Count", video.count);
        values.put("Rate", video.average);
        values.put("Views", video.views);
        db.update("Videos", values, "itemID = ?", new String[]{
                video.ItemID});
        db.close();
    }

    /**
     * Category goes into the cate column of new rows only. Entries whose VideoID already exists
     * are neither updated nor returned.
     */
    public synchronized ArrayList<Video> addlist(ArrayList<Video> videos, String Category) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Video> NewtImages=new ArrayList<>();
        try {
            db.beginTransaction();
            for (Video video : videos) {
                // Passes this same handle, so the check runs inside the open transaction and sees
                // rows inserted earlier in the loop. That also skips duplicates within a single
                // batch.
                if (!checkArticleExist(db,video)) {
                    video.type=8;
                    ContentValues values = new ContentValues();
                    values.put("title", video.ItemName);
                    values.put("description", video.ItemDescription);
                    values.put("imgLink", video.imgLink);
                    values.put("cate", Category);
                    values.put("source", video.source);
                    values.put("pubDate", video.pubDate);
                    values.put("VideoID", video.videoID);
                    values.put("status", video.status);
                    values.put("time", System.currentTimeMillis());
                    values.put("mark", video.mark);
                    values.put("Count", video.count);
                    values.put("Rate", video.average);
                    values.put("Views", video.views);
                    // The new row id, for example 42, becomes ItemID "42", the key that getByID
                    // and update later match against itemID.
                    String ID=db.insert("Videos", null, values)+"";
                    video.ItemID=ID;
                    NewtImages.add(video);
                }
            }
            // Reached only when the loop finishes. If it throws, endTransaction in finally rolls
            // back every insert of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return NewtImages;
    }


    @Override
    public Video cursortoObject(Cursor cursor) {
        Video  video = new Video();
        video.ItemID = "" + cursor.getLong(cursor.getColumnIndex("itemID"));
        video.ItemDescription = cursor.getString(cursor.getColumnIndex("description"));
        video.ItemName = cursor.getString(cursor.getColumnIndex("title"));
        video.imgLink = cursor.getString(cursor.getColumnIndex("imgLink"));
        video.pubDate= cursor.getString(cursor.getColumnIndex("pubDate"));
        video.videoID= cursor.getString(cursor.getColumnIndex("VideoID"));
        video.count=cursor.getString(cursor.getColumnIndex("Count"));
        video.average=cursor.getString(cursor.getColumnIndex("Rate"));
        video.views=cursor.getString(cursor.getColumnIndex("Views"));
        video.mark=cursor.getInt(cursor.getColumnIndex("mark"));
        video.type=8;
        return video;
    }

    /**
     * A null selection returns every row, and order is used as the ORDER BY text.
     */
    public synchronized ArrayList<Video> getAllBy(String workWhere, String[] whereArgs, String order) {
        ArrayList<Video> ToDos = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Videos", result_columns, workWhere,
                whereArgs, null, null, order);

        if (cursor.moveToFirst()) {
            do {
                Video note = cursortoObject(cursor);
                ToDos.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ToDos;
    }

    /**
     * Looks up by itemID, the row id, and returns null when no row matches.
     */
    public synchronized Video getByID(String AuthorID) {
        Video note = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Videos",result_columns, "itemID=?",
                new String[]{AuthorID}, null, null, null);

        if (cursor.moveToFirst())
            note=cursortoObject(cursor);

        cursor.close();
        db.close();
        return note;
    }

    /**
     * Looks up by VideoID, the key addlist uses to detect duplicates, and returns null when no row
     * matches.
     */
    public synchronized Video getByVideoID(String AuthorID) {
        Video note = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Videos",result_columns, "VideoID=?",
                new String[]{AuthorID}, null, null, null);
        if (cursor.moveToFirst())
            note=cursortoObject(cursor);
        cursor.close();
        db.close();
        return note;
    }

    /**
     * Does not close db, because the handle belongs to the caller and addlist still needs it for
     * its transaction.
     */
    public synchronized boolean checkArticleExist(SQLiteDatabase db,Video video) {
        Cursor cursor = db.rawQuery("SELECT * FROM Videos WHERE VideoID= ?", new String[]{String.valueOf(video.videoID)});
        if (cursor != null && cursor.getCount() != 0) {
            //rows exist
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Sets status 1 on every row, with no filter.
     */
    public synchronized void updateAllOld() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", 1);
        db.update("Videos", values, null, null);
        db.close();
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Videos", null, null);
    }

}
