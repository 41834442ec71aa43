/*
 * Runs the splash screen. start fills the loading views, sets the global screen scale and app
 * config, schedules the alarm, preloads an interstitial ad and applies any configured language. It
 * then launches StartActivityTask, which sleeps two seconds and calls start_activity on the UI
 * thread. start_activity opens MetroActivity or MainActivity depending on the config. appConfig
 * must be read before the task starts, since start_activity uses it.
 */
package others;

import activity.MainActivity;
import activity.MetroActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import java.util.Calendar;
import java.util.Locale;

import json.AppConfig;

import service.AlarmReceiver;

public class Starting {
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferences_edit;
	
	private Context context;
	private AppConfig appConfig;
	private ImageView imgIcon, flare;
    private TextView tvLoading;
    private AppDialog mAppDialog;
	
	public void start(Context mContext, View v, int statusBarHeight){
		
		context = mContext;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		tvLoading = (TextView) v.findViewById(R.id.tvLoading);
		imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
		// Falls back to the anteater drawable when no pref_icon value is stored.
		imgIcon.setImageResource(preferences.getInt("pref_icon", R.drawable.anteater));

		flare = (ImageView)v.findViewById(R.id.flare);
        Drawable d = flare.getDrawable();
        if (d instanceof Animatable) {
            ((Animatable) d).start();
        }
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();

		float screen;
		// Measures the shorter side in dp. In landscape that side is the height, so the status bar
		// is taken off it first.
		if (width < height){
			screen = (new MyFunc(context).convertPixelsToDp(width) - 360) / 360;
		}
		else {
			screen = (new MyFunc(context).convertPixelsToDp(height - statusBarHeight) - 360) / 360;
		}
		float row = (float)0.5;
		screen = row*screen;
		// Adds half the excess over 360dp to 1. A shorter side of 540dp gives (540-360)/360 = 0.5,
		// halved to 0.25, so ScreenScale is 1.25; 360dp or less leaves 1.
		MyGlobal.ScreenScale = 1f;
		if (screen > 0) MyGlobal.ScreenScale = screen + 1;

        MyGlobal.appConfigName = new MyFunc(context).findAppConfig();
		appConfig = new MyFunc(context).readAppConfig(null);

		String appName = context.getString(context.getApplicationInfo().labelRes);
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		tvLoading.setText(appName + " " + currentYear);

        new AlarmReceiver().setAlarm(context);
        mAppDialog = new AppDialog(context);
        // The close callback is empty, so closing the ad does not affect startup, which the task
        // drives on its own timer.
        mAppDialog.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {
            }
        }, appConfig);

		// When the config names a language, it becomes the default locale and is applied to this
		// context's resources before the next activity starts.
		if (appConfig.lang!=null){
            String languageToLoad  = appConfig.lang;
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
		}
        // Started last, so the locale and appConfig are already set when start_activity runs.
        AsyncTask<Void, Integer, Void> task1 = new StartActivityTask();
        task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
    class StartActivityTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Thread.sleep(2000); //2sec
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // publishProgress sends the call to onProgressUpdate, which runs start_activity on the
            // UI thread.
            publishProgress();

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            start_activity(context, appConfig);
        }
    }
	/**
	 * Sets the locale through the deprecated field.
	 */
	@SuppressWarnings("deprecation")
	public void setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
    }
    public void setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }

    public void start_activity(Context context, AppConfig mConfig){

			// Only the Metro branch passes the config on, under the pref_appconfig_object extra;
			// MainActivity starts with no extras.
			if (mConfig.homepagescreen) {
				Class newClass = MetroActivity.class;
				Intent intent = new Intent(context, newClass);
				intent.putExtra("pref_appconfig_object", mConfig);
				context.startActivity(intent);
			} else
        		context.startActivity(new Intent(context, MainActivity.class));
	}
}
