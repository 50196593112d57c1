/*
 * Process-wide reader of a stored Google sign-in account kept in a private SharedPreferences file.
 * getInstance creates the single instance under a static lock from the application context; reads
 * go through getString under a per-instance lock, and getSignInAccount resolves a default id, then
 * the account stored under a key built from it.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import common.Checks;

public class GoogleSignInCache {
    @Nullable
     private static GoogleSignInCache sInstance;
      private static final Lock sLock = new ReentrantLock();
     private final Lock lock = new ReentrantLock();
     private final SharedPreferences prefs;

    GoogleSignInCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    @NonNull
    public static GoogleSignInCache getInstance(@NonNull Context context) {
        Checks.checkNotNull(context);
        sLock.lock();

        GoogleSignInCache instance;
        try {
            if(sInstance == null) {
                // The application context is kept, not the caller's, so an activity passed in is
                // not retained.
                sInstance = new GoogleSignInCache(context.getApplicationContext());
            }

            instance = sInstance;
        } finally {
            sLock.unlock();
        }

        return instance;
    }

    @Nullable
    public GoogleSignInAccount getSignInAccount() {
        // Two lookups: this key yields an id, and the account text sits under
        // "googleSignInAccount:<id>". An empty or missing id, a missing entry, or a JSONException
        // all give null.
        String value = this.getString("defaultGoogleSignInAccount");
        if(!TextUtils.isEmpty(value)) {
            value = this.getString(buildKey("googleSignInAccount", value));
            if(value != null) {
                try {
                    return GoogleSignInAccount.f0(value);
                } catch (JSONException e) {
                    return null;
                }
            }
        }

        return null;
    }

    @Nullable
     protected final String getString(@NonNull String key) {
        this.lock.lock();

        String value;
        try {
            value = this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }

        return value;
    }

    private static final String buildKey(String prefix, String suffix) {
        // Example: ("googleSignInAccount", "abc") gives "googleSignInAccount:abc"; a null suffix
        // becomes "null" through String.valueOf, and the capacity is sized exactly.
        return (new StringBuilder(prefix.length() + 1 + String.valueOf(suffix).length())).append(prefix).append(":").append(suffix).toString();
    }
}
