/*
 * Keeps one row per user id in the user table, holding name, type and a registration token. insert
 * checks checkIfExists and either adds a row or falls back to update with ComplexCheck false. So
 * re-inserting a known user refreshes name and token but keeps its stored type. The read methods
 * look columns up by name to build User objects.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.User;

import java.util.ArrayList;

public class UserHandler extends DataBaseHandler {

    public UserHandler(Context context) {
        super(context);
    }

    public void insert(User obj) {
        if (!checkIfExists(obj.userID)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userid", obj.userID);
            values.put("username", obj.name);
            values.put("usertype", obj.type);
            values.put("userregid", obj.fcmtoken);
            db.insert("user", null, values);
            db.close();
        } else {
            update(obj, false);
        }
    }

    /**
     * When ComplexCheck is false, usertype is left out of the values and keeps its stored value. A
     * userid with no row changes nothing.
     */
    public synchronized void update(User obj, Boolean ComplexCheck) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", obj.name);
        if (ComplexCheck)
            values.put("usertype", obj.type);
        values.put("userregid", obj.fcmtoken);
        db.update("user", values, "userid = ?", new String[]{obj.userID});
        db.close();
    }

    /**
     * Returns null when no row matches. Columns are found by name, so the column order in the
     * table does not matter here.
     */
    public synchronized User getByID(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "";
        query += "SELECT * FROM user";
        query += " WHERE userid = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        User obj = null;
        if (cursor.moveToFirst()) {
            obj = new User();
            obj.userID = cursor.getString(cursor.getColumnIndex("userid"));
            obj.name = cursor.getString(cursor.getColumnIndex("username"));
            obj.fcmtoken = cursor.getString(cursor.getColumnIndex("userregid"));
            obj.type = cursor.getInt(cursor.getColumnIndex("usertype"));
        }
        cursor.close();
        db.close();
        return obj;
    }

    @Override
    public Object cursortoObject(Cursor cursor) {
        return null;
    }

    /**
     * Assembles raw SQL from the two fragments. where must carry its own WHERE keyword or be
     * empty. order is appended after ORDER BY username DESC, so it can add further sort keys
     * starting with a comma, or a LIMIT clause. For example, where "WHERE usertype = 1" with an
     * empty order gives SELECT * FROM user WHERE usertype = 1 ORDER BY username DESC.
     */
    public ArrayList<User> getAllBy(String where, String order) {
        ArrayList<User> result_list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM user";
        query += " " + where;
        query += " ORDER BY username DESC";
        query += " " + order;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                User obj = new User();
                obj.userID = cursor.getString(cursor.getColumnIndex("userid"));
                obj.name = cursor.getString(cursor.getColumnIndex("username"));
                obj.fcmtoken = cursor.getString(cursor.getColumnIndex("userregid"));
                obj.type = cursor.getInt(cursor.getColumnIndex("usertype"));
                result_list.add(obj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result_list;
    }

    /**
     * True when a row with this user id is present; insert uses it to pick between insert and
     * update.
     */
    public synchronized boolean checkIfExists(String userid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String checkQuery = "SELECT userid FROM user WHERE userid = ?";
        Cursor cursor = db.rawQuery(checkQuery, new String[]{String.valueOf(userid)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    /**
     * Removes only the row with this user id.
     */
    public void deleteByID(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user", "userid = ?", new String[]{id});
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user", null, null);
    }
}
