/*
 * Holds the loaded incident list and a search-filtered view of it. refresh fetches investigations,
 * then on a background thread requests devices missing from DeviceStore, and IncidentLoader fills
 * incidents. Every change to incidents, and every setSearchQuery, re-runs applyFilter, so
 * filteredIncidents follows both; the query lives in the SavedStateHandle.
 */
package app.zalvonor;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationWithDetails;
import com.zallenia.zallenia.utilities.BreachDevice;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;

import app.devices.DeviceSummary;

import solriria.DeviceStore;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import executors.BackgroundExecutor;

import java.io.Closeable;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class IncidentsViewModel extends ViewModel {
    /**
     * Full, unfiltered list; written by IncidentLoader and null until the first load.
     */
    ObservableData<List<AIAInvestigationWithDetails>> incidents = new ObservableData<>(null, true);
    private final String searchQueryKey = "searchQuery";
    private SavedStateHandle savedState;

    private ObservableData<List<AIAInvestigationWithDetails>> filteredIncidents = new ObservableData<>(null, true);

    public IncidentsViewModel(final SavedStateHandle savedState) {
        this.savedState = savedState;
        // The observer is removed through a Closeable registered with addCloseable, which the
        // ViewModel closes when it is cleared.
        Observer<List<AIAInvestigationWithDetails>> observer = this::onIncidentsChanged;
        incidents.addObserver(observer);

        addCloseable(new Closeable() {
            @Override
            public void close() {
                incidents.removeObserver(observer);
            }
        });
    }

    public static IncidentsViewModel obtain(@NotNull ViewModelStoreOwner owner) {
        // Keyed by class name, so callers with the same owner share one instance.
        IncidentsViewModel vm = new ViewModelProvider(owner).get(IncidentsViewModel.class.getName(), IncidentsViewModel.class);
        vm.init();
        return vm;
    }

    private void loadDeviceInfo(Set<Long> devices, Context context, List<AIAInvestigation> list, ImmediateResult result)  {
        // Only IDs DeviceStore lacks are requested from the session; IncidentLoader later reads
        // all of them locally, which is why the full set and list are handed on.
        List<Long> missing = DeviceStore.getMissingDids(devices.toArray(new Long[0]));
        long[] dts = AlertUtils.toPrimitiveLongs(missing.toArray(new Long[0]));
        AppServices.getUserSession().fetchDevices(dts).addListener(CompletionCallback.wrap(new IncidentLoader(this, context, devices, list, result)));
    }

    private void fetchDevices(Context context, final ImmediateResult result, List<AIAInvestigation> list) {
        // Investigations without a device ID add nothing to the set, and duplicate IDs collapse
        // into one.
        Set<Long> devices = list.stream().map(AIAInvestigation::getDeviceID).filter(Objects::nonNull).collect(Collectors.toSet());
        BackgroundExecutor.get().execute(() -> {
            loadDeviceInfo(devices, context, list, result);
        });
    }

    /**
     * Case-insensitive substring match against device ID as decimal text, name, hostname, each IP,
     * creator name and investigation ID. Example: query "234" matches device 12345, and "ABC"
     * matches name "my-abc-host". A null device summary skips the device fields; creator name and
     * investigation ID are read without null checks, so they must be set.
     */
    private static boolean matchesQuery(String query, AIAInvestigationWithDetails investigation) {
        DeviceSummary deviceSummary = investigation.getDeviceInfo();

        if (deviceSummary != null) {
            if (("" + deviceSummary.deviceId).contains(query.toLowerCase())) return true;
            if (deviceSummary.name != null && deviceSummary.name.toLowerCase().contains(query.toLowerCase())) return true;
            if (deviceSummary.hostname != null && deviceSummary.hostname.toLowerCase().contains(query.toLowerCase())) return true;
            for (BreachDevice.IpAddress ip : deviceSummary.getIpAddresses()) {
                if (ip.getIpAddress() != null && ip.getIpAddress().toLowerCase().contains(query.toLowerCase()))
                    return true;
            }
        }

        if (investigation.getInvestigation().getCreatingUserName().toLowerCase().contains(query.toLowerCase())) return true;
        if (investigation.getInvestigation().getInvestigationId().toLowerCase().contains(query.toLowerCase())) return true;

        return false;
    }

    private void applyFilter() {
        String query = getSearchQuery();
        List<AIAInvestigationWithDetails> incidents = this.incidents.getValue();

        // A null list stays null, and an empty query passes the list through as is.
        if (incidents != null && !query.isEmpty()) {
            incidents = incidents.stream().filter(i -> matchesQuery(query, i)).collect(Collectors.toList());
        }

        filteredIncidents.setValue(incidents);
    }

    public void setSearchQuery(String query) {
        // Stored before filtering, so getSearchQuery inside applyFilter reads the new value.
        savedState.set(searchQueryKey, query);
        applyFilter();
    }

    private void init() {

    }

    private void onIncidentsChanged(List<AIAInvestigationWithDetails> incidents) {
        applyFilter();
    }

    public PendingResult<Void> refresh(Context context) {
        // transform hands over the loaded investigations and the ImmediateResult that
        // IncidentLoader later sets.
        return AppServices.getUserSession().getMessageManager().getAIAInvestigations().transform((intermediate, input) -> this.fetchDevices(context, intermediate, input));
    }

    public String getSearchQuery() {
        String ret = savedState.get(searchQueryKey);

        // No stored query means an empty one, which turns filtering off.
        return ret != null ? ret : "";
    }

    public ObservableValue<List<AIAInvestigationWithDetails>> getFilteredIncidents() {
        return filteredIncidents;
    }


   public ObservableValue<List<AIAInvestigationWithDetails>> getIncidents() { return incidents; }
}
