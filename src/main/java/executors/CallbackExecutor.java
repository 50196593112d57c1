package executors;

import java.util.concurrent.Executor;

/**
 * Where Retrofit delivers the IRIS client's responses: the background pool, so callbacks may parse
 * and store without leaving the main thread blocked.
 */
public final class CallbackExecutor {
    private CallbackExecutor() {}

    public static Executor get() {
        return BackgroundExecutor.get();
    }
}
