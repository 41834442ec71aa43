/*
 * Builds feed cards for notes stored as items whose type lies between C.TYPE_NOTE_TEXT and
 * C.TYPE_NOTE_VOICE inclusive. Substrings of the request url select up to three groups by mark:
 * "bookmarked" (1), "mastered" (2) and "none" (0). Each group is a random sample capped by the
 * item's data parsed as an integer. A per-call set of item IDs skips notes already added, and
 * addNoteInfo copies each note's title, text, type and mark onto its card.
 */
package drasavik;

import android.content.Context;
import android.text.format.DateUtils;

import controlvariable.C;

import database.ItemHandler;

import entity.MItem;

import entity_display.MLearningfeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import json.Item;

public class FNote {

    private ItemHandler mItemHandler;
    /**
     * Item IDs already emitted in the current getListNotes call; reset at the start of each call.
     */
    private HashSet<String> hashSet;

    private Context context;

    public FNote(Context context) {
        this.context = context;
    }


    public ArrayList<MLearningfeed> getListNotes(Item pItem) {
        hashSet = new HashSet<String>();
        mItemHandler = new ItemHandler(context);
        ArrayList<MLearningfeed> list_result = new ArrayList<>();
        ArrayList<MItem> list;
        if (pItem.url != null && pItem.url.contains("bookmarked")) {
            // The type bounds are inclusive, so every note type code from text through voice
            // matches. The limit comes from pItem.data and throws if that value is not an integer.
            list = mItemHandler.getAllBy("mark=? and type>=? and type<=?", new String[]{"1", "" + C.TYPE_NOTE_TEXT, "" + C.TYPE_NOTE_VOICE}, "RANDOM() limit " + Integer.parseInt(pItem.data));
            for (MItem notes : list) {
                if (hashSet.contains(notes.ItemID)) {
                    continue;
                }

                MLearningfeed qcell = new MLearningfeed();
                qcell.cardType = 1;
                // bookmarkTime is in seconds and is multiplied by 1000 for the millisecond-based
                // relative time span.
                String timeOfBookmark = (String) DateUtils.getRelativeTimeSpanString(new Date(notes.bookmarkTime * 1000L).getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                qcell.Reason = "It has been bookmarked" + " (" + timeOfBookmark + ")";
                addNoteInfo(qcell, notes);
                list_result.add(qcell);
                hashSet.add(notes.ItemID);
            }

        }

        if (pItem.url != null && pItem.url.contains("mastered")) {
            list = mItemHandler.getAllBy("mark=? and type>=? and type<=?", new String[]{"2", "" + C.TYPE_NOTE_TEXT, "" + C.TYPE_NOTE_VOICE}, "RANDOM() limit " + Integer.parseInt(pItem.data));
            for (MItem notes : list) {
                if (hashSet.contains(notes.ItemID)) {
                    continue;
                }
                MLearningfeed qcell = new MLearningfeed();
                qcell.cardType = 5;
                Date dateOfBookmark = new Date(notes.bookmarkTime * 1000L);
                qcell.Reason = "It has been mastered";
                addNoteInfo(qcell, notes);
                list_result.add(qcell);
                hashSet.add(notes.ItemID);
            }

        }

        if (pItem.url != null && pItem.url.contains("none")) {
            // Unmarked notes make up the plain group.
            list = mItemHandler.getAllBy("mark=? and type>=? and type<=?", new String[]{"0", "" + C.TYPE_NOTE_TEXT, "" + C.TYPE_NOTE_VOICE}, "RANDOM() limit " + Integer.parseInt(pItem.data));
            for (MItem notes : list) {
                if (hashSet.contains(notes.ItemID)) {
                    continue;
                }
                MLearningfeed qcell = new MLearningfeed();
                // Card type 3 marks a plain note, and no reason text is set for this group.
                qcell.cardType = 3;
                Date dateOfBookmark = new Date(notes.bookmarkTime * 1000L);
                addNoteInfo(qcell, notes);
                list_result.add(qcell);
                hashSet.add(notes.ItemID);
            }

        }

        return list_result;
    }

    /**
     * Unlike flashcards with their fixed type 4, the card's type here is the note's own type code,
     * so text and voice notes stay distinct on the card.
     */
    void addNoteInfo(MLearningfeed mQuestion, MItem tempNote) {

        mQuestion.type = tempNote.type;
        mQuestion.mark = tempNote.mark;
        mQuestion.Content = "note: \"" + tempNote.getItemName() + "\"";

        mQuestion.noteTitle = tempNote.getItemName();
        mQuestion.noteContent = tempNote.ItemDescription;
        // Concatenating with an empty string turns the item ID into a String whatever its declared
        // type.
        mQuestion.ItemID = "" + tempNote.ItemID;
    }


}
