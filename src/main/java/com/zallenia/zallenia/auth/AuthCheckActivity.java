/*
 * Runs an ordered series of connection checks for the registration passed in the intent and shows
 * each one's progress as a row in a list. onCreate builds a step queue that depends on the
 * registration kind (demo, IMAP or IRIS). Unless a restored IRIS pass lets it start at once, the
 * queue starts only after a background deregistration and state clear. Each check's Runnable
 * reports back through presenter.completeStep, often later from an AsyncTask or a mail or API
 * callback. As the queue's view, the activity gets showStep, updateStep and onQueueEmpty, posts
 * the row updates to the list container, and at the end enables the Next item, which opens the
 * main or PIN screen.
 */
package com.zallenia.zallenia.auth;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.request.IrisMessageManager;

import executors.BackgroundExecutor;

import app.solriria.BreachManager;

import callbacks.ResultCallback;

import errors.MessageError;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;

import app.logging.Logger;

import app.cyrolia.ConnectorType;

import app.state.AppState;
import app.state.GlobalAppState;

import app.steps.StepQueue;
import app.steps.StepView;

import threading.MainThread;

import com.zallenia.zallenia.PinActivity;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AuthCheckComponent;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.services.ZalleniaMessagingService;
import com.zallenia.zallenia.ui.views.TouchInterceptableFrameLayout;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.HashUtils;
import com.zallenia.zallenia.utilities.LaunchCheck;
import com.google.gson.Gson;
import com.libmailcore.IMAPCapabilityOperation;
import com.libmailcore.IMAPOperation;
import com.libmailcore.IMAPSession;
import com.libmailcore.MailException;
import com.libmailcore.OperationCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Activity class that performs connection checks before using the target servers
 */
public class AuthCheckActivity extends AppCompatActivity implements StepView {
    private AuthCheckComponent component;

    /**
     * Holds and runs the check steps in the order they were added; every check ends by calling
     * completeStep on it with a pass flag and an optional message.
     */
    @Inject
    StepQueue presenter;

    private Menu menu;
    /**
     * Backs the ListView; rows are added and updated only on the main thread through postToLayout.
     */
    AuthTestAdapter adapter;
    TcpConnectTask task;

    /**
     * Parsed from the intent in onCreate and replaced by an empty RegistrationDetails when the
     * extra is missing, so later code can read it without a null check.
     */
    RegistrationDetails registrationDetails;
    /**
     * Used to deregister and clear validity before the checks start, and handed to the messaging
     * service when the main screen is launched.
     */
    @Inject
    BreachManager session;
    @Inject
    Gson gson;

    /**
     * Set only when the IRIS registration chain succeeds or a saved pass is restored; it gates
     * Next for IRIS and is written to the saved state.
     */
    AtomicBoolean authPassed = new AtomicBoolean(false);

    /**
     * Shared by all three IMAP checks and doubled by shouldRetry on each retryable failure, so
     * retries of different checks lengthen the same delay.
     */
    long retryDelay = 1000;

    /**
     * Fails the step when the details are missing or invalid; otherwise runChecksForType must
     * complete the step itself, and an unsupported kind fails with an empty message.
     */
    private Runnable validityCheck = new Runnable() {
        @Override
        public void run() {
            if (registrationDetails == null || !registrationDetails.isValid()) {
                Logger.verbose("Authentication invalid");
                presenter.completeStep(false, getString(R.string.authcheck_authentication_invalid_desc));
            } else {
                if (!runChecksForType()) {
                    presenter.completeStep(false, "");
                }
            }
        }
    };

    private Runnable completeCheck = new Runnable() {
        @Override
        public void run() {
            reportSuccess();
        }
    };

