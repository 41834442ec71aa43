/*
 * Writes and reads rows of the Activities table, each tying an item id and a related string to a
 * timestamp in whole seconds. add returns the new row id, which getByID and update use to reach
 * the same row. getAllBy and getByID map the selected columns by position.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.UserActivity;

import java.util.ArrayList;

public class UserActivityHandler extends DataBaseHandler {

    public UserActivityHandler(Context context) {
        super(context);
    }

    /**
     * Returns the row id from insert, or -1 if the insert fails. The time is stamped here rather
     * than taken from obj.
     */
    public synchronized long add(UserActivity obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ItemId_Related", obj.ItemId_Related);
        values.put("String_Related", obj.String_Related);
        // Dividing milliseconds by 1000 keeps whole seconds: 12345678 ms becomes 12345.
        values.put("time", System.currentTimeMillis() / 1000);
        long ActivityID = db.insert("Activities", null, values);
        db.close();
        return ActivityID;
    }

    /**
     * Matches on obj.ActivityID and also moves time to now, so every update resets the timestamp.
     */
    public synchronized void update(UserActivity obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ItemId_Related", obj.ItemId_Related);
        values.put("String_Related", obj.String_Related);
        values.put("time", System.currentTimeMillis() / 1000);
        db.update("Activities", values, "ActivityID=?", new String[]{
                "" + obj.ActivityID});
        db.close();
    }

    @Override
    public Object cursortoObject(Cursor cursor) {
        return null;
    }

    /**
     * Indexes 0 to 2 follow the projection order. ActivityID is not selected, so this method does
     * not fill it in on the returned objects.
     */
    public synchronized ArrayList<UserActivity> getAllBy(String workWhere, String[] whereArgs, String order) {
        ArrayList<UserActivity> ToDos = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Activities", new String[]{"ItemId_Related", "String_Related","time"}, workWhere,
                whereArgs, null, null, order);

        if (cursor.moveToFirst()) {
            do {
                UserActivity activity = new UserActivity();
                activity.ItemId_Related=cursor.getString(0);
                activity.String_Related=cursor.getString(1);
                activity.Time=cursor.getLong(2);

                ToDos.add(activity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ToDos;
    }

    /**
     * Returns null when no row has this id.
     */
    public synchronized UserActivity getByID(long ActivityID) {
        UserActivity activity = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Activities", new String[]{"ItemId_Related", "String_Related","time"}, "ActivityID=?",
                new String[]{""+ActivityID}, null, null, null);
        if (cursor.moveToFirst())
        {
            activity = new UserActivity();
            activity.ItemId_Related=cursor.getString(0);
            activity.String_Related=cursor.getString(1);
            activity.Time=cursor.getLong(2);
        }
        cursor.close();
        db.close();
        return activity;
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Activities", null, null);
    }
}
