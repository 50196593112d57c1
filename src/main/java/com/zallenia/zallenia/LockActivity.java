/*
 * Keeps the user out of the main screen until they pass either a strong biometric prompt or a
 * typed passcode check. Each resume first confirms that a stored passcode exists; if none does,
 * the session is disconnected and the user is sent to the welcome screen. Otherwise a biometric
 * prompt is tried, and it falls back to the passcode keyboard when the device has no secure lock
 * screen, no usable strong biometrics, or no crypto object, or when the user taps the passcode
 * button. Notification uid, subject and URI data from incoming intents are kept in fields until
 * goToMain forwards them. goToMain also marks a pending action, and any later intent that finds it
 * unconsumed skips the lock.
 */
package com.zallenia.zallenia;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.services.ZalleniaMessagingService;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;
import com.zallenia.zallenia.utilities.ErrorDialogManager;
import com.google.android.material.textfield.TextInputEditText;

import app.solriria.BreachManager;

import app.icons.BaseFormActivity;

import app.state.AppState;
import app.state.PendingActionFlag;
import app.state.GlobalAppState;

import app.logging.Logger;

import app.databinding.ActivityLockBinding;

import threading.MainThread;

import executors.BackgroundExecutor;

import app.crypto.CryptoHelper;

import ui.ToastMessage;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class LockActivity extends BaseFormActivity {

    /**
     * Injected in onCreate. It is also handed to the messaging service there, and goToMain gives
     * it the session's connector type.
     */
    @Inject
    BreachManager sessionManager;

    /**
     * Marked pending by goToMain. handleIntent checks isPendingUnconsumed and goes straight to the
     * main screen while the mark is still unconsumed.
     */
    @Inject
    PendingActionFlag lockController;

    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    private ErrorDialogManager promptHelper;
    private ActivityLockBinding binding;
    /**
     * These three fields hold data captured by handleIntent and forwarded as extras by goToMain.
     * onCreate resets them before the first intent is read.
     */
    private String notifyUid = null;
    private @Nullable
    ZalleniaEventSubject notifySubject = null;
    private String uriData = null;

    /**
     * The stored passcode is held in AppState.locale, and a null value means no passcode exists.
     * Teardown is handed to the background executor because resetAndExit calls the session manager
     * off the main thread.
     */
    private void handleMissingPasscode(AppState state) {
        if (state.locale == null) {
            Logger.verbose("Passcode authentication failed : passcode does not exist");
            BackgroundExecutor.get().execute(this::resetAndExit);
        }
    }

    private void clearField(EditText editText) {
        editText.clearFocus();
        editText.setText("");
    }

    private void hideKeyboard(EditText editText) {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                editText.getWindowToken(), 0);
    }

    /**
     * The callbacks run on the main executor, so they may touch views directly. Both the negative
     * button and a lockout fall back to the passcode keyboard after a delay. Every other error is
     * only logged, and the user must then type the passcode without the keyboard being raised for
     * them.
     */
    private void setupBiometricPrompt() {

        Executor executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(this, executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode,
                                                      @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            launchPinPromptDelayed();
                        } else {
                            Logger.debug("Authentication error[%d]: %s",errorCode,errString);
                            if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                                launchPinPromptDelayed();
                            }
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Logger.verbose("Bio authentication failed");
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        showMessage(getString(R.string.fingerprint_success), Toast.LENGTH_SHORT);
                        goToMain();
                    }
                });

        // The negative button text labels the passcode fallback, and a tap on it arrives above as
        // ERROR_NEGATIVE_BUTTON. Confirmation is required, so a passive biometric match still
        // needs an explicit confirm tap before success is reported.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.lock_bio_auth_title))
                .setSubtitle(getString(R.string.lock_bio_auth_sub))
                .setNegativeButtonText(getString(R.string.lock_bio_auth_pin))
                .setConfirmationRequired(true)
                .build();
    }

    /**
     * The checks run in this order, and each failure stops the method: keyguard service missing,
     * keyguard not secure, strong biometrics unavailable, crypto object missing. Only when all
     * four pass is the prompt shown.
     */
    private void authenticateWithBiometrics() {
        KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard == null) {
            launchPinPromptDelayed();
            return;
        }
        
        // Instead of falling straight back, this case shows a dialog. Its callback
        // onTouchIdUnsupported then raises the passcode keyboard.
        if (!keyguard.isKeyguardSecure()) {
            // if device isn't secure enable the ability to enter a passcode.
            promptHelper.showErrorDialog(this,
                getString(R.string.touchid_notsupported_title),
                getString(R.string.touchid_notsupported_description),
                this::onTouchIdUnsupported,
                false);
            return;
        }

        boolean cannotUseBiometrics =
                BiometricManager.from(this).canAuthenticate(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG)
                        != BiometricManager.BIOMETRIC_SUCCESS;
        if (cannotUseBiometrics){
            Logger.debug("Device cannot use biometrics, launching pin prompt");
            launchPinPromptDelayed();
            return;
        }

        // The prompt is only started with a crypto object. A null result from CryptoHelper is
        // treated like missing biometrics.
        BiometricPrompt.CryptoObject co = CryptoHelper.createCryptoObject();
        if (co == null) {
            Logger.debug("crypto object is null");
            launchPinPromptDelayed();
        } else {
            biometricPrompt.authenticate(promptInfo, co);
        }
    }

    /**
     * Runs from onPause, so a partly typed passcode is wiped and the keyboard hidden whenever the
     * screen loses the foreground.
     */
    private void clearInputOnPause() {
        clearField(binding.lockEdit);
        hideKeyboard(binding.lockEdit);
    }

    /**
     * This runs on the background executor. Navigation is therefore posted to the main thread,
     * while onDisconnected runs here, possibly before that navigation executes.
     */
    private void resetAndExit() {
        MainThread.post(
                this::goToAuthWelcome
        );

        sessionManager.onDisconnected();
    }

    /**
     * The floating-hint animation is turned off before the field is cleared, so the hint does not
     * animate back while the screen is leaving.
     */
    private void onPasscodeVerified() {
        binding.lockEditLayout.setHintAnimationEnabled(false);

        clearField(binding.lockEdit);
        hideKeyboard(binding.lockEdit);
        goToMain();
    }

    /**
     * Returning true consumes the Done action. For any other action the method returns false,
     * which leaves it to the default editor handling.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // enter passcode
            checkPasscode();
            return true;
        }
        return false;
    }

    /**
     * setErrorEnabled(false) removes the displayed error text, and switching it back on keeps the
     * layout able to show the next error. The net effect is that refocusing the field dismisses a
     * stale "bad passcode" message.
     */
    private void onPasscodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (binding.lockEditLayout.getError() != null) {
                binding.lockEditLayout.setErrorEnabled(false);
                binding.lockEditLayout.setErrorEnabled(true);
            }
        }
    }

    /**
     * The typed text is compared with the stored passcode by plain string equality, so an empty
     * field never matches a null stored value. On a mismatch the field is cleared, the button
     * leaves its progress state and the error is shown. On a match the button stays in progress
     * while onPasscodeVerified is posted.
     */
    private void checkPasscode() {
        binding.authButton.showProgress();

        String newValue = binding.lockEdit.getText().toString();
        String currentValue = new AppState().register().locale;

        if (!newValue.equals(currentValue)) {
            clearField(binding.lockEdit);
            hideKeyboard(binding.lockEdit);

            //wrong pin, reset button
            binding.authButton.resetViews();
            binding.lockEditLayout.setError(getString(R.string.unlock_badPasscode));
        } else {
            MainThread.post(
                    this::onPasscodeVerified
            );
        }
    }

    /**
     * This is reached through a post from the background reset, so it can run after the activity
     * has already been destroyed.
     */
    private void goToAuthWelcome() {
        //do not open auth welcome from an activity that is already destroyed
        if (isDestroyed()) {
            return;
        }

        Intent welcomeIntent = new Intent(this, AuthWelcomeActivity.class);
        startActivity(welcomeIntent);
        finish();
    }

    /**
     * The pending mark is set before the timestamp refresh and before the connector type is
     * applied. handleIntent relies on this mark to skip the lock for later intents.
     */
    private void goToMain() {
        //mark a pending action before going into the main app
        lockController.markPending();

        //refresh timestamp
        AppState state = new AppState().register();
        state.refreshTimestamp();

        //we have loaded a session, set the type of it
        sessionManager.setConnectorType(state.connectionType);

        Intent mainIntent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // cleared rather than a second copy being stacked.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(notifyUid != null){
            mainIntent.putExtra("NOTIFY_UID", notifyUid);
        }
        if(notifySubject != null){
            mainIntent.putExtra("NOTIFY_SUBJECT", notifySubject);
        }
        if(uriData != null){
            mainIntent.putExtra("URI_DATA", uriData);
        }
        // These two extras are read through getIntent(), which still returns the launching intent
        // because onNewIntent never calls setIntent. Their values therefore come only from the
        // intent that created this activity.
        if(getIntent().hasExtra("MAIN_ACTIVITY_STATE")){
            mainIntent.putExtra("MAIN_ACTIVITY_STATE", getIntent().getBundleExtra("MAIN_ACTIVITY_STATE"));
        }
        if(getIntent().hasExtra("NOTIFICATION_SUMMARY")){
            mainIntent.putExtra("NOTIFICATION_SUMMARY", getIntent().getStringExtra("NOTIFICATION_SUMMARY"));
        }

        // The scene transition uses the enter and exit transitions installed in onCreate. finish()
        // removes the lock screen from the back stack.
        startActivity(mainIntent, ActivityOptions.makeSceneTransitionAnimation(LockActivity.this).toBundle());
        finish();

    }

    /**
     * Intents relaunched from the recents list are ignored so that old notification data is not
     * applied again. Each extra only overwrites its field when present, so values from an earlier
     * intent survive a later intent that lacks them.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // ignore intents relaunched from the recent apps history
            return;
        }

        try {
            String uid = intent.getStringExtra("NOTIFY_UID");
            if(uid != null){
                notifyUid = uid;
            }
        } catch (Exception ex) {
            Logger.verbose("[NOTIFICATION] Failed to handle notifcation");
        }

        if(intent.hasExtra("NOTIFY_SUBJECT")) {
            try {
                notifySubject = intent.getParcelableExtra("NOTIFY_SUBJECT");
            } catch (Exception ex) {
                Logger.verbose("[NOTIFICATION] Failed to handle notifcation");
            }
        }

        if(intent.getData() != null){
            uriData = intent.getData().toString();
        }

        // This check runs for the creating intent and for every new intent. Whenever a pending
        // action is still unconsumed, it goes to the main screen with no authentication.
        if (lockController.isPendingUnconsumed()) {
            goToMain();
        }
    }

    /**
     * super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        Logger.verbose("Going back is disabled in lock");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of injection and every state read below.
        ZalleniaApplication.awaitInitialization();
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // Window features must be requested before setContentView, which is why this step comes
        // before the binding is inflated.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        Transition transition = TransitionInflater.from(this)
                .inflateTransition(R.transition.main_activity_transition);
        window.setExitTransition(transition);
        window.setEnterTransition(transition);

        promptHelper = new ErrorDialogManager();
        notifyUid = null;
        notifySubject = null;
        uriData = null;

        binding = ActivityLockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Injection must come before handleIntent, which reads lockController and may call
        // goToMain, which uses both injected fields.
        InjectorHolder.getInjector().inject(this);

        handleIntent(getIntent());

        ZalleniaMessagingService.setBreachManager(sessionManager);

        // The prompt is built here so that biometricPrompt and promptInfo already exist when
        // onResume calls authenticateWithBiometrics.
        setupBiometricPrompt();
        setupInputListeners();
        setupAuthButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        promptHelper.dismissAll();
        clearInputOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The missing-passcode check runs before the biometric attempt on every resume. When no
        // passcode exists, the prompt is still started while the reset runs in the background.
        handleMissingPasscode(GlobalAppState.getInstance().copyState());

        authenticateWithBiometrics();
    }

    /**
     * new Handler() binds to the calling thread's looper. Every caller here runs on the main
     * thread, so the keyboard is shown there 250 ms later.
     */
    private void launchPinPromptDelayed() {
        // show the pin keyboard after a short delay
        new Handler().postDelayed(this::showPasscodeKeyboard, 250);
    }

    /**
     * The parameters match the dialog's button callback and are not used.
     */
    private void onTouchIdUnsupported(Context ctx, View view) {
        launchPinPromptDelayed();
    }

    private void showPasscodeKeyboard() {
        showKeyboard(binding.lockEdit);
    }

    private void onAuthButtonClick(View view) {
        checkPasscode();
    }

    private void setupAuthButton() {
        binding.authButton.text.setText(getResources().getText(R.string.lock_auth));
        binding.authButton.setOnClickListener(this::onAuthButtonClick);
    }

    private void setupInputListeners() {
        binding.lockEdit.setOnEditorActionListener(this::onEditorAction);
        binding.lockEdit.setOnFocusChangeListener(this::onPasscodeFocusChanged);
    }

    /**
     * Clearing focus before requesting it makes the request take effect even when the field
     * already has focus, after which the soft keyboard is asked for implicitly. A null field is
     * ignored.
     */
    private void showKeyboard(TextInputEditText inputEditText) {
        if (inputEditText != null) {
            inputEditText.clearFocus();
            inputEditText.requestFocus();
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void showMessage(String message, int duration) {
        new ToastMessage(this, message, duration).show();
    }
}
