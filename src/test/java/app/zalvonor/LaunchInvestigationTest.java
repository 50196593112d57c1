package app.zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.demo.DemoApiService;
import app.demo.DemoTestSession;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;

import data.fetch.PendingResult;

import emails.EmailJobsTest;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Launching an AI Analyst investigation from the dialog, on a device the autocomplete found. */
@RunWith(RobolectricTestRunner.class)
public class LaunchInvestigationTest {
    private DemoApiService demo;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        demo = (DemoApiService) DemoTestSession.start().getMessageManager();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** From the Investigations tab: a device picked by typing part of its name, launched, then opened and deleted. */
    @Test
    @Config(shadows = EmailJobsTest.WorkerThreadFilter.class)
    public void launchesOnADeviceTypedInThePickerThenOpensAndDeletesIt() throws Exception {
        int before = investigationCount();
        assertTrue(activity.selectPage(NavbarPage.AI_ANALYSTS));
        IncidentJobsTest.idle();
        activity.findViewById(R.id.investigations_button).findViewById(R.id.button_layout).performClick();
        IncidentJobsTest.idle();
        String launch = activity.getString(R.string.action_launch_investigation);
        activity.getActions().stream().filter(action -> launch.equals(action.getLabelText(activity))).findFirst().get().onClick(activity);
        IncidentJobsTest.idle();
        FragmentManager dialogs = activity.getCurrentFragment().getChildFragmentManager();
        LaunchInvestigationDialog dialog = (LaunchInvestigationDialog) dialogs.findFragmentByTag("investigation_launch");
        EmailJobsTest.assertReadsOnItsPanel(dialog.binding.dialogContainer);

        dialog.binding.selectDevice.performClick();
        IncidentJobsTest.idle();
        EmailJobsTest.assertReadsOnItsPanel(dialogs.findFragmentByTag("device_select").requireView());
        AutoCompleteTextView input = ((DialogFragment) dialogs.findFragmentByTag("device_select")).requireDialog().findViewById(R.id.search_autocomplete);
        IncidentJobsTest.waitFor(input::hasFocus);
        input.setText("Fin");
        IncidentJobsTest.waitFor(() -> input.getAdapter().getCount() > 0);
        assertEquals("Finance laptop", input.getAdapter().getItem(0));
        // what the drop-down does on a tap: the suggestion replaces the text, then the item listener
        // runs; a tap before the picker has synced its list is ignored, as it is on a device
        input.setText("Finance laptop");
        IncidentJobsTest.waitFor(() -> {
            input.getOnItemClickListener().onItemClick(null, null, 0, 0);
            return dialog.viewModel.getStage().getValue() != null;
        });
        assertEquals("Finance laptop", dialog.viewModel.getStage().getValue().getLabel());

        // The first tap asks for confirmation, the second sends the request.
        dialog.binding.dialogOk.performClick();
        assertEquals(before, investigationCount());
        dialog.binding.dialogOk.performClick();
        assertEquals(before + 1, investigationCount());
        PendingResult<List<AIAInvestigation>> all = demo.getAIAInvestigations();
        assertTrue(all.getResult().stream().anyMatch(i -> i.getDeviceID() == 101));

        IncidentJobsTest.idle();
        Fragment start = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertNotNull(start);
        // the button to the investigation shows once the launch's answer has reached the dialog
        IncidentJobsTest.waitFor(() -> dialog.binding.goToBtn.getVisibility() == View.VISIBLE);
        dialog.binding.goToBtn.performClick();
        // the page binds its delete button once the investigation's details are loaded: its title names the device
        IncidentJobsTest.waitFor(() -> activity.getCurrentFragment() instanceof InvestigationDetailFragment
                && activity.getCurrentFragment().getView() != null
                && ((TextView) activity.getCurrentFragment().requireView().findViewById(R.id.title)).getText().toString().equals("Finance laptop"));
        activity.getCurrentFragment().requireView().findViewById(R.id.delete_investigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // the overlay shows the trash glyph (fa_trash_can: erase), not the close cross
        TextView glyph = ShadowDialog.getLatestDialog().findViewById(R.id.animated_overlay_text);
        assertEquals("⌫", glyph.getText().toString());
        IncidentJobsTest.idle();
        assertEquals(before, investigationCount());
        // The deleted investigation's page is left for the page it was opened from.
        IncidentJobsTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content) == start);
    }

    @Test
    public void withoutDeviceNothingIsSent() throws Exception {
        int before = investigationCount();
        LaunchInvestigationDialog dialog = showDialog();
        assertNull(dialog.viewModel.getStage().getValue());

        dialog.binding.dialogOk.performClick();
        dialog.binding.dialogOk.performClick();
        IncidentJobsTest.idle();
        assertEquals(before, investigationCount());
        assertTrue(dialog.isAdded());
    }

    /** The device picker, cancelled before its input takes the focus, closes without a crash. */
    @Test
    public void devicePickerCancelledAtOnceCloses() throws Exception {
        LaunchInvestigationDialog dialog = showDialog();
        dialog.binding.selectDevice.performClick();
        IncidentJobsTest.idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("device_select");
        picker.requireDialog().findViewById(R.id.dialog_cancel).performClick();
        IncidentJobsTest.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(picker.isAdded());
        assertTrue(dialog.isAdded());
    }

    private LaunchInvestigationDialog showDialog() {
        LaunchInvestigationDialog dialog = LaunchInvestigationDialog.newInstance(activity);
        dialog.show(activity.getSupportFragmentManager(), "launch");
        IncidentJobsTest.idle();
        return dialog;
    }

    private int investigationCount() throws Exception {
        PendingResult<List<AIAInvestigation>> all = demo.getAIAInvestigations();
        IncidentJobsTest.await(all);
        return all.getResult().size();
    }
}
