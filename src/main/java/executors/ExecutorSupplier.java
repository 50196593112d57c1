/*
 * Lazily creates and hands out one shared executor Provider, defaulting to DefaultProvider.
 */
package executors;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;

@Deprecated
public class ExecutorSupplier {
    private static Provider provider;

    public static interface Provider {
        @Deprecated
        @NonNull
        ScheduledExecutorService get();
    }

    @Deprecated
    @NonNull
    public static synchronized Provider getProvider() {
        if(ExecutorSupplier.provider == null) {
            ExecutorSupplier.provider = new DefaultProvider();
        }

        return ExecutorSupplier.provider;
    }
}
