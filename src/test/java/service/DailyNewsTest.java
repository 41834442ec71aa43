/*
 * Drives the daily news alarm end to end. Starting the home screen is expected to schedule a daily
 * repeating alarm. alarmGoesOff fires it by hand: the saved broadcast goes to AlarmReceiver, and
 * the service intent that receiver starts goes to SchedulingService, run on the test thread. It
 * then returns notification 1. The keyword comes from the default shared preference
 * "pref_keyword_news_recently". The tests expect a notification after Host.leave() and none while
 * the home screen is up, plus an alarm set again by BootReceiver after a boot broadcast.
 */
package service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import activity.MetroActivity;

import com.google.gson.Gson;
import com.mellatro.Host;
import com.worldnews.newslib.R;

import fragment.detail_fragment.NewsDetailFragment;

import json.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import database.NewsHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyNewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The alarm that the start set goes off, as the system would: its broadcast, then the service it starts. */
    private Notification alarmGoesOff() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Robolectric removes the alarm it returns here, so a later lookup in the same test only
        // finds an alarm scheduled again.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // INTERVAL_DAY, 86,400,000 ms, shows the alarm repeats daily rather than firing once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Reads the Intent the PendingIntent wraps, the one the system would broadcast when the
        // alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(context, fired);
        // AlarmReceiver must start SchedulingService; this takes that intent off Robolectric's
        // list of started services.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), started.getComponent().getClassName());
        // The service is only created; onHandleIntent is called directly, so its work is done when
        // this line returns.
        Robolectric.buildIntentService(SchedulingService.class, started).create().get().onHandleIntent(started);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is where the service is expected to post. A null here means nothing was posted,
        // which the second test relies on.
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void theDailyAlarmNotifiesTheRecentKeywordsNewsAndReadItOpensTheArticle() throws Exception {
        Host.startHome();
        // The keyword the service searches for; the asserts below find it in the text, in the
        // stored category and in the article link.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_keyword_news_recently", "tank crews").apply();
        // Leaving matters: with the home screen still up, no notification is posted, as the second
        // test shows.
        Host.leave();

        Notification notification = alarmGoesOff();
        assertNotNull(notification);
        assertEquals("tank crews: what recruits should know this year", shadowOf(notification).getContentText());
        // Five stored news rows are expected to carry the keyword as their category.
        assertEquals(5, new NewsHandler(context).getAllBy("cate=?", new String[]{"tank crews"}, null).size());
        // The latest wake lock must be released once the service has returned.
        assertFalse(shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).getLatestWakeLock().isHeld());

        // "Read it" opens the home grid with the article over it
        Intent read = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // The article travels as Gson JSON in the extra "extra_activityItem". Its type is 101, and
        // its keyword field holds the article link.
        Item article = new Gson().fromJson(read.getStringExtra("extra_activityItem"), Item.class);
        assertTrue(read.getBooleanExtra("extra_popup", false));
        assertEquals(101, article.type);
        assertEquals("https://news.google.com/articles/0/tank%20crews", article.keyword);
        // The opened activity must be MetroActivity. After Host.settle(), the article page is
        // looked up by the fragment tag "dialog".
        MetroActivity home = (MetroActivity) Host.open(read);
        Host.settle();
        NewsDetailFragment page = (NewsDetailFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("tank crews: what recruits should know this year",
                ((TextView) page.getView().findViewById(R.id.tvTitle)).getText().toString());

        // its second button dismisses it
        new ButtonReceiver().onReceive(context, shadowOf(notification.actions[1].actionIntent).getSavedIntent());
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void noNotificationWhileTheAppIsOnScreenAndTheBootReceiverSetsTheAlarmAgain() throws Exception {
        Host.startHome();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_keyword_news_recently", "radio").apply();
        // The alarm's own asserts still pass first, so it is scheduled; only the notification is
        // withheld while the app is on screen.
        assertEquals(null, alarmGoesOff());
        // The lock must be released even though nothing was shown.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        ComponentName boot = new ComponentName(context, BootReceiver.class);
        // A component never switched on reports COMPONENT_ENABLED_STATE_DEFAULT, so ENABLED means
        // it was set on explicitly.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(boot));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clearing the list first means any alarm found next can only come from BootReceiver.
        shadowOf(alarms).getScheduledAlarms().clear();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
