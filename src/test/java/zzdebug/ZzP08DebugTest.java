package zzdebug;

import app.cyrolia.ConnectorType;
import app.demo.DemoDataLoader;
import app.breach.BreachEventParser;
import app.solriria.BreachManager;
import app.state.GlobalAppState;
import com.google.gson.JsonElement;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZzP08DebugTest {
    @Test
    public void dump() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> {
            state.showAsset = "demo";
            state.connectionType = ConnectorType.DEMO;
        });
        BreachManager manager = AppServices.getUserSession();
        manager.setConnectorType(ConnectorType.DEMO);
        DemoDataLoader.DataSource ds = DemoDataLoader.DataSourceType.forName("demo");
        Thread th = new Thread(() -> {
        try {
            String txt = new DemoDataLoader(manager).readDemoFile(RuntimeEnvironment.getApplication(), ds, "-breaches.txt");
            List<JsonElement> items = BreachEventParser.parseJsonElements(txt);
            BreachEventParser.BreachDetails d = manager.breachStore.parseBreachReported(items.get(0).getAsJsonObject(), "x");
            System.err.println("ZZ parsed=" + d + " rep=" + (d == null ? null : d.getReported()) + " model=" + (d == null ? null : d.getModel()));
            List<BreachEventParser.BreachDetails> l = new ArrayList<>(); l.add(d);
            manager.breachStore.storeBreaches(l, false);
            System.err.println("ZZ stored");
            System.err.println("ZZ hasBreaches=" + solriria.BreachStore.hasBreaches());
        } catch (Throwable t) {
            System.err.println("ZZ EXC " + t);
            for (StackTraceElement e : t.getStackTrace()) System.err.println("ZZ   at " + e);
        }});
        th.start(); th.join();
    }
}
