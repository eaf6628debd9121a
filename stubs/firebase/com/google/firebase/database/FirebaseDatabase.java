// Stand-in for the Firebase Realtime Database type (not served here); the app only declares it.
package com.google.firebase.database;

public class FirebaseDatabase {
}
