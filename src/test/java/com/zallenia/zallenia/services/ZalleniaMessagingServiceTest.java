package com.zallenia.zallenia.services;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.models.response.EventResponse;

import iris.IrisStandIn;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.api.request.ApiListCallback;
import app.api.request.IrisMessageManager;
import app.cyrolia.Categories;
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
        standIn = IrisTestSession.start();
        Context context = RuntimeEnvironment.getApplication();
        GlobalAppState.getInstance().update(state -> {
            // notification settings: every score and every model category notifies
            state.refreshSeconds = 0;
            state.setBreachCategories(Categories.modelCategories);
        });
        IrisMessageManager iris = (IrisMessageManager) AppServices.getUserSession().getMessageManager();
        AppServices.getAccount().getWritableDatabase().delete("breaches", null, null);

        // the appliance's feed names the event the push message will carry
        AtomicReference<List<EventResponse>> feed = new AtomicReference<>();
        AtomicReference<ApiError> failed = new AtomicReference<>();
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
}
