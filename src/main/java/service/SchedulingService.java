/*
 * Runs once for each alarm that AlarmReceiver delivers. When pref_send_notify is on and a saved
 * keyword exists, it fetches a Google News RSS search for that keyword and stores the articles
 * tagged with it. It then posts a notification for the first article whose image loads, unless an
 * Activity of the app is on screen. The notification opens MetroActivity with the article as a
 * JSON Item and offers a Dismiss action handled by ButtonReceiver. The wake lock AlarmReceiver
 * took is released at the end.
 */
package service;

import activity.MetroActivity;
import activity.MyApplication;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import com.worldnews.newslib.R;

import database.NewsHandler;

import entity.News;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import json.Item;

import others.RSSHandler;

/**
 * An {@link IntentService} subclass for handling background requests
 * scheduled by a {@link AlarmReceiver}.
 * <p/>
 */

public class SchedulingService extends IntentService {
  /**
   * Has the same value as the id in MyFirebaseMessagingService, and both post without a tag, so
   * either notification replaces the other; ButtonReceiver cancels it through the extra.
   */
  private static final int NOTIFICATION_ID = 1;
  private int appIcon = 0;
  private NotificationManager mNotificationManager;
  private Context context;

  public SchedulingService() {
    super("SchedulingService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Refreshed on every run, since the service instance can be reused between intents.
    context =getApplicationContext();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Notifications are on unless the preference was saved as false.
    boolean send_notify = prefs.getBoolean("pref_send_notify", true);
    if(send_notify) {
      RSSHandler rh=new RSSHandler();
      String keyword=  prefs.getString("pref_keyword_news_recently", "");
      // With no saved keyword, nothing is fetched or posted.
      if(!keyword.equals("")) {
        // The keyword is percent-encoded, so spaces become %20.
        ArrayList<News> list = rh.getLatestArticles("https://news.google.com/news/feeds?q=" + Uri.encode(prefs.getString("pref_keyword_news_recently", "")) + "&output=rss");
        //su dung keyword lam tag
        new NewsHandler(context).addlist(list,keyword);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String appName = getApplicationContext().getString(getApplicationContext().getApplicationInfo().labelRes);
        // An icon value of 0 falls back to the application icon.
        appIcon = prefs.getInt("pref_icon", 0);
        // An empty result stores nothing new and posts nothing.
        if (list.size() >= 1) {
          News article = list.get(0);
          InputStream is = null;
          Bitmap bm = null;
          boolean got_bm = false;
          // currentPage counts failed attempts, and article always holds the candidate being
          // tried.
          int currentPage = 0;
          // Try the articles in order until one image loads
          while (currentPage < list.size() && !got_bm) {
            HttpURLConnection conn = null;
            try {
              URL aURL = new URL(article.imgLink);
              conn = (HttpURLConnection) aURL.openConnection();
              conn.setDoInput(true);
              conn.connect();
              is = conn.getInputStream();
              bm = BitmapFactory.decodeStream(is);
              // This is set once the stream is decoded, even when decodeStream returns null for
              // unreadable data, so the loop stops and the notification has no large icon.
              got_bm = true;
            } catch (Exception e) {
              e.printStackTrace();
              // Example with three articles: if the first two images fail, the third is tried; if
              // all three fail, article stays at the third and bm stays null.
              currentPage++;
              if (currentPage < list.size())
                article = list.get(currentPage);
            } finally {
              // Each attempt closes its stream and disconnects, whether it succeeded or failed.
              try {
                if (is != null)
                  is.close();
              } catch (Exception e) {
                e.printStackTrace();
              }
              is = null;
              if (conn != null)
                conn.disconnect();
            }
          }
          // The notification is skipped while an Activity of the app is on screen.
          if(MyApplication.context==null||!(MyApplication.context instanceof Activity)) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            // A saved pref_icon takes priority; 0 falls back to the application icon.
            if (appIcon != 0)
              mBuilder.setSmallIcon(appIcon);
            else
              mBuilder.setSmallIcon(context.getApplicationInfo().icon);
            if (bm != null) {
              mBuilder.setLargeIcon(bm);
            }
            mBuilder.setContentTitle(appName);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(article.ItemName));
            mBuilder.setContentText(article.ItemName);
            mBuilder.setAutoCancel(true);

            Intent notificationIntent = new Intent(this, MetroActivity.class);
            Item i = new Item();
            i.type = 101;
            i.keyword = article.url;
            i.title = article.ItemName;
            i.data = article.ItemDescription;
            notificationIntent.putExtra("extra_activityItem", new Gson().toJson(i));
            notificationIntent.putExtra("extra_popup", true);
            // FLAG_CANCEL_CURRENT drops any matching PendingIntent, and matching ignores extras,
            // so the new one carries this article.
            PendingIntent intent2 = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            mBuilder.setContentIntent(intent2);

            String title = "Read it";
            // "Read it" fires the same PendingIntent as a tap on the notification body.
            mBuilder.addAction(R.drawable.notification_do_it_now, title, intent2);

            Intent buttonIntent = new Intent(context, ButtonReceiver.class);
            buttonIntent.putExtra("notificationId", NOTIFICATION_ID);
            // Dismiss broadcasts NOTIFICATION_ID to ButtonReceiver, which cancels the
            // notification.
            mBuilder.addAction(0, "Dismiss", PendingIntent.getBroadcast(context, 0, buttonIntent, 0));

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
          }
        }
      }
    }
    // Releases the wake lock that AlarmReceiver took with startWakefulService, whether or not a
    // notification was posted.
    AlarmReceiver.completeWakefulIntent(intent);
  }
}
