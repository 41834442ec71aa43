/*
 * Persists flashcard terms in the Cards table, each row linked to a set through SetsID. Single
 * terms go through add, which asks checkIdExist and then either inserts or calls update. addlist
 * bulk-inserts the parsed terms of one set inside a single transaction with no existence check.
 * getAllBy and getByID rebuild MTerms objects from the same twelve-column projection and tag them
 * with type 4. Study progress lives in mark, bookmarkTime, Box and LatestCorrect, which setMarkAll
 * and update rewrite.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Set;
import entity.Term;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.List;

import json.flashcard.Image;
import json.flashcard.Terms;

public class TermsHandler extends DataBaseHandler {

    public TermsHandler(Context context) {
        super(context);
    }

    /**
     * @param markId The mark value to set
     * @param SetID
     * Set the mark of all terms of a set
     */
    public synchronized void setMarkAll(int markId, int SetID) {
        // Rewrites every card whose SetsID matches, stamping bookmarkTime and createDate with the
        // current Unix seconds; a set with no cards changes nothing.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("mark", markId);
        values.put("bookmarkTime", System.currentTimeMillis() / 1000);
        values.put("createDate", System.currentTimeMillis() / 1000);
        db.update("Cards", values, "SetsID = ?",
                new String[]{String.valueOf(SetID)});
        db.close();
    }

    /**
     * @param t The term to be added
     * If this term has been available update it instead
     */
    public synchronized void add(MTerms t) {

        // t.ItemID must parse as a long or NumberFormatException is thrown before any write; the
        // check and the insert share this handler's lock.
        if (!checkIdExist(Long.parseLong(t.ItemID))) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("CardDefinition", t.getDefinition());
            values.put("CardID", Long.parseLong(t.ItemID));
            values.put("CardTerm", t.getTerm());
            values.put("SetsID", t.getSetsID());
            // New terms start unmarked with bookmarkTime 0. Box and LatestCorrect come from the
            // caller here, whereas addlist fixes them at -1 and 0.
            values.put("mark", 0);
            values.put("bookmarkTime", 0);
            // Without an image the three image columns are simply left out of the insert.
            if ((t.getImage() != null)) {
                values.put("CardImage", t.getImage().getUrl());
                values.put("CardWidth", t.getImage().getWidth());
                values.put("CardHeight", t.getImage().getHeight());
            }
            values.put("Box", t.box);
            values.put("LatestCorrect", t.latestCorrect);
            values.put("source", t.source);

            // Inserting Row
            db.insert("Cards", null, values);
            db.close(); // Closing database connection
        } else {
            // update takes a Term, so the MTerms is passed as one; it writes no SetsID or source,
            // so the stored set link and source stay as first inserted.
            update(t);
        }
    }

    /**
     * @param t The term is old and has been updated
     */
    public synchronized void update(Term t) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("CardDefinition", t.getDefinition());
        values.put("CardTerm", t.getTerm());
        values.put("mark", t.mark);
        // When the new term has no image, the stored image columns are left unchanged rather than
        // cleared.
        if ((t.getImage() != null)) {
            values.put("CardImage", t.getImage().getUrl());
            values.put("CardWidth", t.getImage().getWidth());
            values.put("CardHeight", t.getImage().getHeight());
        }
        values.put("bookmarkTime", t.bookmarkTime);
        values.put("Box", t.box);
        values.put("LatestCorrect", t.latestCorrect);
        // Keyed on CardID; a term whose ID is not stored changes no rows.
        db.update("Cards", values, "CardID = ?",
                new String[]{t.ItemID});
        db.close();
    }

    /**
     * @param ts The list of parsed terms of a Set
     * @param s The set that this term belong to
     */
    public synchronized void addlist(List<Terms> ts, Set s) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every row of this batch; the finally block ends the transaction and closes the
            // connection on both paths.
            db.beginTransaction();
            for (Terms t : ts) {

                ContentValues values = new ContentValues();

                values.put("CardDefinition", t.getDefinition());
                // The ID is stored as a long, as add and the readers treat CardID.
                values.put("CardID", t.getId().longValue());
                values.put("CardTerm", t.getTerm());
                // The set's string ItemID is stored as SetsID, which the readers turn back into an
                // int with getInt.
                values.put("SetsID", s.ItemID);
                values.put("mark", 0);
                values.put("bookmarkTime", 0);
                if ((t.getImage() != null)) {
                    values.put("CardImage", t.getImage().getUrl());
                    values.put("CardWidth", t.getImage().getWidth());
                    values.put("CardHeight", t.getImage().getHeight());
                }
                // Cards inserted by addlist start in box -1 with LatestCorrect 0.
                values.put("Box", -1);
                values.put("LatestCorrect", 0);
                db.insert("Cards", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Selection, SelectionArgs and Order work as in SetsHandler.getAllBy; returns an empty list
     * when no card matches.
     */
    public synchronized ArrayList<MTerms> getAllBy(String Selection,
                                                   String[] SelectionArgs, String Order) {
        ArrayList<MTerms> Terms = new ArrayList<MTerms>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Cards", new String[]{
                "CardDefinition", "CardID", "CardTerm", "mark",
                "CardImage", "CardWidth",
                "CardHeight", "SetsID", "bookmarkTime", "Box", "source", "LatestCorrect"},
                Selection, SelectionArgs, null, null, Order);
        // looping through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                MTerms s = new MTerms();
                s.setDefinition(cursor.getString(0));
                s.ItemID = cursor.getLong(1) + "";
                s.setTerm(cursor.getString(2));
                s.mark = cursor.getInt(3);
                // Type 4 tags these objects as terms, against 1 for sets.
                s.type = 4;
                // An Image is built from the three image columns for each row; if any of these
                // calls throws, the exception is swallowed and the term is still added, without
                // setImage having been called.
                try {
                    Image i = new Image();
                    i.setUrl(cursor.getString(4));
                    i.setWidth(cursor.getString(5));
                    i.setHeight(cursor.getString(6));

                    s.setImage(i);
                } catch (Exception e) {
                }
                s.setSetsID(cursor.getInt(7));
                s.bookmarkTime = cursor.getInt(8);
                s.box = cursor.getInt(9);
                s.source = cursor.getString(10);
                s.latestCorrect = cursor.getInt(11);
                Terms.add(s);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Terms;
    }

    @Override
    public Object cursortoObject(Cursor cursor) {
        return null;
    }

    /**
     * @param ItemID The term's ID to be checked
     * @return If Term's ID exist in the DB
     */
    public synchronized boolean checkIdExist(long ItemID) {
        // True when at least one card has this CardID.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM Cards WHERE CardID= ?";

        Cursor cursor = db.rawQuery(query, new String[]{ItemID + ""});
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
     * @param ItemID
     * @return Term with ID from DB
     */
    public synchronized MTerms getByID(long ItemID) {
        // Returns null when no card has this ID; otherwise the mapping follows getAllBy index for
        // index.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Cards", new String[]{
                "CardDefinition", "CardID", "CardTerm", "mark",
                "CardImage", "CardWidth",
                "CardHeight", "SetsID", "bookmarkTime", "Box", "source", "LatestCorrect"}, "CardID=?",
                new String[]{ItemID + ""}, null, null, null);

        MTerms s = null;
        if (cursor.moveToFirst()) {
            s = new MTerms();
            s.setDefinition(cursor.getString(0));
            s.ItemID = cursor.getLong(1) + "";
            s.setTerm(cursor.getString(2));
            s.mark = cursor.getInt(3);
            try {
                Image i = new Image();
                i.setUrl(cursor.getString(4));
                i.setWidth(cursor.getString(5));
                i.setHeight(cursor.getString(6));

                s.setImage(i);
            } catch (Exception e) {
            }
            s.setSetsID(cursor.getInt(7));
            s.bookmarkTime = cursor.getInt(8);
            s.box = cursor.getInt(9);
            s.source = cursor.getString(10);
            s.latestCorrect = cursor.getInt(11);
            s.type = 4;
        }
        cursor.close();

        db.close();
        return s;
    }

    public int getCount(String where, String[] arg) {
        // Counts cards matching where by fetching only CardID; a null where counts every card.
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("Cards", new String[]{"CardID"},
                where, arg, null, null, null);
        if (cursor != null)
            count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * @return The number of user created term inside the DB
     */
    public synchronized int getUserCreateCount() {
        // Joins each card to its set on SetsID and counts cards whose set has SetKeyword "Your
        // Set"; cards whose SetsID matches no set are not counted, and the result is 0 when none
        // match.
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM Cards join Sets on Cards.SetsID=Sets.SetsID WHERE SetKeyword= ?";

        Cursor cursor = db.rawQuery(query,
                new String[]{"Your Set"});

        if (cursor != null) {
            if (cursor.getCount() != 0)
                count = cursor.getCount();
        }
        cursor.close();
        db.close();
        return count;
    }

    @Override
    public void DeleteAllRecords() {
        // A null where clause deletes every card.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Cards", null, null);

    }

    public int deleteBy(String Where, String[] Args) {
        // Returns how many rows were deleted; a null Where deletes every card.
        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete("Cards", Where, Args);

    }
}
