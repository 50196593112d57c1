package app.ptn.details;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import com.google.android.material.color.MaterialColors;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;
import com.zallenia.zallenia.ui.views.IncidentEventCell;

import data.fetch.PendingResult;

import iris.IrisStandIn;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import settings.SettingsJobsTest;

/**
 * Threat notices from the appliance stand-in: ptn-1, opened from its notification on the main screen and dismissed, and the
 * one the threat notice page names.
 */
@RunWith(RobolectricTestRunner.class)
public class PtnDetailsTest {
    private IrisStandIn standIn;

    @Before
    public void startSession() throws Exception {
        standIn = IrisTestSession.start();
    }

    @After
    public void stopStandIn() throws Exception {
        IrisTestSession.stop(standIn);
    }

    @Test
    public void opensAThreatNoticeAndDismissesIt() throws Exception {
        // a tapped notification names the threat notice; the main screen opens it
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        Intent tap = new Intent().putExtra("NOTIFY_SUBJECT", ZalleniaEventSubject.forPTN("ptn-1"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PtnDetailsFragment;
        });
        PtnDetailsFragment fragment = (PtnDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);

        TextView title = fragment.requireView().findViewById(R.id.ptn_title);
        await(() -> title.getText().length() > 0);
        assertEquals("Suspected exfiltration from finance", title.getText().toString());
        await(() -> fragment.getContextualActions().size() == 1);

        fragment.getContextualActions().get(0).onClick(activity);
        await(() -> {
            PendingResult<List<PTN>> ptns = AppServices.getUserSession().getMessageManager().getPtns(null, null);
            try {
                await(ptns::isCompleted);
            } catch (InterruptedException e) {
                return false;
            }
            return ptns.getResult().stream().anyMatch(ptn -> ptn.getPtnUUID().equals("ptn-1") && ptn.isDismissed());
        });
        // once reloaded the action offers to undo the dismissal
        await(() -> fragment.getContextualActions().get(0).getLabelText(activity)
                .equals(activity.getString(R.string.action_undismiss_ptn)));
        assertTrue(PtnViewModel.create(activity, "ptn-1").getPtnData().getValue().getPtn().isDismissed());

        // with the appliance gone the undo fails, and the action's button no longer shows its request in flight
        // (isEnabled: its progress)
        standIn.stop();
        fragment.getContextualActions().get(0).onClick(activity);
        assertTrue(fragment.getContextualActions().get(0).isEnabled());
        await(() -> !fragment.getContextualActions().get(0).isEnabled());
    }

    /** The page shows its notice; its title reads on its header in the light theme, as does its AI Analyst event row's title on that row, and, shown in the dark theme after the light one, on the dark page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threatNoticePageShowsItsNotice() throws Exception {
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity light = openThreatNotice(AppCompatDelegate.MODE_NIGHT_NO);
        SettingsJobsTest.assertReadsOnItsHeader(light.findViewById(R.id.ptn_title), light.findViewById(R.id.header));
        RecyclerView rows = light.findViewById(R.id.breached_section_list);
        await(() -> findIncidentEventCell(rows) != null);
        IncidentEventCell event = findIncidentEventCell(rows);
        TextView eventTitle = event.findViewById(R.id.primary_title);
        assertEquals("Beaconing to external host", eventTitle.getText().toString());
        int row = SettingsJobsTest.drawnPixel(event, MaterialColors.getColor(light, android.R.attr.colorBackground, 0), event.getWidth() / 2, event.getHeight() - 1);
        assertTrue(ColorUtils.calculateContrast(eventTitle.getCurrentTextColor(), row) >= 4.5);
        MainActivity activity = openThreatNotice(AppCompatDelegate.MODE_NIGHT_YES);
        TextView title = activity.findViewById(R.id.ptn_title);
        int page = MaterialColors.getColor(activity, android.R.attr.colorBackground, 0);
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), page) >= 4.5);
    }

    /** The AI Analyst event row among the page's rows, once laid out. */
    private static IncidentEventCell findIncidentEventCell(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.top_level_cell) instanceof IncidentEventCell cell && cell.getHeight() > 0) return cell;
        }
        return null;
    }

    /** The page in the theme nightMode gives (the screen alone: an app-wide switch recreates other tests' activities). */
    private static MainActivity openThreatNotice(int nightMode) throws Exception {
        MainActivity activity = SettingsJobsTest.mainScreenIn(nightMode);
        assertTrue(activity.selectPage(NavbarPage.PTN));
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PtnDetailsFragment);
        TextView title = activity.getSupportFragmentManager().findFragmentById(R.id.main_content).requireView().findViewById(R.id.ptn_title);
        await(() -> title.getText().toString().equals("Beaconing from the file server"));
        return activity;
    }
}
