/*
 * Scans a QR code with a BarcodeReader fragment, parses its text as JSON RegistrationDetails, and
 * opens the matching sign-in screen. onScanned checks the parsed result, shows a tick once
 * (guarded by scanComplete), then calls launchAuthFlow after 500 ms. launchAuthFlow tries IMAP,
 * then IRIS, then demo in that order. It sets the connector type on the injected BreachManager and
 * starts AuthCheckActivity or PasswordAuthenticationActivity with the details serialised as an
 * extra. Injection in onCreate must run before any scan, because parsing needs gson.
 */
package com.zallenia.zallenia.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import barcode.BarcodeResult;
import app.solriria.BreachManager;
import app.cyrolia.ConnectorType;
import app.logging.Logger;
import app.state.AppState;
import app.state.GlobalAppState;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.ui.views.QRCodeFrameView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import info.androidhive.barcode.BarcodeReader;

import java.util.List;

public class AuthenticationActivity extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener {

    private BarcodeReader barcodeReader;

    /**
     * Stops repeated permission-denied callbacks from stacking dialogs; the dismiss listener
     * clears it.
     */
    private boolean permissionDialogShown = false;

    /**
     * Set on the first valid scan, so later scans during the 500 ms wait neither show the tick
     * again nor post a second launch. onCreate resets it.
     */
    boolean scanComplete = false;

    /**
     * Injected by AuthenticationActivityInjector and nulled in onDestroy, which turns a delayed
     * launch after destroy into a no-op.
     */
    BreachManager loginManager;
    Gson gson;

    @Override
    public void onBackPressed() {
        // Back opens the welcome screen instead of the default behaviour; this activity is not
        // finished here.
        startActivity(new Intent(this, AuthWelcomeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before the layout and any scan callback, so gson and loginManager are
        // ready when parsing happens.
        InjectorHolder.getInjector().injectAuthenticationActivity(this);

        setContentView(R.layout.activity_authenticate);

        // The reader fragment is declared in the layout, so it can only be found after
        // setContentView.
        barcodeReader = (BarcodeReader) getSupportFragmentManager().findFragmentById(R.id.barcode_fragment);
        scanComplete = false;
    }

    @Override
    protected void onDestroy() {
        loginManager = null;

        if (barcodeReader != null) {
            barcodeReader.onDestroy();
            barcodeReader = null;
        }

        super.onDestroy();
    }

    @Override
    public void onScanned(BarcodeResult barcodeResult) {
        String authBarcode = barcodeResult.value;
        RegistrationDetails registrationDetails = parseRegistrationDetails(barcodeResult.value);

        if (registrationDetails != null && registrationDetails.isValid()) {
            boolean authFlowCalled = registrationDetails.hasIMAP();
            if (!authFlowCalled) {
                authFlowCalled = registrationDetails.hasIRIS();
            }
            if (!authFlowCalled) {
                authFlowCalled = registrationDetails.isDemo();
            }
            if (!this.scanComplete) {
                ((QRCodeFrameView)findViewById(R.id.qr_code_frame)).showTick();
                this.scanComplete = true;

                // Give the tick animation time to show before moving on
                if (barcodeReader != null && barcodeReader.getView() != null) {
                    // The launch is posted to the reader view's queue, and nothing is posted when
                    // that view is missing.
                    barcodeReader.getView().postDelayed(() -> launchAuthFlow(registrationDetails), 500);
                }
            }
        } else {
            Logger.verbose("Failed to get registration details from QR code");
        }
    }

    /**
     * Malformed JSON yields null instead of an exception, so onScanned only logs it.
     */
    private RegistrationDetails parseRegistrationDetails(String value) {
        try {
            return gson.fromJson(value, RegistrationDetails.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public void onScannedMultiple(List<BarcodeResult> list) { }

    private void onPermissionDialogDismissed(DialogInterface dialog) {
        permissionDialogShown = false;
    }

    @Override
    public void onCameraPermissionDenied() {
        if (!permissionDialogShown) {
            permissionDialogShown = true;
            AlertUtils.showErrorDialogWithListener(this, getString(R.string.permission_cameradenied_title), getString(R.string.permission_cameradenied_desc), this::onPermissionDialogDismissed);
        }
    }

    private void putDetailsExtra(RegistrationDetails registrationDetails, Intent intent) {
        // A new Gson writes the details under the extra key that PasswordAuthenticationActivity
        // reads back.
        intent.putExtra("auth_registration_details", (new Gson()).toJson(registrationDetails));
    }

    private void launchAuthFlow(RegistrationDetails registrationDetails) {
        // Returns quietly once onDestroy has cleared loginManager.
        if (loginManager == null) {
            return;
        }
        Intent intent = null;

        // The first matching kind wins. For IRIS, the server URL is also written to global app
        // state before the password screen opens.
        if (registrationDetails.hasIMAP()) {
            intent = new Intent(getApplicationContext(), AuthCheckActivity.class);
            putDetailsExtra(registrationDetails, intent);
            loginManager.setConnectorType(ConnectorType.IMAP);

        } else if (registrationDetails.hasIRIS()) {
            GlobalAppState.getInstance().update(appState -> setIrisServerUrl(registrationDetails, appState));
            loginManager.setConnectorType(ConnectorType.IRIS);
            intent = new Intent(getApplicationContext(), com.zallenia.zallenia.auth.PasswordAuthenticationActivity.class);
            putDetailsExtra(registrationDetails, intent);

        } else if (registrationDetails.isDemo()) {
            intent = new Intent(getApplicationContext(), AuthCheckActivity.class);
            putDetailsExtra(registrationDetails, intent);
            loginManager.setConnectorType(ConnectorType.DEMO);

        }

        // Details that are valid but match none of the three kinds are only logged.
        if (intent != null) {
            startActivity(intent);
        } else {
            Logger.verbose("Invalid barcode detected");
        }
    }

    /**
     * Copies the scanned server URL into the AppState instance that update passes in.
     */
    private static void setIrisServerUrl(RegistrationDetails registrationDetails, AppState appState) {
        appState.irisServerUrl = registrationDetails.irisServerUrl;
    }
}
