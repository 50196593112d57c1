package app.notifications.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.demo.DemoTestSession;
import app.ptn.details.PtnDetailsFragment;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notification history page of the main screen (demo mode): lists what the app stored when it notified, searches it, opens a subject. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class NotificationHistoryTest {

    @Before
    public void storeHistory() throws Exception {
        DemoTestSession.signIn();
        // recent times: the purge job drops what is older than the data period
        onBackground(() -> AppServices.getRoomDb().getRiskDao().saveEntries(
                entry("noc-1", ZalleniaEventSubject.forNocAlert("noc-1"), "Probe disconnected",
                        "Probe probe-1 has not reported", 1000),
                entry("ptn-1", ZalleniaEventSubject.forPTN("ptn-1"), "Threat notice",
                        "Data leaving a finance laptop", 2000)));
    }

    @After
    public void clearHistory() throws Exception {
        onBackground(() -> AppServices.getRoomDb().getRiskDao().deleteBefore(new Date(Long.MAX_VALUE)));
    }

    private static NotificationEntity entry(String uuid, ZalleniaEventSubject subject, String title, String description, long time) {
        return new NotificationEntity(uuid, subject.getEventType(), AppServices.getGson().toJson(subject), title,
                "Subtext", null, description, null, new Date(System.currentTimeMillis() - 60000 + time));
    }

    /** Room refuses the main thread. */
    private static void onBackground(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static MainActivity openHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.selectPage(NavbarPage.NOTIFICATION_HISTORY));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof NotificationHistoryFragment);
        return main;
    }

    private static List<String> shownTitles(MainActivity main) {
        return NotificationHistoryViewModel.getInstance(main).snapshot().getPageItems().values().stream()
                .flatMap(List::stream)
                .map(NotificationEntity::getTitle)
                .collect(Collectors.toList());
    }

    @Test
    public void listsAndSearchesTheHistory() throws Exception {
        MainActivity main = openHistory();
        waitFor(() -> shownTitles(main).size() == 2);
        assertEquals(List.of("Threat notice", "Probe disconnected"), shownTitles(main));

        // the search box of the main screen reaches the page; it matches any of the texts, here the description
        main.onQueryTextChange("probe-1");
        waitFor(() -> shownTitles(main).size() == 1);
        assertEquals("Probe disconnected", shownTitles(main).get(0));
        main.onQueryTextChange("");
    }

    @Test
    public void tappingAnItemOpensItsSubject() throws Exception {
        MainActivity main = openHistory();
        RecyclerView list = main.findViewById(R.id.notifications_list);
        waitFor(() -> row(list, "Threat notice") != null);
        // with the toolbar's search open, and the page's title applied again meanwhile
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("threat", true);
        main.refreshNavbarSelection();
        waitFor(() -> row(list, "Threat notice") != null && shownTitles(main).size() == 1);
        row(list, "Threat notice").performClick();

        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PtnDetailsFragment);
        Fragment opened = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals("ptn-1", opened.requireArguments().getString("ptnUUID"));
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
