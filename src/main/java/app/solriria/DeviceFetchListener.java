package app.solriria;

import callbacks.ResultCallback;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;

import errors.CompositeError;
import errors.ApiError;

import data.fetch.SettableResult;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Completes with the original solriria list unless the device fetch fails for a reason other than
 * not-found devices.
 */
class DeviceFetchListener implements ResultCallback<List<Void>> {

    private final MissingDeviceFetcher fetcher;
    private final SettableResult<List<SolririaAction<?>>> result;
    private final List<SolririaAction<?>> antigenas;

    DeviceFetchListener(MissingDeviceFetcher fetcher, SettableResult<List<SolririaAction<?>>> deviceResult, List<SolririaAction<?>> value) {
        this.fetcher = fetcher;
        result = deviceResult;
        antigenas = value;
    }

    @Override
    public void onError(@NotNull ApiError error) {
        // A CompositeError is tolerated only if every inner error is a DeviceNotFoundException. One
        // other error fails the whole result.
        if (error instanceof CompositeError) {
            List<Long> notFoundDids = new ArrayList<>();
            boolean onlyDidsMissing = true;
            int notFoundCount = 0;
            for (ApiError e : ((CompositeError) error).getErrors()) {
                if (e instanceof BreachManager.DeviceNotFoundError) {
                    notFoundCount++;
                    notFoundDids.add(((BreachManager.DeviceNotFoundError) e).getDeviceId());
                } else {
                    onlyDidsMissing = false;
                }
            }
            // An empty CompositeError also lands here and proceeds, because onlyDidsMissing starts as
            // true.
            if (onlyDidsMissing) {
                Logger.verbose("Failed to fetch information for " + notFoundCount + " devices! Still proceeding with these antigenas though!");
                result.setResult(antigenas);
                return;
            }
        }
        else if (error instanceof BreachManager.DeviceNotFoundError) {
            Logger.verbose("Failed to fetch information for 1 devices! Still proceeding with these antigenas though!");
            result.setResult(antigenas);
            return;
        }

        // Reached by any non-CompositeError error other than a single DeviceNotFoundException, and by
        // a CompositeError holding other error types.
        Logger.verbose("Generic device fetch error: " + error);
        result.setError(error);
    }

    @Override
    public void onSuccess(List<Void> value) {
        // The per-device results carry nothing. Only their completion matters.
        result.setResult(antigenas);
    }
}
