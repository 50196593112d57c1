/*
 * Each get() first calls ConnectionMigration.ensureInitialized and then returns a new one-thread
 * scheduled executor wrapped so it cannot be reconfigured; it is never shared between calls.
 */
package executors;

import connection.ConnectionMigration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class DefaultProvider implements ExecutorSupplier.Provider {
    @Override
    public final ScheduledExecutorService get() {
        ConnectionMigration.ensureInitialized();
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
    }
}
