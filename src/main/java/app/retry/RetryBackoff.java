/*
 * Decides whether a request may be sent now, based on the HTTP status codes of earlier responses.
 * recordResponse either clears the failure count or increases it and pushes out a deadline.
 * shouldRequest allows a request when there are no failures or the deadline has passed. The
 * instance methods synchronize on the instance.
 */
package app.retry;

import androidx.annotation.GuardedBy;

import com.google.firebase.installations.Utils;

import java.util.concurrent.TimeUnit;

class RetryBackoff {
    private static final long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);
    private static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);

    private final Utils clock = Utils.getInstance();
    @GuardedBy("this")
    private int failureCount;
    @GuardedBy("this")
    private long backoffUntilMillis;

    public synchronized boolean shouldRequest() {
        // Resetting leaves backoffUntilMillis untouched, but a zero failureCount alone allows the
        // request.
        return failureCount == 0 || clock.currentTimeInMillis() > backoffUntilMillis;
    }

    public synchronized void recordResponse(int statusCode) {
        if (isTerminalStatus(statusCode)) {
            resetFailures();
        } else {
            failureCount++;
            long backoffMillis = computeBackoffMillis(statusCode);
            backoffUntilMillis = clock.currentTimeInMillis() + backoffMillis;
        }
    }

    private synchronized long computeBackoffMillis(int statusCode) {
        if (!isRetryableStatus(statusCode)) {
            return ONE_DAY_MILLIS;
        }

        double randomJitter = clock.getRandomDelayForSyncPrevention();
        // failureCount has already been incremented, so a third consecutive 503 gives 2^3 = 8 plus
        // the jitter, capped at 30 minutes (1,800,000 ms). A non-retryable failure such as 400
        // waits a full day instead.
        return (long) Math.min(Math.pow(2, failureCount) + randomJitter, MAX_BACKOFF_MILLIS);
    }

    private synchronized void resetFailures() {
        failureCount = 0;
    }

    private static boolean isRetryableStatus(int statusCode) {
        return statusCode == 429 /* Too many Requests */ || (statusCode >= 500 && statusCode < 600);
    }

    private static boolean isTerminalStatus(int statusCode) {
        return (statusCode >= 200 && statusCode < 300)
                || statusCode == 401 // Unauthorized
                || statusCode == 404 // Not found
                ;
    }
}
