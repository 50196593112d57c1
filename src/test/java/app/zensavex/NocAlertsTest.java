package app.zensavex;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.zensavex.viewmodel.NocAlertDetailViewModel;
import app.zensavex.viewmodel.NocAlertListViewModel;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAcknowledgeRequest;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.models.json.zensaVex.ZensaVexResponse;

import data.fetch.FetchStrategy;
import data.fetch.PendingResult;

import iris.IrisStandIn;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** System alerts page on an IRIS session with the appliance stand-in (one active alert, noc-1). */
@RunWith(RobolectricTestRunner.class)
public class NocAlertsTest {
    private IrisStandIn standIn;
    private AppCompatActivity activity;

    @Before
    public void startSession() throws Exception {
        standIn = IrisTestSession.start();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void stopStandIn() throws InterruptedException {
        standIn.stop();
        // The app's database outlives a test in this JVM: drop the alerts a test stored (Room refuses the main thread).
        Thread clear = new Thread(() -> AppServices.getRoomDb().clearAllTables());
        clear.start();
        clear.join();
    }

    private void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    private static List<NocAlertAndMetadata> alerts(List<Object> sections) {
        return sections == null ? List.of() : sections.stream()
                .filter(o -> o instanceof NocAlertAndMetadata)
                .map(o -> (NocAlertAndMetadata) o)
                .collect(Collectors.toList());
    }

    @Test
    public void listsActiveAndResolvedAlertsAndOpensOne() throws Exception {
        show(ZensaVexFragment.newInstance());
        NocAlertListViewModel lists = NocAlertListViewModel.obtain(activity);
        await(() -> alerts(lists.getListState(true).getValue()).size() == 1);
        assertEquals("noc-1", alerts(lists.getListState(true).getValue()).get(0).getNocAlert().getUuid());
        // the active tab shows a section title and the alert; the resolved list has none
        RecyclerView list = activity.findViewById(R.id.noc_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertTrue(alerts(lists.getListState(false).getValue()).isEmpty());

        show(NocDetailsFragment.newInstance("noc-1"));
        TextView title = activity.findViewById(R.id.noc_details_title);
        await(() -> title.getText().length() > 0);
        assertEquals("Probe disconnected", title.getText().toString());
    }

    @Test
    public void suppressIsSentToTheAppliance() throws Exception {
        PendingResult<Void> loaded = NocAlertDetailViewModel.obtain(activity, "noc-1")
                .loadNocAlert(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK);
        await(loaded::isCompleted);

        AtomicReference<Boolean> done = new AtomicReference<>();
        NocAlertAckDialog.show(activity, "noc-1", NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE,
                NocAlertAckDialog.NocAction.SUPPRESS, done::set);
        activity.getSupportFragmentManager().executePendingTransactions();
        NocAlertAckDialog dialog = (NocAlertAckDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NocAlertAckDialog).findFirst().get();
        dialog.requireView().findViewById(R.id.dialog_ok).performClick();
        await(() -> done.get() != null);
        assertTrue(done.get());

        PendingResult<ZensaVexResponse> alerts = AppServices.getUserSession().getMessageManager().getZensaVex();
        await(alerts::isCompleted);
        assertEquals(NocAlert.Status.ACKNOWLEDGED, alerts.getResult().getAlerts().get(0).getStatus());
    }

    @Test
    public void resolvedAlertsAreListedOnlyUnderResolved() throws Exception {
        // Recent times: the purge job drops resolved alerts that are old.
        long now = System.currentTimeMillis() / 1000;
        NocAlert resolved = AppServices.getGson().fromJson("{\"uuid\": \"noc-2\", \"hostname\": \"probe-2\","
                + " \"name\": \"probe_disconnected\", \"alert_name\": \"Probe disconnected\", \"status\": \"Resolved\","
                + " \"priority\": 80, \"priority_level\": \"high\", \"message\": \"Probe probe-2 reports again.\","
                + " \"last_updated\": " + now + ", \"last_updated_status\": " + now + "}", NocAlert.class);
        Thread store = new Thread(() -> AppServices.getRoomDb().getSummaryDao().save(resolved));
        store.start();
        store.join();

        NocAlertListViewModel lists = NocAlertListViewModel.obtain(activity);
        lists.reload(null);
        await(() -> alerts(lists.getListState(false).getValue()).size() == 1);
        assertEquals("noc-2", alerts(lists.getListState(false).getValue()).get(0).getNocAlert().getUuid());
        assertTrue(alerts(lists.getListState(true).getValue()).stream()
                .noneMatch(a -> a.getNocAlert().getUuid().equals("noc-2")));
    }

    @Test
    public void closingTheDialogWithoutSubmittingReportsFalse() throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        NocAlertAckDialog.show(activity, "noc-1", NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE,
                NocAlertAckDialog.NocAction.ACKNOWLEDGE, done::set);
        activity.getSupportFragmentManager().executePendingTransactions();
        NocAlertAckDialog dialog = (NocAlertAckDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NocAlertAckDialog).findFirst().get();
        dialog.requireView().findViewById(R.id.dialog_cancel).performClick();
        await(() -> done.get() != null);
        assertEquals(Boolean.FALSE, done.get());
    }
}
