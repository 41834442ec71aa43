package service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.legacy.content.WakefulBroadcastReceiver;

import controlvariable.MyGlobal;

/**
 * Handle the communication between the alarm and the scheduling service
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // WakefulBroadcastReceiver holds a wake lock until SchedulingService calls
        // completeWakefulIntent.
        Intent service = new Intent(context, SchedulingService.class);
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, service);
    }

    /**
     * Set an inexact alarm that repeats every 24 hours, starting 24 hours from now,
     * and enable {@code BootReceiver}.
     *
     * @param context
     */
    public void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);


        // 1000 ms × 60 × 60 × 24 = 86,400,000 ms, one day.
        int interval = 1000 * 60 * 60 * 24;//24h


        // Request code 0 and the same Intent return the same PendingIntent on every call, so
        // calling setAlarm again replaces the alarm instead of adding one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // Setting user_id here fills it as soon as the alarm is set.
        MyGlobal.user_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);


        // RTC_WAKEUP wakes the device; the first firing is one interval after now, not
        // immediately.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis()+interval,interval ,pi);


        // Enable {@code BootReceiver}.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }



}
