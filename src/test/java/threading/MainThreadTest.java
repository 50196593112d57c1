package threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainThreadTest {

    @Test
    public void postRunsOnMainLooperAndChecksThread() throws Exception {
        List<Boolean> ranOnMain = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        Thread worker = new Thread(() -> {
            MainThread.post(() -> ranOnMain.add(MainThread.isMainThread()));
            try {
                MainThread.assertMainThread();
            } catch (IllegalStateException e) {
                failures.add("assertMainThread");
            }
            MainThread.assertNotMainThread();
        });
        worker.start();
        worker.join();
        assertTrue(ranOnMain.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), ranOnMain);
        assertEquals(List.of("assertMainThread"), failures);
    }
}
