// Stands in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId). The token is made once
// on this device (a random UUID) and kept in the app's SharedPreferences; no server is asked.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static Context appContext;
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    /**
     * Gives the stand-in its context; the analytics and messaging service stand-ins call it when
     * they start.
     */
    public static synchronized void init(Context context) {
        if (appContext == null && context != null)
            appContext = context.getApplicationContext();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (appContext == null)
            throw new IllegalStateException("FirebaseInstanceId has no context yet");
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = appContext.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "local-" + UUID.randomUUID();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
