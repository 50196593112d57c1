package app.zalvonor;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.color.MaterialColors;

import app.api.request.ApiCallback;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.comments.IncidentCommentsFragment;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.incidentpager.IncidentPagerFragment;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.comments.IncidentComment;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.services.ZalleniaMessagingService;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import emails.EmailJobsTest;

import errors.ApiError;

import iris.IrisStandIn;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import settings.SettingsJobsTest;

/**
 * The AI Analyst jobs on an IRIS session with the appliance stand-in: critical groups g-1 (events i-1 and i-2 on
 * devices 11 and 12, a comment on i-1) and g-2 (i-3), and an informational group g-3.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentIrisJobsTest {
    private IrisStandIn standIn;

    @Before
    public void startSession() throws Exception {
        standIn = IrisTestSession.start();
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
    }

    @After
    public void stopSession() throws Exception {
        IrisTestSession.stop(standIn);
    }

    @Test
    public void pageListsTheCriticalGroups() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.selectPage(NavbarPage.AI_ANALYSTS));
        await(() -> main.getCurrentFragment() instanceof ZalvoNorFragment && main.getCurrentFragment().getView() != null);
        // pulled down, the page fetches the appliance's groups
        ((ZalvoNorFragment) main.getCurrentFragment()).refreshIncidentsFromServer();
        View page = main.getCurrentFragment().requireView();
        await(() -> IncidentJobsTest.shows(page, "Second upload to the same rare endpoint") && IncidentJobsTest.shows(page, "Unusual upload to rare endpoint"));
        // the page's default categories leave the informational group out
        assertFalse(IncidentJobsTest.shows(page, "Login from a rare location"));
    }

    /** Opened in the light theme, the group page's dark header reads (its summary, and its attack chain's stages, those before the first active one too), and its events' rows. */
    @Test
    public void groupLinkShowsItsEventsDevicesAndComment() throws Exception {
        MainActivity main = SettingsJobsTest.mainScreenIn(AppCompatDelegate.MODE_NIGHT_NO, link("aiagroup=g-1"));
        await(() -> main.getCurrentFragment() instanceof IncidentGroupFragment
                && ((IncidentGroupFragment) main.getCurrentFragment()).getCommentsFragment() != null);
        IncidentGroupViewModel group = IncidentGroupViewModel.obtainForGroup(main, "g-1", 0.88f, AppServices.getFiltersManager());
        await(() -> group.getEvents() != null && group.getEvents().size() == 2
                && group.getGroupValue() != null && !group.getGroupValue().getDevices().isEmpty());
        assertEquals(Set.of("i-1", "i-2"), group.getEvents().stream().map(event -> event.id).collect(Collectors.toSet()));
        // each event's row shows its group's score
        assertEquals(0.88f, group.getEvents().get(0).getGroupScore(), 0.001f);
        assertEquals(Set.of(11L, 12L), group.getGroupValue().getDevices().stream().map(device -> device.deviceId).collect(Collectors.toSet()));
        View page = main.getCurrentFragment().requireView();
        assertStagesRead(page);
        SettingsJobsTest.assertReadsOnItsHeader(page.findViewById(R.id.summary_text), page.findViewById(R.id.colored_gradient_background));
        // an event's row is dark, as the other rows, and its title reads on it
        await(() -> page.findViewById(R.id.smContentView) != null
                && ((TextView) page.findViewById(R.id.smContentView).findViewById(R.id.primary_title)).getText().length() > 0);
        View row = page.findViewById(R.id.smContentView);
        int drawn = SettingsJobsTest.drawnPixel(row, MaterialColors.getColor(page, android.R.attr.colorBackground, 0), row.getWidth() / 2, 1);
        EmailJobsTest.assertReadsOn(drawn, row.findViewById(R.id.primary_title));
        page.findViewById(R.id.btn_tab_comments).findViewById(R.id.button_layout).performClick();
        IncidentCommentsFragment comments = ((IncidentGroupFragment) main.getCurrentFragment()).getCommentsFragment();
        await(() -> IncidentJobsTest.shows(comments.getScrollableView(), "Checking with Anna."));

        // a comment added elsewhere reaches the open comments tab through the appliance's events, which a push without a uid pulls
        AtomicBoolean added = new AtomicBoolean();
        AppServices.getUserSession().getMessageManager().addIncidentComment(new IncidentComment("anna", System.currentTimeMillis(), "Blocked upstream."),
                List.of("i-1"), new ApiCallback<BaseSuccess>() {
                    @Override
                    public void onSuccess(BaseSuccess result) {
                        added.set(true);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        await(added::get);
        Robolectric.buildService(ZalleniaMessagingService.class, new Intent().putExtras(new Bundle())).create().startCommand(0, 1);
        await(() -> IncidentJobsTest.shows(comments.getScrollableView(), "Blocked upstream."));
    }

    /** Opened in the light theme, the event's title reads on its dark header, and its summary, headings, labels and values on the page; its attack chain's stage names read in both themes. */
    @Test
    public void incidentLinkOpensTheEventInItsGroupWithItsDevice() throws Exception {
        MainActivity main = SettingsJobsTest.mainScreenIn(AppCompatDelegate.MODE_NIGHT_NO, link("aiincident=i-3"));
        await(() -> main.getCurrentFragment() instanceof IncidentPagerFragment);
        await(() -> IncidentJobsTest.shows(main.getCurrentFragment().requireView(), "Second upload to the same rare endpoint"));
        // the device of its breach
        await(() -> IncidentJobsTest.shows(main.getCurrentFragment().requireView().findViewById(R.id.breached_devices_list), "Bob's desktop"));
        View page = main.getCurrentFragment().requireView();
        await(() -> IncidentJobsTest.shows(page.findViewById(R.id.incident_list), "Destination"));
        SettingsJobsTest.assertReadsOnItsHeader(page.findViewById(R.id.incident_event_details_title), page.findViewById(R.id.top_container));
        int background = MaterialColors.getColor(page, android.R.attr.colorBackground, 0);
        EmailJobsTest.assertReadsOn(background, page.findViewById(R.id.incident_event_summary_info_loader));
        EmailJobsTest.assertReadsOn(background, page.findViewById(R.id.incident_list));
        assertStagesRead(page);
        MainActivity dark = SettingsJobsTest.mainScreenIn(AppCompatDelegate.MODE_NIGHT_YES, link("aiincident=i-3"));
        await(() -> dark.getCurrentFragment() instanceof IncidentPagerFragment && dark.getCurrentFragment().getView() != null);
        assertStagesRead(dark.getCurrentFragment().requireView());
    }

    /** Searching the group's events narrows its attack chain to the stages of the events found. */
    @Test
    public void groupSearchNarrowsItsAttackChain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link("aiagroup=g-1")).setup().get();
        await(() -> main.getCurrentFragment() instanceof IncidentGroupFragment && main.getCurrentFragment().getView() != null);
        View page = main.getCurrentFragment().requireView();
        ViewGroup chain = page.findViewById(R.id.attackChain);
        await(() -> activeCards(chain) == 2);
        ((TextView) page.findViewById(R.id.incidentEventListSearch).findViewById(R.id.search)).setText("Beaconing");
        await(() -> activeCards(chain) == 1);
    }

    private static long activeCards(ViewGroup chain) {
        return IntStream.range(0, chain.getChildCount()).filter(i -> card(chain, i) != null).count();
    }

    /** Once the attack chain shows its active stages, each stage's name and chevron read on its card, or on the chain where it is not active. */
    private static void assertStagesRead(View page) throws InterruptedException {
        ViewGroup chain = page.findViewById(R.id.attackChain);
        await(() -> IntStream.range(0, chain.getChildCount()).anyMatch(i -> card(chain, i) != null));
        int background = ((BitmapDrawable) chain.getBackground()).getBitmap().getPixel(0, 0);
        for (int i = 0; i < chain.getChildCount(); i++) {
            EmailJobsTest.assertReadsOn(card(chain, i) != null ? card(chain, i).getBitmap().getPixel(0, 0) : background, chain.getChildAt(i));
        }
    }

    private static BitmapDrawable card(ViewGroup chain, int link) {
        Drawable card = chain.getChildAt(link).findViewById(R.id.card_phase).getBackground();
        return card instanceof BitmapDrawable ? (BitmapDrawable) card : null;
    }

    @Test
    public void acknowledgingAGroupIsSentToTheAppliance() throws Exception {
        ImmediateResult<Void> done = new ImmediateResult<>();
        new IncidentActionHandler() {
            @Override
            public android.app.Activity getHostActivity() {
                return Robolectric.buildActivity(MainActivity.class).get();
            }
        }.unwatchIncidents("g-2", true, new String[]{"i-3"}, done.asListener());
        await(done::isCompleted);
        assertTrue(done.isSuccess());
        // the appliance answers the group acknowledged
        PendingResult<IncidentGroup> group = AppServices.getUserSession().pushManager.fetchIncidentGroupFromNetwork("g-2");
        await(group::isCompleted);
        assertTrue(group.getResult().isAcknowledged());
    }

    /** Pinned from the group page's menu, the group is asked of the appliance again, so the menu then offers Unpin. */
    @Test
    public void pinningOnTheGroupPageTurnsItsMenuToUnpin() throws Exception {
        MainActivity main = open("aiagroup=g-1");
        IncidentGroupViewModel group = IncidentGroupViewModel.obtainForGroup(main, "g-1", 0.88f, AppServices.getFiltersManager());
        await(() -> main.getCurrentFragment() instanceof IncidentGroupFragment && group.getGroupValue() != null);
        MenuItem pin = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_details_pin);
        assertEquals(main.getString(R.string.action_pin), pin.getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.action_details_pin);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> pin.getTitle().toString().equals(main.getString(R.string.action_unpin)));
    }

    /** A pull on an event's page that fails, the appliance gone, keeps the event, so none of its actions is left in progress. */
    @Test
    public void aFailedPullOnAnEventLeavesItsActionsReady() throws Exception {
        MainActivity main = open("aiincident=i-3");
        await(() -> main.getCurrentFragment() instanceof IncidentPagerFragment);
        IncidentPagerFragment page = (IncidentPagerFragment) main.getCurrentFragment();
        IncidentViewModel event = IncidentViewModel.create(main, "g-2", "i-3");
        await(() -> event.getIncidentEvent() != null);
        standIn.stop();
        PendingResult<?> pull = event.refreshIncidentEvent();
        await(pull::isCompleted);
        assertTrue(page.getContextualActions().stream().noneMatch(action -> action.isEnabled()));
    }

    /** Launched on Anna's laptop (its autocompleted name), finished by the appliance's next listing, then deleted on its page. */
    @Test
    public void launchesAndDeletesAnInvestigation() throws Exception {
        Set<String> before = investigations().stream().map(AIAInvestigation::getInvestigationId).collect(Collectors.toSet());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LaunchInvestigationDialog dialog = LaunchInvestigationDialog.newInstance(main);
        dialog.show(main.getSupportFragmentManager(), "launch");
        IncidentJobsTest.idle();
        DeviceSelectCallback devices = new DeviceSelectCallback(dialog);
        PendingResult<List<TimelineViewModel.TimelineEntry>> found = devices.fetchSuggestions("laptop");
        await(found::isCompleted);
        assertEquals("Anna's laptop", found.getResult().get(0).getLabel());
        devices.onSuggestionSelected(found.getResult().get(0));
        dialog.binding.dialogOk.performClick();
        dialog.binding.dialogOk.performClick();
        await(() -> investigations().stream().anyMatch(i -> !before.contains(i.getInvestigationId())
                && i.getDeviceID() == 11L && i.getStatusRaw().equals("finished")));

        dialog.binding.goToBtn.performClick();
        // the page binds its delete button once the investigation's details are loaded: its title names the device
        await(() -> main.getCurrentFragment() instanceof InvestigationDetailFragment && main.getCurrentFragment().getView() != null
                && ((TextView) main.getCurrentFragment().requireView().findViewById(R.id.title)).getText().toString().equals("Anna's laptop"));
        main.getCurrentFragment().requireView().findViewById(R.id.delete_investigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> investigations().stream().map(AIAInvestigation::getInvestigationId).collect(Collectors.toSet()).equals(before));
    }

    private static List<AIAInvestigation> investigations() {
        PendingResult<List<AIAInvestigation>> all = AppServices.getUserSession().getMessageManager().getAIAInvestigations();
        try {
            await(all::isCompleted);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return all.getResult();
    }

    private static MainActivity open(String link) {
        return Robolectric.buildActivity(MainActivity.class, link(link)).setup().get();
    }

    private static Intent link(String link) {
        return new Intent().putExtra("URI_DATA", "https://www.vendor.example/applink?" + link);
    }
}
