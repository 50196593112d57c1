/*
 * Deletes stored records older than a UTC cutoff from the breach store, the notification store and
 * several Room tables. The stored time range type decides the cutoff: one month or seven days
 * back. One Calendar instant serves every delete. An exception thrown by any delete escapes doWork
 * instead of becoming a failure result.
 */
package com.zallenia.zallenia.services.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.utilities.DateTimeUtils;

import app.state.AppState;

import java.util.Calendar;

import solriria.BreachStore;
import solriria.NotificationStore;

public class PurgeBreachWorker extends Worker {
    public PurgeBreachWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppState appState = new AppState().register();

        Calendar date = DateTimeUtils.utcCalendar();

        // A type of 0 keeps one calendar month and any other value keeps seven days. Calendar.add
        // clamps the day, so a run on 31 March UTC gets a cutoff of 28 or 29 February.
        if (appState.timeRangeType == 0) {
            date.add(Calendar.MONTH, -1);
        } else {
            date.add(Calendar.DAY_OF_MONTH, -7);
        }

        // The calendar is not changed after this point, so every store below is purged against the
        // same instant.
        BreachStore.deleteBefore(date.getTime());

        NotificationStore.getInstance().deleteBefore(date.getTime());

        // The recent email searches and the incident groups take the cutoff as epoch
        // milliseconds. The other Room stores take the Date.
        AppServices.getRoomDb().getFilterDao().deleteOlderThan(date.getTime().getTime());
        AppServices.getRoomDb().getAppStateDaoHelper().deleteExpiredGroups(date.getTime().getTime());

        AppServices.getRoomDb().getSummaryDao().deleteResolvedBefore(date.getTime());
        AppServices.getRoomDb().getUsageDao().deleteResolvedBefore(date.getTime());
        AppServices.getRoomDb().getRiskDao().deleteBefore(date.getTime());

        return Result.success();
    }
}
