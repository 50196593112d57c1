package com.zallenia.zallenia.main.solriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comments.BreachCommentDao;
import app.cyrolia.SolririaState;
import app.zensavex.IrisTestSession;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.auth.AuthWelcomeDemoTest;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.filtering.SolririaFilterSettings;
import com.zallenia.zallenia.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import solriria.epoxy.SolririaRepository;

/** The demo, reached from the welcome screen, lists its antigena actions and extends one from its row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class SolririaDemoJobsTest {

    @Test
    public void demoListsItsActionsAndExtendsOneFromItsRow() throws Exception {
        MainActivity main = AuthWelcomeDemoTest.tryTheDemo();
        SolririaListFragment page = SolririaJobsTest.openAntigenaPage(main);
        IrisTestSession.await(() -> SolririaJobsTest.cells(page.activeController) == 1);
        page.requireView().findViewById(R.id.cleared_button).findViewById(R.id.button_layout).performClick();
        IrisTestSession.await(() -> SolririaJobsTest.cells(page.clearedController) == 1);
        // the demo's seeded comments are stored with their breaches
        assertTrue(BreachCommentDao.getCommentsForBreach(5001).stream().anyMatch(c -> "Checking with the finance team.".equals(c.message)));

        page.requireView().findViewById(R.id.active_button).findViewById(R.id.button_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long expires = activeAction().getExpiresTime();
        // the row names its action (its seeded detail) and the model that triggered it
        View row = main.findViewById(R.id.solriria_activity_list_active);
        assertEquals("Connections from Finance laptop to files.rare-example.net", ((TextView) row.findViewById(R.id.primary_title)).getText().toString());
        assertEquals("Anomalous Connection / Data Sent to Rare Domain", ((TextView) row.findViewById(R.id.primary_subtitle)).getText().toString());
        // the row's Extend button, behind the swipe
        row.findViewById(R.id.solriria_action_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow durations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // its durations: 5 minutes, 1 hour, 24 hours
        ((RecyclerView) durations.getContentView().findViewById(R.id.more_actions_list_view)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // one hour more than it had
        IrisTestSession.await(() -> activeAction().getExpiresTime() >= expires + 3_590_000L);
    }

    private static SolririaAction<?> activeAction() {
        return SolririaRepository.getInstance().getFilteredActions(null, null,
                AppServices.getFiltersManager().getPersistentFilterSettings(SolririaFilterSettings.class), null,
                new SolririaState[]{SolririaState.ACTIVE}).get(0);
    }
}
