/*
 * Collects the string keys used to store and look up saved values and extras. Each constant's
 * value is exactly its own identifier, so a key found in stored data maps straight back to its
 * constant. Most keys carry a pref_ or extra_ prefix, and a few carry neither.
 */
package controlvariable;

public class MyPref {
    /**
     * The four _times counter keys here and the later read_detail_times, visit_app_times and
     * pref_review_times keys follow the same naming pattern. Keep any new counter key distinct
     * from all of them.
     */
    public static final String pref_create_times = "pref_create_times";
    public static final String pref_share_times = "pref_share_times";
    public static final String pref_chat_times = "pref_chat_times";
    public static final String pref_recall_times = "pref_recall_times";

    public static final String pref_user_name = "pref_user_name";
    public static final String pref_user_info = "pref_user_info";
    public static final String pref_user_about = "pref_user_about";
    public static final String pref_user_livein = "pref_user_livein";
    public static final String pref_icon = "pref_icon";
    public static final String pref_send_notify = "pref_send_notify";

    /**
     * Keys match by string value, so two constants must never share a value. If they did, both
     * would read and write the same stored entry.
     */
    public static final String extra_itemdetailID = "extra_itemdetailID";
    public static final String noResetPref = "noResetPref";
    public static final String pref_wrong_number = "pref_wrong_number";
    public static final String pref_correct_number = "pref_correct_number";
    public static final String pref_high_score = "pref_high_score";
    public static final String pref_current_item = "pref_current_item";
    public static final String pref_appconfig_object = "pref_appconfig_object";
    public static final String extra_roomid = "extra_roomid";
    public static final String extra_roomName = "extra_roomName";
    public static final String extra_setID = "extra_setID";
    public static final String flashcardGame = "flashcardGame";
    public static final String notification = "notification";
    public static final String pref_keyword_news_recently = "pref_keyword_news_recently";
    public static final String extra_activityItem = "extra_activityItem";
    public static final String extra_popup = "extra_popup";
    public static final String read_detail_times = "read_detail_times";
    public static final String visit_app_times = "visit_app_times";
    public static final String dont_show_again = "dont_show_again";
    /**
     * The num_ keys follow the same three groups as MyGlobal's CARD_BOOKMARK, CARD_OFTEN_SOMETIMES
     * and CARD_SELDOM_NEVER. The seldom/never key is declared separately at the end of the class.
     */
    public static final String pref_card_config_isShow = "pref_card_config_isShow";
    public static final String pref_card_config_num_bookmark = "pref_card_config_num_bookmark";
    public static final String pref_card_config_num_often_sometimes = "pref_card_config_num_often_sometimes";
    public static final String show_ad_time = "show_ad_time";
    public static final String pref_review_times = "pref_review_times";

    public static final String pref_card_config_num_seldom_never = "pref_card_config_num_seldom_never";
}
