package app.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import app.state.AppState;
import app.state.GlobalAppState;

import com.google.gson.Gson;
import com.zallenia.zallenia.models.json.EncryptedRegistration;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.response.RegistrationSuccess;

import data.fetch.PendingResult;

import errors.ApiError;

import iris.IrisStandIn;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IRIS client registers with the appliance stand-in and reads the threat notices back. */
@RunWith(RobolectricTestRunner.class)
public class IrisStandInRegistrationTest {
    private IrisStandIn standIn;

    @After
    public void stopStandIn() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void registersAndReadsThreatNotices() throws Exception {
        standIn = new IrisStandIn(Paths.get(IrisStandIn.DEFAULT_SEED));
        final int port = standIn.start(0);
        standIn.trustInThisJvm();
        final Context context = RuntimeEnvironment.getApplication();
        final IrisMessageManager manager = ClientSingleton.getInstance(context, null, "127.0.0.1:" + port);

        final RegistrationDetails details = new RegistrationDetails();
        details.irisServerUrl = "127.0.0.1:" + port;
        details.username = "analyst";
        details.password = "standin-password";
        details.registrationKey = standIn.getRegistrationKey();
        details.deviceUUID = "device-1";
        details.serverUUID = "server-1";

        final AtomicReference<RegistrationSuccess> registered = new AtomicReference<>();
        final AtomicReference<ApiError> failed = new AtomicReference<>();
        manager.registerApp(context, null, details, new ApiCallback<RegistrationSuccess>() {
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

        // keep what the registration hands out, as the registration screen stores it
        final RegistrationSuccess success = registered.get();
        final EncryptedRegistration keys = new Gson().fromJson(
                AppState.decryptBase64(success.encryptedRegistrationDetails, details.registrationKey), EncryptedRegistration.class);
        assertTrue(keys.registered);
        GlobalAppState.getInstance().update(state -> {
            state.applyIrisRegistration(details);
            state.deviceKey = Base64.decode(keys.encryptionKey, Base64.NO_WRAP);
            state.sessionToken = success.accessToken;
            state.secondaryToken = success.authenticationKey;
        });

        final PendingResult<List<PTN>> ptns = manager.getPtns(null, null);
        await(ptns::isCompleted);
        assertTrue(String.valueOf(ptns.getError()), ptns.isSuccess());
        assertNotNull(ptns.getResult());
        assertEquals(1, ptns.getResult().size());
        assertEquals("ptn-1", ptns.getResult().get(0).getPtnUUID());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
