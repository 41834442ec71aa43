package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Photo;

import java.util.ArrayList;

/**
 * Stores photos in table "Photos"; every photo read back gets type 7.
 */
public class PhotoHandler extends DataBaseHandler {
	/**
	 * cursortoObject reads each of these columns by name, so all of them must stay selected.
	 * Source and cate are written but not read back.
	 */
	String[] result_columns = new String[] {
			"itemID", "description", "title","imgLink","imgLargeLink",
			"status","mark"};
	
	public PhotoHandler(Context context){
		super(context);
	}

	@Override
	public Photo cursortoObject(Cursor cursor) {
		Photo photo = new Photo();
		photo.ItemID  = cursor.getLong(
				cursor.getColumnIndex("itemID"))+"";
		photo.ItemDescription  = cursor.getString(
				cursor.getColumnIndex("description"));
		photo.ItemName  = cursor.getString(
				cursor.getColumnIndex("title"));
		photo.imgLink  = cursor.getString(
				cursor.getColumnIndex("imgLink"));
		photo.imgLargeLink  = cursor.getString(
				cursor.getColumnIndex("imgLargeLink"));
		photo.status  = cursor.getInt(
				cursor.getColumnIndex("status"));
		photo.mark  = cursor.getInt(
				cursor.getColumnIndex("mark"));
		photo.type = 7;
		return photo;
	}
	
	// Inserting the photos not yet stored, returns the inserted ones
	public synchronized ArrayList<Photo> addlist (ArrayList<Photo> photoList, String cate)
	{
	    ArrayList<Photo> newList =new  ArrayList<Photo>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();
			for (Photo photo: photoList)
			{
		        // The check runs on the same handle inside the open transaction, so it sees rows
		        // inserted earlier in this loop.
		        if (!checkArticleExist(db,photo,cate))
		        {
		        	photo.type = 7;
		        	ContentValues values = new ContentValues();
			        values.put("title", photo.ItemName);
			        values.put("description", photo.ItemDescription);
			        values.put("imgLink", photo.imgLink); 
			        values.put("cate", cate);
			        values.put("source", photo.source);
			        values.put("imgLargeLink", photo.imgLargeLink);
			        values.put("status", photo.status);
			        values.put("time",System.currentTimeMillis());
			        values.put("mark", photo.mark);
			     // Inserting Row (INSERT 1 BY 1)
			        photo.ItemID = db.insert("Photos", null, values)+"";
		        	newList.add(photo);
		        }
			}
			db.setTransactionSuccessful();
		} finally {
		    db.endTransaction();
		    db.close(); // Closing database connection
		}
	    return newList;
	}
	
	
	public synchronized void update(Photo photo){
		SQLiteDatabase db = this.getWritableDatabase();
		 
        ContentValues values = new ContentValues();
        values.put("title", photo.ItemName);
        values.put("description", photo.ItemDescription);
        values.put("imgLink", photo.imgLink); 
        values.put("source", photo.source);
        values.put("imgLargeLink", photo.imgLargeLink);
        values.put("status", photo.status);
        values.put("time",System.currentTimeMillis());
        values.put("mark", photo.mark);
     // updating row
        db.update("Photos", values, "itemID = ?",
                new String[] { photo.ItemID+"" });
        db.close(); // Closing database connection
	}

    // Getting photo by image link
    public synchronized Photo getbyURL(String url) {
    	SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Photos", result_columns, 
        		"imgLink=?", 	// the WHERE clause
                new String[]{url},       // values for the WHERE clause
                        null,        // don't group the rows
                        null,        // don't filter by row groups
                        null);
        Photo photo = null;
        if (cursor.moveToFirst()) {
        	photo = cursortoObject(cursor);
        }
        cursor.close();
        db.close();
        // return photo
        return photo;
    }
    
    // Getting photo by ID
    public synchronized Photo getByID(String itemID){
    	SQLiteDatabase db = this.getWritableDatabase();
    	 Cursor cursor = db.query("Photos", result_columns, 
    			 "itemID=?", 	// the WHERE clause
        		 new String[]{itemID},       // values for the WHERE clause
                 null,        // don't group the rows
                 null,        // don't filter by row groups
                 null);
    	 
    	 Photo photo = null;
    	 if (cursor.moveToFirst()) {
    		 photo = cursortoObject(cursor);
         }
    	 
    	 cursor.close();
    	 db.close();
    	 return photo;
    }
    
    
    // Getting photos by filter
    public synchronized ArrayList<Photo> getAllBy(String selection,
    		String[] selectionArgs, String sort) {
    	ArrayList<Photo> photoList = new ArrayList<Photo>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Photos", result_columns, 
        		selection, 	// the WHERE clause
        		selectionArgs,       // values for the WHERE clause
                null,        // don't group the rows
                null,        // don't filter by row groups
                sort);
        
        if (cursor.moveToFirst()) {
            do {
            	photoList.add(cursortoObject(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return photo list
        return photoList;
    }

 // search whether current photo has got into the database under this category, by its image
 // link (a fresh search result has no ItemID yet)
	public synchronized boolean checkArticleExist(SQLiteDatabase db,Photo photo, String cate) {
		String query = "SELECT * FROM Photos WHERE imgLink= ? AND cate= ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(photo.imgLink), String.valueOf(cate) });
		boolean exist= false;
		
		if (cursor != null && cursor.getCount() != 0){
	    	exist = true;
	    }
		cursor.close();
		return exist;
	}
    
    
 // Updating all the photos into old ones
    public synchronized void updateAllOld() {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // Every photo is marked status 1; no filter is applied.
        values.put("status", 1); 
     // updating row
        db.update("Photos", values, null, null);
        db.close(); // Closing database connection
    }
    
    
	@Override
	public void DeleteAllRecords() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every photo and leaves the connection open.
		db.delete("Photos", null, null);
	}


}
