/*
 * Stores notifications in the notify table and reads them back as Notify objects. insert writes
 * one row per call. getByID and getAllBy map rows field by field. getAllBy takes raw SQL fragments
 * for its filter and limit and returns the newest ids first.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Notify;

import java.util.ArrayList;

public class NotifyHandler extends DataBaseHandler {
	
	public NotifyHandler(Context context) {
		super(context);
	}

	

	/**
	 * Each call adds a new row, even for a notification equal to one already stored, and closes
	 * the database afterwards.
	 */
	public void insert(Notify notify) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("notifycontent", notify.content); // Notify content
        values.put("notifytype", notify.type); // Notify type
        values.put("time", notify.time); // Notify date
        values.put("notifyrefname", notify.refname);
        values.put("notifyrefid", notify.refid);
        values.put("itemtype", notify.itemType);
        
        // Inserting Row (INSERT 1 BY 1)
        db.insert("notify", null, values);
 
        db.close();
    }

    // Getting notification by ID
    public synchronized Notify getByID(long notifyID) {
        // Returns null when no row matches. notifyId is copied from the argument rather than read
        // from the row, and only the first row is used.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "";
    	selectQuery = "SELECT * FROM notify";
    	selectQuery += " WHERE notifyid = '"+notifyID+"'";
 
        Cursor cursor = db.rawQuery(selectQuery, null);
        Notify notify = null;
        
        if (cursor.moveToFirst()) {
        	notify = new Notify();
        	// This single-row read fills refname as getAllBy does.
        	notify.notifyId = notifyID;
        	notify.refname = cursor.getString(cursor.getColumnIndex("notifyrefname"));
        	notify.content = cursor.getString(cursor.getColumnIndex("notifycontent"));
        	notify.type = cursor.getInt(cursor.getColumnIndex("notifytype"));
        	notify.time = cursor.getLong(cursor.getColumnIndex("time"));
        	notify.refid = cursor.getString(cursor.getColumnIndex("notifyrefid"));
        	notify.type = cursor.getInt(cursor.getColumnIndex("notifytype"));
        	notify.itemType = cursor.getInt(cursor.getColumnIndex("itemtype"));
        }
        cursor.close();
        db.close();
        
        return notify;
    }
 
    // Getting all notifications with criterion
    public ArrayList<Notify> getAllBy(String criterion, String limit) {
        ArrayList<Notify> notifyList = new ArrayList<Notify>();
        // Select All Query
        String selectQuery = "";
    	selectQuery = "SELECT * FROM notify";
    	// criterion is raw SQL placed after the table name, e.g. WHERE notifytype = 2, and limit
    	// is raw SQL placed after the ORDER BY, e.g. LIMIT 50. Pass empty strings for no filter or
    	// no limit. An empty result gives an empty list.
    	selectQuery += " "+criterion+" ORDER BY notifyid DESC";
    	selectQuery += " "+limit;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notify notify = new Notify();
                notify.notifyId = cursor.getLong(
                		cursor.getColumnIndex("notifyid"));
                notify.content = cursor.getString(cursor.getColumnIndex("notifycontent"));
                notify.type = cursor.getInt(cursor.getColumnIndex("notifytype"));
                notify.time = cursor.getLong(cursor.getColumnIndex("time"));
                notify.refid = cursor.getString(cursor.getColumnIndex("notifyrefid"));
                notify.type = cursor.getInt(cursor.getColumnIndex("notifytype"));
                notify.refname = cursor.getString(cursor.getColumnIndex("notifyrefname"));
                notify.itemType = cursor.getInt(cursor.getColumnIndex("itemtype"));
                notifyList.add(notify);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
 
        // return notification list
        return notifyList;
    }
    

   
  
    // Deleting all records
    @Override
    public void DeleteAllRecords(){
    	SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every notification.
		db.delete("notify", null, null);
    }


	@Override
	public Object cursortoObject(Cursor cursor) {
		// Returns null for any cursor, because the read methods build Notify objects themselves.
		return null;
	}


}
