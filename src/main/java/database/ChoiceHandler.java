/*
 * Stores and reads Choice rows in the Choices table, and each method opens its own database handle
 * and closes it before returning. Writes go through add for one row, or through addlist for a
 * batch inside a single transaction. Reads map five selected columns onto Choice objects by
 * position. All methods except DeleteAllRecords and cursortoObject are synchronized on the handler
 * instance, so calls on one instance run one at a time. Separate instances are not serialized
 * against each other.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Choice;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHandler extends DataBaseHandler {
    public ChoiceHandler(Context context) {
        super(context);
    }

    /**
     * Inserts every Choice in one transaction so the batch commits once. On a constraint failure
     * db.insert returns -1 instead of throwing, so such a row is skipped and the others still
     * commit.
     */
    synchronized  public void addlist(ArrayList<Choice> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            for (Choice data : list) {
                ContentValues values = new ContentValues();
                values.put("ChoiceID", data.getChoiceID());
                values.put("ChoiceName", data.getChoiceName());
                values.put("description", data.getDescription());
                values.put("QuestionID", data.getQuestionID());
                values.put("IsCorrect", data.isCorrect());
                values.put("PackID", data.getPackID());
                db.insert("Choices", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // failures are ignored; the transaction is left uncommitted
        } finally {
            // endTransaction must run before close. It commits only if setTransactionSuccessful
            // was reached, so an exception part-way through the loop discards every insert of the
            // batch, including earlier ones.
            db.endTransaction();
            db.close();
        }
    }

    synchronized public void add(Choice data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ChoiceID", data.getChoiceID());
        values.put("ChoiceName", data.getChoiceName());
        values.put("description", data.getDescription());
        values.put("QuestionID", data.getQuestionID());
        values.put("IsCorrect", data.isCorrect());
        values.put("PackID", data.getPackID());

        db.insert("Choices", null, values);
        db.close();
    }

    /**
     * A null whereClause selects all rows, and a null sorted keeps SQLite's default order. No
     * match returns an empty list, never null.
     */
    synchronized public List<Choice> getAllBy(String whereClause, String[] whereArgs, String sorted) {
        List<Choice> simpleDatas = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // The column order in this projection fixes the indexes 0 to 4 read below, and IsCorrect
        // sits at index 3. Reordering it without changing the getters puts values into the wrong
        // fields.
        Cursor cursor = db.query("Choices", new String[]{"ChoiceID",
                        "ChoiceName", "description", "IsCorrect", "QuestionID"}, whereClause,
                whereArgs, null, null, sorted);

        if (cursor.moveToFirst()) {
            do {
                Choice data = new Choice();
                data.setChoiceID(cursor.getString(0));
                data.setChoiceName(cursor.getString(1));
                data.setDescription(cursor.getString(2));
                data.setIsCorrect(cursor.getInt(3));
                data.setQuestionID(cursor.getString(4));


                simpleDatas.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return simpleDatas;
    }

    @Override
    public Object cursortoObject(Cursor cursor) {
        return null;
    }

    /**
     * Returns null when no row has this id. If several rows match, only the first is used.
     */
    synchronized public Choice getByID(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Choices", new String[]{"ChoiceID",
                        "ChoiceName", "description", "IsCorrect", "QuestionID"}, "ChoiceID=?",
                new String[]{id}, null, null, null);
        Choice data = null;
        if (cursor.moveToFirst()) {
            data = new Choice();
            data.setChoiceID(cursor.getString(0));
            data.setChoiceName(cursor.getString(1));
            data.setDescription(cursor.getString(2));
            data.setIsCorrect(cursor.getInt(3));
            data.setQuestionID(cursor.getString(4));
        }
        cursor.close();
        db.close();
        return data;
    }

    public synchronized boolean checkIdExist(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The "" + id concatenation binds the text "null" when id is null, so the query then looks
        // for that literal value.
        Cursor cursor = db.rawQuery("SELECT * FROM Choices WHERE ChoiceID= ?", new String[]{"" + id});
        boolean exist = !(cursor == null || cursor.getCount() == 0);
        cursor.close();
        db.close();
        return exist;
    }


    /**
     * Removes every choice attached to the question in one statement. If nothing matches, nothing
     * is deleted.
     */
    public synchronized void deletebyQuestionID(String questionID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Choices", "QuestionID = ?",
                new String[]{questionID});
        db.close();
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Choices", null,
                null);
    }
}