    private Runnable failedCheck = new Runnable() {
        @Override
        public void run() {
            presenter.completeStep(false, getString(R.string.authcheck_failedGeneric));
        }
    };
    /**
     * Passes if an active network is connected or still connecting; a missing ConnectivityManager
     * or no active network both fail with the same message.
     */
    private Runnable networkCheck = new Runnable() {
        @Override
        public void run() {
            Context context = getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    reportSuccess();
                } else {
                    presenter.completeStep(false, getString(R.string.authcheck_failNetwork));
                }
            } else {
                presenter.completeStep(false, getString(R.string.authcheck_failNetwork));
            }
        }
    };

    /**
     * Used where a step should only appear to run, for demo registrations and a restored IRIS
     * pass: it passes after a random wait of 0 to 499 ms.
     */
    private Runnable randomDelayComplete = this::scheduleCompleteDelayed;

    private void scheduleCompleteDelayed() {
        Random random = new SecureRandom();
        presenter.postDelayed(completeCheck, random.nextInt(500));
    }

    private Runnable randomOutcome = this::scheduleRandomOutcome;

    /**
     * Picks pass or fail with even odds; a pass is posted after 0 to 499 ms and a failure after 0
     * to 999 ms.
     */
    private void scheduleRandomOutcome() {
        Random random = new SecureRandom();
        boolean finishSuccess = random.nextInt(2) == 0;
        if (finishSuccess) {
            presenter.postDelayed(completeCheck, random.nextInt(500));
        } else {
            presenter.postDelayed(failedCheck, random.nextInt(1000));
        }
    }

    /**
     * Resolves the IRIS server URL when the registration has IRIS, and the email server otherwise;
     * the false argument skips the reachability test.
     */
    private Runnable serverResolutionCheck = new Runnable() {

        @Override
        public void run() {
            boolean irisReg = registrationDetails.hasIRIS();
            ServerResolutionTask task = irisReg ? new ServerResolutionTask(AuthCheckActivity.this, registrationDetails.irisServerUrl) : new ServerResolutionTask(AuthCheckActivity.this, registrationDetails.emailServer);
            task.execute(false);
        }
    };
    private Runnable pingCheck = new Runnable() {

        @Override
        public void run() {
            // Same target choice as the resolution check, but the true argument also asks for a
            // reachability test after the lookup.
            boolean irisReg = registrationDetails.hasIRIS();
            ServerResolutionTask task = irisReg ? new ServerResolutionTask(AuthCheckActivity.this, registrationDetails.irisServerUrl) : new ServerResolutionTask(AuthCheckActivity.this, registrationDetails.emailServer);
            task.execute(true);
        }
    };

    private Runnable irisRegistration = new IrisRegistrationTask(this);

    /**
     * Connects to port 443 of the IRIS server, or to the IMAP port of the email server;
     * TcpConnectTask uses a port written in the URL instead.
     */
    private Runnable tcpCheck = new Runnable() {

        @Override
        public void run() {
            // Returns without calling completeStep, so in this case the step gets no result from
            // here.
            if (registrationDetails == null) {
                Logger.verbose("Failed to ping TCP connection :  null details");
                return;
            }
            boolean irisRegistration = registrationDetails.hasIRIS();
            TcpConnectTask task = irisRegistration ? new TcpConnectTask(AuthCheckActivity.this, registrationDetails.irisServerUrl, 443) : new TcpConnectTask(AuthCheckActivity.this, registrationDetails.emailServer, registrationDetails.emailServerIMAPPort);
            task.execute();
        }
    };

    /**
     * Each run builds a fresh session, so a retry posted by shouldRetry reconnects from scratch.
     */
    private Runnable imapNoOpCheck = new Runnable() {
        @Override
        public void run() {
            IMAPSession session = createImapSession();
            IMAPOperation operation = session.noopOperation();
            operation.start(new OperationCallback() {
                @Override
                public void failed(MailException e) {
                    if (shouldRetry(e)) {
                        presenter.postDelayed(imapNoOpCheck, retryDelay);
                    } else {
                        presenter.completeStep(false, getString(R.string.authcheck_imapNoOpFail));
                    }
                }

                @Override
                public void succeeded() {
                    reportSuccess();
                }
            });
        }
    };

    /**
     * Fails with the server's error text, or passes only when the advertised capability set
     * contains the one tested below.
     */
    private Runnable imapCapabilityCheck = new Runnable() {
        @Override
        public void run() {
            IMAPSession session = createImapSession();
            IMAPCapabilityOperation capabilityOperation = session.capabilityOperation();
            capabilityOperation.start(new OperationCallback() {
                @Override
                public void failed(MailException e) {
                    if (shouldRetry(e)) {
                        presenter.postDelayed(imapCapabilityCheck, retryDelay);
                    } else {
                        presenter.completeStep(false, getString(R.string.authfail_imap_failCapabilitiesUnknown, e.getLocalizedMessage()));
                    }
                }

                @Override
                public void succeeded() {
                    capabilityOperation.capabilities().toString();
                    // the server must advertise the authentication capability used here
                    if (capabilityOperation.capabilities().containsIndex(27L)) {
                        reportSuccess();
                    } else {
                        presenter.completeStep(false, getString(R.string.authfail_imap_failAuthUnsupported));
                    }
                }
            });
        }
    };

    /**
     * Reading the INBOX folder info checks that the login works and the mailbox can be opened.
     */
    private Runnable imapInboxCheck = new Runnable() {
        @Override
        public void run() {
            IMAPSession session = createImapSession();
            session.folderInfoOperation("INBOX").start(new OperationCallback() {
                @Override
                public void failed(MailException e) {
                    if (shouldRetry(e)) {
                        presenter.postDelayed(imapInboxCheck, retryDelay);
                    } else {
                        presenter.completeStep(false, getString(R.string.authfail_imap_failReadInbox, e.getLocalizedMessage()));
                    }
                }

                @Override
                public void succeeded() {
                    reportSuccess();
                }
            });
        }
    };

    /**
     * Builds a session from the stored details, decrypting the password with the app key and the
     * saved IV. The SSL flag is checked before the TLS flag, so when both are set the SSL
     * connection type is used.
     */
    private IMAPSession createImapSession() {
        IMAPSession session = new IMAPSession();
        session.setHostname(registrationDetails.emailServer);
        session.setPort(registrationDetails.emailServerIMAPPort);
        session.setUsername(registrationDetails.username);
        session.setPassword(AppState.decryptWithAppKey(registrationDetails.password, registrationDetails.encryptionIV));
        if (registrationDetails.emailServerSSL) {
            session.setConnectionType(4);
        } else if (registrationDetails.emailServerTLS) {
            session.setConnectionType(2);
        } else {
            session.setConnectionType(1);
        }
        return session;
    }

    /**
     * Always passes; the summary shows the server URL and a hash of the username, and a fallback
     * text is used when the format call throws IllegalStateException.
     */
    private void runIrisCheck() {
        String infoString;
        try {
            infoString = getString(R.string.authcheck_iris_info,
                    registrationDetails.irisServerUrl,
                    HashUtils.hash(registrationDetails.username));
        } catch (IllegalStateException ex) {
            infoString = getString(R.string.authcheck_infoinvalid);
            ex.getLocalizedMessage();
        }
        presenter.completeStep(true, infoString);
    }

    @Nullable
    private RegistrationDetails readRegistrationDetails() {
        // The extra holds the details as JSON; without it the method returns null and onCreate
        // falls back to empty details.
        String serialisedDetails = getIntent().getStringExtra("auth_registration_details");
        return serialisedDetails != null ? new Gson().fromJson(serialisedDetails, RegistrationDetails.class) : null;
    }

    /**
     * 8 seconds; the retry delay may not grow past this.
     */
    private static final long MAXTIMEOUT = 1000L * 8;

    /**
     * Error codes in the list below fail at once without changing the delay. Any other code
     * doubles retryDelay first: starting at 1000 ms it becomes 2000, 4000 and 8000 and each time a
     * retry is allowed; the next doubling gives 16000, above 8000, so the delay goes back to 1000
     * and the check fails. A failing check is therefore retried three times.
     */
    private boolean shouldRetry(MailException e) {
        int code = e.errorCode();
        if (code == 2 || code == 11 || code == 24 || code == 4 || code == 5) {

            return false;
        }
        retryDelay <<= 1;

        if (retryDelay > MAXTIMEOUT) {
            retryDelay = 1000;
            return false;
        }
        // Marks the current row as refreshing while the retry waits.
        postToLayout(() -> notifyTestUpdated());
        return true;
    }

    private void launchMainActivity() {
        ZalleniaMessagingService.setBreachManager(session);
        // A user counts as stored when the register record has a non-empty locale; otherwise the
        // PIN screen comes first.
        Class mainActivity = hasStoredUser() ? MainActivity.class : PinActivity.class;
        GlobalAppState.getInstance()
                .update(AuthCheckActivity::clearPendingFlag);
        Intent i = new Intent(getApplicationContext(), mainActivity);
        // Clearing the task means Back cannot return to this check screen.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(i);
    }

    private boolean hasStoredUser() {
        String userPin = new AppState().register().locale;
        return userPin != null && !userPin.isEmpty();
    }

    /**
     * Called by the queue when a step begins; the row is added once the list container is idle.
     */
    @Override
    public void showStep(String stepName) {
        postToLayout(() -> onTestStarted(stepName));
    }

    @Override
    public void updateStep(boolean passed, String stepName) {
        postToLayout(() -> onTestCompleted(stepName, passed));
    }

    /**
     * Only after the last step does the Next item become usable.
     */
    @Override
    public void onQueueEmpty() {
        enableNext();
    }

    /**
     * Marks the connection invalid, then waits on a CombinedResult of up to two sources: the IRIS
     * deregistration, added only for an IRIS connector with an IrisMessageManager, and the local
     * clear. When the combined result delivers its list, then runs; the list itself is ignored.
     */
    private void deregisterAndThen(Runnable then) {
        try {
            GlobalAppState.getInstance()
                    .update(AuthCheckActivity::markInvalid);
            CombinedResult combined = new CombinedResult();
            if (session.getConnectorType() == ConnectorType.IRIS) {
                if (session.getMessageManager() instanceof IrisMessageManager) {
                    ImmediateResult deregisterResult = new ImmediateResult();
                    combined.addValueSource(deregisterResult);
                    try {
                        IrisMessageManager manager = (IrisMessageManager) session.getMessageManager();
                        manager.deregister(new DeregisterCallback(this, deregisterResult));
                    } catch (Exception ex) {
                        Logger.wtf(ex);
                        // A deregister call that throws still resolves its source with an error
                        // instead of leaving it pending.
                        deregisterResult.setError(new MessageError("Failed to deregister user", ex));
                    }
                }
            }
            ImmediateResult clearResult = new ImmediateResult();
            combined.addValueSource(clearResult);
            combined.addListener(ResultCallback.asListener(x -> runIfNotNull(then, (List) x)));
            try {
                session.clearValidity();
                session.resetFilters();
            } finally {
                clearResult.setResult(null);
            }
        } catch (Exception e) {
            // Exceptions are only logged; the continuation runs only through the combined result's
            // listener.
            Logger.wtf(e);
        }
    }

    /**
     * When the container view cannot be found, the action is dropped.
     */
    private void postToLayout(@NotNull Runnable action) {
        TouchInterceptableFrameLayout decorView = findViewById(R.id.listview_touch_intercept_container);
        if (decorView != null) {
            decorView.postWhenIdle(action);
        }
    }

    private void onTestCompleted(String stepName, boolean successful) {
        String message = "Test completed: " + stepName + ", passed: " + successful;
        // The adapter may only be touched on the main thread; postToLayout is what brings these
        // calls there.
        MainThread.assertMainThread();
        adapter.setLastResult(successful, stepName);
        adapter.notifyDataSetChanged();
    }

    private void onTestStarted(String testName) {
        String message = "Auth Check test started: " + testName;
        MainThread.assertMainThread();
        adapter.addPendingItem(testName);
        adapter.notifyDataSetChanged();
    }

    private void notifyTestUpdated() {
        adapter.setLastRefreshing();
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs the options menu to exist; enableNext checks for that before calling.
     */
    private void setNextItem(boolean enabled, String text) {
        MenuItem item = menu.findItem(R.id.action_next);
        item.setEnabled(enabled);
        item.setTitle(text);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            CharSequence title = getSupportActionBar().getTitle();
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            if (null != textView)
                textView.setText(title);
        }
    }

    private void enableNext() {
        // The queue can finish before the menu is created; in that case Next stays disabled.
        if (menu == null) return;
        setNextItem(true, getString(R.string.action_next));
    }

    private void continueAfterImap() {
        if (task != null)
            task.cancel(true);

        launchMainActivity();
    }

    private void continueAfterIris() {
        if (task != null)
            task.cancel(true);

        // Without a passed IRIS registration Next only shows an error dialog and the screen stays
        // open.
        if (!authPassed.get()) {
            Logger.verbose("Authorisation not passed");
            AlertUtils.showErrorDialogSimple(this,
                    getString(R.string.authcheck_authentication_invalid_title),
                    getString(R.string.authcheck_authentication_invalid_desc));
        } else {
            launchMainActivity();
        }
    }

    /**
     * The kinds are tried in the order IRIS, IMAP, demo, so a registration with both IRIS and IMAP
     * is checked as IRIS. Each branch completes the step itself; false means no kind matched.
     */
    private boolean runChecksForType() {
        if (registrationDetails.hasIRIS()) {//handle iris
            runIrisCheck();
            return true;
        }
        if (registrationDetails.hasIMAP()) {//handle IMAP
            runImapCheck();
            return true;
        }
        if (registrationDetails.isDemo()) {//handle Demo
            runDemoCheck();
            return true;
        }
        return false;
    }

    /**
     * Copies the demo details into the global state and pulls the demo server facts. This step
     * always passes, with an empty message.
     */
    private void runDemoCheck() {
        GlobalAppState.getInstance()
                .update(this::applyDetails);
        session.getMessageManager().pullSabreTime();
        presenter.completeStep(true, "");
    }

    private void runImapCheck() {
        // The IMAP details are written into global state first, and the summary below is built
        // from a copy of that state.
        GlobalAppState.getInstance()
                .update(this::applyRegistration);
        AppState state = GlobalAppState.getInstance().copyState();
        String infoString;
        try {
            infoString = getString(R.string.authcheck_imap_info,
                    state.emailServer,
                    state.emailServerImapPort,
                    HashUtils.hash(state.emailAddress),
                    HashUtils.hash(state.getDecryptedPassword()),
                    AlertUtils.yesNoString(getApplicationContext(), state.emailServerSsl),
                    AlertUtils.yesNoString(getApplicationContext(), state.emailServerTls));
        } catch (IllegalStateException ex) {
            infoString = getString(R.string.authcheck_infoinvalid);
            ex.getLocalizedMessage();
        }
        // Validity is decided from validUntil and the encryption IV; expired details fail the step
        // with the expiry message.
        if (AppState.isStillValid(registrationDetails.validUntil, registrationDetails.encryptionIV)) {
            // With troubleshootingMode 1 the connection summary becomes the step result. Any other mode
            // reports a plain pass.
            if (state.troubleshootingMode == 1) {
                presenter.completeStep(true, infoString);
            } else {
                reportSuccess();
            }
        } else {
            presenter.completeStep(false, getString(R.string.error_authenticationexpired_desc));
        }
    }

    @Override
    public void onBackPressed() {
        if (task != null)
            task.cancel(true);

        // Back always returns to the authentication screen and closes this one.
        startActivity(new Intent(this, AuthenticationActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_check);
        setupToolbar();
        component = InjectorHolder.getInjector().authCheckComponent();
        component.inject(this);
        ListView studentList = (ListView) findViewById(R.id.auth_check_list);

        // Parsing happens after injection so the queue and session are ready when the steps are
        // added.
        registrationDetails = readRegistrationDetails();
        if (registrationDetails == null) {
            registrationDetails = new RegistrationDetails();
        }

        // Each row map is shown through the description and state keys, bound to the two text
        // views.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        adapter = new AuthTestAdapter(this, list, R.layout.auth_test_cell,
                new String[]{"description", "state"},
                new int[]{R.id.textDescription, R.id.textState});
        studentList.setAdapter(adapter);

        presenter.setView(this);
        if (registrationDetails == null || !registrationDetails.isValid()) {
            Logger.verbose("Failed to retrieve RegistrationDetails from intent extra");
            presenter.addStep(getString(R.string.authcheck_taskname_authvalid), validityCheck, true);
        } else {
            // For demo registrations only the validity check does real work; the remaining rows
            // pass after random delays.
            if (registrationDetails.isDemo()) {
                presenter.addStep(getString(R.string.authcheck_taskname_authvalid), validityCheck, true);
                presenter.addStep(getString(R.string.authcheck_taskname_networkconnectivity), randomDelayComplete, false);
                presenter.addStep(getString(R.string.authcheck_taskname_serverhostname), randomDelayComplete, false);
                presenter.addStep(getString(R.string.authcheck_taskname_tcpConnection), randomDelayComplete, false);
                presenter.addStep(getString(R.string.authcheck_taskname_testingComplete), randomDelayComplete, false);
            } else {
                // Order matters: network, name resolution and TCP connect run before any protocol
                // check.
                presenter.addStep(getString(R.string.authcheck_taskname_registrationValid), validityCheck, true);

                presenter.addStep(getString(R.string.authcheck_taskname_networkconnectivity), networkCheck, true);
                presenter.addStep(getString(R.string.authcheck_taskname_servernameresolution), serverResolutionCheck, true);
                presenter.addStep(getString(R.string.authcheck_taskname_tcpConnection), tcpCheck, true);
                if (registrationDetails.hasIMAP()) {
                    presenter.addStep(getString(R.string.authcheck_taskname_imapNoOp), imapNoOpCheck, false);
                    presenter.addStep(getString(R.string.authcheck_taskname_imapInboxFolder), imapInboxCheck, true);
                    presenter.addStep(getString(R.string.authcheck_taskname_testingComplete), completeCheck, false);
                } else if (registrationDetails.hasIRIS()) {
                    // On first creation the IRIS registration runs. After a recreation with a
                    // saved pass, the step passes after a random delay and does not register
                    // again.
                    if (savedInstanceState == null) {
                        presenter.addStep(getString(R.string.authcheck_taskname_checkUserAuth), irisRegistration, true);
                    } else {
                        if (savedInstanceState.getBoolean(KEY_IRIS_AUTH_PASSED, false)) {
                            authPassed.set(true);
                            presenter.addStep(getString(R.string.authcheck_taskname_checkUserAuth), randomDelayComplete, false);
                        } else {
                            presenter.addStep(getString(R.string.authcheck_taskname_checkUserAuth), irisRegistration, true);
                        }
                    }
                    presenter.addStep(getString(R.string.authcheck_taskname_testingComplete), completeCheck, false);
                } else {
                    // Details that are valid but neither IMAP nor IRIS get a second validity step,
                    // which fails in runChecksForType.
                    presenter.addStep(getString(R.string.authcheck_taskname_authvalid), validityCheck, true);
                }
            }
        }

        // After a restored IRIS pass the queue starts at once; in all other cases deregistration
        // and clearing run in the background first and start the queue afterwards.
        if (savedInstanceState != null && authPassed.get()) {
            MainThread.post(presenter::start);
        } else {
            runInBackground(this::showLoaded);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.authenticate, menu);
        // A blank title and disabled state hide Next until onQueueEmpty enables it.
        setNextItem(false, "    ");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_next) {

            // The action follows the same kind order as runChecksForType: IMAP, then IRIS, then
            // demo.
            if (registrationDetails.hasIMAP()) {
                continueAfterImap();
                return true;
            } else if (registrationDetails.hasIRIS()) {
                continueAfterIris();
                return true;
            } else if (registrationDetails.isDemo()) {
                launchMainActivity();
                return true;
            } else {
                // Details of no known kind open the main screen only if LaunchCheck allows it;
                // otherwise nothing happens.
                if (LaunchCheck.canLaunch(this)) {
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(i);
                }
            }
        }
        return super.onOptionsItemSelected(item);

    }

    /*
        makes sure that if android kills the app, we can re-present the next steps if checks pass.
     */
    private static final String KEY_IRIS_AUTH_PASSED = "iris_auth_validation_passed_boolean";

    /**
     * Only the IRIS pass survives a recreation, through the saved flag. The pending steps run on
     * while the screen is stopped; they are cancelled in onDestroy because onCreate rebuilds the queue.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IRIS_AUTH_PASSED, authPassed.get());
    }

    @Override
    protected void onDestroy() {
        // Pending steps and posted callbacks are dropped here.
        presenter.cancelAll();
        super.onDestroy();
    }

    private void runInBackground(Runnable runAfter) {
        // Deregistration and clearing run off the main thread; runAfter is then called from
        // whatever thread the combined result completes on.
        BackgroundExecutor.get().execute(() -> this.deregisterAndThen(runAfter));
    }

    private static void markInvalid(AppState state) {
        state.connectionType = ConnectorType.INVALID;
    }

    /**
     * The result list from the combined result is ignored; only the continuation matters.
     */
    private static void runIfNotNull(Runnable runnable, List x) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void clearPendingFlag(AppState state) {
        state.pendingSync = false;
    }

    private void showLoaded() {
        // Posted to the main thread because the continuation may arrive on a background thread.
        MainThread.post(presenter::start);
    }

    private void applyDetails(AppState state) {
        state.applyDemoRegistration(registrationDetails);
    }

    private void applyRegistration(AppState state) {
        state.applyImapRegistration(registrationDetails);
    }

    /**
     * The host part of "host" or "host:port".
     */
    static String hostOf(String address) {
        // "srv:993" matches and gives "srv"; "srv" has no port and is returned as is. "a:b:99"
        // does not match because the part before the port may not contain a colon, and
        // "srv:123456" does not match because its port has six digits, so both come back
        // unchanged.
        return address.matches("[^:]+:\\d{1,5}") ? address.substring(0, address.indexOf(':')) : address;
    }

    /**
     * A pass with a null message.
     */
    private void reportSuccess() {
        presenter.completeStep(true, null);
    }

    /**
     * Resolves one host name in the background and can also test reachability; the Boolean
     * argument selects the test.
     */
    private class ServerResolutionTask extends AsyncTask<Boolean, Void, Boolean> {

        private WeakReference<AuthCheckActivity> activityRef;
        private String host;
        String errorMessage;

        ServerResolutionTask(AuthCheckActivity activity, String host) {
            this.activityRef = new WeakReference<>(activity);
            // The scheme, trailing slash and any ":port" are stripped so the lookup gets a bare
            // host name.
            this.host = hostOf(com.zallenia.zallenia.utilities.DateTimeUtils.stripHttpsAndSlash(host));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                // Without an argument only name resolution is checked.
                boolean needsPing = params.length > 0 ? params[0] : false;
                InetAddress addr = InetAddress.getByName(host);
                if (addr == null) {
                    errorMessage = getString(R.string.authcheck_serverResolution_failDNS, host);
                }
                if (!needsPing) {
                    return addr != null;
                }
                if (addr != null) {
                    // A host that resolves but does not answer in time fails with the ping
                    // message.
                    if (addr.isReachable(3)) {
                        return true;
                    }
                    errorMessage = getString(R.string.authcheck_serverResolution_failPing);
                }
            } catch (NullPointerException | IOException | SecurityException e) {
                String message = e.getMessage();
                if (message != null) {
                    e.getMessage();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The result is sent only while the activity is still referenced.
            if (activityRef.get() != null) {
                activityRef.get().presenter.completeStep(success, errorMessage);
            }
        }
    }


    /**
     * Checks that a TCP connection to the host and port can be opened; the socket is closed as
     * soon as it connects.
     */
    private class TcpConnectTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<AuthCheckActivity> activityRef;
        private String host;
        private int port;

        private String errorMessage;

        TcpConnectTask(AuthCheckActivity activity, String host, int port) {
            this.activityRef = new WeakReference<>(activity);
            String address = DateTimeUtils.stripHttpsAndSlash(host);
            this.host = hostOf(address);
            // A server URL that names its port ("host:8443") is checked on that port, the one the
            // client connects to.
            this.port = address.equals(this.host) ? port : Integer.parseInt(address.substring(this.host.length() + 1));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String portAsString = String.valueOf(port);
            try {
                InetAddress addr = InetAddress.getByName(host);
                if (addr == null) {
                    errorMessage = getString(R.string.authcheck_serverResolution_failDNS, host);
                    return false;
                }
                // A successful constructor means the connection was made; nothing is sent on it.
                Socket socket = new Socket(addr, port);
                socket.close();
                return true;
            } catch (IOException e) {
                errorMessage = getString(R.string.authcheck_serverConnect_failGeneric);
                if (activityRef.get() != null) {
                    errorMessage = getString(R.string.authcheck_serverConnect_failGenericWithDetails, host, port, e.getLocalizedMessage());
                }
            } catch (SecurityException e) {
                errorMessage = getString(R.string.authcheck_serverConnect_failSecurity, e.getLocalizedMessage());
            } catch (IllegalArgumentException e) {
                errorMessage = getString(R.string.authcheck_serverConnect_failInvalid);
                if (activityRef.get() != null) {
                    errorMessage = getString(R.string.authcheck_serverConnect_failInvalidWithDetails, host, port, e.getLocalizedMessage());
                }
            } catch (NullPointerException e) {
                errorMessage = getString(R.string.authcheck_serverConnect_failInternalError, e.getLocalizedMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (activityRef.get() != null) {
                activityRef.get().presenter.completeStep(success, errorMessage);
            }
        }
    }
}
