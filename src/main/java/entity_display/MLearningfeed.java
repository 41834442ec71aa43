/*
 * Carries one learning-feed card for display. It extends MItem with per-card state flags, several
 * kinds of content (term and definition, hint, article, note, media), answer choices and a
 * chat-bot callback supplied by whoever shows the card. The fields are public and mostly start as
 * false, 0 or empty strings, so unset content reads as empty rather than null. The exceptions are
 * image, list_choice, cloud and the callback.
 */
package entity_display;

import entity.MItem;

import java.util.List;

import json.flashcard.Image;

public class MLearningfeed extends MItem{
    public boolean start = false, end = false, inGroup = false;
    public int starQuestionNumber = 0, displayOn = 0;
    public boolean own = false;
    public String shareMessage = "";
    public String Content = "";
    public String Reason = "";
    public boolean undo = false;
    public int pre_mark = 0;
    public boolean isCounted = false, isShared = false, isViewedHint = false, isViewedComment = false, isViewedHistory = false, isChangedMark = false, isTTS= false, isAnsweredQuestion = false, isSwiped = false, isRead = false , isUsed = false;
    /**
     * Starts at -1, so a card whose type was never assigned differs from type 0.
     */
    public int cardType = -1;
    public String hint = "";
    public String questionName = "";
    public Image image;
    public String media = "";
    public String more = "";
    public long termID = 0;
    public String term = "";
    public String def = "";
    public int setID = 0;
    public String articleContent = "";
    public String articleTitle = "";
    public String articleUrl = "";
    public String noteTitle = "";
    public String noteContent = "";

    /**
     * Stays null until set by the code that displays the card, so callers must check it before
     * sending.
     */
    public ICallbackChatBot mCallbackChatBot;
    public List<MChoice> list_choice;
    public String cloud;


    /**
     * Lets the card forward a chat-bot request as an intent string plus free text.
     */
    public interface ICallbackChatBot {
        public void sendRequest(String intent, String text);
    }

}
