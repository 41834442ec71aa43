/*
 * Builds quiz-question cards for the learning feed in two modes. With a null request url, it loads
 * questions from a pack, either ten consecutive IDs in test mode or a random selection, and marks
 * where quiz groups start and end. With a url, it loads bookmarked, mastered, suggested or
 * reviewed questions by mark and box, as the flashcard builder does. showQuiz turns a question
 * list into cards, inserting a header card before each multi-question group and numbering
 * questions from pItem.intNum2; addQuestionInfo fills each card with pack, media and choices. The
 * pItem field is set in getListQuestion and read by the other two methods, so they depend on that
 * call having run first.
 */
package drasavik;

import android.content.Context;
import android.text.format.DateUtils;

import com.worldnews.newslib.R;

import controlvariable.C;

import database.ChoiceHandler;
import database.PackHandler;
import database.QuestionHandler;

import entity.Choice;
import entity.Pack;

import entity_display.MChoice;
import entity_display.MLearningfeed;
import entity_display.MQuestion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import json.Item;

import others.MyFunc;

public class FQuestion {

    /**
     * Collects the IDs of questions emitted during the current getListQuestion call; recreated at
     * each call.
     */
    private HashSet<String> hashSet;
    private QuestionHandler mQuestionHandler;

    private PackHandler mPackHandler;
    private ChoiceHandler mChoiceHandler;
    /**
     * Unix-second cutoffs as strings, set at each getListQuestion call and used as SQL arguments
     * for the one-day and two-day review windows.
     */
    String timeOneDayAgo;
    String timeTwoDaysAgo;

    private Context context;

    /**
     * The item that supplies numbering, media, cloud, type and subtype to showQuiz and
     * addQuestionInfo; it is either the received item or its first child.
     */
    private Item pItem;

    public FQuestion(Context context) {
        this.context = context;
    }

