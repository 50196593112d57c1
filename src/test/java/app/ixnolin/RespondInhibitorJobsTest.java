package app.ixnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.devices.DeviceSummary;
import app.state.GlobalAppState;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.LabeledAction;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.auth.AuthWelcomeDemoTest;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.SolririaFilterSettings;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue;

import data.fetch.PendingResult;

import app.zensavex.IrisTestSession;

import iris.IrisStandIn;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import solriria.epoxy.SolririaRepository;

/** A manual network or SaaS response reaches the appliance once its required field is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class RespondInhibitorJobsTest {

    @Test
    public void networkFormIsSentOnlyWithItsRequiredConnection() throws Exception {
        IrisStandIn standIn = IrisTestSession.start();
        try {
            Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            NetworkInhibitor blockConnections = Arrays.stream(NetworkInhibitor.getAllAvailableNetworkInhibitors())
                    .filter(inhibitor -> inhibitor.getIdentifier().equals("block_connections")).findFirst().get();
            NetworkInhibitorForm form = new NetworkInhibitorForm(activity, DeviceSummary.createUnknown(activity, 12),
                    null, new NetworkInhibitor[]{blockConnections});
            form.show();
            shadowOf(Looper.getMainLooper()).idle();
            // with three destination rows the form scrolls, and Send keeps its own height
            form.findViewById(R.id.add_destination).performClick();
            form.findViewById(R.id.add_destination).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View send = form.binding.dialogOk;
            int sendHeight = send.getHeight();
            send.measure(View.MeasureSpec.makeMeasureSpec(send.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            assertEquals(send.getMeasuredHeight(), sendHeight);

            // only blank destination rows: OK neither asks for confirmation nor sends
            form.binding.dialogOk.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(form.confirmPending);
            assertFalse(form.submitted);

            NetworkInhibitorForm.NetworkConnectionsField connections = (NetworkInhibitorForm.NetworkConnectionsField) form.items.stream()
                    .filter(item -> item instanceof NetworkInhibitorForm.NetworkConnectionsField).findFirst().get();
            connections.getValueHolder().setValue(new NetworkConnectionToBlockRespondInhibitorFieldValue[]{
                    new NetworkConnectionToBlockRespondInhibitorFieldValue("10.0.0.99", 443L)});
            form.validateFields();

            form.binding.dialogOk.performClick();
            assertTrue(form.confirmPending);
            form.binding.dialogOk.performClick();
            assertTrue(form.submitted);
            String applying = activity.getString(R.string.action_applying);
            IrisTestSession.await(() -> applying.contentEquals(form.binding.response.getText()));

            // the appliance lists the new action for the device, lasting the form's default of 60 minutes,
            // with the title lines that its row and page show
            assertActionsOfDevice(12, Set.of("NETWORK9002", "NETWORK9202", "FIREWALL9101"));
            SolririaAction<?> sent = actions(12).stream()
                    .filter(action -> action.getIdentifier().toUniqueString().equals("NETWORK9202")).findFirst().get();
            assertEquals(TimeUnit.HOURS.toMillis(1), sent.getDuration());
            assertEquals("Block connections for File server", sent.getMessage());
            assertEquals("Block connections", ((LabeledAction) sent).getLabel());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void saasFormFromTheDevicePageIsSentOnlyWithItsRequiredReason() throws Exception {
        IrisStandIn standIn = IrisTestSession.start();
        try {
            // the SaaS account's page offers the response once the appliance's SaaS inhibitors are loaded
            GlobalAppState.getInstance().getSettings().refreshTimestamp();
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra("URI_DATA", "https://www.vendor.example/applink?device=14")).setup().get();
            SaasInhibitorAction form = (SaasInhibitorAction) triggerOnDevicePage(main);

            // the first inhibitor requires a reason: without it OK does nothing
            form.binding.dialogOk.performClick();
            assertFalse(form.confirmPending);
            ((RespondInhibitorDialog.StringItem) form.items.stream().filter(item -> item.getField().getFieldName().equals("reason"))
                    .findFirst().get()).getValueHolder().setValue("phished");
            shadowOf(Looper.getMainLooper()).idle();

            form.binding.dialogOk.performClick();
            assertTrue(form.confirmPending);
            form.binding.dialogOk.performClick();
            assertTrue(form.submitted);
            // the appliance's message is shown, and the new action can be opened
            IrisTestSession.await(() -> "Disable user applied to anna@standin.test".contentEquals(form.binding.response.getText()));
            assertEquals(View.VISIBLE, form.binding.goToSolririaBtn.getVisibility());
            assertActionsOfDevice(14, Set.of("SAAS9201", "SAAS9202"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void demoNetworkFormOpensFromTheDevicePage() throws Exception {
        MainActivity main = AuthWelcomeDemoTest.tryTheDemo();
        // the demo's active action's page leads to its device
        assertTrue(main.selectPage(NavbarPage.ANTIGENAS));
        IrisTestSession.await(() -> main.findViewById(R.id.smContentView) != null);
        main.findViewById(R.id.smContentView).performClick();
        IrisTestSession.await(() -> main.findViewById(R.id.go_to_device_btn) != null && main.findViewById(R.id.go_to_device_btn).isShown());
        main.findViewById(R.id.go_to_device_btn).performClick();
        NetworkInhibitorForm form = (NetworkInhibitorForm) triggerOnDevicePage(main);
        assertTrue(form.isShowing());
    }

    /** Trigger Antigena on the device page that the main screen opens; the form it shows. */
    private static Dialog triggerOnDevicePage(MainActivity main) throws InterruptedException {
        String trigger = main.getString(R.string.action_trigger_solriria);
        AtomicReference<NavbarFragment.ContextualAction> respond = new AtomicReference<>();
        IrisTestSession.await(() -> {
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
            if (page instanceof DeviceDetailsFragment) {
                ((DeviceDetailsFragment) page).getContextualActions().stream()
                        .filter(action -> trigger.equals(action.getLabelText(main))).findFirst().ifPresent(respond::set);
            }
            return respond.get() != null;
        });
        respond.get().onClick(main);
        // the form opens once the device's actions are fetched; the page's help tip, shown once after
        // the page's stored state is read, may open before or over it
        AtomicReference<Dialog> form = new AtomicReference<>();
        IrisTestSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getShownDialogs().stream().filter(dialog -> !(dialog instanceof InfoDialog)).reduce((first, last) -> last).ifPresent(form::set);
            return form.get() != null;
        });
        return form.get();
    }

    /** The device's actions fetched from the appliance, once the app has stored them. */
    private static void assertActionsOfDevice(long did, Set<String> expected) throws InterruptedException {
        PendingResult<List<Void>> fetched = AppServices.getUserSession().dataSourceRouter.fetchByDevice(did);
        IrisTestSession.await(fetched::isCompleted);
        IrisTestSession.await(() -> {
            Set<String> ids = new TreeSet<>();
            for (SolririaAction<?> action : actions(did)) {
                ids.add(action.getIdentifier().toUniqueString());
            }
            return ids.equals(expected);
        });
    }

    private static List<? extends SolririaAction<?>> actions(long did) {
        return SolririaRepository.getInstance().getFilteredActions(did, null,
                AppServices.getFiltersManager().getPersistentFilterSettings(SolririaFilterSettings.class), null, null);
    }
}
