// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): the placeholder that a
// write replaces with the time of the write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
