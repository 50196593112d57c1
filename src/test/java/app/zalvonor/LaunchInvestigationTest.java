package app.zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.demo.DemoApiService;
import app.demo.DemoTestSession;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;

import data.fetch.PendingResult;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    /** Launches, opens the new investigation from the dialog, and deletes it on its page. */
    @Test
    public void launchesOnAutocompletedDeviceThenOpensAndDeletesIt() throws Exception {
        int before = investigationCount();
        LaunchInvestigationDialog dialog = showDialog();
        DeviceSelectCallback devices = new DeviceSelectCallback(dialog);

        PendingResult<List<TimelineViewModel.TimelineEntry>> found = devices.fetchSuggestions("a");
        IncidentJobsTest.await(found);
        assertTrue(String.valueOf(found.getError()), found.isSuccess());
        assertFalse(found.getResult().isEmpty());
        TimelineViewModel.TimelineEntry device = found.getResult().get(0);
        devices.onSuggestionSelected(device);
        assertSame(device, devices.getResults().getValue());

        // The first tap asks for confirmation, the second sends the request.
        dialog.binding.dialogOk.performClick();
        assertEquals(before, investigationCount());
        dialog.binding.dialogOk.performClick();
        assertEquals(before + 1, investigationCount());
        PendingResult<List<AIAInvestigation>> all = demo.getAIAInvestigations();
        assertTrue(all.getResult().stream().anyMatch(i -> i.getDeviceID() == device.getTimestamp()));

        IncidentJobsTest.idle();
        Fragment start = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertNotNull(start);
        dialog.binding.goToBtn.performClick();
        IncidentJobsTest.waitFor(() -> activity.getCurrentFragment() instanceof InvestigationDetailFragment);
        activity.getCurrentFragment().requireView().findViewById(R.id.delete_investigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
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
