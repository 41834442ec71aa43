/*
 * Defines the one shared SQLite schema for the app's local store, a single file opened by every
 * subclass of this generic helper. The constants name each table and column, and several column
 * constants (MARK, DESCRIPTION, PACK_ID, SOURCE, TIME and others) are reused across many tables,
 * so one constant change renames that column everywhere it appears. onCreate builds every table in
 * one pass when the file is first created. Each subclass binds T to one entity type and supplies
 * the row-to-object mapping and a delete-everything operation for its own table.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DataBaseHandler<T> extends SQLiteOpenHelper {
    /**
     * Table names; SQLite matches identifiers without regard to case, so the lowercase names such
     * as message, user and notify are used exactly as written in each statement.
     */
    public static final String TABLE_NEWS = "News";

    public static final String TABLE_PHOTO = "Photos";

    public static final String TABLE_VIDEO = "Videos";

    public static final String TABLE_WIKI = "WikiContent";

    public static final String TABLE_PACK = "Packs";

    public static final String TABLE_QUIZ_NAME = "Quizzes";

    public static final String TABLE_QUESTION = "Questions";

    public static final String TABLE_CHOICE = "Choices";

    public static final String TABLE_TEST = "Test";

    public static final String TABLE_TESTQUESTION = "Test_Question";

    public static final String TABLE_NOTE = "Notes";

    public static final String TABLE_SETS = "Sets";

    public static final String TABLE_CARD = "Cards";

    public static final String TABLE_ACTIVITY = "Activities";

    public static final String TABLE_ITEM = "Items";

    public static final String TABLE_MESSAGE = "message";

    public static final String TABLE_USER = "user";

    public static final String TABLE_NOTIFY = "notify";

    /**
     * Column names. Some constants share a string value, such as QUIZ_NOQ and TEST_NOQ both being
     * Noq, which is allowed because they are used in different tables.
     */
    public static final String PACK_ID = "PackID";

    public static final String PACK_NAME = "PackName";

    public static final String PACK_TYPE = "PackType";

    public static final String PACK_KEYWORD = "Keyword";

    public static final String NOTE_ID = "NoteID";

    public static final String NEWS_CONTENT = "news_content";

    public static final String VIDEO_RATE_AVERAGE = "Rate";

    public static final String VIDEO_RATE_COUNT = "Count";

    public static final String VIDEO_VIEWS = "Views";

    public static final String VIDEOID = "VideoID";

    public static final String NOTE_NAME = "NoteName";

    public static final String NOTE_TEXT = "NoteText";

    public static final String NOTE_CONTENT = "NoteContent";

    public static final String NOTE_TYPE = "NoteType";

    public static final String NOTE_LESSON_ID = "LessonID";

    public static final String NOTE_LESSON_PAGE = "LessonPage";

    public static final String NOTE_LESSON_PAGE_X = "LessonPageX";

    public static final String NOTE_LESSON_PAGE_Y = "LessonPageY";

    public static final String NOTE_LESSON_PAGE_RECT = "LessonPageRect";

    public static final String QUIZ_ID = "QuizID";

    public static final String QUIZ_NAME = "QuizName";

    public static final String CHOICE_ID = "ChoiceID";

    public static final String CHOICE_NAME = "ChoiceName";

    public static final String CHOICE_ISCORRECT = "IsCorrect";

    public static final String QUESTION_ID = "QuestionID";

    public static final String QUESTION_NAME = "QuestionName";

    public static final String QUIZ_NOQ = "Noq";

    public static final String CARD_ID = "CardID";

    public static final String SETS_ID = "SetsID";

    public static final String CARD_TERM = "CardTerm";

    public static final String CARD_DEFINITION = "CardDefinition";

    public static final String CARD_IMAGE = "CardImage";

    public static final String CARD_IMAGE_WIDTH = "CardWidth";

    public static final String CARD_IMAGE_HEIGHT = "CardHeight";

    public static final String BOOKMARK_TIME = "bookmarkTime";

    public static final String BOX = "Box";

    public static final String LASTESTCORRECT = "LatestCorrect";

    public static final String TEST_ID = "TestID";

    public static final String TEST_QUIZ_ID = "Test_QuizID";

    public static final String TEST_ACTIVITY = "Test_Activity";

    public static final String TEST_UPDATE_STATUS = "Test_Update_Status";

    public static final String TEST_STARTTIME = "StartTime";

    public static final String TEST_ENDTIME = "EndTime";

    public static final String TEST_SCORE = "Score";

    public static final String TEST_NOQ = "Noq";

    public static final String TEST_MODE = "Test_Mode";

    public static final String TEST_PACK_ID = "Test_PackID";

    public static final String SETS_KEYWORD = "SetKeyword";

    public static final String SETS_CREATED_BY = "SetsCreatedBy";

    public static final String SETS_TITLE = "SetTitle";

    public static final String SETS_URL = "SetsUrl";

    public static final String SETS_DESCRIPTION = "SetsDescription";

    public static final String SETS_TERMS_COUNT = "SetsTermsCount";

    public static final String SETS_NUM_MASTERED = "SetNumMastered";

    public static final String SETS_HAS_IMAGE = "SetsHasImage";

    public static final String SETS_LANG_TERMS = "SetsLangTerms";

    public static final String SETS_LANG_DEF = "SetLangDefinitions";

    /**
     * itemID is the key column of five tables: an auto-incremented INTEGER in News, Photos, Videos
     * and WikiContent, but a TEXT primary key in Items.
     */
    public static final String ITEMID = "itemID";

    public static final String ITEMNAME = "itemName";

    public static final String ACTIVITY_ID = "ActivityID";

    public static final String ACTIVITY_ITEMID_RELATED = "ItemId_Related";

    public static final String ACTIVITY_STRING_RELATED = "String_Related";

    public static final String TESTQUESTION_ACTIVITY = "Test_Question_Activity";

    public static final String TESTITEM_ID = "Test_ITEM_ID";

    public static final String SOURCE = "source";

    public static final String MARK = "mark";

    public static final String TITLE = "title";

    public static final String DESCRIPTION = "description";

    public static final String IMGLINK = "imgLink";

    public static final String IMGLARGELINK = "imgLargeLink";

    public static final String PUBDATE = "pubDate";

    public static final String URL = "url";

    public static final String CATE = "cate";

    public static final String STATUS = "status";

    public static final String TIME = "time";

    public static final String TYPE = "type";

    public static final String MEDIA = "Media";

    public static final String HTMLLINK = "htmlLink";

    public static final String KEYWORD = "keyword";

    public static final String MORE = "More";

    public static final String AUTHOR = "Author";

    public static final String CREATE_DATE = "createDate";

    public static final String BASERURL = "BaseUrl";

    public static final String DATE = "date";

    public static final String MESSAGEID = "messageid";

    public static final String ROOMID = "roomid";

    public static final String MESSAGECODE = "messagecode";

    public static final String MESSAGECONTENT = "messagecontent";

    public static final String USERID = "userid";

    public static final String USERNAME = "username";

    public static final String USERREGID = "userregid";

    public static final String USERTYPE = "usertype";

    public static final String NOTIFYID = "notifyid";

    public static final String NOTIFYCONTENT = "notifycontent";

    public static final String NOTIFYTYPE = "notifytype";

    public static final String NOTIFYREFID = "notifyrefid";

    public static final String NOTIFYREFNAME = "notifyrefname";

    public static final String ITEMTYPE = "itemtype";


    /**
     * Each subclass empties its own table; ItemHandler's version deletes every row of Items.
     */
    abstract public void DeleteAllRecords();

    /**
     * Every subclass opens the same file, news.db, at schema version 10. SQLiteOpenHelper defers
     * opening until the first getWritableDatabase or getReadableDatabase call, and at that point
     * runs onCreate once if the file is new. That means the first handler used creates all tables,
     * not just its own.
     */
    public DataBaseHandler(Context context) {
        super(context, "news.db", null, 10);
    }

    /**
     * Maps the row the cursor currently points at to one T. The cursor must already be positioned
     * on a row and must contain every column the subclass reads.
     */
    public abstract T cursortoObject(Cursor cursor);

    /**
     * No statements run when the stored version differs from 10. Tables keep whatever shape they
     * had when onCreate last ran.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction and records the version only if it returns
     * normally. An SQLException from any execSQL below therefore leaves no tables and no version
     * behind. Every statement uses if not exists, so running it against a file that already has a
     * table skips that table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement is built by concatenating column fragments. Every fragment ends in a
        // comma except the last column before the closing parenthesis, so adding a column at the
        // end means adding a comma to the previous fragment. For example, the first two fragments
        // give "CREATE TABLE if not exists News ( itemID INTEGER PRIMARY KEY AUTOINCREMENT, title
        // TEXT,".
        String CREATE_NEWS_TABLE = "CREATE TABLE if not exists "
                + TABLE_NEWS + " ( ";
        CREATE_NEWS_TABLE += ITEMID+" INTEGER PRIMARY KEY AUTOINCREMENT, ";
        CREATE_NEWS_TABLE += TITLE+" TEXT,";
        CREATE_NEWS_TABLE += DESCRIPTION+" TEXT,";
        CREATE_NEWS_TABLE += IMGLINK+" TEXT,";
        CREATE_NEWS_TABLE += PUBDATE+" TEXT,";
        CREATE_NEWS_TABLE += URL+" TEXT,";
        CREATE_NEWS_TABLE += CATE+" TEXT,";
        // source is an INTEGER here and in Photos and Videos, but TEXT in Questions, Sets, Cards
        // and Items.
        CREATE_NEWS_TABLE += SOURCE+" INTEGER, ";
        CREATE_NEWS_TABLE += NEWS_CONTENT+" TEXT, ";
        CREATE_NEWS_TABLE += IMGLARGELINK+" TEXT,";
        CREATE_NEWS_TABLE += STATUS+" INTEGER,";
        CREATE_NEWS_TABLE += MEDIA+" TEXT,";
        CREATE_NEWS_TABLE += TIME+" INTEGER,";
        CREATE_NEWS_TABLE += MARK+" INTEGER";
        CREATE_NEWS_TABLE += " ) ";
        db.execSQL(CREATE_NEWS_TABLE);

        //Adding Photos table
        String CREATE_PHOTO_TABLE = "CREATE TABLE if not exists " + TABLE_PHOTO + " ( ";
        // Photos uses the News columns without pubDate, news_content or Media.
        CREATE_PHOTO_TABLE += ITEMID+" INTEGER PRIMARY KEY AUTOINCREMENT, ";
        CREATE_PHOTO_TABLE += TITLE+" TEXT,";
        CREATE_PHOTO_TABLE += DESCRIPTION+" TEXT,";
        CREATE_PHOTO_TABLE += IMGLINK+" TEXT,";
        CREATE_PHOTO_TABLE += URL+" TEXT,";
        CREATE_PHOTO_TABLE += CATE+" TEXT,";
        CREATE_PHOTO_TABLE += SOURCE+" INTEGER, ";
        CREATE_PHOTO_TABLE += IMGLARGELINK+" TEXT,";
        CREATE_PHOTO_TABLE += STATUS+" INTEGER,";
        CREATE_PHOTO_TABLE += TIME+" INTEGER,";
        CREATE_PHOTO_TABLE += MARK+" INTEGER";
        CREATE_PHOTO_TABLE += " ) ";
        db.execSQL(CREATE_PHOTO_TABLE);

        //Adding Videos table
        String CREATE_VIDEO_TABLE = "CREATE TABLE if not exists " + TABLE_VIDEO   + " ( ";
        // Videos adds VideoID, bookmarkTime and three statistics columns. Rate, Count and Views
        // are declared TEXT, so values read back come out as strings unless SQLite's type affinity
        // converted them on insert.
        CREATE_VIDEO_TABLE += ITEMID+" INTEGER PRIMARY KEY AUTOINCREMENT, ";
        CREATE_VIDEO_TABLE += TITLE+" TEXT,";
        CREATE_VIDEO_TABLE += PUBDATE+" TEXT,";
        CREATE_VIDEO_TABLE += DESCRIPTION+" TEXT,";
        CREATE_VIDEO_TABLE += IMGLINK+" TEXT,";
        CREATE_VIDEO_TABLE += URL+" TEXT,";
        CREATE_VIDEO_TABLE += CATE+" TEXT,";
        CREATE_VIDEO_TABLE += SOURCE+" INTEGER, ";
        CREATE_VIDEO_TABLE += VIDEOID+" TEXT,";
        CREATE_VIDEO_TABLE += STATUS+" INTEGER,";
        CREATE_VIDEO_TABLE += TIME+" INTEGER,";
        CREATE_VIDEO_TABLE += MARK+" INTEGER,";
        CREATE_VIDEO_TABLE += BOOKMARK_TIME+" INTEGER,";
        CREATE_VIDEO_TABLE += VIDEO_RATE_AVERAGE+" TEXT,";
        CREATE_VIDEO_TABLE += VIDEO_RATE_COUNT+" TEXT,";
        CREATE_VIDEO_TABLE += VIDEO_VIEWS+" TEXT";
        CREATE_VIDEO_TABLE += " ) ";
        db.execSQL(CREATE_VIDEO_TABLE);

        //Adding Wiki table
        String CREATE_WIKI_TABLE = "CREATE TABLE if not exists " + TABLE_WIKI + " ( ";
        // WikiContent adds htmlLink and keyword and has no source, status or mark columns.
        CREATE_WIKI_TABLE += ITEMID+" INTEGER PRIMARY KEY AUTOINCREMENT, ";
        CREATE_WIKI_TABLE += TITLE+" TEXT,";
        CREATE_WIKI_TABLE += DESCRIPTION+" TEXT,";
        CREATE_WIKI_TABLE += IMGLINK+" TEXT,";
        CREATE_WIKI_TABLE += URL+" TEXT,";
        CREATE_WIKI_TABLE += CATE+" TEXT,";
        CREATE_WIKI_TABLE += HTMLLINK+" TEXT,";
        CREATE_WIKI_TABLE += KEYWORD+" TEXT,";
        CREATE_WIKI_TABLE += IMGLARGELINK+" TEXT,";
        CREATE_WIKI_TABLE += TIME+" INTEGER";
        CREATE_WIKI_TABLE += " ) ";
        db.execSQL(CREATE_WIKI_TABLE);

        String CREATE_PACK_TABLE = "CREATE TABLE if not exists " + TABLE_PACK + "(";
        // Packs is keyed by a TEXT PackID that the caller supplies, not one SQLite generates. It
        // reuses SetsTermsCount as a count column.
        CREATE_PACK_TABLE +=  PACK_ID + " TEXT PRIMARY KEY," + PACK_NAME + " TEXT,"
                + PACK_TYPE + " TEXT," + DESCRIPTION + " TEXT," + MORE + " TEXT,"+
                AUTHOR + " TEXT,"+
                SETS_TERMS_COUNT + " INTEGER," + MARK + " INTEGER," + PACK_KEYWORD + " TEXT)";
        db.execSQL(CREATE_PACK_TABLE);

        // Quizzes point to their pack through PackID, and Noq holds a per-quiz count alongside the
        // other quiz details.
        String CREATE_QUIZ_NAME_TABLE = "CREATE TABLE if not exists " + TABLE_QUIZ_NAME + "("
                + QUIZ_ID + " TEXT PRIMARY KEY," + QUIZ_NAME + " TEXT,"
                + PACK_ID + " TEXT," + CREATE_DATE + " TEXT," + DESCRIPTION + " TEXT," + MEDIA + " TEXT,"
                + AUTHOR + " TEXT," + QUIZ_NOQ+" INTEGER," + MARK + " INTEGER)";
        db.execSQL(CREATE_QUIZ_NAME_TABLE);

        // Questions point to both a quiz (QuizID) and a pack (PackID). Box and LatestCorrect sit
        // beside bookmarkTime, the same trio that Cards carries.
        String CREATE_QUESTION_TABLE = "CREATE TABLE if not exists " + TABLE_QUESTION + "("
                + QUESTION_ID + " TEXT PRIMARY KEY," + QUESTION_NAME + " TEXT," + DESCRIPTION + " TEXT,"
                + QUIZ_ID + " TEXT," + MEDIA + " TEXT," + MARK + " INTEGER,"
                + PACK_ID + " TEXT," + BOOKMARK_TIME + " INTEGER," + BOX + " INTEGER,"
                + LASTESTCORRECT + " INTEGER," +SOURCE + " TEXT,"+  CREATE_DATE +" INTEGER)";
        db.execSQL(CREATE_QUESTION_TABLE);

        // Choices point to their question through QuestionID and carry an IsCorrect flag stored as
        // INTEGER.
        String CREATE_CHOICE_TABLE = "CREATE TABLE if not exists " + TABLE_CHOICE + "("
                + CHOICE_ID + " TEXT PRIMARY KEY," + CHOICE_NAME + " TEXT," + DESCRIPTION + " TEXT,"
                + CHOICE_ISCORRECT + " INTEGER," + QUESTION_ID + " TEXT," + PACK_ID + " TEXT," + MARK  + " INTEGER)";
        db.execSQL(CREATE_CHOICE_TABLE);

        // TestID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid.
        // Inserting a row without TestID gets one above the current largest, and a deleted largest
        // id may be handed out again.
        String CREATE_TEST_TABLE = "CREATE TABLE if not exists " + TABLE_TEST + "("
                + TEST_ID + " INTEGER PRIMARY KEY," + TEST_STARTTIME + " TEXT,"
                + TEST_ENDTIME + " TEXT," + TEST_SCORE + " INTEGER,"
                + TEST_NOQ + " INTEGER," + TEST_ACTIVITY + " TEXT," +TEST_UPDATE_STATUS + " INTEGER,"
                + TEST_PACK_ID + " TEXT," + TEST_QUIZ_ID + " TEXT,"+TEST_MODE + " INTEGER,"
                + MARK + " INTEGER)";
        db.execSQL(CREATE_TEST_TABLE);

        // Test_Question holds one row per question within a test, linked by TestID and QuestionID,
        // with the chosen ChoiceID and whether it was correct.
        String CREATE_TEST_QUESTION_TABLE = "CREATE TABLE if not exists " + TABLE_TESTQUESTION + "("
                + TESTITEM_ID + " INTEGER PRIMARY KEY," + TEST_ID + " INTEGER,"
                + QUESTION_ID + " TEXT," + CHOICE_ID + " INTEGER,"
                + CHOICE_ISCORRECT + " INTEGER," + TESTQUESTION_ACTIVITY + " TEXT,"
                + MARK + " INTEGER)";
        db.execSQL(CREATE_TEST_QUESTION_TABLE);

        // Sets is keyed by a TEXT SetsID and links to a pack through PackID. SetsTermsCount and
        // SetNumMastered hold counts for the set.
        String CREATE_SETS_TABLE = "CREATE TABLE if not exists " + TABLE_SETS + "("
                + SETS_ID + " TEXT PRIMARY KEY," + SETS_KEYWORD + " TEXT," + SETS_DESCRIPTION + " TEXT,"
                + SETS_TITLE + " TEXT," + SETS_CREATED_BY + " TEXT," + SETS_TERMS_COUNT + " INTEGER,"
                + SETS_URL + " TEXT," + SETS_HAS_IMAGE + " INTEGER,"
                + SETS_LANG_TERMS + " TEXT," + SETS_LANG_DEF + " TEXT," + MARK + " INTEGER,"
                + PACK_ID + " TEXT," + SETS_NUM_MASTERED + " INTEGER," + BOOKMARK_TIME + " INTEGER,"
                + SOURCE + " TEXT," + CREATE_DATE + " INTEGER)";
        db.execSQL(CREATE_SETS_TABLE);

        String CREATE_CARDS_TABLE = "CREATE TABLE if not exists " + TABLE_CARD + "("
                + CARD_ID + " TEXT PRIMARY KEY," + SETS_ID + " INTEGER," + CARD_TERM + " TEXT,"
                + CARD_DEFINITION + " TEXT," + CARD_IMAGE + " TEXT," + MARK + " INTEGER,"
                + CARD_IMAGE_WIDTH + " INTEGER," + CARD_IMAGE_HEIGHT + " INTEGER," +
                BOOKMARK_TIME + " INTEGER," + BOX + " INTEGER," + LASTESTCORRECT + " INTEGER," +SOURCE + " TEXT," +
                CREATE_DATE + " INTEGER)";
        db.execSQL(CREATE_CARDS_TABLE);

        String CREATE_ACTIVITY_TABLE = "CREATE TABLE if not exists " + TABLE_ACTIVITY + "("
                + ACTIVITY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACTIVITY_ITEMID_RELATED + " TEXT," + ACTIVITY_STRING_RELATED + " TEXT,"
                + TIME + " INTEGER)";
        db.execSQL(CREATE_ACTIVITY_TABLE);

        String CREATE_ITEM_TABLE = "CREATE TABLE if not exists " + TABLE_ITEM + "("
                + ITEMID + " TEXT PRIMARY KEY," + ITEMNAME + " TEXT," + DESCRIPTION + " TEXT,"
                +  MEDIA + " TEXT," + MARK + " INTEGER,"
                + PACK_ID + " TEXT," + BASERURL + " TEXT," +  BOOKMARK_TIME + " INTEGER," + BOX + " INTEGER," +
                SOURCE + " TEXT," + CREATE_DATE + " INTEGER,"+TYPE+" INTEGER)";
        db.execSQL(CREATE_ITEM_TABLE);

        String CREATE_NOTE_TABLE = "CREATE TABLE if not exists " + TABLE_NOTE + "("
                + NOTE_ID + " TEXT PRIMARY KEY," + MARK + " INTEGER," + NOTE_NAME + " TEXT,"
                + NOTE_CONTENT + " TEXT," + NOTE_TYPE + " INTEGER,"
                + NOTE_LESSON_ID + " TEXT," + NOTE_LESSON_PAGE + " INTEGER," +  NOTE_LESSON_PAGE_X + " INTEGER," + NOTE_LESSON_PAGE_Y + " INTEGER," +
                NOTE_LESSON_PAGE_RECT + " TEXT," + NOTE_TEXT + " TEXT)";
        db.execSQL(CREATE_NOTE_TABLE);

        //Adding Message table
        String CREATE_MESSAGE_TABLE = "CREATE TABLE if not exists " + TABLE_MESSAGE + " ( ";
        // Message rows get auto-incremented ids and are grouped by roomid and userid.
        CREATE_MESSAGE_TABLE += MESSAGEID+" INTEGER PRIMARY KEY AUTOINCREMENT, ";
        CREATE_MESSAGE_TABLE += ROOMID+" TEXT, ";
        CREATE_MESSAGE_TABLE += MESSAGECODE+" TEXT, ";
        CREATE_MESSAGE_TABLE += MESSAGECONTENT+" TEXT, ";
        CREATE_MESSAGE_TABLE += USERID+" TEXT, ";
        CREATE_MESSAGE_TABLE += TIME+" INTEGER";
        CREATE_MESSAGE_TABLE += " ) ";
        db.execSQL(CREATE_MESSAGE_TABLE);


        //Adding User table
        String CREATE_USER_TABLE = "CREATE TABLE if not exists " + TABLE_USER + " ( ";
        // User rows are keyed by the TEXT userid, so inserting the same id twice fails on the
        // primary key.
        CREATE_USER_TABLE += USERID+" TEXT PRIMARY KEY, ";
        CREATE_USER_TABLE += USERNAME+" TEXT, ";
        CREATE_USER_TABLE += USERREGID+" TEXT,";
        CREATE_USER_TABLE += USERTYPE+" INTEGER";
        CREATE_USER_TABLE += " ) ";
        db.execSQL(CREATE_USER_TABLE);

        //Adding notify table
        String CREATE_NOTIFY_TABLE = "CREATE TABLE if not exists " + TABLE_NOTIFY + " ( ";
        // Notify rows carry a reference id and name plus itemtype, letting a notification point at
        // another stored item.
        CREATE_NOTIFY_TABLE += NOTIFYID+" INTEGER PRIMARY KEY AUTOINCREMENT, ";
        CREATE_NOTIFY_TABLE += NOTIFYCONTENT+" TEXT, ";
        CREATE_NOTIFY_TABLE += TIME+" INTEGER, ";
        CREATE_NOTIFY_TABLE += NOTIFYTYPE+" INTEGER, ";
        CREATE_NOTIFY_TABLE += NOTIFYREFID+" TEXT, ";
        CREATE_NOTIFY_TABLE += NOTIFYREFNAME+" TEXT, ";
        CREATE_NOTIFY_TABLE += ITEMTYPE+" INTEGER ";
        CREATE_NOTIFY_TABLE += " ) ";
        db.execSQL(CREATE_NOTIFY_TABLE);
    }
}
