/*
 * Plain stand-in for Firebase's FirebaseApp, written for this app: it is NOT the real Firebase
 * library. The Firebase builds served today need AndroidX and Google Play services, which do not
 * sit beside the support library this app uses, so only the one call the app makes is provided.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Keeps the application context for FirebaseInstanceId and returns the app instance.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The instance made by initializeApp, or null if it was never called.
     */
    public static synchronized FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
