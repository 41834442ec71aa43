/*
 * Records quiz runs in the Test table. add inserts a row with an empty EndTime and Test_Activity
 * and a Score of -1, and returns the new TestID. updateActivity uses that ID to append one entry
 * per answered question to Test_Activity, and update uses the Test's ID to write EndTime, Score,
 * Noq and the update status. getActivity, getAllBy and getbyID read rows back, and rows are
 * deleted by ID, by pack or all at once.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Test;

import java.util.ArrayList;

public class TestHandler extends DataBaseHandler {

    public TestHandler(Context context) {
        super(context);
    }

    /**
     * add to the database
     *
     * @param t The Test to be added to the DB
     */
    public synchronized int add(Test t) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("StartTime", t.getStartTime());
        values.put("EndTime", "");
        // Score -1 marks a test that has not been scored; the empty Test_Activity is the base that
        // updateActivity appends to.
        values.put("Score", -1);
        values.put("Noq", t.getNoq());
        values.put("Test_Activity", "");
        values.put("Test_PackID", t.getPackID());
        values.put("Test_Mode", t.getTestMode());

        // Inserting Row
        int id = (int) db.insert("Test", null, values);
        db.close();
        // insert returns the new row ID, or -1 if the insert fails, and the cast keeps -1 as -1.
        return id;
    }

    public synchronized void update(Test t) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // StartTime, Test_Activity, Test_PackID and Test_Mode are not rewritten; a TestID with no
        // row updates nothing.
        values.put("EndTime", t.getEndTime());
        values.put("Score", t.getScore());
        values.put("Noq", t.getNoq());
        values.put("Test_Update_Status", t.getUpdateStatus());
        db.update("Test", values, "TestID = ?",
                new String[]{String.valueOf(t.getTestId())});
        db.close();

    }

    /**
     * get test activity from testId
     *
     * @param TestID
     */
    public synchronized String getActivity(int TestID) {
        // Returns "" when no row has TestID, the stored string when exactly one row matches, and
        // the literal "error" when more than one does.
        String Result = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Test",
                new String[] { "Test_Activity" }, "TestID=?",
                new String[] { TestID + "" }, null, null, null);
        // if TestID exists
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    Result = cursor.getString(0);
                }
            } else {
                // more than one row matches the TestID
                Result = "error";
            }
        }

        cursor.close();

        db.close();

        return Result;
    }


    /**
     * update the activity to add new oNq and correct answer to the string
     *
     * @param TestID
     * @param oNq
     * @param isCorrect
     */
    public synchronized void updateActivity(int TestID, String oNq,
                                            String isCorrect) {
        String Activity = getActivity(TestID);
        // Each answer is appended as oNq$isCorrect; e.g. activity "" with oNq "3" and isCorrect
        // "1" becomes "3$1;", and a following "5", "0" gives "3$1;5$0;". The read and the write
        // use separate connections, both inside this synchronized method.
        String newA = Activity + oNq + "$" + isCorrect + ";";
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("Test_Activity", newA);
        db.update("Test", values, "TestID = ?",
                new String[]{TestID + ""});
        db.close();
    }

    public synchronized ArrayList<Test> getAllBy(String Selection,
                                                 String[] SelectionArgs, String Order) {
        ArrayList<Test> Tests = new ArrayList<Test>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Test", new String[] { "StartTime",
                        "EndTime", "Score", "Noq", "TestID", "Test_Activity","Test_Mode", "Test_PackID", "Test_QuizID","Test_Update_Status"}, Selection,
                SelectionArgs, null, null, Order);
        // looping through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                Test t = new Test();
                t.setStartTime(cursor.getString(0));
                t.setEndTime(cursor.getString(1));
                // A NULL Score is mapped to 0; the text check tells NULL apart from a stored
                // number.
                if (cursor.getString(2) != null)
                    t.setScore(cursor.getInt(2));
                else
                    t.setScore(0);
                t.setNoq(cursor.getInt(3));
                t.setTestId(cursor.getInt(4));
                t.setTest_Activity(cursor.getString(5));
                t.setTestMode(cursor.getInt(6));
                t.setPackID(cursor.getString(7));
                // Test_QuizID and Test_Update_Status are read only here; getbyID's projection
                // stops at Test_PackID.
                t.setQuizID(cursor.getString(8));
                t.setUpdateStatus(cursor.getInt(9));
                Tests.add(t);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Close the database in order to release it
        db.close();
        return Tests;

    }

    @Override
    public Object cursortoObject(Cursor cursor) {
        return null;
    }

    /**
     * check if TestID exists,
     *
     * @param TestID
     * @return true if TestID exists in the database
     */
    public synchronized boolean checkIdExist(int TestID) {
        // True when at least one row has this TestID.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM Test WHERE TestID= ?";

        Cursor cursor = db.rawQuery(query, new String[] { TestID + "" });
        boolean v = false;
        if (cursor != null) {
            if (cursor.getCount() != 0)
                v = true;
        }
        cursor.close();
        db.close();
        return v;
    }

    /**
     * get test knowing the ID
     *
     * @param TestID
     * @return The test with TestID, or null if no test has that ID
     */
    public synchronized Test getbyID(int TestID) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Test", new String[] { "StartTime",
                        "EndTime", "Score", "Noq", "TestID", "Test_Activity","Test_Mode", "Test_PackID" }, "TestID=?",
                new String[] { TestID + "" }, null, null, null);

        // No matching row: the cursor and connection are closed before returning null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return null;
        }
        Test t = new Test();

        t.setStartTime(cursor.getString(0));
        t.setEndTime(cursor.getString(1));
        if (cursor.getString(2) != null)
            t.setScore(cursor.getInt(2));
        else
            t.setScore(0);
        t.setNoq(cursor.getInt(3));
        t.setTestId(cursor.getInt(4));
        t.setTest_Activity(cursor.getString(5));
        t.setTestMode(cursor.getInt(6));
        t.setPackID(cursor.getString(7));

        cursor.close();

        db.close();
        return t;
    }


    public void DeletebyID(int TestID) {
        // Removes the test with this TestID; unlike most methods here, this one is not
        // synchronized.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Test", "TestID=?", new String[] { TestID + "" });

    }


    @Override
    public void DeleteAllRecords() {
        // A null where clause deletes every test.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Test", null, null);
    }

    public synchronized void deletebyTest_PackID(String PackID) {

        // Removes every test recorded for this pack, however many match.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Test", "Test_PackID = ?", new String[] { PackID });
        db.close();
    }

}
