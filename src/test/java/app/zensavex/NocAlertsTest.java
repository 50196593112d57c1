package app.zensavex;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemNocAlertBinding;
import app.state.GlobalAppState;
import app.ui.binding.NocAlertCellBinder;
import app.ui.binding.NocAlertContentBinder;
import app.zensavex.viewmodel.NocAlertDetailViewModel;
import app.zensavex.viewmodel.NocAlertListViewModel;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAcknowledgeRequest;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.models.json.zensaVex.ZensaVexResponse;

import data.fetch.PendingResult;

import emails.EmailJobsTest;

import iris.IrisStandIn;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import settings.SettingsJobsTest;

/** System alerts page on an IRIS session with the appliance stand-in (an active alert, noc-1, and a resolved one, noc-2). */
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

    private static List<NocAlertAndMetadata> alerts(List<Object> sections) {
        return sections == null ? List.of() : sections.stream()
                .filter(o -> o instanceof NocAlertAndMetadata)
                .map(o -> (NocAlertAndMetadata) o)
                .collect(Collectors.toList());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsActiveAndResolvedAlertsAndOpensOne() throws Exception {
        MainActivity main = openSystemAlerts();
        NocAlertListViewModel lists = NocAlertListViewModel.obtain(main);
        await(() -> alerts(lists.getListState(true).getValue()).size() == 1);
        assertEquals("noc-1", alerts(lists.getListState(true).getValue()).get(0).getNocAlert().getUuid());
        // the resolved alert is listed under resolved alone
        await(() -> alerts(lists.getListState(false).getValue()).size() == 1);
        assertEquals("noc-2", alerts(lists.getListState(false).getValue()).get(0).getNocAlert().getUuid());

        TextView title = openFirstAlert(main).requireView().findViewById(R.id.noc_details_title);
        await(() -> title.getText().length() > 0);
        assertEquals("Probe disconnected", title.getText().toString());
        // in the light theme, the title reads on the dark header and the percent on its dark ring
        SettingsJobsTest.assertReadsOnItsHeader(title, main.findViewById(R.id.colored_gradient_background));
        View ring = main.findViewById(R.id.threat_indicator).findViewById(R.id.zalleniaProgressIndicator);
        TextView percent = main.findViewById(R.id.threat_indicator).findViewById(R.id.threat_score);
        int inside = SettingsJobsTest.drawnPixel(ring, Color.WHITE, ring.getWidth() / 2, ring.getHeight() / 2);
        assertTrue(percent.getText() + " on its ring", ColorUtils.calculateContrast(percent.getCurrentTextColor(), inside) >= 4.5);
    }

    /** A tapped notification names an alert that no list has stored yet: the page fetches it, shows it and marks it read. */
    @Test
    public void notificationOpensAnAlertNotYetStored() throws Exception {
        // the details page alone, as the notification's action opens it, with no list or sync storing the alerts first
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NocDetailsFragment.newInstance("noc-1")).commitNow();
        TextView title = activity.findViewById(R.id.noc_details_title);
        await(() -> title.getText().length() > 0);
        assertEquals("Probe disconnected", title.getText().toString());
        await(() -> NocAlertDetailViewModel.obtain(activity, "noc-1").getMetadataState().getValue().isRead());
    }

    /** The system alerts page of the main screen in the light theme, its active tab showing a section title and the alert. */
    private static MainActivity openSystemAlerts() throws InterruptedException {
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = SettingsJobsTest.mainScreenIn(AppCompatDelegate.MODE_NIGHT_NO);
        assertTrue(main.selectPage(NavbarPage.SYSTEM_ALERTS));
        await(() -> main.findViewById(R.id.noc_list) != null && row(main.findViewById(R.id.noc_list)) != null);
        return main;
    }

    /** Taps the alert's row: its details page opens. */
    private static NocDetailsFragment openFirstAlert(MainActivity main) throws InterruptedException {
        row(main.findViewById(R.id.noc_list)).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof NocDetailsFragment);
        return (NocDetailsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static View row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.smContentView) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void acknowledgeOnTheDetailsPageIsSentToTheAppliance() throws Exception {
        MainActivity main = openSystemAlerts();
        openFirstAlert(main);
        String acknowledge = main.getString(R.string.acknowledge);
        // the button names the action its dialog takes, not the status it leads to
        assertTrue(main.getString(R.string.noc_ack_title).startsWith(acknowledge + " "));
        await(() -> main.getActions().stream().anyMatch(a -> acknowledge.equals(a.getLabelText(main))));
        main.getActions().stream().filter(a -> acknowledge.equals(a.getLabelText(main))).findFirst().get().onClick(main);
        ackDialog(main).requireView().findViewById(R.id.dialog_ok).performClick();
        awaitOnAppliance(alert -> alert.getStatus() == NocAlert.Status.ACKNOWLEDGED
                && alert.getTimeWhenAlertAcknowledgementFinishesMillis() == null);
    }

    @Test
    public void suppressFromTheRowsSwipeMenuIsSentToTheAppliance() throws Exception {
        MainActivity main = openSystemAlerts();
        // the button the row's right swipe menu shows for an active alert
        row(main.findViewById(R.id.noc_list)).findViewById(R.id.solriria_action_2).performClick();
        EmailJobsTest.assertReadsOnItsPanel(ackDialog(main).requireView().findViewById(R.id.dialog_container));
        ackDialog(main).requireView().findViewById(R.id.dialog_ok).performClick();
        // suppressed for the dialog's default 24 hours
        long day = System.currentTimeMillis() + 24 * 3600 * 1000L;
        awaitOnAppliance(alert -> alert.getStatus() == NocAlert.Status.ACKNOWLEDGED
                && alert.getTimeWhenAlertAcknowledgementFinishesMillis() != null
                && Math.abs(alert.getTimeWhenAlertAcknowledgementFinishesMillis() - day) < 600000);
    }

    /** A list row that showed an acknowledged alert is bound again to an active one: it offers suppress again. */
    @Test
    public void aReusedRowOffersSuppressForAnActiveAlert() {
        ItemNocAlertBinding row = ItemNocAlertBinding.inflate(LayoutInflater.from(activity));
        NocAlertCellBinder binder = new NocAlertCellBinder(null, new NocAlertContentBinder(() -> { }));
        binder.bind(row, new NocAlertAndMetadata(alert("Acknowledged"), false));
        assertEquals(View.GONE, row.smMenuViewRight.solririaAction2.getVisibility());
        binder.bind(row, new NocAlertAndMetadata(alert("Active"), false));
        assertEquals(View.VISIBLE, row.smMenuViewRight.solririaAction2.getVisibility());
    }

    /** An alert naming a Windows share: its message is built with the name shown as given. */
    @Test
    public void anEmphasizedShareNameIsShownAsGiven() {
        NocAlert alert = AppServices.getGson().fromJson("{\"status\": \"Active\","
                + " \"message\": \"Share ADMIN$ on probe-1 is unreachable.\", \"emphasis\": [\"ADMIN$\"]}", NocAlert.class);
        String html = alert.getMessageAsCustomHtml(activity);
        assertTrue(html, html.startsWith("Share <") && html.contains(">ADMIN$</font>") && html.endsWith("> on probe-1 is unreachable."));
    }

    private static NocAlert alert(String status) {
        return AppServices.getGson().fromJson("{\"uuid\": \"noc-1\", \"hostname\": \"probe-1\", \"priority\": 80, \"priority_level\": \"high\","
                + " \"name\": \"probe_disconnected\", \"alert_name\": \"Probe disconnected\", \"status\": \"" + status + "\","
                + " \"message\": \"Probe probe-1 has not reported for 10 minutes.\", \"emphasis\": [\"probe-1\"],"
                + " \"last_updated\": 1765937120.0, \"last_updated_status\": 1765937120.0}", NocAlert.class);
    }

    private static NocAlertAckDialog ackDialog(AppCompatActivity host) {
        host.getSupportFragmentManager().executePendingTransactions();
        return (NocAlertAckDialog) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NocAlertAckDialog).findFirst().get();
    }

    /** Waits until the appliance stand-in answers the alert in the given state. */
    private static void awaitOnAppliance(Predicate<NocAlert> state) throws InterruptedException {
        await(() -> {
            PendingResult<ZensaVexResponse> alerts = AppServices.getUserSession().getMessageManager().getZensaVex();
            try {
                await(alerts::isCompleted);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return state.test(alerts.getResult().getAlerts().get(0));
        });
    }

    /** An appliance with no system alert: the empty row speaks of system alerts, not of emails. */
    @Test
    public void emptyListSaysSo() throws Exception {
        IrisTestSession.stop(standIn);
        standIn = IrisTestSession.start("stubs/iris/iris-seed-no-email.json");
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.selectPage(NavbarPage.SYSTEM_ALERTS));
        await(() -> main.findViewById(R.id.tv_empty_list) != null && main.findViewById(R.id.tv_empty_list).isShown());
        assertEquals(main.getString(R.string.noc_alerts_empty), ((TextView) main.findViewById(R.id.tv_empty_list)).getText().toString());
        String help = ((TextView) main.findViewById(R.id.tv_empty_list_secondary)).getText().toString();
        assertTrue(help, help.length() > 0 && !help.toLowerCase().contains("email"));
    }

    @Test
    public void closingTheDialogWithoutSubmittingReportsFalse() throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        NocAlertAckDialog.show(activity, "noc-1", NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE,
                NocAlertAckDialog.NocAction.ACKNOWLEDGE, done::set);
        ackDialog(activity).requireView().findViewById(R.id.dialog_cancel).performClick();
        await(() -> done.get() != null);
        assertEquals(Boolean.FALSE, done.get());
    }
}
