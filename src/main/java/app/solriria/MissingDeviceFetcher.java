/*
 * Bridges an upstream list of solriria actions to a device fetch: on success it moves to a
 * background thread, collects the distinct device ids the actions reference, asks DeviceStore
 * which of them are missing, and requests only those through the repository's manager.
 * DeviceFetchListener then completes the shared result with the original list. An error from the
 * upstream list goes straight to that same result without any device lookup. The result is created
 * and returned by SolririaRepository.resolveDevices, so callers wait on it rather than on the
 * upstream list.
 */
package app.solriria;

import callbacks.ResultCallback;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.utilities.AlertUtils;

import data.fetch.SettableResult;

import executors.BackgroundExecutor;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import solriria.DeviceStore;

import org.jetbrains.annotations.NotNull;

import errors.ApiError;

/**
 * Callback used to retrieve device information from the API
 */
class MissingDeviceFetcher implements ResultCallback<List<SolririaAction<?>>> {

    private final SolririaRepository repository;
    private final SettableResult<List<SolririaAction<?>>> result;

    MissingDeviceFetcher(SolririaRepository solririaRepository, SettableResult<List<SolririaAction<?>>> deviceResult) {
        repository = solririaRepository;
        result = deviceResult;
    }

    private void resolveMissingDevices(List<SolririaAction<?>> value, SettableResult<List<SolririaAction<?>>> result) {
        new StringBuilder().append("Determining missing devices referenced in ").append(value.size())
                .append(" retrieved antigenas...");
        // The set removes duplicate ids, so each device is requested once; for example, actions
        // referencing devices 5, 5 and 9 give {5, 9}.
        var allReferencedDids = new HashSet<>(value
                .stream()
                .map(SolririaAction::getDeviceID)
                .collect(Collectors.toList()));

        // Calculate which referenced devices are missing
        var dids = DeviceStore.getMissingDids(allReferencedDids.toArray(new Long[]{}));

        new StringBuilder().append("Pulling device details for ").append(dids.size()).append(" missing devices...");

        // Only ids not already in DeviceStore are fetched. The solriria list is then passed on
        // unchanged by DeviceFetchListener.
        repository.manager.fetchDevices(AlertUtils
                .toPrimitiveLongs(dids.toArray(new Long[]{}))
        ).addListener(new DeviceFetchListener(this, result, value));
    }

    @Override
    public void onError(@NotNull ApiError error) {
        result.setError(error);
    }

    @Override
    public void onSuccess(List<SolririaAction<?>> value) {
        // Resolution runs on BackgroundExecutor instead of the thread that delivers this callback,
        // so the DeviceStore lookup and the fetch setup happen there.
        BackgroundExecutor.get().execute(() -> resolveMissingDevices(value, result));
    }
}
