/*
 * Re-queries breaches for a time period and a minimum threat value, then blocks the worker thread
 * until the asynchronous call answers. The constructor takes dataManager from the injector and the
 * period from the input data. doWork starts requeryBreaches and waits on lock. The callback writes
 * result under the same lock and wakes the waiting thread, so the outcome WorkManager gets is the
 * callback's outcome.
 */
package com.zallenia.zallenia.services.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;

import app.solriria.BreachManager;
import app.logging.Logger;
import callbacks.ResultCallback;
import errors.ApiError;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UpdateBreachStateWorker extends Worker {
    BreachManager dataManager;
    private FilterSetting.TimeFilterSetting.Value fetchPeriod = FilterSetting.TimeFilterSetting.Value.LAST_24_HR;

    final Object lock = new Object();
    /**
     * Null while the query is pending; set once by onSuccess or onError, always while holding
     * lock.
     */
    ListenableWorker.Result result = null;

    public UpdateBreachStateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        InjectorHolder.getInjector().injectUpdateBreachStateWorker(this);
        // The input holds an ordinal into Value.values(). A missing key keeps LAST_24_HR, and an
        // ordinal outside the array throws here.
        fetchPeriod = FilterSetting.TimeFilterSetting.Value.values()[workerParams.getInputData().getInt("fetchPeriod", fetchPeriod.ordinal())];
    }

    @NonNull
    @Override
    public Result doWork() {

        try {
            // If no threshold is stored, 0 is used.
            Float minThreatValue = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class).getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0F);

            dataManager.requeryBreaches(fetchPeriod, minThreatValue).addListener(new ResultCallback<List<Void>>() {

                @Override
                public void onSuccess(List<Void> data) {

                    synchronized (lock) {
                        result = Result.success();
                        lock.notifyAll();
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    synchronized (lock) {
                        result = Result.failure();
                        lock.notifyAll();
                    }
                }
            });

            synchronized (lock) {
                // The loop tolerates spurious wakeups. wait(3000) also rechecks result every 3
                // seconds, and if no callback ever fires it keeps waiting.
                while (result == null) {
                    lock.wait(3000);
                }
                return result;
            }

        } catch (Exception e) {
            // Also reached when the thread is interrupted during wait, which turns into a failure
            // result.
            Logger.wtf(e);
            return Result.failure();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
