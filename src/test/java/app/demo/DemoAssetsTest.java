package app.demo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every demo file the loader asks for ships encrypted with the app's key and holds JSON. */
@RunWith(RobolectricTestRunner.class)
public class DemoAssetsTest {
    private static final String[] SUFFIXES = {"-breaches.txt", "-breach-details.txt", "-comments.txt",
            "-devices.txt", "-solriria.txt", "-summary-stats.txt", "-incident-groups.txt",
            "-incident-events.txt", "-incident-stats.txt", "-mitre-tactics-summary.txt",
            "-news-item-list.txt", "-ptns.txt", "-saas-inhibitors.txt", "-system-alerts.txt",
            "-emails-dashboard-info.txt", "-emails-tags.txt", "-emails-emails.txt",
            "-emails-actions-taken-definitions.txt", "-emails-campaigns.txt", "-emails-search-filters.txt"};

    @Test
    public void everyDemoFileDecryptsToJson() {
        Context context = RuntimeEnvironment.getApplication();
        DemoDataLoader loader = new DemoDataLoader(null);
        for (String suffix : SUFFIXES) {
            String text = loader.readDemoFile(context, DemoDataLoader.DataSourceType.DEMO, suffix);
            assertNotNull(suffix, text);
            JsonElement json = JsonParser.parseString(text);
            assertTrue(suffix, json.isJsonArray() || json.isJsonObject());
        }
        String breaches = loader.readDemoFile(context, DemoDataLoader.DataSourceType.DEMO, "-breaches.txt");
        assertTrue(JsonParser.parseString(breaches).getAsJsonArray().size() > 0);
    }
}
