package com.zallenia.zallenia.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.BaseActivity;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.ui.views.ProgressButton;

import app.cyrolia.ConnectorType;
import app.demo.DemoDataLoader;
import app.solriria.BreachManager;

import java.util.UUID;

/**
 * First screen without a usable session. It leads to the registration code scanner, which
 * routes to the appliance (IRIS) or mailbox (IMAP) checks, or starts the demo through the same
 * connection checks with demo details.
 */
public class AuthWelcomeActivity extends BaseActivity {

    /**
     * Filled by AuthWelcomeActivityInjector in onCreate.
     */
    BreachManager loginManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_welcome);
        InjectorHolder.getInjector().inject(this);

        ProgressButton scan = findViewById(R.id.welcome_scan_btn);
        ProgressButton demo = findViewById(R.id.welcome_demo_btn);
        scan.setLightFilledStyle(false);
        demo.setLightBorderedStyle(false);
        scan.setOnClickListener(this::onScanClick);
        demo.setOnClickListener(this::onDemoClick);
    }

    private void onScanClick(View view) {
        startActivity(new Intent(this, AuthenticationActivity.class));
    }

    /**
     * The demo takes the same route as a scanned demo code: the data source is set to DEMO and
     * AuthCheckActivity receives the details under the same extra key.
     */
    private void onDemoClick(View view) {
        RegistrationDetails details = new RegistrationDetails();
        details.demo = true;
        // The demo data set that the demo client loads from the assets.
        details.showAsset = DemoDataLoader.DataSourceType.DEMO.getName();
        // No appliance names the demo's server: the demo signs and checks its entries with a fresh
        // id, as AppState's placeholder is (without one every demo entry fails its signature).
        details.serverUUID = UUID.randomUUID().toString();
        loginManager.setConnectorType(ConnectorType.DEMO);
        Intent intent = new Intent(this, AuthCheckActivity.class);
        intent.putExtra("auth_registration_details", new Gson().toJson(details));
        startActivity(intent);
    }
}
