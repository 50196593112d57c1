package emails;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import app.cyrolia.ConnectorType;
import app.state.GlobalAppState;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class ZzEmailDebugTest {
    @Test
    public void debug() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> { state.showAsset = "demo"; state.connectionType = ConnectorType.DEMO; });
        app.solriria.BreachManager manager = AppServices.getUserSession();
        manager.setConnectorType(ConnectorType.DEMO);
        data.fetch.PendingResult<?> r = manager.refreshAll(null, null, null);
        for (int i = 0; i < 300 && !r.isCompleted(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        GlobalAppState.getInstance().update(state -> state.setModules(new HashMap<>()));
        System.out.println("DBG m0 " + GlobalAppState.getInstance().getSettings().getModules() + " " + GlobalAppState.getInstance().getSettings().hasEmailModule());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("DBG m1 " + GlobalAppState.getInstance().getSettings().getModules() + " " + GlobalAppState.getInstance().getSettings().hasEmailModule());
        System.out.println("DBG exp " + GlobalAppState.getInstance().getSettings().isSessionExpired());
        System.out.println("DBG sel " + main.selectPage(NavbarPage.EMAILS));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG frags " + main.getSupportFragmentManager().getFragments());
    }
}
