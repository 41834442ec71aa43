/*
 * Maps rows of the SQLite Quizzes table to Quiz objects and writes them back. add is an upsert: it
 * checks the QuizID with checkIdExist and then inserts or calls update. Because the methods are
 * synchronized on the same handler, that nested call reenters the same lock. Each method opens and
 * closes the database itself.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Quiz;

import java.util.ArrayList;

public class QuizHandler extends DataBaseHandler{
    public QuizHandler(Context context) {
        super(context);
    }

    /**
     * Rewrites the row whose QuizID matches; QuizID itself is never changed.
     */
    public synchronized void update(Quiz quiz){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("QuizName", quiz.QuizName);
        values.put("PackID", quiz.PackID);
        values.put("createDate", quiz.Createdate);
        values.put("description", quiz.Description);
        values.put("Media", quiz.Media);
        values.put("Noq", quiz.Noq);
        // A null AuthorName leaves the stored author as it was, while add stores "No name" in that
        // case.
        if (quiz.AuthorName!=null) {
            values.put("Author", quiz.AuthorName);
        }

        db.update("Quizzes",values,"QuizID = ?", new String[] { String.valueOf(quiz.QuizID) } );
        db.close();
    }

    public synchronized void add (Quiz quiz){
        if (!checkIdExist(quiz.QuizID)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("QuizID", quiz.QuizID);
            values.put("QuizName", quiz.QuizName);
            values.put("PackID", quiz.PackID);
            values.put("createDate", quiz.Createdate);
            values.put("description", quiz.Description);
            values.put("Media", quiz.Media);
            values.put("Noq", quiz.Noq);
            if (quiz.AuthorName!=null) {
                values.put("Author", quiz.AuthorName);
            }else{
                values.put("Author", "No name");
            }

            db.insert("Quizzes", null, values);
            db.close();
        }else{
            update(quiz);
        }
    }

    /**
     * Reads seven columns but not Media, so Media stays unset on results. Null clauses return
     * every quiz.
     */
    public synchronized ArrayList<Quiz> getAllBy (String WhereClause, String[] args, String OrderClause){
        ArrayList<Quiz>list= new ArrayList<Quiz>();
        SQLiteDatabase db= this.getWritableDatabase();
        Cursor cursor= db.query("Quizzes", new String[]{"QuizID","QuizName","description","PackID","createDate", "Author", "Noq"},WhereClause,args,null,null,OrderClause);
        if (cursor.moveToFirst()) {
            do {
                Quiz quiz=new Quiz();
                quiz.QuizID=cursor.getString(0);
                quiz.QuizName=cursor.getString(1);
                quiz.Description=cursor.getString(2);
                quiz.PackID=cursor.getString(3);
                quiz.Createdate=cursor.getString(4);
                quiz.AuthorName=cursor.getString(5);
                quiz.Noq=cursor.getInt(6);
                list.add(quiz);
            } while (cursor.moveToNext());}

        cursor.close();
        db.close();
        return list;
    }

    public synchronized boolean checkIdExist(String QuizID){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM Quizzes WHERE QuizID= ?" , new String[]{""+QuizID});
        boolean exists = cursor!=null && cursor.getCount()!=0;
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * Expects the row to exist: with no match the cursor stays before its first row and the
     * getString calls throw.
     */
    public synchronized Quiz getByID(String QuizID){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor= db.query("Quizzes", new String []{"QuizID", "QuizName", "description","Media","Author"},"QuizID=?",new String [] { ""+QuizID},null,null,null);
        cursor.moveToFirst();
        Quiz ques=new Quiz();
        ques.QuizID= cursor.getString(0);
        ques.QuizName=cursor.getString(1);
        ques.Description=cursor.getString(2);
        ques.Media=cursor.getString(3);
        ques.AuthorName=cursor.getString(4);
        cursor.close();
        db.close();
        return ques;
    }

    /**
     * Fills only QuizID, from the first matching row, and returns null when none match.
     */
    public synchronized Quiz getByQuizNameandPackID(String QuizName, String PackID){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor= db.query("Quizzes", new String []{"QuizID", "QuizName", "description","Media","Author"},"QuizName=? and PackID=?",new String [] { QuizName, PackID},null,null,null);
        cursor.moveToFirst();
        Quiz quiz=null;
        if (cursor.moveToFirst()) {
            quiz= new Quiz();
            quiz.QuizID=cursor.getString(0);
        }
        cursor.close();
        db.close();
        return quiz;
    }

    public synchronized void deletebyPackID(String PackID){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Quizzes", "PackID = ?", new String[] { PackID });
        db.close();
    }

    @Override
    public void DeleteAllRecords()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Quizzes", null, null);
        db.close();
    }

    /**
     * Returns null for any cursor; the query methods here build Quiz objects inline.
     */
    @Override
    public Object cursortoObject(Cursor cursor)
    {
        return null;
    }
}
