package com.zallenia.zallenia.main.solriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cyrolia.SolririaState;
import app.cyrolia.TakeAction;
import app.state.GlobalAppState;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.SolririaFilterSettings;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.ui.views.ProgressButton;

import data.fetch.PendingResult;

import app.solriria.BreachManager;
import app.zensavex.IrisTestSession;

import iris.IrisStandIn;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import solriria.epoxy.FirewallCellModel;
import solriria.epoxy.NetworkCellModel;
import solriria.epoxy.SaasCellModel;
import solriria.epoxy.SolririaRepository;

/** Antigena actions fetched from the appliance are listed by state, search and device, and one opens in detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class SolririaJobsTest {
    private IrisStandIn standIn;
    private BreachManager session;
    private SolririaFilterSettings settings;

    @Before
    public void fetchFromAppliance() throws Exception {
        standIn = IrisTestSession.start();
        session = AppServices.getUserSession();
        PendingResult<List<Void>> fetched = session.dataSourceRouter.fetchSinceFilter(FilterSetting.TimeFilterSetting.Value.LAST_24_HR);
        IrisTestSession.await(fetched::isCompleted);
        assertTrue(String.valueOf(fetched.getError()), fetched.isSuccess());
        settings = AppServices.getFiltersManager().getPersistentFilterSettings(SolririaFilterSettings.class);
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void listsActionsByStateAndSearch() {
        assertEquals(Set.of("NETWORK9001", "FIREWALL9101"), ids(null, null, SolririaState.ACTIVE));
        Set<String> inactive = ids(null, null, SolririaState.INACTIVE);
        assertTrue(inactive.contains("NETWORK9002"));
        assertFalse(inactive.contains("NETWORK9001"));
        // the search matches the device's host name: only the file server's actions are left
        assertEquals(Set.of("NETWORK9002", "FIREWALL9101"), ids(null, "fileserver", SolririaState.ACTIVE, SolririaState.INACTIVE));
    }

    @Test
    public void antigenaPageFiltersByStateTabAndSearch() throws Exception {
        // the main screen is reached unlocked, with a fresh session
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SolririaListFragment page = openAntigenaPage(main);
        IrisTestSession.await(() -> cells(page.activeController) == 2);
        page.onQueryTextChange("fileserver");
        IrisTestSession.await(() -> cells(page.activeController) == 1);
        // with the search cleared, the pending tab lists the pending network and SaaS actions
        page.onQueryTextChange("");
        page.requireView().findViewById(R.id.pending_button).findViewById(R.id.button_layout).performClick();
        IrisTestSession.await(() -> cells(page.pendingController) == 2);
    }

    @Test
    public void listsOneDevicesOwnActions() throws Exception {
        PendingResult<List<Void>> fetched = session.dataSourceRouter.fetchByDevice(11);
        IrisTestSession.await(fetched::isCompleted);
        assertTrue(fetched.isSuccess());
        assertEquals(Set.of("NETWORK9001"), ids(11L, null, (SolririaState[]) null));
    }

    @Test
    public void opensOneActionWithItsDeviceAndBreach() throws Exception {
        SolririaAction<?> action = null;
        for (SolririaAction<?> each : SolririaRepository.getInstance().getFilteredActions(null, null, settings, null, null)) {
            if (each.getIdentifier().toUniqueString().equals("NETWORK9002")) {
                action = each;
            }
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SolririaDetailsFragment details = SolririaDetailsFragment.newInstance(action.getIdentifier(), action.getThreatScore(), true, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commitNow();

        IrisTestSession.await(() -> "File server".contentEquals(details.binding.deviceName.getText()));
        assertEquals(View.VISIBLE, details.binding.goToDeviceBtn.getVisibility());
        // a network action has no SaaS service
        assertEquals(View.GONE, details.binding.infoSolririaSaasGroup.getVisibility());
        // the related breach is fetched from the appliance and then opens from its cell
        IrisTestSession.await(details.binding.relatedModelBreachCell::hasOnClickListeners);
        assertEquals(View.VISIBLE, details.binding.relatedModelBreachGroup.getVisibility());
        // the action's threat is shown
        assertEquals(0.64f, details.binding.threatIndicatorLayout.threatIndicator.getThreatScore(), 0.001f);
    }

    @Test
    public void actionPageSheetLabelsItsButtons() throws Exception {
        MainActivity main = openActionPage("NETWORK9002", "Server");
        RecyclerView sheet = main.findViewById(R.id.contextualActions);
        IrisTestSession.await(() -> sheet.getChildCount() == 2);
        // Activate and Clear show their words, no spinner while nothing runs
        for (int i = 0; i < 2; i++) {
            ProgressButton button = sheet.getChildAt(i).findViewById(R.id.button);
            assertEquals(View.VISIBLE, button.text.getVisibility());
            assertEquals(View.GONE, button.findViewById(R.id.btn_progress_bar).getVisibility());
        }
    }

    @Test
    public void activatingAnActionOnItsPageKeepsItsDevicesType() throws Exception {
        MainActivity main = openActionPage("NETWORK9002", "Server");
        takeOnPage(main, main.getString(TakeAction.ACTIVATE.getTitleRes()));
        assertEquals("Server", ((TextView) main.findViewById(R.id.info_device_type)).getText().toString());
    }

    @Test
    public void reactivatingAClearedActionOnItsPageMakesItActive() throws Exception {
        MainActivity main = openActionPage("NETWORK9003", "Desktop");
        String reactivate = main.getString(TakeAction.RE_ACTIVATE.getTitleRes());
        takeOnPage(main, reactivate);
        TextView state = main.findViewById(R.id.info_solriria_state);
        IrisTestSession.await(() -> SolririaState.ACTIVE.getStateLabel(main).contentEquals(state.getText()));
        assertTrue(main.getActions().stream().noneMatch(item -> reactivate.equals(item.getLabelText(main))));
    }

    /** An action's page, as a tap on its row opens it, once its device (of the given type) is read. */
    private MainActivity openActionPage(String id, String deviceType) throws InterruptedException {
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SolririaAction<?> action = SolririaRepository.getInstance().getFilteredActions(null, null, settings, null, null).stream()
                .filter(each -> each.getIdentifier().toUniqueString().equals(id)).findFirst().get();
        main.navigateToFragmentAnimated(SolririaDetailsFragment.newInstanceWithoutDevice(action.getIdentifier(), action.getThreatScore(), true), true);
        IrisTestSession.await(() -> main.findViewById(R.id.info_device_type) != null
                && deviceType.contentEquals(((TextView) main.findViewById(R.id.info_device_type)).getText()));
        return main;
    }

    /** Taps the page's button of that title and waits until its overlay has closed. */
    private static void takeOnPage(MainActivity main, String title) throws InterruptedException {
        main.getActions().stream().filter(item -> title.equals(item.getLabelText(main))).findFirst().get().onClick(main);
        // the overlay closes once the appliance has taken the action and the page has read the device again
        Dialog overlay = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && overlay.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(overlay.isShowing());
    }

    private Set<String> ids(Long deviceId, String search, SolririaState... states) {
        Set<String> ids = new TreeSet<>();
        for (SolririaAction<?> action : SolririaRepository.getInstance().getFilteredActions(deviceId, null, settings, search, states)) {
            ids.add(action.getIdentifier().toUniqueString());
        }
        return ids;
    }
    /** Selects the navbar's Antigena page; the page it shows. */
    static SolririaListFragment openAntigenaPage(MainActivity main) {
        assertTrue(main.selectPage(NavbarPage.ANTIGENAS));
        shadowOf(Looper.getMainLooper()).idle();
        return (SolririaListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SolririaListFragment).findFirst().get();
    }

    static long cells(SolririaEpoxyController controller) {
        return controller.getAdapter().getCopyOfModels().stream()
                .filter(model -> model instanceof NetworkCellModel || model instanceof FirewallCellModel || model instanceof SaasCellModel)
                .count();
    }
}
