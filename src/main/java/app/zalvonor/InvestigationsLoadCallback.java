/*
 * Finishes loading the investigations once the device request completes; the request's own results
 * are ignored. It reads device summaries for every unique device id, indexes them by id and pairs
 * each investigation with its device. An investigation whose device id has no summary gets an
 * unknown-device placeholder. It then publishes the entry matching the view model's investigation
 * id, or null if none matches, and completes the pending transform with null.
 */
package app.zalvonor;

import callbacks.CompletionCallback;

import android.content.Context;

import solriria.DeviceStore;

import app.devices.DeviceSummary;

import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationWithDetails;

import data.fetch.ImmediateResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

class InvestigationsLoadCallback implements CompletionCallback<List<Void>> {
    final InvestigationDetailsViewModel viewModel;
    final Context context;
    final Set<Long> uniqueDeviceIds;
    final List<AIAInvestigation> investigations;
    final ImmediateResult callback;

    InvestigationsLoadCallback(InvestigationDetailsViewModel viewModel, Context context, Set<Long> uniqueDeviceIds, List<AIAInvestigation> investigations, ImmediateResult callback) {
        this.viewModel = viewModel;
        this.context = context;
        this.uniqueDeviceIds = uniqueDeviceIds;
        this.investigations = investigations;
        this.callback = callback;
    }

    @Override
    public void onComplete(List<Void> results) {
        final Iterable<DeviceSummary> devices = DeviceStore.queryDeviceInfos(context, new ArrayList<>(uniqueDeviceIds), true, true, true);
        // A null query result is treated as empty, so no device is indexed and every investigation
        // with a device id gets a placeholder.
        final Iterable<DeviceSummary> deviceSummaries = (devices != null) ? devices : new ArrayList<>();

        Map<Long, DeviceSummary> deviceMap = new HashMap<>();
        // If two summaries share a device id, the later one overwrites the earlier one in the map.
        deviceSummaries.forEach(deviceSummary -> indexDevice(deviceMap, deviceSummary));

        Collection<AIAInvestigationWithDetails> mappedIncidents = investigations.stream()
                .map(investigation -> buildDetails(deviceMap, context, investigation))
                .collect(Collectors.toList());

        final String id = viewModel.getInvestigationId();
        // Only the first match is kept; with no match the observable is set to null, clearing any
        // details set earlier.
        Optional<AIAInvestigationWithDetails> mappedInvestigation = mappedIncidents.stream()
                .filter(details -> {
                    return matchesInvestigationId(id, details);
                })
                .findFirst();

        viewModel.details.setValue(mappedInvestigation.orElse(null));

        // Completes the transform only after the details are published, so anyone waiting on
        // loadAllInvestigations sees them.
        callback.setResult(null);
    }

    private static void indexDevice(Map<Long, DeviceSummary> map, DeviceSummary deviceSummary) {
        map.put(deviceSummary.deviceId, deviceSummary);
    }

    private static boolean matchesInvestigationId(String id, AIAInvestigationWithDetails details) {
        return details.getInvestigation().getInvestigationId().equals(id);
    }

    /**
     * A null device id leaves the device null, which the list shows as an unknown device. An id
     * present but absent from the map gets a placeholder from DeviceSummary.createUnknown instead.
     */
    private static AIAInvestigationWithDetails buildDetails(Map<Long, DeviceSummary> deviceMap, Context context, AIAInvestigation investigation) {
            DeviceSummary device = null;
            if(investigation.getDeviceID() != null) {
                device = deviceMap.get(investigation.getDeviceID());
                if (device == null) {
                    device = DeviceSummary.createUnknown(context, investigation.getDeviceID());
                }
            }

            return new AIAInvestigationWithDetails(investigation, device);
        }
}
