package com.zallenia.zallenia.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.models.json.EncryptedRegistration;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.models.response.EventResponse;
import com.zallenia.zallenia.models.response.RegistrationSuccess;

import iris.IrisStandIn;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.api.request.ApiCallback;
import app.api.request.ApiListCallback;
import app.api.request.IrisMessageManager;
import app.cyrolia.Categories;
import app.cyrolia.ConnectorType;
import app.solriria.BreachManager;
import app.state.AppState;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;
import errors.ApiError;
import solriria.BreachStore;

/** A push message naming an appliance event leads to the stored event and its notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class ZalleniaMessagingServiceTest {
    private IrisStandIn standIn;

    @After
    public void stopStandIn() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void pushStoresTheNamedEventAndNotifies() throws Exception {
        IrisTestSession.awaitStartup();
        Context context = RuntimeEnvironment.getApplication();
        standIn = new IrisStandIn(Paths.get(IrisStandIn.DEFAULT_SEED));
        int port = standIn.start(0);
        standIn.trustInThisJvm();

        RegistrationDetails details = new RegistrationDetails();
        details.irisServerUrl = "127.0.0.1:" + port;
        details.username = "analyst";
        details.password = "standin-password";
        details.registrationKey = standIn.getRegistrationKey();
        details.deviceUUID = "device-1";
        details.serverUUID = "server-1";
        GlobalAppState.getInstance().update(state -> {
            state.irisServerUrl = details.irisServerUrl;
            // notification settings: every score and every model category notifies
            state.refreshSeconds = 0;
            state.setBreachCategories(Categories.modelCategories);
        });
        BreachManager session = AppServices.getUserSession();
        session.setConnectorType(ConnectorType.IRIS);
        IrisMessageManager iris = (IrisMessageManager) session.getMessageManager();

        AtomicReference<RegistrationSuccess> registered = new AtomicReference<>();
        AtomicReference<ApiError> failed = new AtomicReference<>();
        iris.registerApp(context, null, details, new ApiCallback<RegistrationSuccess>() {
            @Override
            public void onSuccess(RegistrationSuccess data) {
                registered.set(data);
            }

            @Override
            public void onError(ApiError error) {
                failed.set(error);
            }
        });
        await(() -> registered.get() != null || failed.get() != null);
        assertNull(failed.get());
        RegistrationSuccess success = registered.get();
        EncryptedRegistration keys = new Gson().fromJson(
                AppState.decryptBase64(success.encryptedRegistrationDetails, details.registrationKey), EncryptedRegistration.class);
        GlobalAppState.getInstance().update(state -> {
            state.applyIrisRegistration(details);
            state.deviceKey = Base64.decode(keys.encryptionKey, Base64.NO_WRAP);
            state.sessionToken = success.accessToken;
            state.secondaryToken = success.authenticationKey;
        });
        AppServices.getAccount().getWritableDatabase().delete("breaches", null, null);

        // the appliance's feed names the event the push message will carry
        AtomicReference<List<EventResponse>> feed = new AtomicReference<>();
        iris.fetchLatestEvents(new ApiListCallback<EventResponse>() {
            @Override
            public void onSuccess(List<EventResponse> result) {
                feed.set(result);
            }

            @Override
            public void onError(ApiError error) {
                failed.set(error);
            }
        });
        await(() -> feed.get() != null || failed.get() != null);
        assertFalse(feed.get().isEmpty());

        Intent push = new Intent(context, ZalleniaMessagingService.class).putExtra("uid", feed.get().get(0).uid);
        Robolectric.buildService(ZalleniaMessagingService.class, push).create().startCommand(0, 1);

        await(BreachStore::hasBreaches);
        await(() -> shadowOf(context.getSystemService(NotificationManager.class)).size() > 0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
