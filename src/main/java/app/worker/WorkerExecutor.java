package app.worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool BreachManager parses and stores fetched results on, off the main thread.
 */
public final class WorkerExecutor {
    private static ExecutorService executor;

    private WorkerExecutor() {}

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "worker");
                t.setDaemon(true);
                return t;
            });
        }
        return executor;
    }
}
