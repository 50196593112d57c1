package app.solriria;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.api.request.IrisMessageManager;
import app.cyrolia.ConnectorType;
import app.demo.DemoApiService;
import app.imap.ImapManager;
import app.state.GlobalAppState;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session manager hands each connector's calls to that connector's client. */
@RunWith(RobolectricTestRunner.class)
public class BreachManagerRoutingTest {
    @Test
    public void routesEachConnectorToItsClient() throws Exception {
        ZalleniaApplication.awaitInitialization();
        BreachManager manager = AppServices.getUserSession();

        manager.setConnectorType(ConnectorType.DEMO);
        assertTrue(manager.getMessageManager() instanceof DemoApiService);

        manager.setConnectorType(ConnectorType.IMAP);
        assertTrue(manager.getMessageManager() instanceof ImapManager);

        GlobalAppState.getInstance().update(state -> state.irisServerUrl = null);
        manager.setConnectorType(ConnectorType.IRIS);
        assertNull(manager.getMessageManager());

        GlobalAppState.getInstance().update(state -> state.irisServerUrl = "127.0.0.1:9");
        manager.setConnectorType(ConnectorType.IRIS);
        assertTrue(manager.getMessageManager() instanceof IrisMessageManager);
    }
}
