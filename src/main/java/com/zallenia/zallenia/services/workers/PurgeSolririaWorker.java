/*
 * Runs AntigenaCleaner.purge as a WorkManager job. The constructor has the shared injector fill
 * dataManager before doWork is called.
 */
package com.zallenia.zallenia.services.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.solriria.BreachManager;

import cleanup.AntigenaCleaner;

import com.zallenia.zallenia.base.InjectorHolder;

public class PurgeSolririaWorker extends Worker {
    BreachManager dataManager;

    public PurgeSolririaWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        InjectorHolder.getInjector().injectPurgeSolririaWorker(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        // An exception from purge is not caught, so it reaches WorkManager instead of a success
        // result.
        AntigenaCleaner.purge();
        return Result.success();
    }
}
