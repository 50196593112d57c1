package app.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cyrolia.ConnectorType;
import app.solriria.BreachManager;
import app.state.GlobalAppState;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.models.json.ptns.PTN;

import data.fetch.PendingResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solriria.BreachStore;

/** Demo mode loads the bundled data and answers the pages' calls from it. */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {
    @Test
    public void loadsDemoDataAndAnswersCalls() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> {
            state.showAsset = "demo";
            state.connectionType = ConnectorType.DEMO;
        });
        BreachManager manager = AppServices.getUserSession();
        manager.setConnectorType(ConnectorType.DEMO);
        DemoApiService demo = (DemoApiService) manager.getMessageManager();

        demo.setAutoRefresh(true);
        assertTrue(BreachStore.hasBreaches());

        PendingResult<List<PTN>> ptns = demo.getPtns(null, null);
        long deadline = System.currentTimeMillis() + 5000;
        while (!ptns.isCompleted() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, ptns.getResult().size());
    }
}
