/*
 * Asks for a password for registration details passed as a JSON extra, checks it with
 * IrisMessageManager, and on success opens AuthCheckActivity. That screen receives the same
 * details, now holding the password. onCreate binds views, injects userManager and reads the
 * details, finishing at once if the details or the API are missing. Otherwise it initialises the
 * messaging service and sets isActive. The button, the keyboard Done action and the toolbar next
 * item all call login. Results come back through MainThread.post, and the isActive checks keep the
 * callbacks from touching the UI after onDestroy.
 */
package com.zallenia.zallenia.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.request.ApiCallback;
import app.api.request.IrisMessageManager;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import app.solriria.BreachManager;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.services.ZalleniaMessagingService;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import threading.MainThread;

import errors.ApiError;

public class PasswordAuthenticationActivity extends AppCompatActivity {

    /**
     * True only from the end of a successful onCreate until onDestroy. Both callback paths check
     * it before doing UI work.
     */
    boolean isActive = false;

    BreachManager userManager;

    @BindView(R.id.auth_pass_btn) ProgressButton btnLogin;
    @BindView(R.id.edit_input_layout) TextInputLayout editLayout;
    @BindView(R.id.auth_pass_edit) EditText editPass;
    @BindView(R.id.auth_pass_user) TextView txtUser;

    /**
     * Fetched when the activity is constructed; onCreate finishes the activity if this is null.
     */
    IrisMessageManager api = IrisMessageManager.getInstance();
    /**
     * Set in onCreate; login writes the password into this object before sending it.
     */
    RegistrationDetails details = null;

    @Nullable
    private RegistrationDetails getRegistrationDetails() {
        String extra = getIntent().getStringExtra("auth_registration_details");
        if (extra != null) {
            return new Gson().fromJson(extra, RegistrationDetails.class);
        } else {
            return null;
        }
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        // Clears any earlier error as soon as the user focuses the field again.
        if (hasFocus && editLayout.getError() != null) {
            editLayout.setErrorEnabled(false);
        }
    }

    private void showAlert(String title, String message) {
        // The alert is shown after a delay, so it is skipped if the activity has started finishing
        // by then.
        if (!isFinishing()) {
            AlertUtils.showErrorDialogSimple(this, title, message);
        }
    }

    private void setupListeners() {
        editPass.setOnEditorActionListener(this::onEditorAction);
        editPass.setOnFocusChangeListener(this::onFocusChanged);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            // The title is read before the built-in title display is turned off, then copied into
            // the custom toolbar_title view.
            CharSequence title = getSupportActionBar().getTitle();
            ab.setDisplayShowTitleEnabled(false);

            TextView toolbarText = toolbar.findViewById(R.id.toolbar_title);
            if (toolbarText != null) {
                toolbarText.setText(title);
            }
        }
    }

    /**
     * Shows the error under the field, drops focus and asks to hide the keyboard, then shows the
     * alert 200 ms later.
     */
    private void showLoginError(String inputLayoutError, String alertTitle, String alertText) {
        editLayout.setError(inputLayoutError);
        editPass.clearFocus();
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(editPass.getWindowToken(), 0);
        new Handler().postDelayed(() -> showAlert(alertTitle, alertText), 200);
    }

    @OnClick(R.id.auth_pass_btn) void login() {
        String password = editPass.getText().toString();

        // An empty password fails locally and makes no API call.
        if (password.isEmpty()) {
            showLoginError(getString(R.string.unlock_authfail_nopass), getString(R.string.unlock_authfail), getString(R.string.unlock_authfail_nopass));
            return;
        }

        // The password is stored on the shared details object, which is serialised into the next
        // screen's extra on success.
        details.password = password;

        btnLogin.showProgress();

        PasswordAuthenticationActivity passwordActivity = this;

        api.checkAuthentication(details, new ApiCallback<BaseSuccess>() {
            @Override public void onSuccess(BaseSuccess res) { MainThread.post(() -> onLoginSuccess(passwordActivity)); }
            @Override public void onError(ApiError error) {
                error.getErrorMessage();
                error.getErrorCode();
                if (!isActive) {
                    return;
                }
                MainThread.post(this::onLoginFailed);
            }
            private void onLoginFailed() {
                // Returns the button from its progress state before showing the failure.
                btnLogin.resetViews();
                showLoginError(getString(R.string.unlock_authfail), getString(R.string.unlock_authfail), getString(R.string.unlock_authfail_generichint));
            }
            private void onLoginSuccess(Activity activity) {
                if (!isActive) {
                    return;
                }
                btnLogin.resetViews();

                // Passes the details on to the check screen and finishes, so Back cannot return to
                // the password screen.
                Intent intent = new Intent(activity, AuthCheckActivity.class);
                intent.putExtra("auth_registration_details", (new Gson()).toJson(details));
                startActivity(intent);
                finish();
            }
        });
    }


    final String tag = "PasswordAuthenticationActivity";
    /**
     * Done on the keyboard submits like the button. Other actions return false and keep their
     * default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back returns to the QR scan screen and finishes this one.
        startActivity(new Intent(this, com.zallenia.zallenia.auth.AuthenticationActivity.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_password);
        setupToolbar();
        // Binding comes after setupToolbar, which looks up the toolbar itself; the bound fields
        // are first used in setupListeners.
        ButterKnife.bind(this);

        // userManager has to be injected before it is passed to
        // ZalleniaMessagingService.initialize below.
        InjectorHolder.getInjector().injectPasswordAuthenticationActivity(this);

        setupListeners();

        btnLogin.setLightFilledStyle(false);
        btnLogin.text.setText(getString(R.string.login));

        details = getRegistrationDetails();

        if (api == null || details == null) {
            finish();
        } else {
            // Only reached when details were found, so the service is initialised only for a
            // usable login.
            ZalleniaMessagingService.initialize(userManager);

            txtUser.setText(details.username);

            isActive = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.authenticate, menu);
        // The next action is handled in onOptionsItemSelected.
        MenuItem itemLogin = menu.findItem(R.id.action_next);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so later callbacks return early instead of touching
        // views.
        isActive = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The next item triggers login, and the event is still passed to the superclass.
        if (id == R.id.action_next) {
            login();
        }
        return super.onOptionsItemSelected(item);
    }
}
