package threading;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread and checks which thread a caller is on.
 */
public final class MainThread {
    private static Handler handler;

    private MainThread() {}

    private static synchronized Handler handler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Queues the runnable on the main looper, even when called from the main thread. */
    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    /** Runs the runnable at once when called on the main thread, else queues it there. */
    public static void run(Runnable runnable) {
        HandlerUtils.runOnHandler(handler(), runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void assertMainThread() {
        if (!isMainThread()) throw new IllegalStateException("Must be called on the main thread");
    }

    public static void assertNotMainThread() {
        if (isMainThread()) throw new IllegalStateException("Must not be called on the main thread");
    }
}
