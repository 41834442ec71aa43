/*
 * Stores and reads rows of the Sets table, mapping each row to and from a Set object. add first
 * asks checkIdExist and then either inserts a fresh row or hands the Set to update, so callers can
 * use add as an upsert keyed on SetsID. getAllBy and getByID build Set objects from fixed column
 * positions in their projections, so each projection array and its cursor.getX(index) calls must
 * change together. Most methods open a connection from the inherited helper, run one statement and
 * close it, and most are synchronized on the handler instance.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Set;

import java.util.ArrayList;

public class SetsHandler extends DataBaseHandler {
    public SetsHandler(Context context) {
        super(context);
    }

    /**
     * @param s The Set to be added to the DB, or updated if its ID already exists
     */
    public synchronized void add(Set s) {
        // s.ItemID is a string, so Integer.parseInt throws NumberFormatException for a null or
        // non-numeric ID before any database work. The existence check and the insert both run
        // under this handler's lock, so no other synchronized call on this instance can insert the
        // same ID in between.
        if (!checkIdExist(Integer.parseInt(s.ItemID))) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("SetsID", Integer.parseInt(s.ItemID));
            values.put("SetsCreatedBy", s.getCreated_by());
            values.put("SetsTermsCount", s.getTerm_count());
            values.put("SetTitle", s.getItemName());
            values.put("SetsUrl", s.getUrl());
            values.put("SetsDescription", s.ItemDescription);
            values.put("SetsHasImage", s.getHas_images());
            values.put("SetsLangTerms", s.getLang_terms());
            values.put("SetLangDefinitions", s.getLang_definitions());
            // A new set starts with no mastered terms and bookmarkTime 0; update later overwrites
            // both.
            values.put("SetNumMastered", 0);
            values.put("PackID", s.PackID);
            values.put("mark", s.mark);
            values.put("bookmarkTime", 0);
            values.put("SetKeyword", s.getKeyword());
            values.put("source", s.source);
            // Times are stored as Unix seconds, e.g. 5,999 ms becomes 5. createDate, SetKeyword
            // and source are written only on insert; update never sets them, so they keep their
            // first values.
            values.put("createDate", System.currentTimeMillis() / 1000);

            // Inserting Row
            db.insert("Sets", null, values);
            db.close(); // Closing database connection
        } else {
            update(s);
        }
    }

    /**
     * @param s update the existing set with new one
     */
    public synchronized void update(Set s) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("SetsCreatedBy", s.getCreated_by());
        values.put("SetsTermsCount", s.getTerm_count());
        values.put("SetTitle", s.getItemName());
        values.put("SetsUrl", s.getUrl());
        values.put("SetsDescription", s.ItemDescription);
        values.put("SetsHasImage", s.getHas_images());
        values.put("SetsLangTerms", s.getLang_terms());
        values.put("SetLangDefinitions", s.getLang_definitions());
        values.put("SetNumMastered", s.getNum_mastered());
        values.put("PackID", s.PackID);
        values.put("mark", s.mark);
        // Unlike add, which stores 0, every update stamps bookmarkTime with the current Unix
        // seconds.
        values.put("bookmarkTime", System.currentTimeMillis() / 1000);
        // SetsID is not in values, so the key never changes; if no row has s.ItemID, nothing is
        // written and no exception is raised.
        db.update("Sets", values, "SetsID = ?",
                new String[]{s.ItemID});
        db.close();
    }


    /**
     * Selection with SelectionArgs forms a parameterised WHERE clause and Order an ORDER BY
     * clause; a null Selection returns every set. The result is an empty list, not null, when
     * nothing matches.
     */
    public synchronized ArrayList<Set> getAllBy(String Selection,
                                                String[] SelectionArgs, String Order) {
        ArrayList<Set> Sets = new ArrayList<Set>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "Sets",
                new String[]{"SetsCreatedBy", "SetsID",
                        "SetsTermsCount", "SetTitle", "SetsUrl",
                        "SetsDescription", "SetsHasImage",
                        "SetsLangTerms", "SetLangDefinitions",
                        "mark", "PackID", "SetNumMastered",
                        "bookmarkTime", "source"}, Selection, SelectionArgs,
                null,
                null, Order);
        // looping through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                Set s = new Set();
                s.setCreated_by(cursor.getString(0));
                s.ItemID = cursor.getInt(1) + "";
                s.setTerm_count(cursor.getInt(2));
                s.ItemName = cursor.getString(3);
                s.setUrl(cursor.getString(4));
                s.ItemDescription = cursor.getString(5);
                // The flag is read back as text, so only a value whose text is exactly "1" becomes
                // true; anything else, including NULL, gives false.
                s.setHas_images("1".equals(cursor.getString(6)));
                s.setLang_terms(cursor.getString(7));
                s.setLang_definitions(cursor.getString(8));
                s.mark = cursor.getInt(9);
                s.PackID = cursor.getString(10);
                s.setNum_mastered(cursor.getInt(11));
                s.bookmarkTime = cursor.getInt(12);
                s.source = cursor.getString(13);
                // Type 1 tags these objects as sets, against 4 for the terms built in
                // TermsHandler.
                s.type = 1;
                Sets.add(s);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return Sets;
    }

    /**
     * Returns null; row mapping is written out inside getAllBy and getByID instead.
     */
    @Override
    public Object cursortoObject(Cursor cursor) {
        return null;
    }

    /**
     * Counts matching rows by fetching only SetsID; Order has no effect on the count, and a null
     * Selection counts every set.
     */
    public synchronized int countAllBy(String Selection, String[] SelectionArgs,
                                       String Order) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Sets", new String[]{"SetsID"},
                Selection, SelectionArgs, null, null, Order);
        int count = 0;
        if (cursor != null)
            count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * True when at least one row carries this SetsID.
     */
    public synchronized boolean checkIdExist(int Set_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM Sets WHERE SetsID= ?";

        Cursor cursor = db.rawQuery(query, new String[]{Set_id + ""});
        boolean v = false;
        if (cursor != null) {
            if (cursor.getCount() != 0)
                v = true;
        }
        cursor.close();
        db.close();
        return v;
    }

    /**
     * @param Set_id
     * Delete the Set with Set's ID
     */
    public synchronized void delete(int Set_id) {
        // Removes only the Sets row; Cards rows with the same SetsID are left in place, as no
        // other table is touched.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Sets", "SetsID = ?",
                new String[]{Set_id + ""});
        db.close();

    }

    @Override
    public void DeleteAllRecords() {
        // A null where clause makes delete match every row, emptying the table.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Sets", null, null);
    }

    public synchronized Set getByID(String ID) {
        // Parses the string form kept in Set.ItemID; a non-numeric ID throws
        // NumberFormatException.
        return getByID(Long.parseLong(ID));
    }

    /**
     * @param ID
     * @return The Set with Set's ID as {ID}
     */
    public synchronized Set getByID(long ID) {

        // Returns null when no row has this ID. Columns 0 to 11 map as in getAllBy, but
        // bookmarkTime is not in this projection, so source sits at index 12.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "Sets",
                new String[]{"SetsCreatedBy", "SetsID",
                        "SetsTermsCount", "SetTitle", "SetsUrl",
                        "SetsDescription", "SetsHasImage",
                        "SetsLangTerms", "SetLangDefinitions", "mark", "PackID", "SetNumMastered", "source"}, "SetsID=?",
                new String[]{ID + ""}, null, null, null);

        Set s = null;
        if (cursor.moveToFirst()) {

            s = new Set();
            s.setCreated_by(cursor.getString(0));
            s.ItemID = cursor.getInt(1) + "";
            s.setTerm_count(cursor.getInt(2));
            s.ItemName = cursor.getString(3);
            s.setUrl(cursor.getString(4));
            s.ItemDescription = cursor.getString(5);
            s.setHas_images("1".equals(cursor.getString(6)));
            s.setLang_terms(cursor.getString(7));
            s.setLang_definitions(cursor.getString(8));
            s.mark = cursor.getInt(9);
            s.PackID = cursor.getString(10);
            s.setNum_mastered(cursor.getInt(11));
            s.source = cursor.getString(12);

        }
        cursor.close();

        db.close();
        return s;
    }

    public void deleteBy(String Where, String[] Args) {
        // A null Where deletes every set; unlike delete, this method is not synchronized.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Sets", Where, Args);

    }

}
