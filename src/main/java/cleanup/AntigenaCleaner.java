package cleanup;

import app.state.AppState;
import solriria.AntigenaRepositoryImpl;

/**
 * Purges antigena actions that expired before the data's time range (one month or one week back,
 * the same window the breach purge keeps) from the cache database.
 */
public final class AntigenaCleaner {
    private AntigenaCleaner() {}

    public static void purge() {
        long cutoff = new AppState().register().getDefaultTimeRange();
        AntigenaRepositoryImpl.getInstance().expireAll(cutoff, cutoff);
    }
}
