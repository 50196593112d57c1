package app.zalvonor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.demo.DemoTestSession;
import app.solriria.BreachManager;
import app.ui.fragments.SwipeRefreshViewModel;
import app.state.GlobalAppState;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.auth.AuthWelcomeDemoTest;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.comments.IncidentCommentsFragment;
import com.zallenia.zallenia.db.room.RoomDbSchemaTest;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.MainScreenJobsTest;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.summary.SummaryIrisTest;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.Period;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.AddCommentView;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import emails.EmailJobsTest;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The AI Analyst jobs on the bundled demo data, through the view models and handlers the pages use. */
@RunWith(RobolectricTestRunner.class)
public class IncidentJobsTest {
    private BreachManager session;
    private FragmentActivity activity;
    private FilterSettings filters;

    @Before
    public void setUp() throws Exception {
        session = DemoTestSession.start();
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
    public void listAndIncidentPageTakeAPullToRefresh() throws Exception {
        MainActivity main = openAiAnalyst();
        assertTrue(pullsToRefresh(main.findViewById(R.id.swiperefresh)));

        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity event = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("URI_DATA", "https://www.vendor.example/applink?aiincident=e-demo-1")).setup().get();
        waitFor(() -> event.findViewById(R.id.swipe) != null);
        // the header's icon has no score of its own to show
        assertFalse(shows(event.findViewById(R.id.incident_page_icon), "%"));
        assertTrue(pullsToRefresh(event.findViewById(R.id.swipe)));
    }

    @Test
    public void aSearchMatchingNoIncidentSaysSo() throws Exception {
        MainActivity main = openAiAnalyst();
        ((ZalvoNorFragment) main.getCurrentFragment()).onQueryTextChange("no incident is called this");
        waitFor(() -> shows(main.findViewById(R.id.incident_loading), main.getString(R.string.ai_analyst_empty)));
    }

