package app.zensavex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import app.api.request.ApiCallback;
import app.api.request.ApiListCallback;
import app.api.request.ClientSingleton;
import app.api.request.IrisMessageManager;
import app.cyrolia.ConnectorType;
import app.state.AppState;
import app.state.GlobalAppState;

import com.google.gson.Gson;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.models.json.EncryptedRegistration;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.models.response.EventResponse;
import com.zallenia.zallenia.models.response.RegistrationSuccess;

import data.fetch.PendingResult;

import errors.ApiError;

import iris.IrisStandIn;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

/** Test helper: registers the app with the appliance stand-in, as the registration screen does, and makes it the session's client. */
public final class IrisTestSession {
    private IrisTestSession() {}

    public static IrisStandIn start() throws Exception {
        return start(IrisStandIn.DEFAULT_SEED);
    }

    public static IrisStandIn start(String seed) throws Exception {
        ZalleniaApplication.awaitInitialization();
        final IrisStandIn standIn = new IrisStandIn(Paths.get(seed));
        final int port = standIn.start(0);
        standIn.trustInThisJvm();
        final Context context = RuntimeEnvironment.getApplication();
        final RegistrationDetails details = new RegistrationDetails();
        details.irisServerUrl = "127.0.0.1:" + port;
        details.username = "analyst";
        details.password = "standin-password";
        details.registrationKey = standIn.getRegistrationKey();
        details.deviceUUID = "device-1";
        details.serverUUID = "server-1";

        final AtomicReference<RegistrationSuccess> registered = new AtomicReference<>();
        final AtomicReference<ApiError> failed = new AtomicReference<>();
        final IrisMessageManager client = ClientSingleton.getInstance(context, null, details.irisServerUrl);
        client.registerApp(context, null, details,
                new ApiCallback<RegistrationSuccess>() {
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
        final RegistrationSuccess success = registered.get();
        final EncryptedRegistration keys = new Gson().fromJson(
                AppState.decryptBase64(success.encryptedRegistrationDetails, details.registrationKey), EncryptedRegistration.class);
        GlobalAppState.getInstance().update(state -> {
            state.applyIrisRegistration(details);
            state.deviceKey = Base64.decode(keys.encryptionKey, Base64.NO_WRAP);
            state.sessionToken = success.accessToken;
            state.secondaryToken = success.authenticationKey;
            // no event of this appliance is read yet: a uid left by an earlier session is unknown to it
            state.sessionCookie = null;
            state.connectionType = ConnectorType.IRIS;
        });
        // then, as the registration's checks do, the server's version and modules, and the user's permissions
        final CompletableFuture<Void> server = client.pullSabreTime();
        await(server::isDone);
        final PendingResult<Void> permissions = client.clearNotifications();
        await(permissions::isCompleted);
        AppServices.getUserSession().setConnectorType(ConnectorType.IRIS);
        return standIn;
    }

    /** Stops the stand-in and drops what the session stored from it, so later tests in this JVM start without it. */
    public static void stop(IrisStandIn standIn) throws InterruptedException {
        standIn.stop();
        // Room refuses the main thread
        final Thread clear = new Thread(() -> {
            AppServices.getRoomDb().clearAllTables();
            for (String table : new String[]{"breaches", "devices", "models", "incidents", "incidentGroups", "incidentGroupDevices",
                    "incident_breaches", "incident_periods", "incident_attack_phases", "incident_comments", "incident_comments_link",
                    "breach_comments", "networkAntigenas", "firewallAntigenas", "saasAntigenas", "summaries", "zalvonor_summary", "bandwidth"}) {
                AppServices.getAccount().getWritableDatabase().delete(table, null, null);
            }
        });
        clear.start();
        clear.join();
    }

    /** The uid of the appliance's first event, read or not: the seed's first breach (501), as a push message or notification names it. */
    public static String firstEventUid() throws InterruptedException {
        return eventUids().get(0);
    }

    /** Marks the appliance's events read, as the event feed does once it has handed them on: a feed started later hands on only new ones. */
    public static void markEventsRead() throws InterruptedException {
        final List<String> uids = eventUids();
        GlobalAppState.getInstance().update(state -> state.sessionCookie = uids.get(uids.size() - 1));
    }

    private static List<String> eventUids() throws InterruptedException {
        final IrisMessageManager iris = (IrisMessageManager) AppServices.getUserSession().getMessageManager();
        final AtomicReference<List<EventResponse>> feed = new AtomicReference<>();
        final AtomicReference<ApiError> failed = new AtomicReference<>();
        iris.fetchEventsByUid(null, new ApiListCallback<EventResponse>() {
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
        return feed.get().stream().map(event -> event.uid).collect(Collectors.toList());
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the main looper's clock moves with the wait, so that a delayed post (a notification's open) runs as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
