/*
 * Holds the display settings for one card type and loads them from the default SharedPreferences,
 * using keys suffixed with the type number and falling back to the field defaults.
 */
package drasavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CardConfig {
    public boolean isShow = true;
    public int num_bookmark = 4;
    public int num_often_sometimes = 2;
    public int num_seldom_never = 2;

    public void loadConfig(Context context, int typeCard){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        isShow = prefs.getBoolean("pref_card_config_isShow" + typeCard, true);
        num_bookmark = prefs.getInt("pref_card_config_num_bookmark" + typeCard, 4);
        num_often_sometimes = prefs.getInt("pref_card_config_num_often_sometimes" + typeCard, 2);
        num_seldom_never = prefs.getInt("pref_card_config_num_seldom_never" + typeCard, 2);
    }

    @Override
    public String toString(){
        // Joins the four values with underscores, e.g. "true_4_2_2" for the defaults.
        return isShow + "_" + num_bookmark + "_" + num_often_sometimes + "_" + num_seldom_never;
    }

    /**
     * Maps a selection index to a count: 0 to 0, 1 to 1, 2 to 5, 3 to 10, and any other value,
     * negatives included, to 50.
     */
    public static int convertToNumber(int selection){
        if(selection == 0) return 0;
        if(selection == 1) return 1;
        if(selection == 2) return 5;
        if(selection == 3) return 10;
        return 50;
    }
}
