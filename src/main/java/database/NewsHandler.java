/*
 * Keeps news articles in the News table and maps its rows to News objects with type 3. Incoming
 * articles go through addlist, which works inside one transaction: it skips any article whose url
 * already has a row, inserts the rest and returns only those, each carrying its new row id.
 * Readers select the columns in result_columns and convert each row with cursortoObject, so the
 * two must agree. Most methods are synchronized on the handler. checkArticleExist works on the
 * caller's open database so it can run inside that transaction.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.News;

import java.util.ArrayList;

import others.MyFunc;

public class NewsHandler extends DataBaseHandler<News> {
	/**
	 * cursortoObject looks up every one of these columns by name, so each name it reads must stay
	 * here. time is written by addlist and update but never selected.
	 */
	String[] result_columns = new String[] {
			"itemID", "description","title","imgLink", "pubDate","url","cate",
			"source","imgLargeLink","status","mark","news_content"};
	
	public NewsHandler(Context context){
		super(context);
	}

	@Override
	public News cursortoObject(Cursor cursor) {
		// itemID is read as a number and stored as a string. type is set to 3 whatever the row
		// holds, matching what addlist gives new articles.
		News news = new News();
		news.ItemID  = cursor.getLong(
				cursor.getColumnIndex("itemID"))+"";
		news.ItemDescription  = cursor.getString(
				cursor.getColumnIndex("description"));
		news.ItemName  = cursor.getString(
				cursor.getColumnIndex("title"));
		news.imgLink  = cursor.getString(
				cursor.getColumnIndex("imgLink"));
		news.pubDate  = cursor.getString(
				cursor.getColumnIndex("pubDate"));
		news.url = cursor.getString(
				cursor.getColumnIndex("url"));
		news.cate = cursor.getString(
				cursor.getColumnIndex("cate"));
		news.source = cursor.getString(
				cursor.getColumnIndex("source"));
		news.imgLargeLink  = cursor.getString(
				cursor.getColumnIndex("imgLargeLink"));
		news.status  = cursor.getInt(
				cursor.getColumnIndex("status"));
		news.mark  = cursor.getInt(
				cursor.getColumnIndex("mark"));
		news.ItemContent  = cursor.getString(
				cursor.getColumnIndex("news_content"));
		news.type = 3;
		
		
		return news;
	}
	
	// Inserting the articles not yet stored, returns the inserted ones
	public synchronized ArrayList<News> addlist (ArrayList<News> newsList, String cate)
	{
	    ArrayList<News> newList =new  ArrayList<News>();
	    SQLiteDatabase db = this.getWritableDatabase();
		
		try {
			db.beginTransaction();
			// An article whose url matches a stored row is skipped, including one inserted earlier
			// in this loop. Two items with the same url yield one row and one entry in the
			// returned list, since checkArticleExist reads through this same connection and
			// transaction.
			for (News news: newsList)
			{
		        if (!checkArticleExist(db,news))
		        {
		        	news.type = 3;
		        	news.cate = cate;
		        	ContentValues values = new ContentValues();
			        values.put("title", news.ItemName);
			        // A null description becomes empty before it goes through
			        // MyFunc.getContentFromDescription. The stored text is that call's result,
			        // while the News object keeps its own description.
			        if (news.ItemDescription ==null) news.ItemDescription ="";
			        values.put("description", MyFunc.getContentFromDescription(news.ItemDescription,80,1200));
			        values.put("imgLink", news.imgLink);
			        values.put("pubDate", news.pubDate);
			        values.put("news_content", news.ItemContent); 
			        values.put("url", news.url);
			        values.put("cate", cate);
			        values.put("source", news.source);
			        values.put("imgLargeLink", news.imgLargeLink);
			        values.put("status", news.status);
			        values.put("time",System.currentTimeMillis());
			        values.put("mark", news.mark);
			     // Inserting Row (INSERT 1 BY 1)
			        news.ItemID = db.insert("News", null, values)+"";
		        	// ItemID now holds the row id returned by insert, or -1 if the insert failed.
		        	// The article is added to the returned list either way.
		        	newList.add(news);
		        }
			}
			// Reached only when the loop finishes. After an exception the transaction is left
			// unmarked, so endTransaction rolls back every insert from this call.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		    db.endTransaction();
		    db.close(); // Closing database connection
		}
	    return newList;
	}
	
	
	/**
	 * Rewrites every column of the row whose itemID equals news.ItemID and refreshes time. Unlike
	 * addlist, the description is stored as given and cate is taken from the object.
	 */
	public synchronized void update(News news){
		SQLiteDatabase db = this.getWritableDatabase();
		 
        ContentValues values = new ContentValues();
        values.put("title", news.ItemName);
        values.put("description", news.ItemDescription);
        values.put("news_content", news.ItemContent); 
        values.put("imgLink", news.imgLink);
        values.put("pubDate", news.pubDate);
        values.put("url", news.url);
        values.put("cate", news.cate);
        values.put("source", news.source);
        values.put("imgLargeLink", news.imgLargeLink);
        values.put("status", news.status);
        values.put("time",System.currentTimeMillis());
        values.put("mark", news.mark);
     // updating row
        db.update("News", values, "itemID = ?",
                new String[] { news.ItemID+"" });
        
        db.close(); // Closing database connection
        
        
	}

    // Getting articles by filter
    public synchronized ArrayList<News> getAllBy(String selection,
    		String[] selectionArgs, String sort) {
    	// selection uses ? placeholders filled from selectionArgs, and sort is the ORDER BY text.
    	// A null for any of them drops that part, and no match returns an empty list.
    	ArrayList<News> newsList = new ArrayList<News>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("News", result_columns, 
        		selection, 	// the WHERE clause
        		selectionArgs,       // values for the WHERE clause
                null,        // don't group the rows
                null,        // don't filter by row groups
                sort);
        
        if (cursor.moveToFirst()) {
            do {
            	newsList.add(cursortoObject(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return news list
        return newsList;
    }
    
    
    // Getting article by ID
    public synchronized News getByID(String newsID){
    	// Returns null when no row has this itemID.
    	SQLiteDatabase db = this.getWritableDatabase();
    	 Cursor cursor = db.query("News", result_columns, 
    			 "itemID=?", 	// the WHERE clause
        		 new String[]{newsID},       // values for the WHERE clause
                 null,        // don't group the rows
                 null,        // don't filter by row groups
                 null);
    	 
    	 News news = null;
    	 if (cursor.moveToFirst()) {
    		 news = cursortoObject(cursor);
         }
    	 
    	 cursor.close();
    	 db.close();
    	 return news;
        
    }
    
    
    
    // Getting a random record
    public synchronized News getARandomeArticle() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The orderBy text becomes ORDER BY random() limit 1, so one row is picked at random. An
        // empty table gives null.
        Cursor cursor = db.query("News", result_columns, 
        							null, 	// the WHERE clause
        							null,       // values for the WHERE clause
                                    null,        // don't group the rows
                                    null,        // don't filter by row groups
                                    "random() limit 1");
        News news = null;
 
        if (cursor.moveToFirst()) {
        	news = cursortoObject(cursor);
        }
        cursor.close();
        db.close();
        return news;
    }

    // Getting article by URL
    public synchronized News getbyURL(String url) {
    	// Returns the first row whose url equals the argument, or null.
    	SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("News", result_columns, 
        		"url=?", 	// the WHERE clause
                new String[]{url},       // values for the WHERE clause
                        null,        // don't group the rows
                        null,        // don't filter by row groups
                        null);
        News news = null;
        if (cursor.moveToFirst()) {
        	news = cursortoObject(cursor);
        }
        cursor.close();
        db.close();
        // return news
        return news;
    }
    
    // search whether current link has got into the database
	public synchronized boolean checkArticleExist(SQLiteDatabase db,News art) {
		// Uses the caller's database and leaves it open, so addlist can keep inserting in the same
		// transaction. String.valueOf passes a null url as the text null. If the query throws, the
		// method answers true, so addlist skips that article instead of inserting it.
		boolean exist = false;
		try {
			String query = "SELECT * FROM News WHERE url= ?";
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(art.url) });

			if (cursor == null || cursor.getCount() == 0) {
				exist = false;
			} else
				exist = true;
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return exist;
	}
    
    
 // Updating all the articles into old ones
    public synchronized void updateAllOld() {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // Sets status to 1 on every row, with no filter.
        values.put("status", 1); 
     // updating row
        db.update("News", values, null, null);
        db.close(); // Closing database connection
    }
    
    
	@Override
	public void DeleteAllRecords() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every article.
		db.delete("News", null, null);
	}

}
