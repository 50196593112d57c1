package app.ixnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.devices.DeviceSummary;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.filtering.SolririaFilterSettings;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue;

import data.fetch.PendingResult;

import app.zensavex.IrisTestSession;

import iris.IrisStandIn;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import solriria.epoxy.SolririaRepository;

/** A manual network response reaches the appliance once its required connection is given. */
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

            // only a blank destination row: OK neither asks for confirmation nor sends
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

            // the appliance lists the new action for the device
            PendingResult<List<Void>> fetched = AppServices.getUserSession().dataSourceRouter.fetchByDevice(12);
            IrisTestSession.await(fetched::isCompleted);
            Set<String> ids = new TreeSet<>();
            for (SolririaAction<?> action : SolririaRepository.getInstance().getFilteredActions(12L, null,
                    AppServices.getFiltersManager().getPersistentFilterSettings(SolririaFilterSettings.class), null, null)) {
                ids.add(action.getIdentifier().toUniqueString());
            }
            assertEquals(Set.of("NETWORK9002", "NETWORK9202", "FIREWALL9101"), ids);
        } finally {
            standIn.stop();
        }
    }
}