    public ArrayList<MLearningfeed> getListQuestion(Item receivedItem) {

        hashSet = new HashSet<String>();
        // For example, a current time of 1700000000 seconds gives "1699913600" here and
        // "1699827200" for the two-day cutoff.
        timeOneDayAgo = (System.currentTimeMillis() / 1000L - 86400L) + "";
        timeTwoDaysAgo = (System.currentTimeMillis() / 1000L - 172800L) + "";

        mQuestionHandler = new QuestionHandler(context);

        ArrayList<MLearningfeed> list_result = new ArrayList<>();
        ArrayList<MQuestion> list;

        pItem = receivedItem;
        // When the request wraps child items, the first child supplies the keyword, counters,
        // media and type. The url and subtype checks below still read the outer item.
        if (receivedItem.items != null && receivedItem.items.size() > 0) {
            pItem = receivedItem.items.get(0);
        }

        if (receivedItem.url == null) {
            // pItem is passed through MyFunc.fixPackID before its keyword is used to build
            // question IDs.
            new MyFunc(context).fixPackID(pItem);

            if (receivedItem.subtype == C.SUBTYPE_TESTMODE) {
                list = new ArrayList<>();
                MQuestion preQuizQuestion = null;
                // Test mode looks up ten IDs formed as keyword, a dash and intNum2 + i. For
                // example, intNum2 3 yields suffixes 3 through 12.
                for (int i = 0; i <= 9; i++) {

                    MQuestion tempQuizQuestion = mQuestionHandler.getMQuestionByID(pItem.keyword + "-" + (pItem.intNum2 + i));

                    // IDs with no question are skipped. preQuizQuestion still becomes null at the
                    // end of the iteration, so the next question found is not compared and keeps
                    // its start flag.
                    if (tempQuizQuestion != null) {
                        if (preQuizQuestion != null) {
                            // A question with the same quiz ID as the previous one continues that
                            // group, so its start flag is cleared; a different quiz ID means the
                            // previous question closed its group.
                            if (preQuizQuestion.getQuizID().equals(tempQuizQuestion.getQuizID())) {

                                tempQuizQuestion.start = false;
                            } else {
                                preQuizQuestion.end = true;
                            }
                            // The tenth lookup closes whatever group is still open, but only when
                            // the ninth lookup also found a question.
                            if (i == 9) {
                                tempQuizQuestion.end = true;
                            }
                        }

                        // A quiz named "single" always ends at its own question, so each such
                        // question forms a group of one.
                        if (tempQuizQuestion.QuizName.trim().toLowerCase().equals("single")) {
                            tempQuizQuestion.end = true;
                        }
                        list.add(tempQuizQuestion);
                    }
                    preQuizQuestion = tempQuizQuestion;

                }
            } else {
                list = mQuestionHandler.getByRandom_Question_Complex(pItem.keyword, pItem.intNum1);
            }
            // Questions loaded by pack are shown as normal cards, and their numbering starts at
            // pItem.intNum2.
            showQuiz(list, list_result, C.CARDTYPE_NORMAL);
        } else {


            if (receivedItem.url != null && receivedItem.url.contains("bookmarked")) {
                // In url mode the limit comes from the outer item's intNum1, not from its data
                // field as with flashcards and notes.
                list = mQuestionHandler.getAllMQuestionBy("mark=?", new String[]{"" + (C.MARK_BOOKMARKED)}, "RANDOM() LIMIT " + receivedItem.intNum1);
                showQuiz(list, list_result, C.CARDTYPE_BOOKMARKED);

            }

            if (receivedItem.url != null && receivedItem.url.contains("mastered")) {
                list = mQuestionHandler.getAllMQuestionBy("mark=?", new String[]{"" + (C.MARK_MASTERED)}, "RANDOM() LIMIT " + receivedItem.intNum1);
                showQuiz(list, list_result, C.CARDTYPE_MASTERED);

            }

            if (receivedItem.url != null && receivedItem.url.contains("suggested")) {
                list = mQuestionHandler.getAllMQuestionBy("mark=? and Box=?", new String[]{"0", "0"}, "RANDOM() LIMIT " + receivedItem.intNum1);

                // countList tracks how many questions the suggested list holds, so the fill-up
                // below can stop at intNum1.
                int countList = list.size();

                // fill up with questions not answered correctly during the last day
                if (countList < receivedItem.intNum1) {
                    // Adds box-1 questions whose latest correct answer is more than a day old when
                    // box 0 alone falls short of the limit.
                    ArrayList<MQuestion> sometimesMissedList = mQuestionHandler.getAllMQuestionBy("mark=? and Box=? and LatestCorrect <?", new String[]{"0", "1", timeOneDayAgo}, "RANDOM() LIMIT " + receivedItem.intNum1);
                    {
                        for (MQuestion mQuestion : sometimesMissedList) {

                            list.add(mQuestion);
                            hashSet.add(mQuestion.ItemID);
                            countList += 1;
                            // For example, with intNum1 5 and 2 box-0 questions, at most 3 box-1
                            // questions are appended.
                            if (countList >= receivedItem.intNum1) {
                                break;
                            }
                        }

                    }
                }

                // The combined list holds box-0 and box-1 questions, and showQuiz picks "Often
                // missed" or "Sometimes missed" per question from its box.
                showQuiz(list, list_result, C.CARDTYPE_REVIEW_SOMETIMES_OFTEN);

            }


            if (receivedItem.url != null && receivedItem.url.contains("reviewed")) {
                // not answered correctly during the last two days

                list = mQuestionHandler.getAllMQuestionBy("mark=? and Box>=? and LatestCorrect <?", new String[]{"0", "2", timeTwoDaysAgo}, "RANDOM() LIMIT " + receivedItem.intNum1);
                {
                    showQuiz(list, list_result, C.CARDTYPE_REVIEW_NEVER_SELDOM);

                }
            }
        }

        return list_result;
    }


