/*
 * Keeps the current FCM registration token in MyGlobal.fcmtoken and in default shared preferences
 * under "fcmtoken", where MyFirebaseMessagingService reads it back when the global is null.
 */
package service;

import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import controlvariable.MyGlobal;

public class MyFirebaseInstanceIDService  extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is read back from FirebaseInstanceId instead of being taken from the token
        // parameter.
        MyGlobal.fcmtoken= FirebaseInstanceId.getInstance().getToken();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putString("fcmtoken", MyGlobal.fcmtoken)
                .apply();
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
