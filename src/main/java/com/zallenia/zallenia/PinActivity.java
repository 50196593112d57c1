/*
 * Lets the user either set a first passcode or change the stored one. The layout is chosen by
 * whether AppState.locale holds a non-empty passcode, and the skip button is shown only when one
 * exists. Submitting, by button or by the keyboard's Done action, runs the validation for that
 * case. A valid submission writes the passcode through GlobalAppState.update and then restarts
 * MainActivity in a fresh task. An invalid one clears every field, shows the error on one input
 * layout and, for most failures, shows a dialog 200 ms later. Skip goes to main without saving
 * anything.
 */
package com.zallenia.zallenia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;

import com.zallenia.zallenia.auth.AuthenticationActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.icons.BaseFormActivity;

import app.state.AppState;
import app.state.GlobalAppState;

import app.databinding.ActivityPinBinding;

import threading.MainThread;

public class PinActivity extends BaseFormActivity {
    private ActivityPinBinding binding;

    /**
     * Only strong biometrics count. The result only selects which setup hint text is shown.
     */
    private boolean isBiometricAvailable() {
        return BiometricManager.from(this).canAuthenticate(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Clears focus and hides the keyboard for the three change-passcode fields: old, new and
     * confirm.
     */
    private void clearFocusNewPins() {
        hideKeyboardAndClearFocus(binding.editOld);
        hideKeyboardAndClearFocus(binding.editNew);
        hideKeyboardAndClearFocus(binding.editConfirm);
    }

    private void clearFocusOldPins() {
        hideKeyboardAndClearFocus(binding.pinEdit);
        hideKeyboardAndClearFocus(binding.pinEditConfirm);
    }

    private void hideKeyboardAndClearFocus(TextInputEditText editTextView) {
        editTextView.clearFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                editTextView.getWindowToken(), 0);
    }

    /**
     * Both sets of fields are wiped whichever layout is visible, so no typed passcode survives a
     * failed attempt.
     */
    private void clearAllFields() {
        binding.pinEdit.setText("");
        binding.pinEditConfirm.setText("");

        binding.editOld.setText("");
        binding.editNew.setText("");
        binding.editConfirm.setText("");
    }

    /**
     * The error is placed on the layout immediately. The dialog is posted 200 ms later, after the
     * fields have lost focus and the keyboard has been hidden.
     */
    private void showOldPinError(String message, TextInputLayout layout) {
        clearAllFields();
        showLayoutError(message, layout);
        clearFocusOldPins();
        new Handler().postDelayed(() -> PinActivity.this.showFailureDialog(message), 200);
    }

    /**
     * Callers pass false for a wrong current passcode, so that case shows only the inline error
     * with no dialog.
     */
    private void showNewPinError(String message,
                                 TextInputLayout layout,
                                 boolean shouldShowDelayedFailure) {
        clearAllFields();
        showLayoutError(message, layout);
        clearFocusNewPins();
        if (shouldShowDelayedFailure) {
            new Handler().postDelayed(() -> PinActivity.this.showFailureDialogDelayed(message), 200);
        }
    }

    /**
     * Disabling error removes the displayed text, and re-enabling keeps the layout ready for the
     * next error.
     */
    private void refreshErrorState(TextInputLayout target) {
        target.setErrorEnabled(false);
        target.setErrorEnabled(true);
    }

    /**
     * Both null and empty count as "no passcode", and that choice drives the layout, validation
     * and the back button.
     */
    private boolean hasPasscodeSet() {
        String passcode = new AppState().register().locale;
        return (passcode != null && !passcode.isEmpty());
    }

    /**
     * The dialog is shown from a delayed post, so the activity may already be finishing when this
     * runs. In that case nothing is shown.
     */
    private void showFailureDialog(String message){
        if(!isFinishing()){
            AlertUtils.showErrorDialogSimple(this,
                    getString(R.string.unlock_passcodeFailSetTitle),
                    message);
        }
    }

    private void showFailureDialogDelayed(String message){
        if(!isFinishing()){
            AlertUtils.showErrorDialogSimple(this,
                    getString(R.string.unlock_passcodeFailSetTitle),
                    message);
        }
    }

    /**
     * Posted from submitPin after validation has already saved the new passcode.
     */
    private void resetAfterSubmit() {
        clearAllFields();
        finishToMain();
    }

    private void onFieldFocusChanged(TextInputLayout target, View v, boolean hasFocus) {
        if (hasFocus) {
            if(target.getError() !=null) refreshErrorState(target);
        }
    }

    /**
     * This listener replaces the one setupField installed on pinEdit, because a view holds only
     * one focus listener. Focusing pinEdit therefore clears stale errors on both new-passcode
     * layouts.
     */
    private void onOldPinFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if(binding.pinEditLayout.getError() != null) {
                refreshErrorState(binding.pinEditLayout);
            }
            if(binding.pinEditConfirmLayout.getError() != null) {
                refreshErrorState(binding.pinEditConfirmLayout);
            }
        }

    }

    private void onNewPinFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if(binding.editOldLayout.getError() != null) {
                refreshErrorState(binding.editOldLayout);
            }
            if(binding.editNewLayout.getError() != null) {
                refreshErrorState(binding.editNewLayout);
            }
            if(binding.editConfirmLayout.getError() != null) {
                refreshErrorState(binding.editConfirmLayout);
            }
        }
    }

    /**
     * On success the passcode has already been written by the time validatePin returns. The button
     * stays in progress until resetAfterSubmit leaves the screen.
     */
    private void submitPin() {
        binding.pinBtn.showProgress();
        if (validatePin()) {
            //valid pin
            MainThread.post(
                    this::resetAfterSubmit
            );
        } else {
            //bad pin, reset button
            clearAllFields();
            binding.pinBtn.resetViews();
        }
    }

    /**
     * The timestamp refresh and the pending mark both happen before navigation, on the success
     * path and on the skip path alike.
     */
    private void finishToMain() {
        //refresh timestamp
        AppState state = GlobalAppState.getInstance().copyState();
        state.refreshTimestamp();

        //save config
        AppServices.getInstance().getSettings().markPending();

        //go to main
        Intent mainIntent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity becomes its
        // root and this screen cannot be returned to.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(mainIntent);
    }

    /**
     * The button styles and labels are set first. After that, the stored-passcode check picks
     * which of the two input groups is visible.
     */
    private void setupLayout() {
        binding.pinBtn.setLightFilledStyle(false);
        binding.pinSkipBtn.setLightBorderedStyle(false);
        binding.pinBtn.text.setText(R.string.unlock_setpin);
        binding.pinSkipBtn.text.setText(R.string.unlock_setpin_skip);

        if (hasPasscodeSet()) {
            showPasscodeOnlyLayout();
        } else {
            showBiometricSetupLayout();
        }
    }

    private void showPasscodeOnlyLayout() {
        binding.pinNewPin.setText(R.string.settings_change_passcode);
        binding.pinInfo.setVisibility(View.GONE);
        binding.pinNewPin.setTextColor(getColor(R.color.material_on_background_emphasis_medium));
        binding.newPinLayout.setVisibility(View.GONE);
        binding.editPinLayout.setVisibility(View.VISIBLE);
        binding.pinSkipBtn.setVisibility(View.VISIBLE);
    }

    private void showBiometricSetupLayout() {
        if (isBiometricAvailable()) {
            binding.pinInfo.setText(getResources().getText(R.string.lock_setup_pin_bio));
        } else {
            binding.pinInfo.setText(getResources().getText(R.string.lock_setup_pin_non_bio));
        }
        binding.newPinLayout.setVisibility(View.VISIBLE);
        binding.editPinLayout.setVisibility(View.GONE);
        binding.pinSkipBtn.setVisibility(View.GONE);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // enter passcode
            submitPin();
            return true;
        }
        return false;
    }

    private void onSubmitClick(View view) {
        submitPin();
    }

    private void onSkipClick(View view) {
        finishToMain();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPinBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupLayout();
        setupListeners();
    }

    private String getFieldText(TextInputEditText field) {
        return field.getText() != null ? field.getText().toString() : "";
    }

    /**
     * editNew is set up only through setupFocusListener and never through this method, so it gets
     * no editor-action listener and pressing Done in it does not submit.
     */
    private void setupField(TextInputEditText field, TextInputLayout layout) {
        field.setOnEditorActionListener((view, actionId, keyEvent) -> onEditorAction(view, actionId, keyEvent));
        setupFocusListener(field, layout);
    }

    /**
     * The order matters: setupNewPinFocus and setupOldPinFocus run last, so their listeners are
     * the ones left on editOld and pinEdit.
     */
    private void setupListeners() {
        binding.pinBtn.setOnClickListener(this::onSubmitClick);
        binding.pinSkipBtn.setOnClickListener(this::onSkipClick);

        setupField(binding.pinEdit, binding.pinEditLayout);
        setupField(binding.pinEditConfirm, binding.pinEditConfirmLayout);
        setupField(binding.editConfirm, binding.editConfirmLayout);
        setupFocusListener(binding.editNew, binding.editNewLayout);

        setupNewPinFocus();
        setupOldPinFocus();
    }

    /**
     * The checks run in order: the current passcode must match the stored one, the confirmation
     * must equal the new value, and the new value must be long enough. For example, with the old
     * passcode correct, new "1234" and confirm "1243", the second check fails, the error goes on
     * the confirm layout and a dialog follows.
     */
    private boolean validateExistingPasscode() {
        String currentPass = getFieldText(binding.editOld);
        String nextPass = getFieldText(binding.editNew);
        String confirmNextPass = getFieldText(binding.editConfirm);

        if (!currentPass.equals(GlobalAppState.getInstance().copyState().locale)) {
            showNewPinError(getString(R.string.unlock_badPasscode), binding.editOldLayout, false);
            return false;
        } else if (!confirmNextPass.equals(nextPass)) {
            showNewPinError(getString(R.string.unlock_setpasscode_notequal), binding.editConfirmLayout, true);
            return false;
        } else if (!isLongEnough(confirmNextPass)) {
            showNewPinError(getString(R.string.unlock_passcodeInvalid), binding.editConfirmLayout, true);
            return false;
        } else {
            // The confirmed value is written into the state passed to update, and true is returned
            // only after that call.
            GlobalAppState.getInstance().update(s -> savePasscodeChange(confirmNextPass, s));
            return true;
        }
    }

    private boolean validatePin() {
        if (hasPasscodeSet()) {
            return validateExistingPasscode();
        } else {
            return validateNewPasscode();
        }
    }

    private void showLayoutError(String message, TextInputLayout layout) {
        layout.setError(message);
    }

    private void setupFocusListener(TextInputEditText field, TextInputLayout layout) {
        field.setOnFocusChangeListener((v, hasFocus) -> PinActivity.this.onFieldFocusChanged(layout, v, hasFocus));
    }

    private void setupOldPinFocus() {
        binding.pinEdit.setOnFocusChangeListener(this::onOldPinFocusChanged);
    }

    private void setupNewPinFocus() {
        binding.editOld.setOnFocusChangeListener(this::onNewPinFocusChanged);
    }

    /**
     * Length is checked before the two entries are compared. If isLongEnough rejects the first
     * entry, the mismatch check is never reached and the error lands on the first field's layout.
     */
    private boolean validateNewPasscode() {
        String currentPass = getFieldText(binding.pinEdit);
        String confirmPass = getFieldText(binding.pinEditConfirm);

        if (!isLongEnough(currentPass)) {
            showOldPinError(getString(R.string.unlock_passcodeInvalid),
                            binding.pinEditLayout);
            return false;
        } else if (!confirmPass.equals(currentPass)) {
            showOldPinError(getString(R.string.unlock_setpasscode_notequal),
                            binding.pinEditConfirmLayout);
            return false;
        } else {
            // The passcode is saved through update before true is returned, and submitPin then
            // navigates away.
            GlobalAppState.getInstance().update(s -> saveInitialPasscode(currentPass, s));
            return true;
        }
    }

    private static void savePasscodeChange(String confirmNextPass, AppState nextState) {
        nextState.locale = confirmNextPass;
    }

    private static void saveInitialPasscode(String currentPass, AppState nextState) {
        nextState.locale = currentPass;
    }

    /**
     * super is not called and this activity is not finished. The previous screen is started on top
     * of it: MainActivity when a passcode exists, otherwise AuthenticationActivity.
     */
    @Override
    public void onBackPressed() {
        Intent previous;
        if (hasPasscodeSet()) {
            previous = new Intent(this, MainActivity.class);
        } else {
            previous = new Intent(this, AuthenticationActivity.class);
        }
        startActivity(previous);
    }
}
