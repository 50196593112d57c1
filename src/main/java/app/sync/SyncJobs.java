package app.sync;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.zallenia.zallenia.base.AppServices;

/**
 * Makes WorkManager ready for the sync jobs. Library manifests are not merged into the app's, so
 * WorkManager's own start-up initializer never runs.
 */
public final class SyncJobs {
    private SyncJobs() {}

    public static synchronized void initialize() {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(AppServices.getUserSession().context, new Configuration.Builder().build());
        }
    }
}
