/*
 * Builds learning-feed cards for study terms from the term database. The request item's url picks
 * the groups by substring, and its data field, parsed as an integer, caps each query.
 * getListFlashcard runs up to four term queries in a fixed order (bookmarked, mastered, suggested,
 * then reviewed). It wraps each term in an MLearningfeed with a card type and a reason text, then
 * calls addFlashcardInfo to copy the term fields and look up the owning set's name. A per-call set
 * of item IDs lets the main group loops skip terms already added, so block order decides which
 * group claims a term.
 */
package drasavik;

import android.content.Context;
import android.text.format.DateUtils;

import database.QuestionHandler;
import database.SetsHandler;
import database.TermsHandler;

import entity.Set;

import entity_display.MLearningfeed;
import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import json.Item;

public class FFlashcard {

    private TermsHandler mTermsHandler;
    private SetsHandler mSetsHandler;
    /**
     * Item IDs already turned into cards during the current getListFlashcard call; replaced with
     * an empty set at the start of each call.
     */
    private HashSet<String> hashSet;
    private Context context;
    private QuestionHandler mQuestionHandler;
    String timeOneDayAgo;
    String timeTwoDaysAgo;

    public FFlashcard(Context context) {
        this.context = context;
    }

    /**
     * Uses contains rather than equals on the url, so one url naming several keywords fills
     * several groups in one result list, in block order. A url with no matching keyword returns an
     * empty list.
     */
    public ArrayList<MLearningfeed> getListFlashcard(Item pItem) {
        hashSet = new HashSet<String>();

        mTermsHandler = new TermsHandler(context);
        ArrayList<MLearningfeed> list_result = new ArrayList<>();
        ArrayList<MTerms> list;
        if (pItem.url != null && pItem.url.contains("bookmarked")) {
            // The limit is pItem.data parsed on each use, so a non-numeric data value throws
            // NumberFormatException. For example, data "5" yields "RANDOM() LIMIT 5": up to five
            // bookmarked terms in random order.
            list = mTermsHandler.getAllBy("mark=?", new String[]{"1"}, "RANDOM() LIMIT " + Integer.parseInt(pItem.data));
            for (MTerms terms : list) {
                if (hashSet.contains(terms.ItemID)) {
                    continue;
                }
                MLearningfeed flashcard = new MLearningfeed();
                flashcard.cardType = 1;
                flashcard.mark = terms.mark;
                // bookmarkTime is held in seconds and is scaled to milliseconds before being
                // compared with the current time, giving an abbreviated relative span for the
                // reason text.
                String timeOfBookmark = (String) DateUtils.getRelativeTimeSpanString(new Date(terms.bookmarkTime * 1000L).getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                flashcard.Reason = "It has been bookmarked" + " (" + timeOfBookmark + ")";
                addFlashcardInfo(flashcard, terms);
                hashSet.add(terms.ItemID);
                list_result.add(flashcard);
            }

        }

        if (pItem.url != null && pItem.url.contains("mastered")) {
            list = mTermsHandler.getAllBy("mark=?", new String[]{"2"}, "RANDOM() LIMIT " + Integer.parseInt(pItem.data));
            for (MTerms terms : list) {
                if (hashSet.contains(terms.ItemID)) {
                    continue;
                }
                MLearningfeed flashcard = new MLearningfeed();
                flashcard.cardType = 5;
                flashcard.mark = terms.mark;
                String timeOfBookmark = (String) DateUtils.getRelativeTimeSpanString(new Date(terms.bookmarkTime * 1000L).getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                flashcard.Reason = "It has been mastered";
                addFlashcardInfo(flashcard, terms);
                hashSet.add(terms.ItemID);
                list_result.add(flashcard);
            }
        }

        if (pItem.url != null && pItem.url.contains("suggested")) {
            // Terms with no mark that sit in box 0 are the "Often missed" group.
            list = mTermsHandler.getAllBy("mark=? and Box=?", new String[]{"0", "0"}, "RANDOM() LIMIT " + Integer.parseInt(pItem.data));
            for (MTerms terms : list) {
                if (hashSet.contains(terms.ItemID)) {
                    continue;
                }
                MLearningfeed flashcard = new MLearningfeed();
                flashcard.cardType = 2;
                flashcard.Reason = "Often missed";
                addFlashcardInfo(flashcard, terms);
                hashSet.add(terms.ItemID);
                list_result.add(flashcard);
            }
            // This counts the rows the box-0 query returned, including any skipped as duplicates,
            // so the fill-up below only tops up to the limit by row count.
            int countList = list.size();

            // fill up with cards not answered correctly during the last day
            if (countList < Integer.parseInt(pItem.data)) {
                // The cutoff is the current Unix time in seconds minus 86400, one day. Box-1 terms
                // whose last correct answer is older than that are eligible.
                list = mTermsHandler.getAllBy("mark=? and Box=? and LatestCorrect <?", new String[]{"0", "1", (System.currentTimeMillis() / 1000L - 86400L) + ""}, "RANDOM() LIMIT " + Integer.parseInt(pItem.data));
                for (MTerms terms : list) {
                    MLearningfeed flashcard = new MLearningfeed();
                    flashcard.cardType = 2;
                    flashcard.Reason = "Sometimes missed";

                    addFlashcardInfo(flashcard, terms);
                    hashSet.add(terms.ItemID);
                    countList += 1;
                    list_result.add(flashcard);
                    // Stops the top-up once the total reaches the limit. For example, with data
                    // "5" and 3 box-0 terms, at most 2 box-1 terms are added.
                    if (countList >= Integer.parseInt(pItem.data)) {
                        break;
                    }
                }
            }

        }

        // Unmarked terms in box 2 or higher whose latest correct answer is more than 172800
        // seconds (two days) old.
        if (pItem.url != null && pItem.url.contains("reviewed")) {
            // not answered correctly during the last two days

            list = mTermsHandler.getAllBy("mark=? and Box>=? and LatestCorrect <?", new String[]{"0", "2", (System.currentTimeMillis() / 1000L - 172800L) + ""}, "RANDOM() LIMIT " + Integer.parseInt(pItem.data));
            for (MTerms terms : list) {
                if (hashSet.contains(terms.ItemID)) {
                    continue;
                }
                MLearningfeed flashcard = new MLearningfeed();
                flashcard.cardType = 0;
                // Only boxes 2 and 3 get a reason text; any higher box value leaves Reason unset.
                if (terms.box == 2) {
                    flashcard.Reason = "Seldom missed";
                } else if (terms.box == 3) {
                    flashcard.Reason = "Never missed";
                }
                addFlashcardInfo(flashcard, terms);
                hashSet.add(terms.ItemID);
                list_result.add(flashcard);

            }
        }

        return list_result;

    }

    /**
     * Fills the card with type 4 and the term's fields, and creates a SetsHandler on each call to
     * resolve the set name shown in Content.
     */
    public void addFlashcardInfo(MLearningfeed mQuestion, MTerms tempTerm) {
        mSetsHandler = new SetsHandler(context);
        mQuestion.type = 4;
        mQuestion.ItemName = tempTerm.ItemName;
        mQuestion.ItemID = tempTerm.ItemID;
        Set itemSet = mSetsHandler.getByID(tempTerm.getSetsID());
        mQuestion.PackID = "abc";
        mQuestion.Content = "flashcard in  \"" + itemSet.getItemName() + "\"";
        // termID is parsed from the string ItemID, so ItemID must hold a decimal number or
        // Long.parseLong throws.
        mQuestion.termID = Long.parseLong(tempTerm.ItemID);
        mQuestion.term = tempTerm.getTerm();
        mQuestion.def = tempTerm.getDefinition();
        mQuestion.setID = tempTerm.getSetsID();
        mQuestion.image = tempTerm.getImage();
        mQuestion.box = tempTerm.box;
        // Snapshots mark as it stands before this call. The bookmarked and mastered paths set mark
        // first; the suggested and reviewed paths do not.
        mQuestion.pre_mark = mQuestion.mark;
        mQuestion.source = tempTerm.source;
    }

}
