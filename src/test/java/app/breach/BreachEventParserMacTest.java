package app.breach;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.state.GlobalAppState;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.utilities.SignedMessage;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solriria.BreachStore;

/** A signed breach event is stored only when its MAC matches the server's. */
@RunWith(RobolectricTestRunner.class)
public class BreachEventParserMacTest {
    // A recent time: the purge job drops old breaches.
    private static final String BREACH = "{\"pbid\":7001,\"time\":" + System.currentTimeMillis() + ",\"score\":0.9,"
            + "\"model\":{\"now\":{\"uuid\":\"m-1\",\"name\":\"Test::Model\"}},"
            + "\"device\":{\"did\":11,\"hostname\":\"host-11\"}}";

    @Test
    public void refusesBadMacAndStoresSignedEvent() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> state.serverUuid = "server-uuid-1");
        BreachEventParser parser = AppServices.getUserSession().breachStore;

        // The connectors hand messages over on a worker thread; storing refuses the main thread.
        onWorker(() -> parser.handleSignedMessage(new SignedMessage("0BAD0MAC", BREACH, new Date(), "1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BreachStore.getIdByPbid(7001L) > 0);

        onWorker(() -> parser.handleSignedMessage(new SignedMessage(parser.generateMac(BREACH), BREACH, new Date(), "2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BreachStore.getIdByPbid(7001L) > 0);
    }

    private static void onWorker(Runnable work) throws InterruptedException {
        Thread worker = new Thread(work);
        worker.start();
        worker.join();
    }
}
