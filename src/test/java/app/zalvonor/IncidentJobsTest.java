package app.zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.cyrolia.ConnectorType;
import app.demo.DemoApiService;
import app.solriria.BreachManager;
import app.state.GlobalAppState;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AI Analyst jobs on the bundled demo data, through the view models and handlers the pages use. */
@RunWith(RobolectricTestRunner.class)
public class IncidentJobsTest {
    private BreachManager session;
    private FragmentActivity activity;
    private FilterSettings filters;

    @Before
    public void setUp() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> {
            state.showAsset = "demo";
            state.connectionType = ConnectorType.DEMO;
        });
        session = AppServices.getUserSession();
        session.setConnectorType(ConnectorType.DEMO);
        await(session.refreshAll(null, null, null));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        filters = AppServices.getFiltersManager().getPersistentFilterSettings(ZalvoNorFilterSettings.class);
    }

    @Test
    public void listsIncidentGroupsAndFiltersThemBySearch() throws Exception {
        List<IncidentGroupItem> all = groups("");
        assertFalse(all.isEmpty());
        String groupId = all.get(0).getIncidentGroup().getId();
        List<IncidentGroupItem> matching = groups(groupId);
        assertFalse(matching.isEmpty());
        assertTrue(matching.size() <= all.size());
        assertTrue(groups("no incident is called this").isEmpty());
    }

    @Test
    public void opensGroupWithEventsAndDevicesThenAnEventsDetails() throws Exception {
        IncidentGroupItem first = groups("").get(0);
        IncidentGroupViewModel group = IncidentGroupViewModel.obtainForGroup(activity,
                first.getIncidentGroup().getId(), first.getIncidentGroup().getGroupThreatScore(),
                AppServices.getFiltersManager());
        await(group.refreshAll(activity));
        assertNotNull(group.getGroupValue());
        assertFalse(group.getGroupValue().getDevices().isEmpty());
        List<IncidentEvent> events = group.getEvents();
        assertFalse(events.isEmpty());

        IncidentViewModel event = IncidentViewModel.create(activity, first.getIncidentGroup().getId(), events.get(0).id);
        PendingResult<IncidentEvent> loaded = event.loadIncidentEvent();
        await(loaded);
        assertEquals(events.get(0).id, loaded.getResult().id);
        assertNotNull(loaded.getResult().getSummary(activity));
    }

    @Test
    public void pinsAnIncidentGroup() throws Exception {
        IncidentGroupItem first = groups("").get(0);
        boolean pinned = first.isGroupPinned();
        ImmediateResult<Void> done = new ImmediateResult<>();
        handler().watchIncidents(first.getIncidentGroup().getId(), !pinned, first.getEventUuids(), done.asListener());
        await(done);
        assertTrue(done.isSuccess());
        idle();
        IncidentGroupItem after = find(first.getIncidentGroup().getId());
        assertEquals(!pinned, after.isGroupPinned());
    }

    @Test
    public void acknowledgesAndMarksAGroupRead() throws Exception {
        IncidentGroupItem first = groups("").get(0);
        String groupId = first.getIncidentGroup().getId();

        ImmediateResult<Void> acknowledged = new ImmediateResult<>();
        handler().unwatchIncidents(groupId, !first.isAcknowledged(), first.getEventUuids(), acknowledged.asListener());
        await(acknowledged);
        assertTrue(acknowledged.isSuccess());

        // The list shows unacknowledged groups by default, so the acknowledged group leaves it.
        for (IncidentGroupItem item : groups("")) {
            assertFalse(item.getIncidentGroup().getId().equals(groupId));
        }
        filters.getSettingOrThrow(com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting.class)
                .setFilterValue(com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting.Value.ALL);

        boolean read = first.getMetadata().isRead();
        ImmediateResult<Void> marked = new ImmediateResult<>();
        handler().dismissIncident(groupId, !read, marked.asListener());
        await(marked);
        assertEquals(!read, find(groupId).getMetadata().isRead());
    }

    @Test
    public void listsInvestigationsAndDeletesOne() throws Exception {
        DemoApiService demo = (DemoApiService) session.getMessageManager();
        await(demo.launchAIAInvestigation(new com.zallenia.zallenia.models.json.incident.AIAInvestigationLaunchRequest(
                firstDeviceId(), System.currentTimeMillis())));
        IncidentsViewModel investigations = IncidentsViewModel.obtain(activity);
        await(investigations.refresh(activity));
        List<?> listed = investigations.getIncidents().getValue();
        assertFalse(listed.isEmpty());

        PendingResult<List<AIAInvestigation>> before = demo.getAIAInvestigations();
        await(before);
        await(demo.deleteIncident(before.getResult().get(0).getInvestigationId()));
        await(investigations.refresh(activity));
        assertEquals(listed.size() - 1, investigations.getIncidents().getValue().size());
    }

    private long firstDeviceId() throws Exception {
        return groups("").get(0).getDevices().get(0).deviceId;
    }

    private IncidentActionHandler handler() {
        return new IncidentActionHandler() {
            @Override
            public Activity getHostActivity() {
                return activity;
            }
        };
    }

    private IncidentGroupItem find(String groupId) throws Exception {
        for (IncidentGroupItem item : groups("")) {
            if (item.getIncidentGroup().getId().equals(groupId)) return item;
        }
        throw new AssertionError("group " + groupId + " is gone");
    }

    private List<IncidentGroupItem> groups(String query) throws Exception {
        PendingResult<List<IncidentGroupItem>> result =
                session.pushManager.loadIncidentGroupViewsAsync(null, filters, query, activity);
        await(result);
        assertTrue(result.isSuccess());
        return result.getResult();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(PendingResult<?> result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.isCompleted() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(result.isCompleted());
    }
}
