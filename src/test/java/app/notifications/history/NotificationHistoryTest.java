package app.notifications.history;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notification history lists what the app stored when it notified, newest first, and searches it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest {

    private static List<String> shownTitles(NotificationHistoryViewModel viewModel) {
        return viewModel.snapshot().getPageItems().values().stream()
                .flatMap(List::stream)
                .map(NotificationEntity::getTitle)
                .collect(Collectors.toList());
    }

    @Test
    public void listsAndSearchesTheHistory() throws Exception {
        ZalleniaApplication.awaitInitialization();
        Thread store = new Thread(() -> AppServices.getRoomDb().getRiskDao().saveEntries(
                new NotificationEntity("noc-1", NotifiableEventType.NOC_ALERT, "{}", "Probe disconnected",
                        "System alert", null, "Probe probe-1 has not reported", null, new Date(1000)),
                new NotificationEntity("ptn-1", NotifiableEventType.PTN, "{}", "Threat notice",
                        "Suspected exfiltration", null, "Data leaving a finance laptop", null, new Date(2000))));
        store.start();
        store.join();

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        NotificationHistoryFragment fragment = new NotificationHistoryFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        NotificationHistoryViewModel viewModel = NotificationHistoryViewModel.getInstance(activity);

        await(() -> shownTitles(viewModel).size() == 2);
        assertEquals(List.of("Threat notice", "Probe disconnected"), shownTitles(viewModel));

        // the search matches any of the texts, here the description
        fragment.onQueryTextChange("probe-1");
        await(() -> shownTitles(viewModel).size() == 1);
        assertEquals("Probe disconnected", shownTitles(viewModel).get(0));
    }
}