    /**
     * The demo's group page, opened from its row (which shares the group's link from its Share block), acknowledges an
     * event from its row's swipe button; it reloads its group
     * and events on a pull, with no error and the comments kept; a Pin from its toolbar then ends in success, and the
     * toolbar offers Unpin.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void demoGroupPageReloadsOnAPull() throws Exception {
        MainActivity main = AuthWelcomeDemoTest.tryTheDemo();
        assertTrue(main.selectPage(NavbarPage.AI_ANALYSTS));
        waitFor(() -> main.findViewById(R.id.incidents_list) != null && shows(main.findViewById(R.id.incidents_list), "84%"));
        // the row, swiped right, shares its group's link by a tap on its Share block, whose word reads on it
        View listed = main.findViewById(R.id.incidents_list).findViewById(R.id.sml);
        EmailJobsTest.swipe(listed, listed.getWidth());
        View share = listed.findViewById(R.id.device_cell_left_share_container);
        EmailJobsTest.assertReadsWholeOnItsContainer(share, main.getString(R.string.action_share));
        MainScreenJobsTest.tap(share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertNotNull("no chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        listed.performClick();
        waitFor(() -> main.getCurrentFragment() instanceof IncidentGroupFragment && main.getCurrentFragment().getView() != null
                && shows(main.getCurrentFragment().getView(), "Unusual data transfer to a rare external domain")
                && ((IncidentGroupFragment) main.getCurrentFragment()).getCommentsFragment() != null
                && ((IncidentGroupFragment) main.getCurrentFragment()).getCommentsFragment().isResumed());
        IncidentGroupFragment group = (IncidentGroupFragment) main.getCurrentFragment();
        // an event's row, swiped open, is acknowledged by a tap on its button
        View acknowledge = group.requireView().findViewById(R.id.swipe_cell_right_btn);
        View row = acknowledge;
        while (!(row instanceof SwipeHorizontalMenuLayout)) {
            row = (View) row.getParent();
        }
        EmailJobsTest.swipe(row, -300);
        // the row's content slides aside by its button alone
        assertEquals(row.findViewById(R.id.swipe_cell_right_container).getWidth(), row.getScrollX());
        MainScreenJobsTest.tap(acknowledge);
        waitFor(() -> shows(group.requireView().findViewById(R.id.swipe_cell_right_btn), main.getString(R.string.action_unacknowledge)));
        group.requireView().findViewById(R.id.btn_tab_comments).findViewById(R.id.button_layout).performClick();
        IncidentCommentsFragment comments = group.getCommentsFragment();
        AddCommentView add = comments.requireView().findViewById(R.id.comment_add);
        add.text.setText("Owner confirmed the upload");
        add.btn.performClick();
        waitFor(() -> shows(comments.getScrollableView(), "Owner confirmed the upload"));

        String groupId = group.requireArguments().getString("groupID");
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("#aiincident/" + groupId));
        IncidentGroupViewModel state = new ViewModelProvider(main).get(IncidentGroupViewModel.class.getName() + " " + groupId, IncidentGroupViewModel.class);
        IncidentGroupItem before = state.getGroupValue();
        SwipeRefreshViewModel refresh = SwipeRefreshViewModel.getForFragmentKeyed(main, IncidentGroupFragment.class, groupId);
        SwipeRefreshLayout page = group.requireView().findViewById(R.id.swiperefresh);
        // the pull sets the page refreshing and its reload clears it when done, from a background thread and perhaps
        // before the pull returns: each change is kept with the group shown at that moment
        List<Boolean> refreshing = new CopyOnWriteArrayList<>();
        List<IncidentGroupItem> shown = new CopyOnWriteArrayList<>();
        refresh.getRefreshState().addObserver(value -> {
            shown.add(state.getGroupValue());
            refreshing.add(value);
        });
        SummaryIrisTest.pullToRefresh(page);
        waitFor(() -> refreshing.size() == 2 && !page.isRefreshing());
        assertEquals(List.of(true, false), refreshing);
        assertTrue(shown.get(1) != before);
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && shows(dialog.getWindow().getDecorView(), main.getString(R.string.error_fetch_incidents_in_group_title)));
            assertFalse(dialog.isShowing() && shows(dialog.getWindow().getDecorView(), main.getString(R.string.error_fetch_incident_comments_title)));
        }
        assertTrue(shows(comments.getScrollableView(), "Owner confirmed the upload"));

        MenuItem pin = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_details_pin);
        assertEquals(main.getString(R.string.action_pin), pin.getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.action_details_pin);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // the pin's overlay ends in success (an error closes it with its spinner still shown)
        View pinning = ShadowDialog.getLatestDialog().findViewById(R.id.animated_overlay_loading);
        waitFor(() -> pinning.getVisibility() == View.GONE && pin.getTitle().toString().equals(main.getString(R.string.action_unpin)));
    }

    /**
     * printer-3f's row on its event's page shows when it was last seen and its score, as the other devices' rows do; the
     * event's related breach is the failed-logins one (Suspicious, 62%), not the cleartext password.
     */
    @Test
    public void demoEventPageShowsItsDevicesTimeAndScore() throws Exception {
        AuthWelcomeDemoTest.tryTheDemo();
        MainActivity event = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("URI_DATA", "https://www.vendor.example/applink?aiincident=e-demo-3")).setup().get();
        waitFor(() -> event.findViewById(R.id.breached_devices_list) != null && shows(event.findViewById(R.id.breached_devices_list), "printer-3f"));
        assertTrue(shows(event.findViewById(R.id.breached_devices_list), "62%"));
        // the row's score sits in the middle of its ring, under its glyph
        assertEquals(centreX(event.findViewById(R.id.breached_devices_list).findViewById(R.id.zalleniaProgressIndicator)),
                centreX(event.findViewById(R.id.breached_devices_list).findViewById(R.id.threat_score)), 2);
        assertFalse(shows(event.findViewById(R.id.breached_devices_list), "1970"));
        waitFor(() -> shows(event.findViewById(R.id.related_breaches_list), "Suspicious")
                && shows(event.findViewById(R.id.related_breaches_list), "62%"));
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

