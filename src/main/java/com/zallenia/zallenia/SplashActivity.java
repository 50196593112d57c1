/*
 * Shows a splash screen with an optional status line, then routes the user onward. If the stored
 * connector type is invalid or no passcode is stored, the user goes to the welcome screen;
 * otherwise they go to LockActivity, with notification extras and URI data carried along. Once
 * application initialization completes, session preparation runs on a background executor and
 * schedules the routing check on the main thread no sooner than 200 ms after startTime. The status
 * line comes from a static observable that any thread can set through postStatus, and each live
 * instance redraws its view on the main thread.
 */
package com.zallenia.zallenia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.base.BaseActivity;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.TipsManager;
import com.zallenia.zallenia.utilities.SplashScreenAnimator;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;

import app.solriria.BreachManager;

import app.state.AppState;
import app.state.GlobalAppState;

import app.cyrolia.ConnectorType;

import app.logging.Logger;

import threading.MainThread;

import executors.BackgroundExecutor;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity implements Observer<Stringifiable> {

    @BindView(R.id.status)
    TextView status;
    @Inject
    BreachManager sessionManager;
    @Inject
    SharedPreferences preferences;
    /**
     * Routing can be scheduled twice, once by prepareSession and once by onStartTimeReceived. This
     * flag lets only the first run navigate.
     */
    boolean navigated = false;

    /**
     * Set by the first scheduleNavigation call. A start time that arrives later then triggers a
     * reschedule based on the new time.
     */
    private boolean started = false;
    private long startTime;

    /**
     * Static and shared by every instance. Each instance removes itself as an observer in
     * onDestroy.
     */
    private static final ObservableData<Stringifiable> statusValue = new ObservableData<>(null);

    /**
     * The connector type is pushed to the session manager as a side effect, before validity is
     * decided.
     */
    private boolean isSessionValid(AppState state) {
        sessionManager.setConnectorType(state.connectionType);
        return state.connectionType != ConnectorType.INVALID && state.locale != null;
    }

    private void prepareSession() {
        checkDatabase(sessionManager);
        GlobalAppState.getInstance().copyState();

        scheduleNavigation();
    }

    private void onStartTimeReceived(Long millStart) {
        startTime = millStart;
        if (started) {
            scheduleNavigation();
        }
    }

    private void applyTipsPreference() {
        TipsManager.setShowTips(preferences.getBoolean("key_config_show_tips", true));
    }

    /**
     * finish is posted 2000 ms later rather than called at once, so the splash stays in the task
     * during that window.
     */
    private void goToAuthWelcome() {
        Intent authIntent = new Intent(this, AuthWelcomeActivity.class);
        authIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(authIntent);

        MainThread.postDelayed(
                this::finish,
                2000L
        );
    }

    private void goToLock() {
        Intent lockIntent = new Intent(this, LockActivity.class);

        if (getIntent().hasExtra("NOTIFY_UID")) {
            try {
                String uid = getIntent().getStringExtra("NOTIFY_UID");
                if (uid != null) {
                    lockIntent.putExtra("NOTIFY_UID", uid);
                }
            } catch (Exception ex) {
                Logger.verbose("[NOTIFICATION] Failed to handle notifcation");
            }
        }

        if (getIntent().hasExtra("NOTIFY_SUBJECT")) {
            try {
                lockIntent.putExtra("NOTIFY_SUBJECT", (Parcelable) getIntent().getParcelableExtra("NOTIFY_SUBJECT"));
            } catch (Exception ex) {
                Logger.verbose("[NOTIFICATION] Failed to handle notifcation");
            }
        }

        if (getIntent().getData() != null) {
            lockIntent.setData(getIntent().getData());
        }

        if (getIntent().hasExtra("NOTIFICATION_SUMMARY")) {
            lockIntent.putExtra("NOTIFICATION_SUMMARY", getIntent().getStringExtra("NOTIFICATION_SUMMARY"));
        }
        startActivity(lockIntent);
        MainThread.postDelayed(
                this::finish,
                2000L
        );
    }

    private void checkSessionAndNavigate() {
        checkDatabase(sessionManager);
        // The state is read before the navigated guard, so a second run still performs the
        // database check and the state read before returning.
        AppState state = new AppState().register();
        if (navigated) {
            return;
        }
        navigated = true;

        if (!isSessionValid(state)) {
            goToAuthWelcome();
        } else {
            goToLock();
        }
    }

    /**
     * With startTime 1000, a call at 1150 waits 50 ms. A call at 1300 gives a negative value,
     * which max clamps to 0.
     */
    private void scheduleNavigation() {
        started = true;

        //keep the splash screen for at least 200 ms after start
        long timeToWait = Math.max(0L, (startTime + 200L) - System.currentTimeMillis());
        MainThread.postDelayed(
                this::checkSessionAndNavigate,
                timeToWait);
    }

    /**
     * Nothing happens if the view is not bound yet or the activity is destroyed. A null status
     * hides the view as INVISIBLE, which keeps its layout space.
     */
    protected void updateStatusView() {
        Stringifiable status = statusValue.getValue();
        if (this.status == null || isDestroyed()) {
            return;
        }
        if (status == null) {
            this.status.setVisibility(View.INVISIBLE);
        } else {
            this.status.setText(status.getLocalizedString(this));
            this.status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flags are reset before setup. startTime is taken after binding and is replaced later
        // on Android 12 and above.
        started = false;
        navigated = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        InjectorHolder.getInjector().inject(this);
        ButterKnife.bind(this);
        startTime = System.currentTimeMillis();

        applyTipsPreference();

        ZalleniaApplication.runWhenInitialized(this::initInBackground);

        statusValue.addObserver(this);
        // The view is synced once so that a status posted before this instance began observing is
        // still shown.
        updateStatusView();

        // On Android 12 and above, the exit animator reports its own start time through
        // onStartTimeReceived.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreenAnimator.setExitAnimation(this, this::onStartTimeReceived);
        }
    }

    @Override
    protected void onDestroy() {
        // unregister from status update
        statusValue.removeObserver(this);
        super.onDestroy();
    }

    private void onStatusChanged() {
        updateStatusView();
    }

    private void initInBackground() {
        BackgroundExecutor.get().execute(
                this::prepareSession
        );
    }

    @AnyThread
    public static void postStatus(@Nullable Stringifiable status) {
        statusValue.setValue(status);
    }

    /**
     * postStatus may run on any thread, so the view update is posted to the main thread instead of
     * being done here.
     */
    @Override
    public void onChanged(Stringifiable stringifiable) {
        MainThread.post(
                this::onStatusChanged
        );
    }
}
