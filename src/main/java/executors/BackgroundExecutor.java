package executors;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool for work off the main thread (database, crypto, result listeners).
 */
public final class BackgroundExecutor {
    private static final int THREADS = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static ScheduledExecutorService executor;

    private BackgroundExecutor() {}

    public static synchronized ScheduledExecutorService get() {
        if (executor == null) {
            AtomicInteger count = new AtomicInteger();
            ThreadFactory factory = r -> {
                Thread t = new Thread(r, "background-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            };
            executor = new ScheduledThreadPoolExecutor(THREADS, factory);
        }
        return executor;
    }
}