    /** An event that the appliance sends with two periods keeps both ends in the cache: its start and its last end. */
    @Test
    public void aCachedEventKeepsTheSpanOfAllItsPeriods() throws Exception {
        PendingResult<IncidentEvent> cached = session.pushManager.fetchIncidentEvent("e-demo-1");
        await(cached);
        IncidentEvent event = cached.getResult();
        long start = event.getLowestTimestamp();
        long lastEnd = event.getEndTimestamp() + 7200000;
        event.periods.add(new Period(lastEnd - 3600000, lastEnd));
        RoomDbSchemaTest.offMain(() -> {
            app.incident.IncidentRepository.storeFullIncident(AppServices.getGson(), event);
            return null;
        });

        PendingResult<IncidentEvent> reread = session.pushManager.fetchIncidentEvent("e-demo-1");
        await(reread);
        assertEquals(start, (long) reread.getResult().getLowestTimestamp());
        assertEquals(lastEnd, (long) reread.getResult().getEndTimestamp());
    }

    /** An event received without its attack phases takes them from the cache, as its breaches and periods. */
    @Test
    public void anEventWithoutPhasesIsFilledFromTheCache() throws Exception {
        PendingResult<IncidentEvent> cached = session.pushManager.fetchIncidentEvent("e-demo-1");
        await(cached);
        assertTrue(cached.getResult().attackPhases.length > 0);
        IncidentEvent received = AppServices.getGson().fromJson("{\"id\":\"e-demo-1\"}", IncidentEvent.class);
        RoomDbSchemaTest.offMain(() -> {
            received.populateAllRelatedInfosFromDB(activity);
            return null;
        });
        assertArrayEquals(cached.getResult().attackPhases, received.attackPhases);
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
    public void listsInvestigations() throws Exception {
        IncidentsViewModel investigations = IncidentsViewModel.obtain(activity);
        await(investigations.refresh(activity));
        int listed = investigations.getIncidents().getValue().size();
        await(session.getMessageManager().launchAIAInvestigation(new com.zallenia.zallenia.models.json.incident.AIAInvestigationLaunchRequest(
                firstDeviceId(), System.currentTimeMillis())));
        await(investigations.refresh(activity));
        assertEquals(listed + 1, investigations.getIncidents().getValue().size());
    }

    @Test
    public void addsACommentOnTheGroupsCommentsTabAndReadsItThere() throws Exception {
        String groupId = groups("").get(0).getIncidentGroup().getId();
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("URI_DATA", "https://www.vendor.example/applink?aiagroup=" + groupId)).setup().get();
        waitFor(() -> main.getCurrentFragment() instanceof IncidentGroupFragment
                && ((IncidentGroupFragment) main.getCurrentFragment()).getCommentsFragment() != null
                && ((IncidentGroupFragment) main.getCurrentFragment()).getCommentsFragment().isResumed());
        IncidentGroupFragment group = (IncidentGroupFragment) main.getCurrentFragment();
        group.requireView().findViewById(R.id.btn_tab_comments).findViewById(R.id.button_layout).performClick();
        assertEquals(View.VISIBLE, group.requireView().findViewById(R.id.comments_page_container).getVisibility());

        IncidentCommentsFragment comments = group.getCommentsFragment();
        AddCommentView add = comments.requireView().findViewById(R.id.comment_add);
        add.text.setText("Owner confirmed the upload");
        add.btn.performClick();
        assertEquals("", add.text.getText().toString());
        waitFor(() -> shows(comments.getScrollableView(), "Owner confirmed the upload"));
        assertEquals(View.GONE, comments.requireView().findViewById(R.id.no_comments_yet_view).getVisibility());
    }

    /** The AI Analyst page of the main screen, once it lists the demo group (its score 0.84 reads as 84%). */
    private static MainActivity openAiAnalyst() throws InterruptedException {
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.selectPage(NavbarPage.AI_ANALYSTS));
        waitFor(() -> main.findViewById(R.id.incidents_list) != null && shows(main.findViewById(R.id.incidents_list), "84%"));
        return main;
    }

    /** A finger pulled down from the top of the page starts its refresh. */
    private static boolean pullsToRefresh(SwipeRefreshLayout page) {
        long now = SystemClock.uptimeMillis();
        int x = page.getWidth() / 2;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 5; step++) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, 10 + 120 * step, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, 610, 0));
        return page.isRefreshing();
    }

    /** The horizontal centre of the view in its window. */
    private static int centreX(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] + view.getWidth() / 2;
    }

    /** Whether a shown text view of the tree holds the text; a tree not laid out yet is laid out first. */
    static boolean shows(View view, String text) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void await(PendingResult<?> result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.isCompleted() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(result.isCompleted());
    }
}
