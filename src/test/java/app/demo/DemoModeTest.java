package app.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.request.ApiCallback;
import app.solriria.BreachManager;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.NewsItemsFilterSettings;
import com.zallenia.zallenia.models.json.newsroom.NewsItem;
import com.zallenia.zallenia.models.json.newsroom.NewsItemsSearchRequest;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.request.SolririaSaasManualActionRequest;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import errors.ApiError;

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

    /** A SaaS action sent without a device, which its description allows, is answered with the new action. */
    @Test
    public void answersASaasActionWithoutADevice() throws Exception {
        DemoApiService demo = (DemoApiService) DemoTestSession.signIn().getMessageManager();
        ImmediateResult<SabreResponse> answer = new ImmediateResult<>();
        demo.performSaasManualAction(new SolririaSaasManualActionRequest("office365", null, null, null, null,
                "disable_user", null), new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse result) {
                answer.setResult(result);
            }

            @Override
            public void onError(ApiError error) {
                answer.setError(error);
            }
        });
        await(answer);
        assertTrue(answer.getResult().getDecryptedResponse().contains("\"label\":\"Disable user\""));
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
