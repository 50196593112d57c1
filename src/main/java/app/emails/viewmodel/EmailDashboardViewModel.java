/*
 * Keeps the email dashboard data to display and restores it from JSON saved under the key
 * "dashboardData". loadDashboard hands the work to a background executor, which reads the known
 * activity-graph periods from the local Room database and asks the email repository for the
 * dashboard for those periods. The result is mapped to display form, with every known period
 * present in stored order, published, and only then is the listener's result completed.
 */
package app.emails.viewmodel;

import callbacks.ResultCallback;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfo;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfoToDisplay;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.ImmediateResult;

import java.util.LinkedHashMap;
import java.util.List;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;

public class EmailDashboardViewModel extends ViewModel {
    private final ObservableData<EmailDashboardInfoToDisplay> dashboardData;
    private SavedStateHandle savedState;

    public EmailDashboardViewModel(SavedStateHandle savedStateHandle) {
        this.dashboardData = new ObservableData<>(null, true);
        this.savedState = savedStateHandle;
        if (savedState.contains("dashboardData")) {
            Bundle bundle = savedState.get("dashboardData");
            if (bundle != null) {
                if (bundle.containsKey("json")) {
                    String dashboardDataJson = bundle.getString("json");
                    EmailDashboardInfoToDisplay dashboardDataInfo = AppServices.getGson().fromJson(dashboardDataJson, EmailDashboardInfoToDisplay.class);
                    if (dashboardDataInfo != null) {
                        this.dashboardData.setValue(dashboardDataInfo);
                    }
                }
            }
        }
        // Each save writes the current value as JSON; while nothing is loaded the bundle is empty
        // and restore leaves the data null.
        this.savedState.setSavedStateProvider("dashboardData", () -> saveDashboardState());
    }

    public static EmailDashboardViewModel create(@NotNull ViewModelStoreOwner owner) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(owner);
        EmailDashboardViewModel model = viewModelProvider.get(EmailDashboardViewModel.class.getName(), EmailDashboardViewModel.class);
        model.releaseResources();
        return model;
    }

    private void releaseResources() {

    }

    private Bundle saveDashboardState() {
        Bundle bundle = new Bundle();
        EmailDashboardInfoToDisplay data = this.dashboardData.getValue();
        if (data != null) {
            bundle.putString("json", AppServices.getGson().toJson(data));
        }
        return bundle;
    }

    public ObservableValue<EmailDashboardInfoToDisplay> getDashboardData() {
        return dashboardData;
    }

    private void onDashboardLoaded(List<String> periods, ImmediateResult<Void> result, EmailDashboardInfo info) {
        // Used unchanged when no periods are known.
        EmailDashboardInfoToDisplay mappingResult = EmailDashboardInfo.EmailDashboardInfoMapper.dashboardInfoToEmailDashboardInfoToDisplay(info);

        LinkedHashMap graphStats;
        if (periods != null && periods.size() > 0) {
            // Seed every known period first so the stats keep this order, then overlay the returned values
            graphStats = new LinkedHashMap<>();
            periods.forEach(i -> addNullEntry(graphStats, i));
            if (info.getGraphStats() != null) {
                // Example: periods [week, month, year] and returned stats {month: x} give week:
                // null, month: x, year: null; putAll on an existing key keeps its position, and
                // returned periods not in the list are appended after.
                graphStats.putAll(info.getGraphStats());
            }

            EmailDashboardInfo filled = info.withGraphStats(graphStats);
            mappingResult = EmailDashboardInfo.EmailDashboardInfoMapper.dashboardInfoToEmailDashboardInfoToDisplay(filled);

        }

        this.dashboardData.setValue(mappingResult);

        // Completing the transformed result with null is what fires the callback passed to
        // loadDashboard, after the data is already set.
        result.setResult(null);
    }

    private static void addNullEntry(LinkedHashMap graphStats, String i) {
        graphStats.put(i, null);
    }

    private void fetchDashboard(ResultCallback<Void> callback) {
        // This database read runs on the background executor, since fetchDashboard is only called
        // from loadDashboard.
        List<String> periods = AppServices.getRoomDb().getModelDao().getActivityGraphs();
        AppServices.getUserSession().emailRepository.getEmailDashboard(periods).<Void>transform((x, y) -> onDashboardLoaded(periods, x, y)).addListener(callback);
    }

    public void loadDashboard(ResultCallback<Void> callback) {
        // Load in background
        BackgroundExecutor.get().execute(() -> fetchDashboard(callback));
    }
}
