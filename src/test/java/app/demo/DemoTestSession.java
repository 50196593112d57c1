package app.demo;

import app.cyrolia.ConnectorType;
import app.solriria.BreachManager;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;

import java.util.ArrayList;

/** Test helper: the session the demo sign-in leaves, the main screen reached unlocked with its default pages. */
public final class DemoTestSession {
    private DemoTestSession() {}

    /** Demo mode without its data loaded, after this test's app start. */
    public static BreachManager signIn() throws InterruptedException {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> {
            state.showAsset = "demo";
            state.connectionType = ConnectorType.DEMO;
            state.navbarPages = new ArrayList<>();
        });
        BreachManager session = AppServices.getUserSession();
        session.setConnectorType(ConnectorType.DEMO);
        session.getMessageManager().pullSabreTime();
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        return session;
    }

    /** Demo mode with its bundled data loaded. */
    public static BreachManager start() throws InterruptedException {
        BreachManager session = signIn();
        IrisTestSession.await(session.refreshAll(null, null, null)::isCompleted);
        return session;
    }
}
