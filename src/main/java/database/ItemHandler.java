/*
 * Stores and reads MItem records in the Items table through the schema the parent helper creates.
 * add asks checkIdExist first and then either inserts a new row or delegates to update, while
 * addlist inserts a whole list inside one transaction. Reads run a query restricted to
 * result_columns and turn each row into an MItem with cursortoObject. The synchronized methods
 * lock on the handler instance, so calls through one ItemHandler run one at a time. Each of them
 * opens its own database handle per call.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.MItem;

import java.util.ArrayList;

public class ItemHandler extends DataBaseHandler<MItem> {
    /**
     * The columns every query here returns. cursortoObject reads all nine by name, so removing one
     * makes getColumnIndex return -1 and the getter fail. MEDIA, BASERURL and CREATE_DATE are
     * never read back.
     */
    String[] result_columns = new String[]{ ITEMID, ITEMNAME, DESCRIPTION, MARK, PACK_ID, SOURCE, BOOKMARK_TIME, TYPE, BOX};

    public ItemHandler(Context context) {
        super(context);
    }

    /**
     * Upsert by ItemID. checkIdExist opens and closes its own handle before this method opens
     * another, and the synchronized lock keeps another call on this handler from inserting the
     * same id in between.
     */
    public synchronized void add(MItem item) {
        if (!checkIdExist(item.ItemID)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ITEMID, item.ItemID);
            values.put(ITEMNAME, item.ItemName);
            values.put(DESCRIPTION, item.ItemDescription);
            values.put(MARK, item.mark);
            values.put(PACK_ID, item.PackID);
            values.put(SOURCE, item.source);
            // Stamps the insert time in whole seconds, not the item's own bookmarkTime; for
            // example, 12,345,678 ms becomes 12,345.
            values.put(BOOKMARK_TIME, System.currentTimeMillis()/1000);
            values.put(TYPE, item.type);
            values.put(BOX, item.box);

            // Inserting item entry
            db.insert(TABLE_ITEM, null, values);
            db.close();
        } else {
            // The update path writes item.bookmarkTime rather than the current time, and leaves
            // the stored type and box unchanged.
            update(item);
        }
    }

    /**
     * Inserts without checking for existing ids. insert reports a primary-key clash by returning
     * -1 rather than throwing, so a duplicate ItemID is skipped while the other rows are still
     * inserted.
     */
    public synchronized void addlist(ArrayList<MItem> list)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.beginTransaction();

            for (MItem item : list) {

                ContentValues values = new ContentValues();
                values.put(ITEMID, item.ItemID);
                values.put(ITEMNAME, item.ItemName);
                values.put(DESCRIPTION, item.ItemDescription);
                values.put(MARK, item.mark);
                values.put(PACK_ID, item.PackID);
                values.put(SOURCE, item.source);
                values.put(BOOKMARK_TIME, System.currentTimeMillis()/1000);
                values.put(TYPE, item.type);
                values.put(BOX, item.box);

                // Inserting item entry
                db.insert(TABLE_ITEM, null, values);
            }

            // Marks the batch for commit only after every insert has run. If anything throws
            // first, endTransaction rolls back the whole list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Matches on ItemID as a string and changes no row if the id is absent. ItemID itself, type
     * and box are not rewritten.
     */
    public synchronized void update(MItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        // updating row
        ContentValues values = new ContentValues();
        values.put(ITEMNAME, item.ItemName);
        values.put(DESCRIPTION, item.ItemDescription);
        values.put(MARK, item.mark);
        values.put(PACK_ID, item.PackID);
        values.put(SOURCE, item.source);
        values.put(BOOKMARK_TIME, item.bookmarkTime);

        db.update(TABLE_ITEM, values, ITEMID + " = ?", new String[]{item.ItemID});
        db.close();
    }

    @Override
    public MItem cursortoObject(Cursor cursor) {
        MItem item = new MItem();
        item.ItemID = (cursor.getString(cursor.getColumnIndex(ITEMID)));
        item.ItemName = (cursor.getString(cursor.getColumnIndex(ITEMNAME)));
        item.ItemDescription = (cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
        item.mark = (cursor.getInt(cursor.getColumnIndex(MARK)));
        item.PackID = (cursor.getString(cursor.getColumnIndex(PACK_ID)));
        item.source = (cursor.getString(cursor.getColumnIndex(SOURCE)));
        item.bookmarkTime = (cursor.getLong(cursor.getColumnIndex(BOOKMARK_TIME)));
        item.type = (cursor.getInt(cursor.getColumnIndex(TYPE)));
        item.box = (cursor.getInt(cursor.getColumnIndex(BOX)));

        return item;
    }

    /**
     * Returns null when no row has this id; with a primary-key match, at most one row is read.
     */
    public synchronized MItem getByID(String itemid) {
        MItem item = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_ITEM, result_columns, ITEMID + "=?",
                new String[]{itemid}, null, null, null);
        if (cursor.moveToFirst()) {
            item = cursortoObject(cursor);
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * filter and vals are passed straight to query as a where clause and its arguments. A null
     * filter returns every item, and a null order leaves row order to SQLite. Returns an empty
     * list, never null, when nothing matches.
     */
    public synchronized ArrayList<MItem> getAllBy(String filter, String[] vals, String order) {
        ArrayList<MItem> itemList = new ArrayList<MItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ITEM, result_columns, filter,
                vals, null, null, order);
        if (cursor.moveToFirst()) {
            do {
                itemList.add(cursortoObject(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return itemList;
    }

    /**
     * True when at least one row has this id, judged by the cursor's row count.
     */
    public synchronized boolean checkIdExist(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ITEM, result_columns, ITEMID + "=?",
                new String[]{id}, null, null, null);
        boolean exists = cursor != null && cursor.getCount() != 0;

        cursor.close();
        db.close();
        return exists;
    }

    //Get the number of items in the local DB
    public synchronized int getCount(String filter, String[] vals)
    {
        // Counts rows by fetching only the ItemID column. A null filter counts the whole table.
        SQLiteDatabase db = this.getWritableDatabase();
        int result = 0;
        Cursor cursor = db.query(TABLE_ITEM, new String[]{ITEMID}, filter,
                vals, null, null, null);
        if (cursor != null) {
            result = cursor.getCount();
        }
        cursor.close();

        return result;
    }

    /**
     * Removes every row of Items.
     */
    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ITEM,null, null);
    }

    /**
     * Deletes the row whose string ItemID matches, and does nothing if none does.
     */
    public synchronized void deleteByID(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ITEM, ITEMID + " = ?", new String[]{id});
        db.close();
    }
}
