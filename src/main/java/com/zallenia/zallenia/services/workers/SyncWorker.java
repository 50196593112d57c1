package com.zallenia.zallenia.services.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.services.ZalleniaMessagingService;

import app.state.AppState;
import app.state.GlobalAppState;
import app.solriria.BreachManager;
import app.logging.Logger;

public class SyncWorker extends Worker {
    FiltersManager filtersManager;

    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        InjectorHolder.getInjector().injectSyncWorker(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            AppState appState = GlobalAppState.getInstance().copyState();
            BreachManager breachManager = AppServices.getUserSession();

            // The static flag keeps messaging initialisation to once per process, and it runs
            // before any sync.
            if (!ZalleniaMessagingService.initialized) {
                ZalleniaMessagingService.initialize(breachManager);
            }


            // A missing OVERRIDE_IDLE reads as -1. Only an explicit 1 enables the override.
            Boolean overrideIdle = getInputData().getInt("OVERRIDE_IDLE", -1) == 1;

            // With no connection, session or client, the sync is skipped and logged, but the
            // work still reports success.
            if (appState.hasAnyConnection() && breachManager != null && breachManager.getMessageManager() != null) {
                // The client restarts its pull on every sync (IMAP closes its session first), so
                // each run starts from a fresh state.
                breachManager.getMessageManager().setAutoRefresh(overrideIdle);
            } else {
                Logger.verbose("Failed to Sync data : Invalid state");
            }
        } catch (Exception ignored) {
            return Result.failure();
        }
        return Result.success();
    }


    @Override
    public void onStopped() {
        super.onStopped();
    }
}
