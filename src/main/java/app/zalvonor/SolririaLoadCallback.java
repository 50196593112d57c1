/*
 * Finishes the device load after the network fetch. It rereads DeviceStore and resolves resultObs
 * with those summaries. It also appends a summary from DeviceSummary.createUnknown for each ID
 * that was not among the devices found before the fetch.
 */
package app.zalvonor;

import android.content.Context;

import solriria.DeviceStore;

import callbacks.SuccessCallback;

import app.devices.DeviceSummary;

import data.fetch.ImmediateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class SolririaLoadCallback implements SuccessCallback<List<Void>> {
    final IncidentViewModel viewModel;
    final Context context;
    /**
     * Holds device IDs, as passed in from IncidentViewModel.loadDeviceInfos.
     */
    final List breaches;
    final List deviceInfos;
    final ImmediateResult resultObs;

    @Override
    public void onValue(List<Void> res) {
        List<DeviceSummary> devices = DeviceStore.getDeviceInfos(context, breaches);
        List<Long> deviceIdsCovered = ((List<DeviceSummary>) deviceInfos).stream().map(SolririaLoadCallback::getDeviceId).collect(Collectors.toList());
        List<Long> devicesToLoad = new ArrayList<>(breaches);

        devicesToLoad.removeAll(deviceIdsCovered);

        // With IDs [1, 2, 3] and only 1 found before the fetch, unknown summaries for 2 and 3 are
        // appended.
        for (Long toLoad : devicesToLoad) {
            DeviceSummary deviceInfo = DeviceSummary.createUnknown(context, toLoad);
            devices.add(deviceInfo);
        }

        resultObs.setResult(devices);
    }

    SolririaLoadCallback(IncidentViewModel viewModel, Context context, List breaches, List deviceInfos, ImmediateResult resultObs) {
        this.viewModel = viewModel;
        this.context = context;
        this.breaches = breaches;
        this.deviceInfos = deviceInfos;
        this.resultObs = resultObs;
    }

    private static Long getDeviceId(DeviceSummary deviceInfo) {
        return deviceInfo.deviceId;
    }
}
