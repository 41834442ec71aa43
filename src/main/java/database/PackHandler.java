/*
 * Keeps packs in the Packs table, keyed by the PackID column, and maps rows to Pack objects. add
 * goes through checkIdExist and then either inserts a new row or calls update, so repeating add
 * with one ID keeps one row. The read methods select the same eight columns and read them by
 * position. Most methods open and close their own connection while holding the handler's lock.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Pack;

import java.util.ArrayList;

public class PackHandler extends DataBaseHandler {
	
	public PackHandler(Context context) {
		super(context);
	}


    // Adding a pack to SQLITE, or updating it when it already exists
    public synchronized void add(Pack pack) {
    	// checkIdExist opens and closes its own connection before this one opens. Both methods are
    	// synchronized on the same handler, so the nested call re-enters the lock. Example: adding
    	// ID p1 twice inserts once, then updates.
    	if (!checkIdExist(pack.ID)){
        	SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("PackID", pack.ID);
            values.put("PackName", pack.Name);
            values.put("PackType", pack.Type);
            values.put("description", pack.Description);
            values.put("More", pack.More);
            values.put("Author", pack.AuthorName);
            values.put("SetsTermsCount", pack.NumberOfItems);
            values.put("Keyword", pack.Keyword);
     
            // Inserting Row
            db.insert("Packs", null, values);
            db.close(); // Closing database connection
    	}
    	else{
    		// An existing pack goes through update, which rewrites every column except PackID.
    		update(pack);
    	}
	
    }
    
    // Updating a pack to SQLITE
    public synchronized void update(Pack pack) {
    	// Changes only the row whose PackID equals pack.ID. If no such row exists, nothing is
    	// written and no row is created.
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
       
        values.put("PackName", pack.Name); 
        values.put("PackType", pack.Type); 
        values.put("description", pack.Description);
        values.put("More", pack.More);
        values.put("Author", pack.AuthorName);
        values.put("SetsTermsCount", pack.NumberOfItems);
        values.put("Keyword", pack.Keyword);
     // updating row
        db.update("Packs", values, "PackID = ?",
                new String[] { pack.ID });
        
        db.close(); // Closing database connection
    }
    
    // Deleting Packs with criterion
    public synchronized void deleteBy(String whereClauses, String[] whereCaluseArgs){
    	// A null whereClauses deletes every pack. Each ? in it takes the next value from
    	// whereCaluseArgs.
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.delete("Packs",whereClauses, whereCaluseArgs);
        db.close(); // Closing database connection
    }
    
    // Getting all packs with criterion
    public synchronized ArrayList<Pack> getAllBy(String selection, String[] selectionArgs, String sort) {
        ArrayList<Pack> packList = new ArrayList<Pack>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Columns are read by position below, so this array's order must match those indexes.
        // Index 7 is More, even though add writes it earlier.
        Cursor cursor = db.query("Packs", new String[] { 
        		"PackID", "PackName", "PackType", 
        		"description", "Author", 
        		"SetsTermsCount", "Keyword", "More"}, 
        		selection, 	// the WHERE clause
        		selectionArgs,       // values for the WHERE clause
                null,        // don't group the rows
                null,        // don't filter by row groups
                sort);
        
        // No matching row gives an empty list. sort is the ORDER BY text, or null for none.
        if (cursor.moveToFirst()) {
            do {
                Pack pack = new Pack();
                pack.ID = cursor.getString(0);
                pack.Name = cursor.getString(1);
                pack.Type = cursor.getString(2);
                pack.Description = cursor.getString(3);
                pack.AuthorName = cursor.getString(4);
                pack.NumberOfItems = cursor.getInt(5);
                pack.Keyword = cursor.getString(6);
                pack.More = cursor.getString(7);
                // Adding pack to list
                packList.add(pack);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return pack list
        return packList;
    }
    
    
    public synchronized boolean checkIdExist(String packID) {
    	SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM ";
		selectQuery += "Packs WHERE PackID= ?";

		// String.valueOf turns a null packID into the text null, so the query still runs and
		// matches only a row stored with that text.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(packID) });
		boolean exist= false;
		
		if (cursor != null && cursor.getCount() != 0){
	    	exist = true;
	    }
		cursor.close();
		db.close();
		return exist;
    }
    
    
   // Getting pack by ID
    public synchronized Pack getByID(String packID){
    	// Same projection and positional mapping as getAllBy. Returns null when no row has this
    	// PackID.
    	SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Packs", new String[] { 
        		"PackID", "PackName", "PackType", 
        		"description", "Author", 
        		"SetsTermsCount", "Keyword", "More"}, 
        		"PackID=?", 	// the WHERE clause
                new String[]{packID},       // values for the WHERE clause
                        null,        // don't group the rows
                        null,        // don't filter by row groups
                        null);
        Pack pack = null;
        
        if (cursor.moveToFirst()) {
        	 pack = new Pack();
        	 pack.ID = cursor.getString(0);
         	 pack.Name = cursor.getString(1);
         	 pack.Type = cursor.getString(2);
         	 pack.Description = cursor.getString(3);
         	 pack.AuthorName = cursor.getString(4);
         	 pack.NumberOfItems = cursor.getInt(5);
         	 pack.Keyword = cursor.getString(6);
         	 pack.More = cursor.getString(7);
         }

        cursor.close();
        db.close();
        return pack;
         
    }
    
    
   

    @Override
	public void DeleteAllRecords() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every pack.
		db.delete("Packs", null, null);
	}


	@Override
	public Object cursortoObject(Cursor cursor) {
		// Returns null for any cursor, because getAllBy and getByID map rows by position
		// themselves.
		return null;
	}

}
