/*
 * Final stage of an incident refresh, run once the device fetch it listens to has completed. It
 * reads summaries for every collected device ID, indexes them by ID, pairs each investigation with
 * its summary, pushes the list into the view model's incidents, and only after that sets the
 * ImmediateResult.
 */
package app.zalvonor;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;

import android.content.Context;

import app.devices.DeviceSummary;

import solriria.DeviceStore;

import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationWithDetails;

import data.fetch.ImmediateResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class IncidentLoader implements CompletionCallback<List<Void>> {
    final IncidentsViewModel viewModel;
    final Context context;
    final Set<Long> set;
    final List<AIAInvestigation> list;
    final ImmediateResult result;

    IncidentLoader(IncidentsViewModel viewModel, Context context, Set<Long> set, List<AIAInvestigation> list, ImmediateResult result) {
        this.viewModel = viewModel;
        this.context = context;
        this.set = set;
        this.list = list;
        this.result = result;
    }

    /**
     * Investigations without a device ID get a null summary; an ID absent from the map gets a
     * placeholder from createUnknown, so every investigation with an ID carries a non-null
     * summary.
     */
    private static AIAInvestigationWithDetails buildDetails(Map devices, Context context, AIAInvestigation investigation) {
        DeviceSummary detail;
        if (investigation.getDeviceID() == null) {
            detail = null;
        } else {
            detail = (DeviceSummary)devices.get(investigation.getDeviceID());
            if (detail == null) {
                detail = DeviceSummary.createUnknown(context, investigation.getDeviceID());
            }
        }

        return new AIAInvestigationWithDetails(investigation, detail);
    }

    @Override
    public void onComplete(List<Void> done) {
        // The incoming list is ignored; it only signals that the fetch finished.
        Iterable<DeviceSummary> devices = DeviceStore.queryDeviceInfos(context, new ArrayList<>(set), true, true, true);
        // A null answer is treated as no known devices, so every investigation with an ID then
        // gets a placeholder.
        if (devices == null) {
            devices = new ArrayList<>();
        }

        Map<Long, DeviceSummary> devMap = new HashMap<>();
        devices.forEach(device -> indexDevice(devMap, device));

        final Map<Long, DeviceSummary> devMap1 = devMap;

        List<AIAInvestigationWithDetails> investigations = list.stream().map(investigation -> buildDetails(devMap1, context, investigation)).collect(Collectors.toList());
        // Setting incidents fires the view model's observer, which re-runs its search filter.
        viewModel.incidents.setValue(investigations);
        result.setResult(null);
    }

    /**
     * A repeated deviceId keeps the last summary seen.
     */
    private static void indexDevice(Map<Long, DeviceSummary> devMap, DeviceSummary device) {
        devMap.put(device.deviceId, device);
    }
}
