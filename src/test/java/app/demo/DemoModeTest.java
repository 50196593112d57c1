package app.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.solriria.BreachManager;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.NewsItemsFilterSettings;
import com.zallenia.zallenia.models.json.newsroom.NewsItem;
import com.zallenia.zallenia.models.json.newsroom.NewsItemsSearchRequest;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;

import data.fetch.PendingResult;

import java.util.Date;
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
        BreachManager manager = DemoTestSession.signIn();
        // A demo starts on a fresh install: drop what earlier tests in this JVM stored (Room refuses the main thread).
        Thread wipe = new Thread(() -> {
            AppServices.getRoomDb().clearAllTables();
            BreachStore.deleteBefore(new Date(Long.MAX_VALUE));
        });
        wipe.start();
        wipe.join();
        DemoApiService demo = (DemoApiService) manager.getMessageManager();

        // In demo mode a refresh loads the bundled data on a worker thread.
        await(manager.refreshAll(null, null, null));
        assertTrue(BreachStore.hasBreaches());

        PendingResult<List<PTN>> ptns = demo.getPtns(null, null);
        await(ptns);
        assertEquals(1, ptns.getResult().size());

        // the news room's first page from the demo appliance
        PendingResult<PagedAdapterWrapper.PageDataResponse<NewsItem>> news = demo.searchNewsItems(new NewsItemsSearchRequest("",
                AppServices.getFiltersManager().getPersistentFilterSettings(NewsItemsFilterSettings.class)), 0);
        await(news);
        assertEquals(3, news.getResult().getItems().size());
    }

    private static void await(PendingResult<?> result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.isCompleted() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(result.isCompleted());
    }
}
