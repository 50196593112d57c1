package app;

import java.util.Arrays;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: before each test, waits for the start-up threads of earlier tests' Applications. Each test gets a new
 * Application while the process and the app's statics stay; a start-up thread still running would build the new test's
 * services from the previous Application's component.
 */
public class EarlierStartListener extends RunListener {
    private static final String APPLICATION = "com.zallenia.zallenia.base.ZalleniaApplication";

    @Override
    public void testStarted(Description description) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && Arrays.stream(thread.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().startsWith(APPLICATION))) {
                thread.join(10000);
            }
        }
    }
}
