/*
 * Keeps the id of one investigation in saved state and exposes that investigation's details as an
 * observable. loadAllInvestigations fetches every investigation, collects the distinct non-null
 * device ids and, on the background executor, asks DeviceStore which are missing locally. It
 * fetches only those, then passes control to InvestigationsLoadCallback, which builds the details
 * and publishes the entry matching this id. A caller can also set the details directly, as the
 * investigations list does before it navigates.
 */
package app.zalvonor;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import solriria.DeviceStore;

import callbacks.CompletionCallback;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationWithDetails;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;

public class InvestigationDetailsViewModel extends ViewModel {
    private final String investigationIdKey = "investigationID";

    public static InvestigationDetailsViewModel obtainForInvestigation(@NotNull ViewModelStoreOwner owningActivity, String investigationId) {
        // The key is the class name followed directly by the id, with no separator, so each
        // investigation gets its own instance. The id is written again on every obtain.
        InvestigationDetailsViewModel viewModel = new ViewModelProvider(owningActivity).get(InvestigationDetailsViewModel.class.getName() + investigationId, InvestigationDetailsViewModel.class);
        viewModel.setInvestigationId(investigationId);
        return viewModel;
    }

    private void loadDeviceInfos(Context context, ImmediateResult callback, List<AIAInvestigation> investigations) {
        // Collecting into a set drops duplicate device ids, so each device is looked up once;
        // investigations without a device are filtered out here.
        final Set uniqueDeviceIds = (Set)investigations.stream()
                .map(AIAInvestigation::getDeviceID)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // The DeviceStore lookup and the device request start on the background executor, not on
        // the calling thread.
        BackgroundExecutor.get().execute(() -> loadInvestigations(uniqueDeviceIds, context, investigations, callback));
    }

    private void loadInvestigations(Set uniqueDeviceIds, Context context, List<AIAInvestigation> investigations, ImmediateResult callback) {
        // Only ids missing from DeviceStore are requested. InvestigationsLoadCallback later
        // queries all the unique ids, not just the missing ones.
        final Long[] ids = (Long[]) uniqueDeviceIds.toArray(new Long[0]);
        final List<Long> missing = DeviceStore.getMissingDids(ids);

        Long[] missingArray = missing.toArray(new Long[0]);
        AppServices.getUserSession()
                .fetchDevices(AlertUtils.toPrimitiveLongs(missingArray))
                .addListener(CompletionCallback.wrap(new InvestigationsLoadCallback(this, context, uniqueDeviceIds, investigations, callback)));
    }

    private SavedStateHandle savedState;

    public InvestigationDetailsViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
    }

    private void setInvestigationId(String investigationId) {
        savedState.set(investigationIdKey, investigationId);
    }

    /**
     * The returned result completes when InvestigationsLoadCallback calls setResult, which happens
     * after the details observable has been updated.
     */
    public PendingResult<Void> loadAllInvestigations(Context context) {
        return AppServices.getUserSession()
                .getMessageManager()
                .getAIAInvestigations()
                .transform((callback, investigations) ->
                        loadDeviceInfos(context, callback, investigations));
    }

    public String getInvestigationId() {
        return (String) savedState.get(investigationIdKey);
    }

    /**
     * Starts as null. It is package-visible so InvestigationsLoadCallback can set it directly.
     */
    ObservableData<AIAInvestigationWithDetails> details = new ObservableData<>(null, true);
    public ObservableValue<AIAInvestigationWithDetails> getDetails() {
        return details;
    }

    public void setDetails(AIAInvestigationWithDetails details) {
        this.details.setValue(details);
    }
}