    /**
     * Appends cards to list_result in question order. questionNumber starts at pItem.intNum2 and
     * rises once per question, never per header, so header and question numbers stay aligned.
     */
    public void showQuiz(ArrayList<MQuestion> list, ArrayList<MLearningfeed> list_result, int CardType) {
        int questionNumber = pItem.intNum2;
        MLearningfeed preQuiz = null;
        for (MQuestion mQuestion : list) {
            // A header card is emitted only for a question flagged as a group start whose quiz is
            // not "single". It stays in preQuiz so later questions can update it.
            if (mQuestion.start) {
                if (!mQuestion.QuizName.trim().toLowerCase().equals("single")) {
                    preQuiz = new MLearningfeed();
                    // When the absolute value of pItem.type is 241, the header gets no numbered
                    // content and starQuestionNumber is not set.
                    if (Math.abs(pItem.type) != 241) {
                        preQuiz.Content = context.getString(R.string.question) + " " + questionNumber;
                        preQuiz.starQuestionNumber = questionNumber;
                    }
                    preQuiz.type = C.TYPE_QUIZ;
                    preQuiz.ItemID = mQuestion.ItemID;
                    preQuiz.PackID = mQuestion.PackID;
                    if (pItem.cloud != null) {
                        preQuiz.cloud = MyFunc.getDicfromFullPath(pItem.cloud);
                    }

                    // The header's media path joins pItem.media, the question's pack ID and the
                    // quiz media file name with slashes; an empty or blank name leaves media
                    // unset.
                    if (mQuestion.QuizMedia != null && !mQuestion.QuizMedia.trim().equals("")) {
                        preQuiz.media = pItem.media + "/" + mQuestion.PackID + "/" + mQuestion.QuizMedia;

                    }

                    list_result.add(preQuiz);
                    hashSet.add(mQuestion.ItemID);
                }
            }

            MLearningfeed question = new MLearningfeed();
            if (Math.abs(pItem.type) != 241) {
                question.Content = context.getString(R.string.question) + " " + questionNumber;
            }

            // The card-type branches overwrite the numbered content set above, so only normal
            // cards show "question N".
            if (CardType == C.CARDTYPE_BOOKMARKED) {
                question.Content = context.getString(R.string.bookmarked_question);

                String timeOfBookmark = (String) DateUtils.getRelativeTimeSpanString(new Date(mQuestion.bookmarkTime * 1000L).getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                question.Reason = "It has been bookmarked" + " (" + timeOfBookmark + ")";
            } else if (CardType == C.CARDTYPE_MASTERED) {
                question.Content = context.getString(R.string.mastered_question);

                String timeOfBookmark = (String) DateUtils.getRelativeTimeSpanString(new Date(mQuestion.bookmarkTime * 1000L).getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                question.Reason = "It has been mastered" + " (" + timeOfBookmark + ")";
            } else if (CardType == C.CARDTYPE_REVIEW_SOMETIMES_OFTEN) {
                question.Content = (context.getString(R.string.reviewed_question));
                if (mQuestion.box == C.BOX_OFTENMISSED) {
                    question.Reason = "Often missed";
                } else if (mQuestion.box == C.BOX_SOMETIMESMISSED) {
                    question.Reason = "Sometimes missed";
                }
            } else if (CardType == C.CARDTYPE_REVIEW_NEVER_SELDOM) {
                question.Content = (context.getString(R.string.reviewed_question));
                if (mQuestion.box == C.BOX_SELDOMMISSED) {
                    question.Reason = "Seldom missed";
                } else if (mQuestion.box == C.BOX_NEVERMISSED) {
                    question.Reason = "Never missed";
                }
            }
            question.cardType = CardType;
            addQuestionInfo(question, mQuestion, pItem, questionNumber);
            list_result.add(question);
            hashSet.add(mQuestion.ItemID);
            // At a group's last question, the header's content gets " - N" appended. For example,
            // a group starting at 4 and ending at 6 gets " - 6"; a group that ends on its starting
            // number is left unchanged, and number 0 is never appended.
            if (Math.abs(pItem.type) != 241) {
                // append the last question number to the group header
                if (mQuestion.end && !mQuestion.QuizName.toLowerCase().trim().equals("single")) {
                    if (preQuiz != null) {
                        if (questionNumber != 0) {
                            if (preQuiz.starQuestionNumber != questionNumber) {
                                preQuiz.Content = preQuiz.Content + " - " + questionNumber;
                            }
                        }

                    }

                }
            } else {
                // In 241 mode the header copies the content, reason and card type of each question
                // in its group, so it ends up showing the group's most recent question.
                if (preQuiz != null) {
                    preQuiz.Content = question.Content;
                    preQuiz.Reason = question.Reason;
                    preQuiz.cardType = question.cardType;
                }
            }

            questionNumber++;
        }

    }

    /**
     * The cloud and media values come from the pItem parameter, while the number prefix and the
     * speaking check read the pItem field. Handlers are created anew for each question, and PackID
     * is set only when the pack lookup finds a row.
     */
    public void addQuestionInfo(MLearningfeed mLearningfeed, MQuestion mQuestion, Item pItem, int questionNumber) {
        mLearningfeed.mark = mQuestion.mark;
        mLearningfeed.type = 0;
        mLearningfeed.ItemName = mQuestion.getItemName();
        mLearningfeed.ItemID = mQuestion.ItemID;
        if (pItem != null && pItem.cloud != null) {
            mLearningfeed.cloud = MyFunc.getDicfromFullPath(pItem.cloud);
        }
        mPackHandler = new PackHandler(context);
        mChoiceHandler = new ChoiceHandler(context);
        Pack mPack = mPackHandler.getByID(mQuestion.PackID);
        if (mPack != null) {
            mLearningfeed.PackID = mPack.ID;
        }
        // The media path is pItem.media, then the question's pack ID, then the media file name,
        // joined by slashes.
        if (pItem != null && mQuestion.getMedia() != null && !mQuestion.getMedia().equals("")) {
            mLearningfeed.media = pItem.media + "/" + mQuestion.PackID + "/" + mQuestion.getMedia();
        }

        mLearningfeed.box = mQuestion.box;
        mLearningfeed.source = mQuestion.source;
        mLearningfeed.questionName = mQuestion.getItemName();
        mLearningfeed.hint = mQuestion.ItemDescription;


        // Questions in a multi-question quiz carry the quiz description and the inGroup flag.
        // Outside 241 mode they also get a bold "N." prefix matching showQuiz's numbering.
        if (!mQuestion.QuizName.trim().toLowerCase().equals("single")) {
            mLearningfeed.more = mQuestion.getQuizDescription();
            mLearningfeed.inGroup = true;
            if (this.pItem != null && Math.abs(this.pItem.type) != 241) {
                mLearningfeed.questionName = "<b>" + questionNumber + ".</b> " + mLearningfeed.questionName;
            }
        }
        int choiceNumber = 1;
        // Choices are read in ascending ChoiceID order and numbered 1, 2, 3 and so on in Type. In
        // the speaking subtype, Type is then overwritten with -1, while the counter still
        // advances.
        ArrayList<Choice> choiceList = new ArrayList<>(mChoiceHandler.getAllBy("QuestionID=?", new String[]{mQuestion.ItemID + ""}, "ChoiceID asc"));
        ArrayList<MChoice> choiceTempList = new ArrayList<>();
        for (Choice mChoice : choiceList) {
            MChoice tempMChoice = new MChoice(mChoice.getChoiceID(), mChoice.getChoiceName(), mChoice.getDescription(), mChoice.getIsCorrect(), mChoice.getQuestionID(), "");
            tempMChoice.Choose = false;
            tempMChoice.Type = choiceNumber;
            choiceNumber++;
            choiceTempList.add(tempMChoice);

            if (this.pItem != null && this.pItem.subtype == C.SUBTYPE_SPEAKING) {
                tempMChoice.Type = -1;
            }
        }

        // pre_mark snapshots the question's mark so the card starts with both values equal.
        mLearningfeed.pre_mark = mLearningfeed.mark;
        mLearningfeed.list_choice = choiceTempList;
        // The start and end flags carry over so the feed can tell where each quiz group opens and
        // closes.
        mLearningfeed.start = mQuestion.start;
        mLearningfeed.end = mQuestion.end;


    }


}
