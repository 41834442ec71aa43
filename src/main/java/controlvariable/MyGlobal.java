/*
 * Keeps process-wide state in public static fields: user identity, screen metrics, cached avatar
 * bitmaps, feature flags, lists and counts, next to final constants for paths, menu ids, limits
 * and thresholds. Most mutable fields start null, so any reader must cope with null until some
 * code assigns them. Nothing here synchronizes access, so fields written on one thread and read on
 * another have no ordering guarantee.
 */
package controlvariable;

import android.graphics.Bitmap;

public class MyGlobal {
    public static String user_name = null;
    public static String user_id = null;
    public static String fcmtoken = null;
    public static String end_name = null;
    public static String end_name_json = null;
    /**
     * These four final path strings share the /News root and are numbered 1 to 4 in their folder
     * names.
     */
    public static final String dropbox_path_interface = "/News/1. Interface";
    public static final String dropbox_path_app_data = "/News/2. App Data";
    public static final String dropbox_path_resource = "/News/3. Resource";
    public static final String dropbox_path_feedback = "/News/4. Feedback";
    /**
     * Boxed Integer and Float fields such as these stay null until set. Unboxing one into an int
     * or float before assignment throws NullPointerException.
     */
    public static Integer cardWidth = null;
    public static Integer cardHeight = null;
    public static Bitmap bmAvatar = null;
    public static Bitmap bmAvatar64 = null;
    public static Integer fivedp = null;
    public static Integer screen_width = null;
    public static Integer screen_height = null;
    public static Float scaledDensity = null;
    public static final String user_created = "user_created";
    public static final int db_ver = 10;
    public static Float ScreenScale = 1.0f;
    /**
     * The MENU_ ids run 0 to 6 without gaps, so each one is distinct.
     */
    public static final int MENU_SPEAK = 0;
    public static final int MENU_STOP = 1;
    public static final int MENU_HELP = 2;
    public static final int MENU_SEARCH = 3;
    public static final int MENU_METRO = 4;
    public static final int MENU_CORRECT = 5;
    public static final int MENU_UPDATE_MENU = 6;
    public static Integer doingLearningFeedTestID = null;
    public static String doingPackID = null;
    public static String app_name = null;
    public static Integer dimension64 = 100;
    public static Float font_size = 1f;
    public static String learning_feed_name = "Review";
    public static Boolean showTermFirst = false;
    public static final long MAXHIGHSCORE = 12;
    public static final long MAXCHAT = 100;
    public static final boolean updateMetro = false;
    public static String appConfigName = null;
    public static String PHIENBAN = null;
    public static final int SEND_MESSAGE_WAIT = 10;
    public static Boolean actualTest = false;
    public static final String device_test = "CDEFEF1F651295D54EC301B2F81DE9C9";
    public static final int BRONZE_CREATE = 10;
    public static final int BRONZE_SHARE = 20;
    public static final int BRONZE_RECALL = 200;
    public static final int BRONZE_CHAT = 300;
    public static final int BRONZE_REVIEW = 600;
    /**
     * The underscore is a Java digit separator, so this value is 10000.
     */
    public static final int DETAILS_MAX_LENGTH = 10_000;
    /**
     * These CARD_ codes differ from the related codes in C: bookmarked is 0 here but
     * C.CARDTYPE_BOOKMARKED is 1. Do not mix the two sets.
     */
    public static int CARD_BOOKMARK = 0;
    public static int CARD_OFTEN_SOMETIMES = 1;
    public static int CARD_SELDOM_NEVER = 2;
    public static boolean admin_mode = false;
    public static boolean test_mode = false;
    public static int ad_interval = 360000;
    /**
     * These fields have no initializer, so they get Java defaults: false for the booleans, 0 for
     * metro_type, and null for the strings and arrays.
     */
    public static boolean google_play, show_airpush, show_admob, hasPro, hasArticle, isShowNews;
    public static String Search, Search_news, News_Name, Ad_ID_B, Ad_ID_I, quizlet_key;
    public static int metro_type;
    public static int[] cate_icon;
    public static String[] pack_list, flashcard_keyword, flashcard_keyword_show;


}
