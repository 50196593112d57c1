package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.startup.InitializationProvider;

import com.zallenia.zallenia.LockActivity;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.main.MainActivity;

import app.cyrolia.ConnectorType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** After unlocking, leaving the app past the session timeout brings the lock screen back; a short absence does not. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutLockTest {

    @Test
    public void lockComesBackOnlyAfterTheSessionTimedOut() throws Exception {
        ZalleniaApplication.awaitInitialization();
        // Android creates the manifest's start-up provider with the process; Robolectric only on use.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zallenia.zallenia.androidx-startup");
        GlobalAppState.getInstance().update(s -> {
            s.connectionType = ConnectorType.DEMO;
            s.showAsset = "demo";
            s.locale = "1357";
        });
        ActivityController<LockActivity> lockScreen = Robolectric.buildActivity(LockActivity.class).setup();
        LockActivity lock = lockScreen.get();
        ((EditText) lock.findViewById(R.id.lock_edit_input)).setText("1357");
        lock.findViewById(R.id.button_auth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(lock).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // the unlocked lock screen finished itself; Android then stops and destroys it
        lockScreen.pause().stop().destroy();

        leaveAndReturn(main, false);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        leaveAndReturn(main, true);
        Intent relock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), relock.getComponent().getClassName());
    }

    private static void leaveAndReturn(ActivityController<MainActivity> main, boolean timedOut) {
        main.pause().stop();
        // the app counts as left once its last activity has stopped for a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (timedOut) {
            GlobalAppState.getInstance().update(s -> s.lastTouchMillis = 0L);
        }
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
