package com.zallenia.zallenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.breach.list.ModelsListFragment;
import app.devices.list.DeviceListFragment;
import app.demo.DemoTestSession;
import app.zalvonor.IncidentGroupFragment;
import app.zalvonor.IncidentGroupViewModel;
import app.filters.ui.FilterGroupFragment;
import emails.EmailCampaignFragment;
import emails.EmailDetailsPagerFragment;
import emails.EmailJobsTest;
import app.ixnolin.InhibitorOrderDialog;
import app.ixnolin.ResponseDialog;
import app.ixnolin.SimpleListDialog;
import app.navbar.InhibitorStore;
import app.navbar.NavbarOption;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.BreachesWithinModelFilterSettings;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.models.json.emails.EmailSearchQueryRequest;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;

import com.zallenia.zallenia.main.incidentpager.IncidentPagerFragment;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;
import com.zallenia.zallenia.main.summary.SummaryFragment;

import data.fetch.PendingResult;

import errors.ApiError;

import net.sqlcipher.Cursor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The main screen in demo mode: navbar, its pages and order, app links and the network-issues dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class MainScreenJobsTest {

    @Before
    public void startDemo() throws InterruptedException {
        DemoTestSession.signIn();
    }

    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheNavbarAndItsFirstPage() {
        MainActivity main = open(new Intent());
        View navbar = main.findViewById(R.id.navigation);
        assertEquals(View.VISIBLE, navbar.getVisibility());
        NavbarOption first = InhibitorStore.getInstance(main).getItems().get(0);
        assertEquals(first.getPage(), main.getCurrentFragment().getPage());
        assertEquals(first.getName().getLocalizedString(main),
                ((BottomNavigationView) navbar).getMenu().getItem(0).getTitle().toString());
        // the page title is drawn whole in the toolbar (text measured as drawn: native graphics)
        TextView title = (TextView) main.getSupportActionBar().getCustomView();
        assertTrue(title.getLineHeight() <= title.getHeight());
        // a slot's unread dot sits right of the slot's middle, by its icon, not at the slot's corner
        main.updateNavBadge(NavbarPage.MORE, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View more = main.findViewById(R.id.navigation_slot_4);
        assertTrue(box(more.findViewById(R.id.notifications_badge)).left > box(more).centerX());
    }

    /** Taps a view at its centre, as a finger does: the touch reaches what is laid out there. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the first row right, a drag across the row that opens its left menu whole, and taps the menu's label, "Mark read" then "Mark unread", each changing the row. */
    private static void markReadAndBack(ListView rows) throws InterruptedException {
        for (int offered : new int[] {R.string.action_mark_read, R.string.action_mark_unread}) {
            String label = rows.getContext().getString(offered);
            EmailJobsTest.swipe(rows.getChildAt(0), rows.getWidth());
            TextView shown = rows.getChildAt(0).findViewById(R.id.image_label);
            assertEquals(label, shown.getText().toString());
            tap(shown);
            waitFor(() -> !label.equals(((TextView) rows.getChildAt(0).findViewById(R.id.image_label)).getText().toString()));
        }
    }

    private static Rect box(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void aTapOnTheDevicesTabShowsTheDeviceRows() throws Exception {
        waitFor(AppServices.getUserSession().refreshAll(null, null, null)::isCompleted);
        MainActivity main = open(new Intent());
        assertTrue(main.selectPage(NavbarPage.ALERTS));
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.device_button));
        Fragment alerts = (Fragment) main.getCurrentFragment();
        assertTrue(alerts.getChildFragmentManager().findFragmentById(R.id.alerts_content) instanceof DeviceListFragment);

        // a row shows its time strip, then its name, then its tags, none on another
        waitFor(() -> main.findViewById(R.id.devices_activity_list) != null
                && ((ListView) main.findViewById(R.id.devices_activity_list)).getChildCount() > 0);
        View row = ((ListView) main.findViewById(R.id.devices_activity_list)).getChildAt(0);
        Rect time = box(row.findViewById(R.id.primary_timestamp));
        Rect name = box(row.findViewById(R.id.primary_title));
        Rect tags = box(row.findViewById(R.id.primary_subtitle));
        assertTrue(time.bottom <= name.top && name.bottom <= tags.top && !name.isEmpty());
        // swiped right and tapped on its label, a row is marked read, and back
        markReadAndBack(main.findViewById(R.id.devices_activity_list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreSheetListsTheOtherPagesReadablyAndOpensOne() throws Exception {
        MainActivity main = open(new Intent());
        openMore(main);
        RecyclerView sheet = main.findViewById(R.id.navOverflowButtons);
        List<NavbarOption> pages = InhibitorStore.getInstance(main).getItems();
        waitFor(() -> sheet.getChildCount() == pages.size() - 4);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            TextView label = sheet.getChildAt(i).findViewById(R.id.pageLabel);
            assertTrue(label.getText() + " on " + label.getLineCount() + " lines", label.getLineCount() <= 2);
        }
        // the sheet rises from the navbar's top edge: the navbar stays in view under it
        assertTrue(box(main.findViewById(R.id.nav_bottom_sheet)).bottom <= box(main.findViewById(R.id.navigation)).top);
        tap(sheet.getChildAt(0));
        assertEquals(pages.get(4).getPage(), main.getCurrentFragment().getPage());
        // opened again after the navbar's rows were rebuilt (as on each badge change), the sheet shows whole:
        // Reorder pages above the navbar
        InhibitorStore.getInstance(main).saveOptions(pages);
        openMore(main);
        assertTrue(box(main.findViewById(R.id.navbarButtonsReorderButton)).bottom <= box(main.findViewById(R.id.navigation)).top);
    }

    /** Taps More and waits for its sheet to settle open. */
    private static void openMore(MainActivity main) throws InterruptedException {
        tap(main.findViewById(R.id.navigation_slot_4));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.nav_bottom_sheet));
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    @Test
    public void eachNavbarPageOpens() {
        MainActivity main = open(new Intent());
        for (NavbarOption option : InhibitorStore.getInstance(main).getItems()) {
            assertTrue(option.getPage().name(), main.selectPage(option.getPage()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(option.getPage(), main.getCurrentFragment().getPage());
            assertTrue(((Fragment) main.getCurrentFragment()).isAdded());
        }
    }

    @Test
    public void reorderedNavbarIsKept() {
        MainActivity main = open(new Intent());
        List<NavbarOption> order = new ArrayList<>(InhibitorStore.getInstance(main).getItems());
        Collections.swap(order, 0, 1);
        main.findViewById(R.id.navbarButtonsReorderButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InhibitorOrderDialog reorder = (InhibitorOrderDialog) main.getSupportFragmentManager().findFragmentByTag("NavbarReordering");
        // the dialog ends above the navbar: Restore default is in view
        assertTrue(box(reorder.requireView().findViewById(R.id.restore_default)).bottom <= box(main.findViewById(R.id.navigation)).top);
        reorder.moveItem(0, 1);
        reorder.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity again = open(new Intent());
        List<NavbarOption> kept = InhibitorStore.getInstance(again).getItems();
        for (int i = 0; i < order.size(); i++) {
            assertEquals(order.get(i).getPage(), kept.get(i).getPage());
        }
        assertEquals(order.get(0).getPage(), again.getCurrentFragment().getPage());
    }

    @Test
    public void dashboardShowsTheDemoStats() throws Exception {
        PendingResult<?> refresh = AppServices.getUserSession().refreshAll(null, null, null);
        waitFor(refresh::isCompleted);
        MainActivity main = open(new Intent());
        assertTrue(main.selectPage(NavbarPage.DASHBOARD));
        shadowOf(Looper.getMainLooper()).idle();
        SummaryFragment dashboard = (SummaryFragment) main.getCurrentFragment();
        // the demo's summary stats name 3 devices
        waitFor(() -> dashboard.getView() != null && devices(dashboard) != null);
        assertEquals("3", devices(dashboard));
    }

    private static String devices(SummaryFragment dashboard) {
        List<SummaryFragment.SummaryPageItem> items =
                new ViewModelProvider(dashboard).get(SummaryFragment.SummaryViewModel.class).getPageItems().getValue();
        for (SummaryFragment.SummaryPageItem item : items) {
            if (item.getLabelRes() == R.string.summary_devices && !item.isEmpty()) {
                return item.getValue();
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void appLinkOpensTheMatchingPage() {
        Intent link = new Intent().putExtra("URI_DATA", "https://www.vendor.example/applink?emailCampaign=c42");
        MainActivity main = open(link);
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(String.valueOf(top), top instanceof EmailCampaignFragment);
    }

    /** Opens the main screen on an app link and waits for a page of the given class on top. */
    private static <T extends Fragment> T openLink(String parameter, Class<T> page) throws Exception {
        MainActivity main = open(new Intent().putExtra("URI_DATA", "https://www.vendor.example/applink?" + parameter));
        waitFor(() -> page.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_content)));
        return page.cast(main.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    private static long firstOfBreaches(String column) throws Exception {
        waitFor(AppServices.getUserSession().refreshAll(null, null, null)::isCompleted);
        Cursor row = AppServices.getUserSession().getDataStore().getReadableDatabase()
                .rawQuery("select " + column + " from breaches limit 1", new String[0]);
        assertTrue(row.moveToFirst());
        long value = row.getLong(0);
        row.close();
        return value;
    }

    private static IncidentGroup firstIncidentGroup() throws Exception {
        waitFor(AppServices.getUserSession().refreshAll(null, null, null)::isCompleted);
        FilterSettings filters = AppServices.getFiltersManager().getPersistentFilterSettings(ZalvoNorFilterSettings.class);
        return offMain(() -> AppServices.getRoomDb().getAppStateDaoHelper().queryIncidentGroups(filters, "").get(0));
    }

    private static <T> T offMain(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void deviceLinkOpensTheDevice() throws Exception {
        long did = firstOfBreaches("device");
        DeviceDetailsFragment device = openLink("device=" + did, DeviceDetailsFragment.class);
        assertEquals(did, device.requireArguments().getLong("DEVICE_ID"));
        assertHeaderShown(device.requireView().findViewById(R.id.device_details_title));
    }

    /** A detail page's header text is laid out with room to show it. */
    private static void assertHeaderShown(TextView title) throws InterruptedException {
        waitFor(() -> title.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(title.getText() + " is " + title.getHeight() + " px high", title.getHeight() >= title.getLineHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void breachLinkOpensTheBreach() throws Exception {
        long pbid = firstOfBreaches("pbid");
        BreachHolder breach = openLink("breachId=" + pbid, BreachHolder.class);
        assertEquals(pbid, breach.requireArguments().getLongArray("BREACHES_ID_LIST")[0]);
        // the pager's page shows the breach's header
        assertHeaderShown(breach.requireView().findViewById(R.id.breach_details_title));
        // its score ring sits on a disc that is laid out square and stays round when drawn large
        View ring = breach.requireView().findViewById(R.id.zalleniaProgressIndicator);
        assertEquals(ring.getHeight(), ring.getWidth());
        Drawable disc = ring.getBackground();
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        disc.setBounds(0, 0, 400, 400);
        disc.draw(new Canvas(drawn));
        for (double angle = 0; angle < 2 * Math.PI; angle += Math.PI / 12) {
            assertEquals(255, Color.alpha(drawn.getPixel(200 + (int) (192 * Math.cos(angle)), 200 + (int) (192 * Math.sin(angle)))));
            int x = 200 + (int) (206 * Math.cos(angle)), y = 200 + (int) (206 * Math.sin(angle));
            assertTrue(x < 0 || y < 0 || x >= 400 || y >= 400 || Color.alpha(drawn.getPixel(x, y)) == 0);
        }
    }

    @Test
    public void aiagroupLinkOpensTheGroup() throws Exception {
        IncidentGroup group = firstIncidentGroup();
        IncidentGroupFragment shown = openLink("aiagroup=" + group.getId(), IncidentGroupFragment.class);
        assertEquals(group.getId(), shown.requireArguments().getString("groupID"));
        assertHeaderShown(shown.requireView().findViewById(R.id.incident_group_details_title));
        // its events list is given room for its events
        RecyclerView events = shown.requireView().findViewById(R.id.incident_events_list);
        waitFor(() -> events.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.getHeight() > 0);
        // the summary's slots are filled
        TextView summary = shown.requireView().findViewById(R.id.summary_text);
        waitFor(() -> summary.getText().length() > 0);
        String text = summary.getText().toString();
        assertTrue(text, text.contains("AI Analyst investigated activity") && !text.matches(".*(%\\d\\$s|\\{\\d\\}).*"));
    }

    @Test
    public void aiincidentLinkOpensTheFirstListedEventInItsGroup() throws Exception {
        IncidentGroup group = firstIncidentGroup();
        IncidentGroup.IncidentEventReducedDetail[] events = group.getIncidentEvents();
        String event = events[events.length - 1].getUuid();
        IncidentPagerFragment pager = openLink("aiincident=" + event + ",another", IncidentPagerFragment.class);
        assertEquals(group.getId(), pager.requireArguments().getString("GROUP_ID"));
        // while the group loaded, the progress dialog showed its title above its text
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(ResponseDialog.class::isInstance).findFirst().get();
        assertEquals(pager.getString(R.string.data_progress_dialog_title), ((TextView) progress.findViewById(R.id.dialog_title)).getText().toString());
        List<IncidentEvent> loaded = IncidentGroupViewModel.obtainForGroup(pager.requireActivity(), group.getId(),
                group.getGroupThreatScore(), AppServices.getFiltersManager()).getEventsLiveData().getValue();
        assertEquals(event, loaded.get(pager.requireArguments().getInt("INCIDENT_INDEX")).id);
    }

    @Test
    public void emailLinkOpensTheEmail() throws Exception {
        waitFor(AppServices.getUserSession().refreshAll(null, null, null)::isCompleted);
        PendingResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> page = AppServices.getUserSession().emailRepository
                .searchEmails(EmailSearchQueryRequest.createRequestForFirstPage(0, System.currentTimeMillis(),
                        new EmailSearchQueryRequest.QueryCriteria(new ArrayList<>())));
        waitFor(page::isCompleted);
        String email = page.getResult().getItems().get(0).getId();
        EmailDetailsPagerFragment shown = openLink("email=" + email, EmailDetailsPagerFragment.class);
        assertEquals(email, shown.requireArguments().getString("GROUP_ID"));
    }

    @Test
    public void malformedLinksOpenNoPage() {
        for (String link : new String[]{"https://other.example/applink?device=1", "https://www.vendor.example/applink?device=x",
                "https://www.vendor.example/applink?device=1=2", "https://www.vendor.example/applink?unknown=1"}) {
            MainActivity main = open(new Intent().putExtra("URI_DATA", link));
            NavbarOption first = InhibitorStore.getInstance(main).getItems().get(0);
            assertEquals(link, first.getPage(), main.getCurrentFragment().getPage());
        }
    }

    @Test
    public void networkIssuesDialogListsAFailedCall() throws Exception {
        MainActivity main = open(new Intent());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        main.dataManager.onNetworkError(new ApiError(503, "Service Unavailable"));
        waitFor(() -> menu.findItem(R.id.display_network_issues).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.display_network_issues, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof SimpleListDialog);
        RecyclerView list = dialog.findViewById(R.id.rv_error_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // the dialog draws its panel, its title reads on it, and the call's time is no larger than its message
        int panel = ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(((TextView) dialog.findViewById(R.id.dialog_title)).getCurrentTextColor(), panel) >= 4.5);
        Spanned call = (Spanned) ((TextView) list.getChildAt(0)).getText();
        TextAppearanceSpan[] parts = call.getSpans(0, call.length(), TextAppearanceSpan.class);
        assertTrue(parts[1].getTextSize() <= parts[2].getTextSize());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchNarrowsTheCurrentPage() throws Exception {
        waitFor(AppServices.getUserSession().refreshAll(null, null, null)::isCompleted);
        FilterSettings alerts = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class);
        Cursor all = ModelsListFragment.buildModelsQuery(alerts, null);
        all.moveToFirst();
        String name = all.getString(all.getColumnIndexOrThrow("name"));
        int total = all.getCount();
        all.close();
        Cursor found = ModelsListFragment.buildModelsQuery(alerts, name);
        int matching = found.getCount();
        found.close();

        MainActivity main = open(new Intent());
        assertTrue(main.selectPage(NavbarPage.ALERTS));
        waitFor(() -> models(main) == total);
        // a row swiped right and tapped on its label "Mark read" is marked read, and a second tap marks it unread again
        markReadAndBack(main.findViewById(R.id.models_activity_list));
        // the search button shows its placeholder shape in MainActivity's tint
        Bitmap drawn = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        search(main).getIcon().setBounds(0, 0, 24, 24);
        search(main).getIcon().draw(new Canvas(drawn));
        assertEquals(main.getColor(R.color.primaryTextOnDark), drawn.getPixel(12, 12));
        search(main).expandActionView();
        ((SearchView) search(main).getActionView()).setQuery(name, false);
        waitFor(() -> models(main) == matching);
        // a row opened and Back pressed, the search keeps its word and a new word narrows the page again
        ListView list = main.findViewById(R.id.models_activity_list);
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof ModelDetailsFragment && ((Fragment) main.getCurrentFragment()).isResumed());
        main.onBackPressed();
        waitFor(() -> models(main) == matching && search(main).isActionViewExpanded());
        ((SearchView) search(main).getActionView()).setQuery("no model has this name", false);
        waitFor(() -> models(main) == 0);
    }

    private static MenuItem search(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    private static int models(MainActivity main) {
        ListView list = main.findViewById(R.id.models_activity_list);
        return list == null ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void filterEntryOpensThePageFilters() {
        MainActivity main = open(new Intent());
        assertTrue(main.selectPage(NavbarPage.ALERTS));
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.action_filters_config, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(String.valueOf(top), top instanceof FilterGroupFragment);
        // the filter page has no navbar slot: no item stays checked
        Menu navbar = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < navbar.size(); i++) {
            assertFalse(navbar.getItem(i).getTitle().toString(), navbar.getItem(i).isChecked());
        }
    }

    @Test
    public void notificationTapOpensTheBreach() throws Exception {
        waitFor(AppServices.getUserSession().refreshAll(null, null, null)::isCompleted);
        FilterSettings alerts = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class);
        Cursor models = ModelsListFragment.buildModelsQuery(alerts, null);
        models.moveToFirst();
        String model = models.getString(models.getColumnIndexOrThrow("uuid"));
        models.close();
        Bundle args = new Bundle();
        args.putString("modelUUID", model);
        Cursor breaches = ModelDetailsFragment.queryBreaches(model, AppServices.getFiltersManager()
                .getNonPersistentFilterSettings(BreachesWithinModelFilterSettings.class, args), null);
        breaches.moveToFirst();
        long pbid = breaches.getLong(breaches.getColumnIndexOrThrow("pbid"));
        breaches.close();

        Intent tap = new Intent().putExtra("NOTIFY_SUBJECT", new ZalleniaEventSubject(NotifiableEventType.BREACH, pbid));
        MainActivity main = open(tap);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof BreachHolder);
    }
}
