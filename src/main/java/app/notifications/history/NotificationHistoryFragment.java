/*
 * Shows the stored notification history as a paged, searchable list and keeps it in step with the
 * view model and the filter settings. onCreate fetches the activity-scoped view model and refresh
 * indicator. onCreateView inflates the binding, copies any saved search into the activity, clears
 * the cached search request and calls loadNotifications, which restores the view model's snapshot
 * into the paged adapter and then either loads page 0 or reloads every page. Pull-to-refresh,
 * persistent filter changes and notification filter-category updates all call reloadNotifications,
 * which fetches fresh data, resets the adapter with it and then hides the refresh indicator. Each
 * row is filled by the adapter's single view binder, which picks the text, icon and relative
 * timestamp for one notification.
 */
package app.notifications.history;

import ui.UpdateSource;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.filtering.NotificationsHistoryFilterSettings;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.services.notifications.NotificationDispatcher;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.TitledPage;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.databinding.ItemNotificationIssuedBinding;
import app.databinding.NotificationsHistoryBinding;

import ui.FilterCategory;
import ui.ScrollFabHelper;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;

import app.logging.Logger;

import app.filters.ui.FilterGroupFragment;

import threading.MainThread;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

public class NotificationHistoryFragment extends NavbarFragment implements TitledPage {

