/*
 * Tracks failed API calls and derives a healthy or unhealthy flag that is published through
 * LiveData. onNetworkError is ignored until the app state reports configured; otherwise it appends
 * a timestamped TimedFailure to the log. It also keeps one NetworkErrorRecord per status code in
 * activeErrors, replacing a repeat with a record whose count is incremented. updateHealth
 * recomputes the flag and posts a copy of the records. clearFailures removes specific failures.
 * scheduleCleanup stamps a refresh time and, after an hour, drops everything if no failure arrived
 * during that hour. The failure log, the records and the flag are changed under lock.
 */
package com.zallenia.zallenia.utilities;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import executors.BackgroundExecutor;
import errors.ApiError;
import app.state.GlobalAppState;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NetworkHealthMonitor {
    private final Object lock = new Object();
    /**
     * Chronological log with one entry per failure, kept separately from the deduplicated
     * activeErrors.
     */
    private final List<TimedFailure> failureEvents = new ArrayList<>();

    /**
     * Holds at most one record per status code, because NetworkErrorRecord.equals compares only
     * statusCode.
     */
    private final ArrayList<NetworkErrorRecord> activeErrors = new ArrayList<>();
    /**
     * Starts out holding the live list itself; every later update posts a copy.
     */
    private final MutableLiveData<List<NetworkErrorRecord>> errorsLiveData = new MutableLiveData<>(activeErrors);
    private final MutableLiveData<Boolean> healthyLiveData = new MutableLiveData<>();
    /**
     * One hour, i.e. 3,600,000 ms.
     */
    private final long quietPeriodMillis = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
    private final long baseTime = 0;

    /**
     * Stays at Long.MIN_VALUE until scheduleCleanup first runs, so updateHealth's "refreshed after
     * the oldest failure" test fails before then.
     */
    private volatile long lastRefreshMillis = Long.MIN_VALUE;
    private volatile boolean healthy = true;


    /**
     * Returns Long.MAX_VALUE when the log is empty, otherwise the earliest failure timestamp.
     * getFailures takes the lock again, which is allowed because Java monitors are reentrant when
     * called from updateHealth.
     */
    private long oldestFailureTime() {
        List<TimedFailure> events = getFailures();
        if (events.size() < 1) {
            return Long.MAX_VALUE;
        } else {
            TimedFailure f = Collections.min(events, new TimedFailureComparator());
            if (f != null) {
                return f.getTimestamp();
            }
        }
        return Long.MIN_VALUE;
    }

    /**
     * Returns Long.MAX_VALUE when the log is empty, so the quiet-period test in scheduleCleanup
     * passes and clears the (already empty) state.
     */
    private long timeSinceNewestFailure() {
        List<TimedFailure> events = getFailures();
        if (events.size() < 1) {
            return Long.MAX_VALUE;
        } else {
            TimedFailure f = Collections.max(events, new TimedFailureComparator());
            if (f != null) {
                return System.currentTimeMillis() - f.getTimestamp();
            }
        }
        return Long.MIN_VALUE;
    }

    private long timeSinceOldestFailure() {
        // With an empty log this is now minus Long.MAX_VALUE, a large negative number, so the "<
        // 0" checks in updateHealth treat no failures as healthy.
        return System.currentTimeMillis() - oldestFailureTime();
    }


    /**
     * While unhealthy, the flag recovers only once activeErrors is empty or the log is empty.
     * While healthy, it stays healthy only if the log is empty or the last refresh is later than
     * the oldest failure. For example, a first failure at t=1000 with no refresh yet (MIN_VALUE)
     * turns the flag unhealthy. postValue lets this run from any thread.
     */
    private void updateHealth() {
        synchronized (lock) {
            List<NetworkErrorRecord> snapshot = Collections.unmodifiableList(new ArrayList<>(activeErrors));

            boolean oldHealth = healthy;
            if (!oldHealth) {
                healthy = snapshot.size() == 0 || timeSinceOldestFailure() < 0;
            } else {
                healthy = timeSinceOldestFailure() < 0 || lastRefreshMillis > oldestFailureTime();
            }
            healthyLiveData.postValue(healthy);
            errorsLiveData.postValue(snapshot);
        }
        new StringBuilder().append("Network healthy update: ").append(healthy);

    }


    /**
     * A record is removed only if it is not newer than the failure being cleared, so a later
     * repeat of the same status code survives. TimedFailure does not override equals, so removeAll
     * matches these exact instances. Setting healthy first makes updateHealth take its healthy
     * branch once no records remain.
     */
    public void clearFailures(List<TimedFailure> failuresToClear) {
        synchronized (lock) {
            for (TimedFailure f : failuresToClear) {
                // indexOf calls equals on the cleared record, so this finds the active record with
                // the same status code.
                int index = activeErrors.indexOf(f.getError());
                if (index >= 0 && activeErrors.get(index).getTimestamp() <= f.getTimestamp()) {
                    activeErrors.remove(index);
                }
            }
            failureEvents.removeAll(failuresToClear);
            if (activeErrors.size() < 1) {
                healthy = true;
            }
            updateHealth();

        }
    }


    /**
     * Returns a read-only copy taken under the lock, so callers never see the list change
     * underneath them.
     */
    public List<NetworkErrorRecord> getActiveErrors() {
        synchronized (lock) {
            return Collections.unmodifiableList(new ArrayList<>(activeErrors));
        }
    }

    public List<TimedFailure> getFailures() {
        synchronized (lock) {
            return Collections.unmodifiableList(new ArrayList<>(failureEvents));
        }
    }

    public void onNetworkError(ApiError error) {
        if (!GlobalAppState.getInstance().copyState().isConfigured()) {
            new StringBuilder().append("Ignoring network error as user not registered: ").append(error);
            return;
        }
        synchronized (lock) {
            new StringBuilder().append("failure network: ").append(error.toString());
            // Builds the record text from the parts present, e.g. status 503 with message "Service
            // Unavailable" gives "HTTP status code 503 Service Unavailable". A negative status
            // code leaves out the HTTP part.
            String text = "";
            if (error.statusCode >= 0) {
                text += "HTTP status code " + error.statusCode;
            }
            if (error.getMessage().length() > 0) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += error.getMessage();
            }
            long timestamp = System.currentTimeMillis();
            NetworkErrorRecord newRecord = new NetworkErrorRecord(text, error.statusCode, timestamp, 1);
            failureEvents.add(new TimedFailure(newRecord, timestamp));
            // A repeat of a known status code replaces the old record with one that has the new
            // text and timestamp and the old count plus one. For example, a second 503 gives count
            // 2. The replacement is appended, so it moves to the end of the list.
            if (!activeErrors.contains(newRecord)) {
                activeErrors.add(newRecord);
            } else {
                int previousCount = activeErrors.get(activeErrors.indexOf(newRecord)).getCount() + 1;
                activeErrors.remove(newRecord);
                activeErrors.add(new NetworkErrorRecord(text, error.statusCode, timestamp, previousCount));
            }
        }
        // Health is recomputed immediately and again one millisecond later on the background
        // executor.
        updateHealth();
        BackgroundExecutor.get().schedule(new Runnable() {
            @Override
            public void run() {
                updateHealth();
            }
        }, 1, TimeUnit.MILLISECONDS);
    }


    public void scheduleCleanup() {
        // Recording the refresh time lets updateHealth keep a healthy flag while the oldest
        // failure predates this call.
        lastRefreshMillis = System.currentTimeMillis();
        BackgroundExecutor.get().schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Clears only if the newest failure is more than an hour old when the task
                    // runs; a failure that arrives in the meantime keeps all state.
                    if (timeSinceNewestFailure() > quietPeriodMillis) {
                        activeErrors.clear();
                        failureEvents.clear();
                    }
                    updateHealth();
                }
            }
        }, quietPeriodMillis + 1, TimeUnit.MILLISECONDS);
    }


    public LiveData<Boolean> getHealthStatus() {
        return healthyLiveData;
    }

    /**
     * One error kind keyed by HTTP status code, with the latest message, its time and the number
     * of occurrences. equals matches another record or an Integer by status code alone.
     */
    public static class NetworkErrorRecord {
        private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        private final long timestamp;
        private final String message;
        private final int statusCode;
        private final int count;

        public NetworkErrorRecord(String message, int statusCode, long timestamp, int count) {
            this.timestamp = timestamp;
            this.message = message;
            this.statusCode = statusCode;
            this.count = count;
        }

        /**
         * Renders the record time with the device's default zone and locale through one static
         * formatter shared by every record.
         */
        public String formatTimestamp() {
            Timestamp stamp = new Timestamp(timestamp);
            return TIMESTAMP_FORMAT.format(stamp);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof NetworkErrorRecord) {
                return ((NetworkErrorRecord) obj).statusCode == statusCode;
            } else if (obj instanceof Integer) {
                return ((Integer) obj) == statusCode;
            }

            return false;
        }

        public String getMessage() {
            return message;
        }

        public long getTimestamp() { return timestamp; }

        public int getCount() { return count; }
    }

    /**
     * Pairs a record with the moment that particular failure happened, so single failures can be
     * cleared without losing later ones.
     */
    public static class TimedFailure {
        private final NetworkErrorRecord error;
        private final long timestamp;

        public TimedFailure(NetworkErrorRecord error, long timestamp) {
            this.error = error;
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public NetworkErrorRecord getError() {
            return error;
        }
    }

    /**
     * Orders failures by ascending timestamp for the min and max lookups.
     */
    private static class TimedFailureComparator implements Comparator<TimedFailure> {
        @Override
        public int compare(TimedFailure lhs, TimedFailure rhs) {
            return Long.compare(lhs.getTimestamp(), rhs.getTimestamp());
        }
    }

}
