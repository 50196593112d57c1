/*
 * Fetches incidents for a period read from the input data, using the BreachManager the injector
 * sets during construction. Exceptions are logged and mapped through failureResult; a normal
 * return goes through successResult. Both are protected hooks, so a subclass can change what
 * WorkManager receives.
 */
package com.zallenia.zallenia.services.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.FilterSetting;

import app.solriria.BreachManager;
import app.logging.Logger;

public class UpdateIncidentsWorker extends Worker {
    BreachManager dataManager;
    private FilterSetting.TimeFilterSetting.Value fetchPeriod = FilterSetting.TimeFilterSetting.Value.LAST_24_HR;

    public UpdateIncidentsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        InjectorHolder.getInjector().injectUpdateIncidentsWorker(this);
        FilterSetting.TimeFilterSetting.Value[] values = FilterSetting.TimeFilterSetting.Value.values();
        int period = workerParams.getInputData().getInt("fetchPeriod", fetchPeriod.ordinal());
        // An input of 0 picks the first Value, and a missing key keeps the ordinal of LAST_24_HR.
        // An ordinal outside the array throws during construction.
        fetchPeriod = values[period];
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // The result depends only on whether this call throws.
            dataManager.fetchIncidents(fetchPeriod);
        } catch (Exception ex) {
            Logger.wtf(ex);
            return failureResult();
        }
        return successResult();
    }

    protected Result failureResult() {
        return Result.failure();
    }

    protected Result successResult() {
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
