/*
 * Asks the dataSourceRouter of dataManager to fetch data since the period in the fetchPeriod
 * input, or LAST_24_HR if that input is missing. Any exception is logged and reported as failure;
 * otherwise the job reports success.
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

public class UpdateSolririaDataWorker extends Worker {
    BreachManager dataManager;
    private FilterSetting.TimeFilterSetting.Value fetchPeriod = FilterSetting.TimeFilterSetting.Value.LAST_24_HR;

    public UpdateSolririaDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        InjectorHolder.getInjector().injectUpdateSolririaDataWorker(this);
        // The input is an ordinal, so it must lie within Value.values() or construction throws.
        fetchPeriod = FilterSetting.TimeFilterSetting.Value.values()[workerParams.getInputData().getInt("fetchPeriod", fetchPeriod.ordinal())];
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            dataManager.dataSourceRouter.fetchSinceFilter(fetchPeriod);
        } catch (Exception ex) {
            Logger.wtf(ex);
            return Result.failure();
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
