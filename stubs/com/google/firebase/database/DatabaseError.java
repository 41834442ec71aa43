// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): the in-memory tree never
// refuses a read, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
