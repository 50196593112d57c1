package app.breach.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import app.cyrolia.ConnectorType;
import app.solriria.BreachManager;
import app.state.GlobalAppState;

import callbacks.ResultCallback;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.BreachesWithinModelFilterSettings;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;

import data.fetch.PendingResult;
import errors.ApiError;

import net.sqlcipher.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solriria.BreachStore;

/** Model breaches in demo mode: list, search and filter the models, open one, acknowledge its breaches. */
@RunWith(RobolectricTestRunner.class)
public class ModelBreachesJobsTest {
    private BreachManager manager;
    private FilterSettings alerts;

    @Before
    public void loadDemo() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> {
            state.showAsset = "demo";
            state.connectionType = ConnectorType.DEMO;
        });
        manager = AppServices.getUserSession();
        manager.setConnectorType(ConnectorType.DEMO);
        await(manager.refreshAll(null, null, null));
        alerts = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class);
    }

    @Test
    public void listsSearchesAndFiltersModels() {
        Cursor all = ModelsListFragment.buildModelsQuery(alerts, null);
        assertTrue(all.getCount() > 0);
        all.moveToFirst();
        String name = all.getString(all.getColumnIndexOrThrow("name"));
        all.close();

        Cursor found = ModelsListFragment.buildModelsQuery(alerts, name);
        assertTrue(found.getCount() > 0);
        while (found.moveToNext()) {
            assertTrue(found.getString(found.getColumnIndexOrThrow("name")).contains(name));
        }
        found.close();

        Cursor none = ModelsListFragment.buildModelsQuery(alerts, "no model has this name");
        assertEquals(0, none.getCount());
        none.close();
    }

    @Test
    public void modelDetailsListsOnlyItsBreachesAndAcknowledgesThem() throws Exception {
        Cursor models = ModelsListFragment.buildModelsQuery(alerts, null);
        models.moveToFirst();
        String uuid = models.getString(models.getColumnIndexOrThrow("uuid"));
        int count = models.getInt(models.getColumnIndexOrThrow("breachCount"));
        models.close();

        Bundle args = new Bundle();
        args.putString("modelUUID", uuid);
        FilterSettings settings = AppServices.getFiltersManager()
                .getNonPersistentFilterSettings(BreachesWithinModelFilterSettings.class, args);
        Cursor breaches = ModelDetailsFragment.queryBreaches(uuid, settings, null);
        assertEquals(count, breaches.getCount());
        long[] pbids = new long[breaches.getCount()];
        for (int i = 0; breaches.moveToNext(); i++) {
            assertEquals(uuid, breaches.getString(breaches.getColumnIndexOrThrow("model")));
            pbids[i] = breaches.getLong(breaches.getColumnIndexOrThrow("pbid"));
        }
        breaches.close();

        // Acknowledging goes through the session; the demo keeps it locally.
        boolean[] done = new boolean[1];
        manager.setBreachesAcknowledged(true, pbids, new ResultCallback<Void>() {
            @Override public void onSuccess(Void value) { done[0] = true; }
            @Override public void onError(ApiError error) { }
        });
        for (int i = 0; i < 100 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done[0]);
        for (long pbid : pbids) {
            Breach breach = BreachStore.getBreach(pbid);
            assertTrue(breach.acknowledged);
        }
    }

    private static void await(PendingResult<?> result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.isCompleted() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(result.isCompleted());
    }
}
