package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Enabled by AlarmReceiver.setAlarm; after a boot it sets the alarm again.
 */
public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent)
  {
    new AlarmReceiver().setAlarm(context);
  }
}
