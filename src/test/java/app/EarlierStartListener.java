package app;

import java.util.Arrays;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: before each test, waits for the start-up threads of earlier tests' Applications. Each test gets a new
 * Application while the process and the app's statics stay; a start-up thread still running would end the new test's
 * wait for its own start (the shared initialized flag) and build the new test's session from the app state it read.
 */
public class EarlierStartListener extends RunListener {
    private static final String APPLICATION = "com.zallenia.zallenia.base.ZalleniaApplication";

    @Override
    public void testStarted(Description description) throws InterruptedException {
        // a start thread that has just been created shows no frames yet: look again until two looks find none
        for (int quietLooks = 0; quietLooks < 2; ) {
            boolean ended = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread != Thread.currentThread() && Arrays.stream(thread.getStackTrace())
                        .anyMatch(frame -> frame.getClassName().startsWith(APPLICATION))) {
                    thread.join(10000);
                    // one still running after that doesn't hold up the run
                    ended |= !thread.isAlive();
                }
            }
            quietLooks = ended ? 0 : quietLooks + 1;
            Thread.sleep(10);
        }
    }
}
