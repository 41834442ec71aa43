/*
 * Stores and queries per-question answers of tests in the Test_Question table, one row per TestID
 * and QuestionID pair holding the chosen ChoiceID, an IsCorrect flag and an activity log. add asks
 * checkforUpdate whether the pair already has a row and then either inserts or hands over to
 * update. updateActivity reads the current log through getActivity before writing the extended log
 * back. add and updateActivity each call a helper that closes its own handle, then open a fresh
 * one for their write.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Test_Question;

import java.util.ArrayList;

public class Test_QuestionHandler extends DataBaseHandler {

    public Test_QuestionHandler(Context context) {
        super(context);
    }

    /**
     * Works as an upsert. A new pair gets a row whose activity log starts as an empty string, so
     * later appends in updateActivity build on it. An existing pair goes to update, which replaces
     * only ChoiceID and IsCorrect and keeps the log.
     */
    public synchronized void add(Test_Question test_question) {
        if (!checkforUpdate(test_question.getTestID(), test_question.getQuestionID())) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("TestID", test_question.getTestID());
            values.put("QuestionID", test_question.getQuestionID());
            values.put("ChoiceID", test_question.getChoiceID());
            values.put("IsCorrect", test_question.getIsCorrect());
            values.put("Test_Question_Activity", "");

            db.insert("Test_Question", null, values);
            db.close();
        } else {
            update(test_question);
        }
    }

    /**
     * Counts rows with IsCorrect 0 across the whole table, not per test. COUNT(*) yields one row
     * even on an empty table, so the result is then 0.
     */
    public synchronized int getNumberWrong(){
        int num=0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Test_Question WHERE IsCorrect=?", new String[]{"0"});
        if (cursor != null && cursor.getCount()!=0) {
            cursor.moveToFirst();
            num = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return num;
    }

    /**
     * Mirrors getNumberWrong for IsCorrect 1, so the two totals together cover only rows whose
     * flag is 0 or 1.
     */
    public synchronized int getNumberCorrect(){
        int num=0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Test_Question WHERE IsCorrect=?", new String[]{"1"});
        if (cursor != null && cursor.getCount()!=0) {
            cursor.moveToFirst();
            num = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return num;
    }

    /**
     * Matches on both TestID and QuestionID. When no row matches, nothing changes, and the
     * activity log is never touched here.
     */
    public synchronized void update(Test_Question test_question) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ChoiceID", test_question.getChoiceID());
        values.put("IsCorrect", test_question.getIsCorrect());
        db.update("Test_Question", values, "TestID = ? and QuestionID = ?", new String[]{
                "" + test_question.getTestID(),
                "" + test_question.getQuestionID()});
        db.close();
    }

    /**
     * Returns an empty string when no row matches, the stored log when exactly one row does, and
     * the literal "error" when several rows share the pair.
     */
    public synchronized String getActivity(int TestID, String QuestionID) {
        String activity = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Test_Question", new String[]{"Test_Question_Activity"},
                "TestID=? and QuestionID=?", new String[]{"" + TestID, QuestionID}, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    activity = cursor.getString(0);
                }
            } else {
                activity = "error";
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return activity;
    }

    public synchronized void updateActivity(Test_Question test_question, String SelectedChoiceID, String actiontime) {
        // Reads the current log first. getActivity closes its handle, so a writable one is opened
        // only afterwards.
        String activity = getActivity(test_question.getTestID(), test_question.getQuestionID());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Each call appends one entry made of the choice, "$", the time and ";". With an empty
        // log, choice "B" and time "1200" give "B$1200;". A second call with "C" and "1300" gives
        // "B$1200;C$1300;".
        activity += SelectedChoiceID + "$" + actiontime + ";";
        values.put("Test_Question_Activity", activity);
        db.update("Test_Question", values, "TestID = ? and QuestionID = ?", new String[]{
                "" + test_question.getTestID(),
                test_question.getQuestionID()});
        db.close();
    }

    /**
     * Returns the QuestionIDs of one test in the order the query yields them. The array is sized
     * from the row count, so a test with no rows gives a zero-length array.
     */
    public synchronized String[] getAllQuestionIDbyTestID(int testID) {
        String[] result;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Test_Question", new String[]{"QuestionID"}, "TestID=?",
                new String[]{"" + testID}, null, null, null);
        result = new String[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                String question = cursor.getString(0);
                result[i] = question;
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * True when at least one row has this TestID and QuestionID; add relies on it to choose
     * between insert and update.
     */
    public synchronized boolean checkforUpdate(int TestID, String QuestionID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM Test_Question WHERE TestID= ? and QuestionID=?", new String[]{
                "" + TestID, QuestionID});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    @Override
    public Object cursortoObject(Cursor cursor) {
        return null;
    }

    /**
     * Runs the caller's selection, arguments and order against Test_Question; a null selection
     * returns all rows. The getter indexes 0 to 4 follow the projection array, so reordering that
     * array means reordering the getters.
     */
    public synchronized ArrayList<Test_Question> getAllBy(String woryWhere, String[] whereArgs, String order) {
        ArrayList<Test_Question> Questions = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Test_Question", new String[]{"QuestionID", "ChoiceID", "IsCorrect", "Test_Question_Activity","TestID"}, woryWhere,
                whereArgs, null, null, order);

        if (cursor.moveToFirst()) {
            do {
                Test_Question test_question = new Test_Question();
                test_question.setQuestionID(cursor.getString(0));
                test_question.setChoiceID(cursor.getString(1));
                test_question.setIsCorrect(cursor.getInt(2));
                test_question.setActivity_Log(cursor.getString(3));
                test_question.setTestID(cursor.getInt(4));
                Questions.add(test_question);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Questions;
    }

    /**
     * True when the row for this test and question stores ChoiceID j, meaning j is the recorded
     * answer.
     */
    public synchronized boolean checkchoose(int TestID, String I, String j) {
        boolean result;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM Test_Question WHERE TestID= ? and QuestionID=? and ChoiceID=?", new String[]{
                "" + TestID, "" + I, "" + j});
        if (cursor != null && cursor.getCount() != 0) {
            //rows exist
            result = true;
            cursor.close();
            db.close();
        } else {
            result = false;
            cursor.close();
            db.close();
        }
        return result;
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Test_Question", null, null);
    }
}
