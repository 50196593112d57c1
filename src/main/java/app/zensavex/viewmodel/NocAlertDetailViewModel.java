/*
 * Holds one alert's metadata for a detail screen. obtain returns a view model keyed by the alert
 * UUID, records that UUID in saved state and attaches the keyed refresh scope, so it must run
 * before loading. loadNocAlert fetches on the background executor through the session's alert
 * loader, publishes the metadata to metadataState and completes the returned result through
 * RefreshCallback.
 */
package app.zensavex.viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.zensavex.NocDetailsFragment;
import app.ui.fragments.SwipeRefreshViewModel;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.DataSource;
import data.fetch.FetchStrategy;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;

public class NocAlertDetailViewModel extends ViewModel {
    /**
     * Starts with no metadata until a fetch or updateMetadata supplies one.
     */
    private ObservableData<NocAlertAndMetadata> metadataState = new ObservableData<>(null, true);
    private final String nocUuidKey = "nocUUID";
    private SavedStateHandle savedState;
    private SwipeRefreshViewModel detailsScope;

    public NocAlertDetailViewModel(SavedStateHandle savedStateHandle) {
        this.savedState = savedStateHandle;
    }


    public static NocAlertDetailViewModel obtain(@NotNull ViewModelStoreOwner fragment,
                                                 @NotNull
                                                 String nocAlertUUID) {
        // Keying by UUID gives each alert its own instance within the same owner; see buildKey.
        var vm = new ViewModelProvider(fragment).get(buildKey(nocAlertUUID),
                NocAlertDetailViewModel.class);
        // Runs on every obtain, also when the provider returns an existing instance.
        vm.initialize(fragment, nocAlertUUID);
        return vm;
    }

    private void initialize(@NotNull ViewModelStoreOwner fragment, String nocAlertUUID) {
        // Kept in the SavedStateHandle so getNocUuid still answers after the state is restored.
        this.savedState.set(nocUuidKey, nocAlertUUID);
        this.detailsScope = SwipeRefreshViewModel.getForFragmentKeyed(
                fragment, NocDetailsFragment.class, nocAlertUUID);
    }

    private void handleResult(ImmediateResult<Void> result, DataSource.DataResult<NocAlertAndMetadata> metadataResult) {
        metadataState.setValue(metadataResult.getValue());
        // Completing the transformed result lets the chain go on to RefreshCallback.
        result.setResult(null);
    }

    private void fetchNoc(FetchStrategy cached, ImmediateResult<Void> result) {
        AppServices.getUserSession().deviceListManager.getAlertLoader()
                .fetch(cached, getNocUuid())
                .transform(this::handleResult)
                .addListener(new RefreshCallback(this, result));
    }

    public PendingResult<Void> loadNocAlert(FetchStrategy fetchStrategy) {
        var result = new ImmediateResult<Void>();
        // Returns at once; the caller learns of completion or an ApiError through the returned
        // result.
        BackgroundExecutor.get().execute(() -> fetchNoc(fetchStrategy, result));
        return result;
    }

    public static String buildKey(String nocUuid) {
        // For UUID "abc" the key is "app.zensavex.viewmodel.NocAlertDetailViewModel,abc".
        return NocAlertDetailViewModel.class.getName() + "," + nocUuid;
    }

    public ObservableValue<NocAlertAndMetadata> getMetadataState() {
        return metadataState;
    }

    public String getNocUuid() {
        return savedState.get(nocUuidKey);
    }

    public SwipeRefreshViewModel getDetailsScope() {
        return detailsScope;
    }

    /**
     * Publishes a value without running a fetch.
     */
    public void updateMetadata(NocAlertAndMetadata value) {
        metadataState. setValue(value);
    }
}
