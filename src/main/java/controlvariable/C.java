/*
 * Holds integer codes as public static fields, grouped by name prefix: item types, card types,
 * marks, subtypes and boxes. The fields are not final, so any code can reassign them.
 */
package controlvariable;

public class C {
    /**
     * Negative TYPE codes (-1 to -4) sit below the content type codes, which start at 0. Values
     * are unique only within one prefix family: 1 is also CARDTYPE_BOOKMARKED, MARK_BOOKMARKED and
     * SUBTYPE_SPEAKING.
     */
    public static int TYPE_GROUP = -1;
    public static int TYPE_AD_INSTALL = -2;
    public static int TYPE_AD_CONTENT = -3;
    public static int TYPE_MORE_CARD = -4;
    public static int TYPE_QUESTION = 0;
    public static int TYPE_FLASHCARD_SET = 1;
    public static int CARDTYPE_NORMAL = -1;
    public static int CARDTYPE_BOOKMARKED = 1;
    public static int MARK_NOTHING = 0;
    public static int MARK_BOOKMARKED = 1;
    public static int MARK_MASTERED = 2;
    public static int CARDTYPE_REVIEW_SOMETIMES_OFTEN = 2;
    public static int CARDTYPE_REVIEW_NEVER_SELDOM = 0;
    public static int TYPE_ARTICLE = 2;
    public static int TYPE_NEWS = 3;
    public static int TYPE_FLASHCARD_CARD = 4;
    public static int CARDTYPE_MASTERED = 5;
    public static int TYPE_WIKI = 6;
    public static int TYPE_VIDEO = 8;
    public static int TYPE_PHOTO = 9;
    public static int TYPE_NOTE_TEXT = 10;
    public static int TYPE_NOTE_DRAW = 11;
    public static int TYPE_NOTE_IMAGE = 12;
    public static int TYPE_NOTE_VOICE = 13;
    public static int TYPE_QUIZ = 14;
    public static int SUBTYPE_SPEAKING = 1;
    public static int SUBTYPE_TESTMODE = 2;
    /**
     * BOX_ALL is 4, one past the highest single box code (BOX_NEVERMISSED is 3). BOX_NOANSWERYET
     * is -1, below all of them.
     */
    public static int BOX_ALL = 4;
    public static int BOX_NOANSWERYET = -1;
    public static int BOX_SOMETIMESMISSED = 1;
    public static int BOX_SELDOMMISSED = 2;
    public static int BOX_OFTENMISSED = 0;
    public static int BOX_NEVERMISSED = 3;

}
