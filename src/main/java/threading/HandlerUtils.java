package threading;

import android.os.Handler;
import android.os.Looper;

/** Runs work on a Handler's thread. */
public final class HandlerUtils {
    private HandlerUtils() {}

    /** Runs at once when already on the handler's thread, else posts to it. */
    public static void runOnHandler(Handler handler, Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
