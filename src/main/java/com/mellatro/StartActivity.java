/*
 * Sets up the loading screen and fills shared static configuration in MyGlobal before the app
 * proper starts. onCreate shows the layout, stores an icon resource id in default preferences, and
 * sets feature flags, search and news names, ad unit IDs, category icons, test folder names and
 * flashcard keyword/label pairs. It then turns fullscreen on or off from a stored preference. When
 * the window first gains focus, onWindowFocusChanged measures how much of the display the content
 * view does not cover and passes that with the loading layout to Starting.start. The activity
 * finishes itself whenever it is stopped.
 */
package com.mellatro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mellatro.asvab.R;

import controlvariable.MyGlobal;

import others.Starting;

public class StartActivity extends AppCompatActivity{
    private Context context;
    /**
     * Display height minus content view height in pixels, recomputed on every focus change,
     * whether focus is gained or lost.
     */
    private int chenhlech;
    /**
     * Stays false until the first focus gain, then true for the life of this instance, so
     * Starting.start runs at most once per instance.
     */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        context=this;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the stored drawable id is already saved before anything
        // started later reads it.
        sharedPreferences.edit().putInt("pref_icon", R.drawable.icon192).commit();

        // These MyGlobal fields are all set before Starting.start is called on the first window
        // focus.
        MyGlobal.google_play=true;
        MyGlobal.show_airpush=false;
        MyGlobal.show_admob=true;
        MyGlobal.hasPro=true;
        MyGlobal.hasArticle=false;
        MyGlobal.end_name="asvab";
        MyGlobal.Search="ASVAB";
        MyGlobal.Search_news="ASVAB";
        MyGlobal.News_Name="ASVAB News";
        MyGlobal.PHIENBAN="PHIENBAN_100";
        MyGlobal.Ad_ID_B="ca-app-pub-0000000000000000/0000000000";
        MyGlobal.Ad_ID_I="ca-app-pub-0000000000000000/0000000000";    //intertial
        MyGlobal.quizlet_key="YOUR_QUIZLET_KEY";

        MyGlobal.isShowNews=true;
        MyGlobal.metro_type= 2;

        //cate image
        MyGlobal.cate_icon = new int[31];
        MyGlobal.cate_icon[0]=R.drawable.feature1;
        MyGlobal.cate_icon[1]=R.drawable.feature2;
        MyGlobal.cate_icon[2]=R.drawable.feature3;
        MyGlobal.cate_icon[3]=R.drawable.feature4;

        MyGlobal.cate_icon[21]=R.drawable.large_cate1;
        MyGlobal.cate_icon[22]=R.drawable.large_cate2;
        MyGlobal.cate_icon[23]=R.drawable.large_cate3;
        MyGlobal.cate_icon[24]=R.drawable.large_cate4;
        MyGlobal.cate_icon[25]=R.drawable.large_cate5;
        MyGlobal.cate_icon[26]=R.drawable.large_cate6;
        MyGlobal.cate_icon[27]=R.drawable.large_cate7;
        MyGlobal.cate_icon[28]=R.drawable.large_cate8;
        MyGlobal.cate_icon[29]=R.drawable.large_cate9;

        //test folder
        MyGlobal.pack_list = new String[9];
        MyGlobal.pack_list[0]="test-asvab-1";
        MyGlobal.pack_list[1]="test-asvab-2";
        MyGlobal.pack_list[2]="test-asvab-3";
        MyGlobal.pack_list[3]="test-asvab-4";
        MyGlobal.pack_list[4]="test-asvab-5";
        MyGlobal.pack_list[5]="test-asvab-6";
        MyGlobal.pack_list[6]="test-asvab-7";
        MyGlobal.pack_list[7]="test-asvab-8";
        MyGlobal.pack_list[8]="test-asvab-9";

        //flashcard keyword
        MyGlobal.flashcard_keyword = new String[8];
        MyGlobal.flashcard_keyword_show = new String[8];
        MyGlobal.flashcard_keyword[0]="1660692 ";
        MyGlobal.flashcard_keyword_show[0]="General Science";
        MyGlobal.flashcard_keyword[1]="1660700";
        MyGlobal.flashcard_keyword_show[1]="Arithmetic Reasoning";
        MyGlobal.flashcard_keyword[2]="805609";
        MyGlobal.flashcard_keyword_show[2]="Word Knowledge";
        MyGlobal.flashcard_keyword[3]="1666430";
        MyGlobal.flashcard_keyword_show[3]="Paragraph Comprehension";
        MyGlobal.flashcard_keyword[4]="1666439";
        MyGlobal.flashcard_keyword_show[4]="Mathematics Knowledge";
        MyGlobal.flashcard_keyword[5]="1666448";
        MyGlobal.flashcard_keyword_show[5]="Electronics Information";
        MyGlobal.flashcard_keyword[6]="1666454";
        MyGlobal.flashcard_keyword_show[6]="Auto and Shop Information";
        MyGlobal.flashcard_keyword[7]="1666634";
        MyGlobal.flashcard_keyword_show[7]="Mechanical Comprehension";



        // Fullscreen is the default when the preference has never been stored; an explicit false
        // clears the flag instead.
        if (sharedPreferences.getBoolean("fullscreen", true)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        //check vi tri bat dau voi man hinh
        //---------------------vi tri bat dau
        // Starting.start runs once in onWindowFocusChanged, after chenhlech has been assigned.

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int height_without=v.getHeight();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();  // deprecated
        // For example, a 1920-pixel display with a 1776-pixel content view gives 144; a content
        // view not yet laid out reports 0, making chenhlech the full display height.
        chenhlech=height-height_without;
        // Losing focus or regaining it later still updates chenhlech but does not start again.
        if (hasFocus && !started) {
            started=true;
            Starting start=new Starting();
            start.start(context,findViewById(R.id.llLoading),chenhlech);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop destroys this loading screen instead of leaving it to be resumed
        // later.
        finish();
    }


}
