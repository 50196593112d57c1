package com.zallenia.zallenia.main.summary;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import com.google.gson.JsonObject;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;

import data.fetch.PendingResult;

import iris.IrisStandIn;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dashboard on an IRIS session with the appliance stand-in (five antigena actions, two of them active; five attack phases). */
@RunWith(RobolectricTestRunner.class)
public class SummaryIrisTest {

    @Test
    public void dashboardShowsTheAppliancesCountsAndTheNextActionTaken() throws Exception {
        IrisStandIn standIn = IrisTestSession.start();
        try {
            GlobalAppState.getInstance().getSettings().refreshTimestamp();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(main.selectPage(NavbarPage.DASHBOARD));
            await(() -> main.getCurrentFragment() instanceof SummaryFragment && "5".equals(text(main, R.id.actions_taken)));
            assertEquals("2", text(main, R.id.controlled_devices));
            await(() -> "5".equals(text(main, R.id.selected_phase_values)));

            // a manual action on the appliance: pulled down, the dashboard counts it
            JsonObject quarantine = new JsonObject();
            quarantine.addProperty("did", 13);
            quarantine.addProperty("inhibitor", "quarantine");
            quarantine.addProperty("duration", 3600);
            PendingResult<SolririaIdentifier> manual = AppServices.getUserSession().getMessageManager().getSolririaIdentifier(quarantine);
            await(manual::isCompleted);
            pullToRefresh(main.findViewById(R.id.swipeRefreshLayout));
            await(() -> "6".equals(text(main, R.id.actions_taken)) && "3".equals(text(main, R.id.controlled_devices)));
        } finally {
            IrisTestSession.stop(standIn);
        }
    }

    /** What the pull-down gesture ends in: the layout's refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
