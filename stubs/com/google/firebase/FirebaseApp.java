// Stand-in for com.google.firebase.FirebaseApp (the served Firebase libraries need a Firebase project's
// configuration and its servers, neither of which this build has): holds the application context that the Firebase
// stand-ins keep their data under. Where nothing initialised it, getInstance() takes the process's current
// application (the library does this through a manifest provider, which is not merged here).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            try {
                Context application = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application != null) {
                    instance = new FirebaseApp(application);
                }
            } catch (ReflectiveOperationException ignored) {
                // no application in this process
            }
        }
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
