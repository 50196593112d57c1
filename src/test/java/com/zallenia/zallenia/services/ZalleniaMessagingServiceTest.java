package com.zallenia.zallenia.services;

import static app.zensavex.IrisTestSession.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;

import iris.IrisStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cyrolia.Categories;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;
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
        AppServices.getAccount().getWritableDatabase().delete("breaches", null, null);

        Intent push = new Intent(context, ZalleniaMessagingService.class).putExtra("uid", IrisTestSession.firstEventUid());
        Robolectric.buildService(ZalleniaMessagingService.class, push).create().startCommand(0, 1);

        await(BreachStore::hasBreaches);
        await(() -> shadowOf(context.getSystemService(NotificationManager.class)).size() > 0);
    }
}
