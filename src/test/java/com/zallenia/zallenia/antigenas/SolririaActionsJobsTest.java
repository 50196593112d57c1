package com.zallenia.zallenia.antigenas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cyrolia.SolririaState;
import app.cyrolia.TakeAction;

import callbacks.ResultCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.SolririaFilterSettings;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.models.json.ActionTypeAdapterFactory;
import com.zallenia.zallenia.models.json.solriria.SolririaBase;

import data.fetch.PendingResult;

import errors.ApiError;

import app.zensavex.IrisTestSession;

import iris.IrisStandIn;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import solriria.epoxy.SolririaRepository;

/** An antigena action is activated, extended and cleared on the appliance, and the list follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class SolririaActionsJobsTest {

    @Test
    public void activatesExtendsAndClearsOnTheAppliance() throws Exception {
        IrisStandIn standIn = IrisTestSession.start();
        try {
            PendingResult<List<Void>> fetched = AppServices.getUserSession().dataSourceRouter.fetchSinceFilter(FilterSetting.TimeFilterSetting.Value.LAST_24_HR);
            IrisTestSession.await(fetched::isCompleted);
            SolririaAction<?> action = find("NETWORK9002");
            assertEquals(SolririaState.INACTIVE, action.getState());

            take(action, TakeAction.ACTIVATE, SolririaActions.ActionDuration.SABRE_DEFAULT);
            action = find("NETWORK9002");
            assertEquals(SolririaState.ACTIVE, action.getState());

            long expires = action.getExpiresTime();
            take(action, TakeAction.EXTEND, SolririaActions.ActionDuration.HOURS_1);
            action = find("NETWORK9002");
            assertTrue(action.getExpiresTime() >= expires + 3_590_000L);

            take(action, TakeAction.CLEAR, SolririaActions.ActionDuration.SABRE_DEFAULT);
            assertEquals(SolririaState.CLEARED, find("NETWORK9002").getState());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void offersActionsAndDurationsByState() {
        SolririaAction active = network("{\"codeid\":1,\"did\":2,\"active\":true,\"expires\":" + (System.currentTimeMillis() + 60_000) + "}");
        SolririaAction inactive = network("{\"codeid\":1,\"did\":2,\"active\":false}");
        SolririaAction expired = network("{\"codeid\":1,\"did\":2,\"active\":true,\"expires\":1000}");
        SolririaActions handler = active.getActionsHandler();

        assertArrayEquals(new TakeAction[]{TakeAction.EXTEND, TakeAction.CLEAR}, handler.getAvailableActions(active));
        assertArrayEquals(new TakeAction[]{TakeAction.ACTIVATE, TakeAction.CLEAR}, handler.getAvailableActions(inactive));
        assertArrayEquals(new TakeAction[]{TakeAction.RE_ACTIVATE}, handler.getAvailableActions(expired));

        SolririaActions.ActionDuration[] timed = {SolririaActions.ActionDuration.MINS_5,
                SolririaActions.ActionDuration.HOURS_1, SolririaActions.ActionDuration.HOURS_24};
        assertArrayEquals(timed, handler.getDurationOptions(active, TakeAction.EXTEND));
        assertArrayEquals(timed, handler.getDurationOptions(expired, TakeAction.RE_ACTIVATE));
        // clearing, and activating a pending action, take the appliance's own duration
        assertArrayEquals(new SolririaActions.ActionDuration[]{SolririaActions.ActionDuration.SABRE_DEFAULT},
                handler.getDurationOptions(inactive, TakeAction.ACTIVATE));
        assertNull(SolririaActions.ActionDuration.SABRE_DEFAULT.getSeconds());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void take(SolririaAction<?> action, TakeAction takeAction,
                             SolririaActions.ActionDuration duration) throws Exception {
        AtomicBoolean sent = new AtomicBoolean();
        AtomicReference<ApiError> failed = new AtomicReference<>();
        ((SolririaActions) action.getActionsHandler()).requestAction(action, takeAction, duration, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                sent.set(true);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                failed.set(error);
            }
        });
        IrisTestSession.await(() -> sent.get() || failed.get() != null);
        assertNull(failed.get());
        // as the swiped row does: the action's own endpoint is read again
        PendingResult<List<SolririaAction<?>>> updated = AppServices.getUserSession().dataSourceRouter.onActionUpdated(action);
        IrisTestSession.await(updated::isCompleted);
        assertTrue(String.valueOf(updated.getError()), updated.isSuccess());
    }

    private static SolririaAction<?> find(String id) throws InterruptedException {
        AtomicReference<SolririaAction<?>> found = new AtomicReference<>();
        IrisTestSession.await(() -> {
            for (SolririaAction<?> action : SolririaRepository.getInstance().getFilteredActions(null, null,
                    AppServices.getFiltersManager().getPersistentFilterSettings(SolririaFilterSettings.class), null, null)) {
                if (action.getIdentifier().toUniqueString().equals(id)) {
                    found.set(action);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    private static SolririaAction<?> network(String json) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(ActionTypeAdapterFactory.BASE_RESPONSE_JSON_FACTORY).create();
        return gson.fromJson(json, SolririaBase.getModelForType(SolririaType.NETWORK));
    }
}
