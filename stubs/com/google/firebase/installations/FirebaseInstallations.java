// Stand-in for com.google.firebase.installations.FirebaseInstallations (the served Firebase libraries need a
// Firebase project's configuration and its servers, neither of which this build has):
// the installation id is computed on the device (22 characters of URL-safe Base64 over 16 random bytes) the first
// time it is asked for, and kept in the app's shared preferences; it is never registered with a server.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstallations {
    private static final String PREFS = "com.google.firebase.installations";
    private static final String KEY_ID = "fid";
    private static FirebaseInstallations instance;

    private final FirebaseApp app;

    private FirebaseInstallations(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations(FirebaseApp.getInstance());
        }
        return instance;
    }

    public Task<String> getId() {
        try {
            return Tasks.forResult(readOrCreateId());
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private synchronized String readOrCreateId() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
