package threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One worker thread on which the message manager runs its pulls and event handling in order.
 */
public final class MainExecutor {
    private static ScheduledExecutorService executor;

    private MainExecutor() {}

    public static synchronized ScheduledExecutorService get() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "message-manager");
                t.setDaemon(true);
                return t;
            });
        }
        return executor;
    }
}
