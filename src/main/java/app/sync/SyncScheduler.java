package app.sync;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zallenia.zallenia.services.workers.PurgeBreachWorker;
import com.zallenia.zallenia.services.workers.SyncWorker;

import java.util.concurrent.TimeUnit;

/**
 * Puts the background jobs on WorkManager, one unique work name per job type.
 */
public final class SyncScheduler {
    public enum JobType {
        SYNC(SyncWorker.class, 15, TimeUnit.MINUTES),
        PURGE_BREACH(PurgeBreachWorker.class, 1, TimeUnit.DAYS);

        final Class<? extends ListenableWorker> worker;
        final long interval;
        final TimeUnit unit;

        JobType(Class<? extends ListenableWorker> worker, long interval, TimeUnit unit) {
            this.worker = worker;
            this.interval = interval;
            this.unit = unit;
        }
    }

    private SyncScheduler() {}

    /** Repeats the job at its interval; an already scheduled job is kept. */
    public static void schedule(Context context, JobType type) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(type.worker, type.interval, type.unit).build();
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(type.name(), ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Runs the job once now, in place of a run of the same type that is still waiting.
     * overrideIdle reaches the worker as OVERRIDE_IDLE (1 or 0).
     */
    public static void scheduleNow(Context context, JobType type, boolean overrideIdle) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(type.worker)
                .setInputData(new Data.Builder().putInt("OVERRIDE_IDLE", overrideIdle ? 1 : 0).build())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(type.name() + "_now", ExistingWorkPolicy.REPLACE, request);
    }
}
