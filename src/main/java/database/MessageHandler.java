/*
 * Stores chat messages in the message table and reads them back as MMessage objects. A row holds
 * either plain content or card content in the single messagecontent column, and messagecode tells
 * which. insert picks the value and the code, and getByID and getAllBy split the value back into
 * card or content. The query and delete methods take raw SQL fragments for their WHERE and LIMIT
 * parts. Most methods open a database through the inherited helper and close it before returning.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity_display.MMessage;

import java.util.ArrayList;

public class MessageHandler extends DataBaseHandler{
	
	public MessageHandler(Context context) {
		super(context);
	}

	
	/**
	 * A non-blank card replaces the content. For content "hi" and card "c1", the row stores "c1"
	 * with code 1. A card of "  " trims to empty, so the row stores "hi" with code 0.
	 */
	public void insert(MMessage message) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put("messagecontent", message.content); // message content
        values.put("messagecode", 0);
        if(message.card!=null && !message.card.trim().equals("")){
        	values.put("messagecontent", message.card); // card content
            values.put("messagecode", 1);
        }
        
        values.put("userid", message.userID); 
        values.put("time", message.Time); 
        values.put("roomid", message.roomId); 
        
        db.insert("message", null, values);
 
        db.close();
    }

    // Getting single record
    public synchronized MMessage getByID(long messageID) {
        // Returns null when no row has this id, and only the first row is read. The split on
        // messagecode reverses insert: code 1 puts the stored text into card and leaves content
        // empty, and any other code does the opposite.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "";
    	selectQuery = "SELECT * FROM message";
    	selectQuery += " WHERE messageid = '"+messageID+"'";
 
        Cursor cursor = db.rawQuery(selectQuery, null);
        MMessage message = null;
        if (cursor.moveToFirst()) {
        	message = new MMessage();
        	message.Time		= cursor.getLong(cursor.getColumnIndex("time"));
        	message.type		= cursor.getInt(cursor.getColumnIndex("messagecode"));
        	
        	if(message.type == 1){
        		message.card	= cursor.getString(cursor.getColumnIndex("messagecontent"));
        		message.content	= "";
        	}
        	else{
        		message.content	= cursor.getString(cursor.getColumnIndex("messagecontent"));
        		message.card	= "";
        	}
        	
        	message.roomId		= cursor.getString(cursor.getColumnIndex("roomid"));
        	message.userID		= cursor.getString(cursor.getColumnIndex("userid"));
        	
        }
        cursor.close();
        db.close();
        
        return message;
    }
 
    // Getting all messages with criterion
    public ArrayList<MMessage> getAllBy(String criterion, String limit) {
        ArrayList<MMessage> messageList = new ArrayList<MMessage>();
        // Select All Query
        String selectQuery = "";
    	selectQuery = "SELECT * FROM message";
    	// criterion is pasted in as raw SQL right after the table name, so it must be a whole
    	// clause such as WHERE roomid = 'r1', or empty. limit works the same way, e.g. LIMIT 20.
    	// Rows come newest id first, and no match gives an empty list, not null.
    	selectQuery += " "+criterion+" ORDER BY messageid DESC";
    	selectQuery += " "+limit;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) {
            do {
            	MMessage message = new MMessage();
            	message.Time		= cursor.getLong(cursor.getColumnIndex("time"));
            	message.type		= cursor.getInt(cursor.getColumnIndex("messagecode"));
            	
            	if(message.type == 1){
            		message.card	= cursor.getString(cursor.getColumnIndex("messagecontent"));
            		message.content	= "";
            	}
            	else{
            		message.content	= cursor.getString(cursor.getColumnIndex("messagecontent"));
            		message.card	= "";
            	}
            	
            	message.roomId		= cursor.getString(cursor.getColumnIndex("roomid"));
            	message.userID		= cursor.getString(cursor.getColumnIndex("userid"));
            	messageList.add(message);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
 
        // return message list
        return messageList;
    }
    

    // Getting MAX ID
    public synchronized int getMaxIDBy(String criterion) {
    	SQLiteDatabase db = this.getReadableDatabase();
		// An aggregate without GROUP BY yields exactly one row, so column 0 of the first row holds
		// the result. criterion is a raw clause appended after the table name, as in getAllBy.
		String selectQuery = "SELECT MAX(messageid) FROM ";
		selectQuery += "message " + criterion;

		Cursor cursor = db.rawQuery(selectQuery, null);
		int maxID = 0;
		if (cursor != null && cursor.getCount() != 0){
			cursor.moveToFirst();
			maxID = cursor.getInt(0);
	    }
		cursor.close();
		db.close();
		return maxID;
    }
    
    // Deleting messages with criterion
    public void DeleteAllBy(String criterion){
    	SQLiteDatabase db = this.getWritableDatabase();
		// An empty criterion leaves a bare DELETE, which removes every message.
		String DETETE_QUERY = "DELETE  FROM message";
		DETETE_QUERY += " "+criterion;
		db.execSQL(DETETE_QUERY);
		db.close();
    }
 
  
    // Deleting all records
    @Override
    public void DeleteAllRecords(){
    	SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row of the table.
		db.delete("message", null, null);
    }


	@Override
	public Object cursortoObject(Cursor cursor) {
		// Returns null for any cursor, because getByID and getAllBy build MMessage objects
		// themselves.
		return null;
	}


}