    /**
     * The helper reads the list through the binding on every call, so it works only while a view
     * exists; it is bound in onViewCreated and unbound in onDestroyView.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final ScrollFabHelper<RecyclerView> recyclerViewProvider = new ScrollFabHelper<RecyclerView>() {
        @Override
        public RecyclerView getListView() {
            return binding.notificationsList;
        }
    };

    private NotificationsHistoryBinding binding;
    private PagedAdapterWrapper<NotificationEntity> pagedAdapter;
    /**
     * Built once when the fragment is constructed and kept across view recreations, with one
     * binder registered for NotificationEntity rows plus a footer and header text.
     */
    private MultiTypeAdapter<Object> adapter = new MultiTypeAdapter.Builder<>()
            .registerBinding(NotificationEntity.class, ItemNotificationIssuedBinding.class, new ViewBinder<ItemNotificationIssuedBinding, NotificationEntity>() {
                @Override
                public void bind(@NonNull ItemNotificationIssuedBinding itemNotificationsHistoryBinding, @Nullable NotificationEntity notification) {
                    // A null item leaves the row exactly as it was, with no text, icon or click
                    // listener changed.
                    if (notification == null) return;

                    itemNotificationsHistoryBinding.title.setText(notification.getTitle());
                    itemNotificationsHistoryBinding.subtext.setText(notification.getSubText());
                    // The expanded big text is shown when present; otherwise the short description
                    // is used.
                    String description = notification.getBigText() != null ? notification.getBigText() : notification.getDescription();
                    itemNotificationsHistoryBinding.description.setText(description);
                    // The alert-triangle icon is the fallback when there is no threat score or
                    // when building the score icon throws; such a failure is only logged, so the
                    // row still binds.
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_alert_triangle);
                    if (notification.getThreatScore() != null) {
                        try {
                            // getEventSubjectOrThrow can throw, and the catch below keeps that
                            // from breaking the bind.
                            largeIcon = NotificationDispatcher.createLargeIcon(notification.getThreatScore(), getContext(), notification.getEventSubjectOrThrow());
                        } catch (Exception ex) {
                            Logger.warn(ex, "Unable to create large icon bitmap for notification");
                        }
                    }
                    itemNotificationsHistoryBinding.largeIcon.setImageBitmap(largeIcon);

                    Calendar currentTime = Calendar.getInstance();
                    // Whole elapsed days, truncated: a notification from 30 hours ago gives 1, one
                    // from 23 hours ago gives 0.
                    long days = Duration.between(notification.getNotifyTime().toInstant(), currentTime.getTime().toInstant()).toDays();
                    // Under a full day, a notification from the same calendar day shows its clock
                    // time, while one from the previous day shows elapsed hours. For example,
                    // notified at 23:00 and viewed at 08:00 the next morning gives days 0, a
                    // different day of year, and a label of "9h".
                    if (days < 1) {
                        Calendar notificationTime = Calendar.getInstance();
                        notificationTime.setTime(notification.getNotifyTime());
                        if (notificationTime.get(Calendar.DAY_OF_YEAR) == currentTime.get(Calendar.DAY_OF_YEAR)) {
                            DateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            itemNotificationsHistoryBinding.timeStampMini.setText(df.format(notification.getNotifyTime()));
                        } else {
                            long hours = Duration.between(notification.getNotifyTime().toInstant(), currentTime.getTime().toInstant()).toHours();
                            itemNotificationsHistoryBinding.timeStampMini.setText(hours + "h");
                        }
                    } else {
                        // A full day or more shows whole days, so 50 hours ago reads "2d".
                        String day_text = days + "d";
                        itemNotificationsHistoryBinding.timeStampMini.setText(day_text);
                    }

                    // The listener is set again on every bind, so a recycled row opens the
                    // notification it shows now rather than an older one.
                    itemNotificationsHistoryBinding.getRoot().setOnClickListener(v -> openNotification(notification, v));
                }

                // Does nothing unless hosted by MainActivity; a failure to resolve the event
                // subject is logged instead of crashing the tap.
                private void openNotification(NotificationEntity notification, View view) {
                    FragmentActivity activity = requireActivity();
                    if (activity instanceof MainActivity) {
                        try {
                            ((MainActivity) activity).openNotificationSubject(notification.getEventUUID(), notification.getEventSubjectOrThrow());
                        } catch (Exception ex) {
                            Logger.warn(ex, "Unable to open subject for notification");
                        }
                    }
                }
            })
            .setAnimateChanges(true)
            .setFooterEnabled(true)
            .setHeaderText(Stringifiable.fromResource(R.string.no_notifications_history))
            .build();
    private NotificationHistoryViewModel viewModel;
    private SwipeRefreshViewModel loadingIndicator;

    /**
     * Used as the transform for reload: it replaces the adapter contents with the fresh response
     * and completes with null, so the combined result only signals when the reload has finished.
     */
    private void deliverPage(ImmediateResult<PagedAdapterWrapper.PageDataResponse<NotificationEntity>> result, PagedAdapterWrapper.PageDataResponse<NotificationEntity> resp) {
        pagedAdapter.resetWithResponse(resp);
        result.setResult(null);
    }

    /**
     * Runs each time the view model's state observable emits: the adapter takes the new state,
     * then asks for the next page.
     */
    private void applySnapshot(PagedAdapterWrapper.StateSnapshot<NotificationEntity> state) {
        pagedAdapter.restoreState(state);
        pagedAdapter.loadNextPage(true, false);
    }

    /**
     * Runs on every view creation. The new RecyclerView gets a fresh layout manager and the shared
     * adapter, while the paged wrapper is created only once and then reused.
     */
    private void loadNotifications() {
        // Rebuild paged adapter
        binding.notificationsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.notificationsList.setAdapter(adapter);
        if (pagedAdapter == null)
            pagedAdapter = new PagedAdapterWrapper<>(this.adapter, viewModel.pageLoader());

        // Tied to the view lifecycle, so the observer goes away with the view and is not stacked
        // on each recreation.
        viewModel.observeState().addObserverWithLifecycle(getViewLifecycleOwner(), this::applySnapshot);

        PagedAdapterWrapper.StateSnapshot<NotificationEntity> snapshot = viewModel.snapshot();
        // startPostponedEnterTransition runs once the restored items are in place, so the enter
        // transition starts with content already on screen.
        pagedAdapter.restoreStateAndNotify(snapshot, this::startPostponedEnterTransition);

        // An empty snapshot means nothing is cached yet, so the first page is fetched; otherwise
        // the view model reloads all the cached pages.
        if (snapshot.getPageItems().size() == 0) {
            pagedAdapter.loadPage(0, true, false);
        } else {
            viewModel.loadAllPages();
        }
    }

    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... updatedFilters) {
        // Reacts only when the notifications category is among the updated filters.
        if (FilterCategory.matchesAny(FilterCategory.NOTIFICATIONS, updatedFilters))
            reloadNotifications();
    }

    @Override
    public void onActivityViewCreated(Activity activity, View view) {
        // Opens the filter screen for the persistent notification-history filter settings; nothing
        // happens outside MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).navigateToFragment(
                    FilterGroupFragment.newInstance(
                            activity.getString(R.string.filter_subject_notifications_history),
                            FilterSettingsViewModel.FilterViewModelKey.createForPersistentFilterSettings(NotificationsHistoryFilterSettings.class)
                    )
            );
        }
    }

    @Override
    public String getSearchQuery() {
        // Returns an empty string until onCreate has set the view model.
        return this.viewModel == null ? "" : this.viewModel.getSearchQuery();
    }

    /**
     * The indicator is turned on first and setLoadingDone turns it off once the combined result
     * completes. With no view model, no source is added before sealing.
     */
    public void reloadNotifications() {
        loadingIndicator.setRefreshing(true);
        CombinedResult<PagedAdapterWrapper.PageDataResponse<NotificationEntity>> fut = new CombinedResult<>();
        if (viewModel != null)
            fut.addValueSource(viewModel.reload().transform(this::deliverPage));

        // Every value source is added before seal is called, and the completion listener is
        // attached after it.
        fut.seal();
        fut.addListener(SuccessCallback.wrap(this::setLoadingDone));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are scoped to the activity, keyed by this class for the indicator, so they outlive
        // view recreation.
        loadingIndicator = SwipeRefreshViewModel.getForFragment(requireActivity(), NotificationHistoryFragment.class);
        viewModel = NotificationHistoryViewModel.getInstance(requireActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = NotificationsHistoryBinding.inflate(inflater, container, false);

        FragmentActivity activity = requireActivity();
        if (activity instanceof MainActivity) {
            // Puts the saved query back into the activity's search field, so the visible text
            // matches the query used for loading.
            String searchStr = viewModel.getSearchQuery();
            if (searchStr != null && !searchStr.isEmpty())
                ((MainActivity) activity).setSearchQuery(searchStr);
        }

        // Drops the cached search request, so the next page load rebuilds it from the current
        // query and filters.
        viewModel.clearPages();
        loadNotifications();

        binding.swipeRefresh.setOnRefreshListener(this::reloadNotifications);
        loadingIndicator.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);

        // Any fetch error is shown as a generic error dialog; the error's own contents are not
        // shown.
        viewModel.observeErrors().addObserverWithLifecycle(
                getViewLifecycleOwner(),
                new Observer<ApiError>() {
                    @Override
                    public void onChanged(ApiError apiError) {
                        AlertUtils.showErrorDialogSimple(
                                requireActivity(),
                                getString(R.string.error_fetch_notifications_results_title),
                                getString(R.string.error_fetch_notifications_results_info)
                        );
                    }
                }
        );

        // Any change to the persistent notification-history filters triggers a full reload. The
        // reload is posted to the main thread because it touches the adapter and the refresh
        // indicator.
        AppServices.getFiltersManager().getPersistentFilterSettings(NotificationsHistoryFilterSettings.class).addObserverWithLifecycle(
                getViewLifecycleOwner(),
                new Observer<FilterSettings>() {

                    private void reload() {
                        reloadNotifications();
                    }

                    @Override
                    public void onChanged(FilterSettings filterSettings) {
                        MainThread.post(this::reload);
                    }
                }
        );

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unbinds before super so the activity and view are still available to the helper.
        recyclerViewProvider.unbind(requireActivity());
        super.onDestroyView();
    }

    @Override
    public boolean shouldShowNavbar() {
        return false;
    }

    @Override
    public void onQueryTextChange(String query) {
        if (this.viewModel != null)
            this.viewModel.setSearchQuery(query);
    }

    @Override
    public int getSearchHintResId() {
        return R.string.search_hint_notifications;
    }

    @Override
    public void clearFilter() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle once the view exists, matching the unbind in onDestroyView.
        recyclerViewProvider.bind(requireActivity(), getViewLifecycleOwner());
    }

    /**
     * The list is ignored; completion alone is enough to hide the indicator.
     */
    private void setLoadingDone(List list) {
        loadingIndicator.setRefreshing(false);
    }

    @Override
    public String getName() {
        return "notificationHistory";
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.NOTIFICATION_HISTORY;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_notifications_history;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isPageVisible() {
        return true;
    }
}
