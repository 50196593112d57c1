/*
 * Keeps the alert list screen's state. A reload reads alerts from the session cache for the
 * current search query and persistent filter settings, keeps the full list, and splits it into
 * active or acknowledged alerts and resolved or inactive alerts; each part is grouped by
 * user-friendly alert name, sorted, and flattened into section titles followed by their alerts.
 * obtain must run first, because bindSettings loads the filter settings that grouping reads.
 * Filter changes, search changes and refreshAlerts all end in a reload on the background executor.
 */
package app.zensavex.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.zensavex.ZensaVexFragment;
import app.suggest.DiffCallbacks;
import app.ui.fragments.SwipeRefreshViewModel;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.ZensaVexFilterSettings;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import executors.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class NocAlertListViewModel extends ViewModel {
    /**
     * Full filtered list from the last reload; starts empty.
     */
    private final ObservableData<List<NocAlertAndMetadata>> alertsObservable = new ObservableData<>(new ArrayList<>(), true);
    /**
     * Flattened sections of active or acknowledged alerts; null until the first reload.
     */
    private final ObservableData<List<Object>> unreadSections = new ObservableData<>(null, true);
    /**
     * Flattened sections of resolved or inactive alerts; null until the first reload.
     */
    private final ObservableData<List<Object>> readSections = new ObservableData<>(null, true);
    private ZensaVexFilterSettings filterSettings;
    /**
     * Held in a field so onCleared can remove the very instance that was added; a fresh method
     * reference would be a different object.
     */
    private final Observer<FilterSettings> filterObserver = this::onFilterChanged;
    private ObservableData<String> searchQuery = new ObservableData<>("", true);
    private final String awaitReturnKey = "awaitReturnAnimation";
    private SavedStateHandle savedState;
    private SwipeRefreshViewModel sessionHandle;

    public NocAlertListViewModel(SavedStateHandle savedStateHandle) {
        this.savedState = savedStateHandle;
    }

    /**
     * When unreadFirst is set, an unread alert goes before a read one; otherwise, or if both
     * match, the larger sort key goes first. Keys 5 and 3 return -1, so the alert keyed 5 leads.
     */
    private static int compareAlerts(boolean unreadFirst,
                                     Function<NocAlertAndMetadata, Long> sortKey,
                                     NocAlertAndMetadata o1, NocAlertAndMetadata o2) {
        if (unreadFirst) {
            if (!o1.isRead() && o2.isRead()) {
                return -1;
            }
            if (o1.isRead() && !o2.isRead()) {
                return 1;
            }
        }

        long k1 = sortKey.apply(o1);
        long k2 = sortKey.apply(o2);

        if (k1 > k2) {
            return -1;
        }
        if (k1 < k2) {
            return 1;
        }
        return 0;
    }

    private void fetchAlertsFromCache(Runnable onComplete) {
        new StringBuilder().append("Fetching alerts from cache, search query: ").append(searchQuery.getValue());
        // Runs on the background executor through reload, using whatever query and settings are
        // current at that moment.
        var alerts = AppServices.getUserSession().deviceListManager.getAlertsForFilter(searchQuery.getValue(), this.filterSettings);
        new StringBuilder().append("Received ").append(alerts.size()).append(" alerts from the cache");

        this.alertsObservable.setValue(alerts);
        // An alert whose status is none of these four values lands in neither section list, though
        // alertsObservable still holds it.
        var activeAlerts = alerts.stream()
                .filter(NocAlertListViewModel::isActiveAlert)
                .collect(Collectors.toList());
        // groupAndSort dereferences filterSettings, so bindSettings must have run first.
        this.unreadSections.setValue(groupAndSort(activeAlerts, this.filterSettings));

        var resolvedAlerts = alerts.stream()
                .filter(NocAlertListViewModel::isResolvedAlert)
                .collect(Collectors.toList());
        this.readSections.setValue(groupAndSort(resolvedAlerts, this.filterSettings));

        // Null for reloads caused by filter or search changes; refreshAlerts passes a runnable
        // that finishes its result.
        if (onComplete != null) {
            onComplete.run();
        }
    }

    private List<Object> groupAndSort(List<NocAlertAndMetadata> alerts, FilterSettings filterSettings) {
        // Unset settings fall back to highest severity and no unread preference.
        var sort = filterSettings.getSettingValueOrDefault(ZensaVexFilterSettings.SortOrdering.class, ZensaVexFilterSettings.SortOrdering.Value.HIGHEST_SEVERITY);
        var unreadFirst = filterSettings
                .getSettingValueOrDefault(FilterSetting.UnreadSortSetting.class, FilterSetting.UnreadSortSetting.Value.IGNORE)
                .equals(FilterSetting.UnreadSortSetting.Value.UNREAD_FIRST);

        List<Pair<String, List<NocAlertAndMetadata>>> groups = new ArrayList<>();
        // Groups keep first-seen order until sorted below; each alert joins the group whose name
        // equals its own.
        for (var a: alerts) {
            if (groups.stream().anyMatch(g -> matchesGroup(a,g))) {
                // matchesGroup and matchesGroupName test the same condition, so this list has at
                // least one element whenever it is reached.
                var matching = groups
                        .stream().filter(g -> matchesGroupName(a,g))
                        .collect(Collectors.toList());
                matching.get(0).second.add(a);
                continue;
            }
            // The list is mutable so later alerts with this name can be added to it.
            groups.add(
                    new Pair<>(a.getNocAlert().getAlertNameInUserFriendlyFormat(), new ArrayList<NocAlertAndMetadata>() {{
                        add(a);
                    }})
            );
        }

        // Priority under highest severity, otherwise the later timestamp; see sortKeyOf.
        var sortKey = (Function<NocAlertAndMetadata, Long>) v -> sortKeyOf(sort, v);

        // Under unreadFirst a group holding any unread alert goes first; then groups order by
        // their largest key, descending. Groups keyed {2, 9} and {5} compare 9 against 5, so the
        // first leads.
        groups.sort(new Comparator<Pair<String, List<NocAlertAndMetadata>>>() {
            private static boolean isUnreadLeft(NocAlertAndMetadata a) {
                return !a.isRead();
            }

            private static boolean isUnreadRight(NocAlertAndMetadata a) {
                return !a.isRead();
            }

            @Override
            public int compare(Pair<String, List<NocAlertAndMetadata>> o1, Pair<String, List<NocAlertAndMetadata>> o2) {
                var containsUnreadLeft = o1.second.stream().anyMatch(metadata -> isUnreadLeft(metadata));
                var containsUnreadRight = o2.second.stream().anyMatch(metadata -> isUnreadRight(metadata));
                // max picks the alert with the largest key and map reads that key; 0 comes only
                // from an empty group, which the loop above never builds.
                long k1 = o1.second.stream().max(Comparator.comparing(sortKey))
                        .map(sortKey).orElse(0L);
                long k2 = o2.second.stream().max(Comparator.comparing(sortKey))
                        .map(sortKey).orElse(0L);
                if (unreadFirst) {
                    if (containsUnreadLeft && !containsUnreadRight) {
                        return -1;
                    }
                    if (!containsUnreadLeft && containsUnreadRight) {
                        return 1;
                    }
                }

                if (k1 > k2) {
                    return -1;
                }
                if (k1 < k2) {
                    return 1;
                }
                return 0;
            }
        });

        // Alerts inside each group use the same unread rule and descending key as compareAlerts.
        groups.forEach(group -> sortGroupAlerts(unreadFirst, sortKey, group));

        List<Object> result = new ArrayList<>();
        // Each group becomes a SectionTitle followed by its alerts, in the sorted order.
        groups.forEach(group -> addSection(result, group));
        return result;
    }

    /**
     * Whether alerts arrived that the system alerts page has not shown yet. Opening the page
     * clears it.
     */
    private volatile boolean hasUnseen = false;

    public void setHasUnseen(boolean hasUnseen) {
        this.hasUnseen = hasUnseen;
    }

    /**
     * One fixed key, so every caller on the same owner shares one instance.
     */
    public static NocAlertListViewModel obtain(@NotNull ViewModelStoreOwner parent) {
        NocAlertListViewModel vm = new ViewModelProvider(parent).get(
                NocAlertListViewModel.class.getName(),
                NocAlertListViewModel.class
        );
        // Called on every obtain; bindSettings guards against attaching observers twice.
        vm.bindSettings(parent);
        return vm;
    }

    private void bindSettings(ViewModelStoreOwner parent) {
        // Updated on every call, so it follows the latest parent, while the settings below are set
        // up once.
        this.sessionHandle = SwipeRefreshViewModel.getForFragment(parent, ZensaVexFragment.class);
        if (this.filterSettings != null) {
            return;
        }
        this.filterSettings = AppServices.getFiltersManager()
                .getPersistentFilterSettings(ZensaVexFilterSettings.class);
        // Both observers end in reload, so a filter or search change republishes both section
        // lists.
        this.filterSettings.addObserver(filterObserver);
        this.searchQuery.addObserver(this::onSearchChanged);
    }

    private static void addSection(List<Object> result, Pair<String, List<NocAlertAndMetadata>> g) {
        // Three alerts named "Disk full" give the title "Disk full (3)".
        result.add(new SectionTitle(g.first + " (" + g.second.size() + ")"));
        result.addAll(g.second);
    }

    private static Long sortKeyOf(ZensaVexFilterSettings.SortOrdering.Value sort, NocAlertAndMetadata v) {
        if (Objects.equals(sort, ZensaVexFilterSettings.SortOrdering.Value.HIGHEST_SEVERITY)) {
            return (long) v.getNocAlert().getPriority();
        }
        // Otherwise the newer of the two timestamps: status update 1000 and update 1500 give 1500.
        return Math.max(v.getNocAlert().getLastStatusUpdatedTimeMillis(), v.getNocAlert().getLastUpdatedTimeMillis());
    }

    public PendingResult<Void> refreshAlerts() {
        // Refreshing is turned on before the network fetch; onRefreshComplete turns it off when
        // the chain succeeds.
        this.sessionHandle.setRefreshing(true);
        return AppServices.getUserSession().deviceListManager.getAlerts()
                .transform(new PendingResult.Transformer<List<NocAlert>, Void>() {
                    private static void completeResult(ImmediateResult<Void> result) {
                        result.setResult(null);
                    }

                    @Override
                    public void apply(ImmediateResult<Void> result, List<NocAlert> alerts) {
                        // The fetched list is not used directly; reload rereads the cache and the
                        // result completes only after the sections are published.
                        NocAlertListViewModel.this.reload(() -> completeResult(result));
                    }
                }).addListener(SuccessCallback.wrap(this::onRefreshComplete));
    }

    public ObservableValue<List<Object>> getListState(boolean unread) {
        // true selects the active or acknowledged sections, false the resolved or inactive ones.
        return unread ? unreadSections : readSections;
    }

    private static boolean isActiveAlert(NocAlertAndMetadata a) {
        return a.getNocAlert().getStatus().equals(NocAlert.Status.ACTIVE) ||
                a.getNocAlert().getStatus().equals(NocAlert.Status.ACKNOWLEDGED);
    }

    private static boolean isResolvedAlert(NocAlertAndMetadata a) {
        return a.getNocAlert().getStatus().equals(NocAlert.Status.RESOLVED) ||
                a.getNocAlert().getStatus().equals(NocAlert.Status.INACTIVE);
    }

    private void onRefreshComplete(Void unused) {
        this.sessionHandle.setRefreshing(false);
    }

    @Override
    protected void onCleared() {
        // The persistent settings outlive this view model.
        if (filterSettings != null) {
            filterSettings.removeObserver(filterObserver);
        }
    }

    private void onFilterChanged(FilterSettings filterSettings) {
        // The argument is ignored because fetchAlertsFromCache reads the current settings field.
        this.reload(null);
    }

    private void onSearchChanged(String search) {
        // The query is read from searchQuery when the reload runs, not from this argument.
        this.reload(null);
    }

    private static void sortGroupAlerts(boolean unreadFirst, Function<NocAlertAndMetadata, Long> sortKey, Pair<String, List<NocAlertAndMetadata>> group) {
        group.second.sort((o1, o2) -> compareAlerts(unreadFirst, sortKey, o1, o2));
    }

    private static boolean matchesGroup(NocAlertAndMetadata o1, Pair<String, List<NocAlertAndMetadata>> g) {
        return Objects.equals(g.first, o1.getNocAlert().getAlertNameInUserFriendlyFormat());
    }

    private static boolean matchesGroupName(NocAlertAndMetadata o1, Pair<String, List<NocAlertAndMetadata>> g) {
        return Objects.equals(g.first, o1.getNocAlert().getAlertNameInUserFriendlyFormat());
    }

    public void setSearchQuery(String query) {
        this.searchQuery.setValue(query);
    }

    public void reload(@Nullable Runnable onComplete) {
        // Every reload, whatever its cause, builds the lists off the calling thread.
        BackgroundExecutor.get().execute(() -> fetchAlertsFromCache(onComplete));
    }

    public void setAwaitReturnAnimation(boolean awaitReturnAnimation) {
        this.savedState.set(awaitReturnKey, awaitReturnAnimation);
    }

    public boolean isAwaitingReturnAnimation() {
        // The contains check avoids unboxing null when the flag was never set, giving false.
        return this.savedState.contains(awaitReturnKey) && (boolean) this.savedState.get(awaitReturnKey);
    }

    public String getSearchQuery() {
        return this.searchQuery.getValue();
    }

    public SwipeRefreshViewModel getSessionHandle() {
        return this.sessionHandle;
    }

    /**
     * Equality rests on the full title text, count included, so a section whose count changes is a
     * new item to the diff.
     */
    public static class SectionTitle implements DiffCallbacks<SectionTitle> {
        private final String title;

        public SectionTitle(String title) {
            this.title = title;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            SectionTitle that = (SectionTitle) obj;
            return Objects.equals(title, that.title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(title);
        }

        @Override
        public boolean areContentsTheSame(@NonNull SectionTitle oldItem, @NonNull SectionTitle newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull SectionTitle oldItem, @NonNull SectionTitle newItem) {
            return oldItem.equals(newItem);
        }

        public String getTitle() {
            return title;
        }

        @Override
        public @NonNull
        String toString() {
            return "NocSectionTitleInfo{" +
                    "title='" + title + '\'' +
                    '}';
        }
    }
}
