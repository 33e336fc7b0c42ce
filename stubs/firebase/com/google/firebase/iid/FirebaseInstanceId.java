/*
 * Plain stand-in for Firebase's FirebaseInstanceId, written for this app: it is NOT the real
 * Firebase library. The Firebase builds served today need AndroidX and Google Play services, which
 * do not sit beside the support library this app uses. No token is fetched from any server: the
 * "token" is an id made once for this install.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREF_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * A random UUID made on the first call and kept in SharedPreferences, so it stays the same for
     * this install. Null if FirebaseApp.initializeApp was never called.
     */
    public synchronized String getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            return null;
        }
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
