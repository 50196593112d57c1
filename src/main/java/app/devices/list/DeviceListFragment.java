/*
 * Shows the filtered device list from the local SQLCipher cache database and opens a device's
 * details on tap. Filter changes, search text and update events all go through reloadDevices,
 * which builds and runs the query on a background executor in loadDevices, then posts
 * refreshCursor to the main thread to hand the new cursor to the adapter. The cursor fields are
 * shared between those threads under LOCK. Swipe-to-refresh, and filter changes that need it,
 * fetch breaches from the network and toggle the refresh spinner. Scroll position, search text and
 * the return-animation flag survive view and instance recreation.
 */
package app.devices.list;

import ui.UpdateSource;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.AlertsFilterSettingsRequeryViewModel;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.solriria.BreachManager;

import app.applink.AppLinkTarget;
import java.util.function.LongConsumer;

import app.ui.fragments.AlertsFragment;
import app.ui.fragments.SpaceViews;
import app.ui.fragments.BaseUpdatableFragment;
import app.ui.fragments.SwipeRefreshViewModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.databinding.FragmentDevicesBinding;

import solriria.CacheDatabaseHelper;
import solriria.NotificationStore;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import ui.ScrollFabHelper;
import ui.FilterCategory;

import executors.BackgroundExecutor;
import threading.MainThread;
import app.logging.Logger;
import ui.listeners.CursorItemAdapter;
import callbacks.CompletionCallback;
import callbacks.SuccessCallback;
import app.state.GlobalAppState;
import app.alerts.AlertQueries;
import util.ArrayUtils;

public class DeviceListFragment extends BaseUpdatableFragment {
    /**
     * Static, so one lock is shared by every instance of this fragment; it guards cursor,
     * adapterCursor and adapter assignment between the background loader and the main thread.
     */
    private static final Object LOCK = new Object();

    FragmentDevicesBinding binding;

    DeviceListAdapter adapter;

    CacheDatabaseHelper database;
    FiltersManager filtersManager;
    BreachManager alertsRepository;

    private AlertsFilterSettings filterSettings;

    /**
     * Newest cursor built by loadDevices, which may not be in the adapter yet; loadDevices closes
     * it only once it is neither the adapter's cursor nor its own replacement.
     */
    private Cursor cursor;
    /**
     * The cursor last handed to the current adapter. Guarded by LOCK.
     */
    private Cursor adapterCursor;
    /**
     * Opened once in the constructor and reused by every buildQuery call.
     */
    private SQLiteDatabase readableDatabase;

    /**
     * Volatile because onQueryTextChange writes it on the main thread while buildQuery reads it on
     * a background thread.
     */
    private volatile String searchQuery = null;

    /**
     * Reads binding, so it only works between onCreateView and onDestroyView, which is where bind
     * and unbind are called.
     */
    private final ScrollFabHelper<ListView> listViewProvider = new ScrollFabHelper<ListView>() {
        @Override
        public ListView getListView() {
            return binding.devicesActivityList;
        }
    };
    private final String listStateKey = "LIST_STATE";
    /**
     * Saved scroll position, kept across onDestroyView so a recreated view can scroll back;
     * ListStateRestorer clears it once the restored list has drawn.
     */
    Parcelable listState = null;
    private final String awaitReturnAnimationKey = "AWAIT_FOR_RETURN_ANIMATION";
    private final String searchQueryKey = "SEARCH_QUERY";

    /**
     * Set when a device is opened so that, on return, the new view postpones the parent's enter
     * transition until the list is in place.
     */
    private boolean awaitReturnAnimation = false;

    private boolean viewActive = false;

    private SwipeRefreshViewModel refreshController;
    private AlertsFilterSettingsRequeryViewModel viewModel;

    public DeviceListFragment() {
        super();

        // Injection must come first, because the next line dereferences the injected database.
        InjectorHolder.getInjector().inject(this);

        readableDatabase = database.getReadableDatabase();
    }

    /**
     * Runs on the main thread after loadDevices and puts the newest cursor into the adapter; it
     * returns early once onDestroyView has cleared binding or onDestroy has cleared adapter.
     */
    private void refreshCursor() {

        if (adapter == null || binding == null) {
            return;
        }

        final android.database.Cursor oldCursor;
        // Swapping and recording under LOCK lets loadDevices see which cursor the adapter holds,
        // so it never closes that one.
        synchronized (LOCK) {
            oldCursor = adapter.swapCursor(cursor);
            adapterCursor = cursor;
        }

        // The cursor the adapter held before is closed on the background executor, keeping the
        // close off the main thread.
        if (oldCursor != null) {
            BackgroundExecutor.get().execute(oldCursor::close);
        }
        adapter.notifyDataSetChanged();

        // Restore the listview scroll position
        if (listState != null) {
            binding.devicesActivityList.onRestoreInstanceState(listState);
            binding.devicesActivityList.getViewTreeObserver().addOnPreDrawListener(new ListStateRestorer(this));
        } else {
            // start shared element transition now if this isn't restoring the list state
            if (getParentFragment() != null) {
                getParentFragment().startPostponedEnterTransition();
            }
        }

        if (adapter.getCount() == 0) {
            binding.tvEmptyList.setVisibility(View.VISIBLE);
        } else {
            binding.tvEmptyList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a background thread. Builds a cursor for the current filters and search, makes it
     * current under LOCK and posts refreshCursor; any exception is only logged, and the adapter
     * keeps its cursor.
     */
    private void loadDevices(@Nullable final MainActivity mainActivity) {
        try {
            Cursor candidateCursor = buildQuery(filterSettings);
            synchronized (LOCK) {
                // Closes the superseded cursor only when nothing uses it. Example: the adapter
                // holds A; a reload makes B current, and A is kept because it is adapterCursor; a
                // second reload before refreshCursor runs finds B unused and closes it, then C
                // goes to the adapter and refreshCursor closes A.
                if (cursor != null && cursor != candidateCursor && cursor != adapterCursor) {
                    cursor.close();
                }
                cursor = candidateCursor;
                final Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    // Reading the count makes the query run here on the background thread rather
                    // than when the list first reads rows.
                    cursor.getCount();
                } else {
                    // If the activity is gone or destroyed, the new cursor is closed and no
                    // refresh is posted.
                    cursor.close();
                    return;
                }
            }

            final Runnable refreshAction = this::refreshCursor;
            if (mainActivity != null) {
                mainActivity.postToContentFrame(refreshAction);
            } else {
                MainThread.post(refreshAction);
            }
        } catch (Exception e) {
            Logger.verbose("Failed to find devices");
        }
    }

    /**
     * Opens the details screen for the tapped device. The device's breach view model is marked as
     * fetching with the current filters before the fragment is shown, and the row icon becomes a
     * shared element whose name carries the device id, which the details screen must use too.
     */
    private void onDeviceClicked(final Cursor cursor, final View view, final int position, final DeviceListAdapter.DeviceScore deviceScore) {
        final TextView icon = view.findViewById(R.id.primary_icon);

        final FragmentActivity activity = requireActivity();
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity)activity;
            final AlertsFilterSettingsRequeryViewModel deviceBreachesViewModel = AlertsFilterSettingsRequeryViewModel.getInstanceForDeviceBreaches(mainActivity, deviceScore.getDeviceId());
            deviceBreachesViewModel.markFetchingWithSettings(filterSettings);
            final NavbarFragment deviceFragment = DeviceDetailsFragment.newInstance(deviceScore.getDeviceId(), deviceScore.getScore());
            // Saved in onSaveInstanceState as well, so a recreated list still postpones its
            // parent's enter transition on return.
            awaitReturnAnimation = true;
            mainActivity.showFragment(deviceFragment, new Action<FragmentTransaction>() {
                @Override
                public void apply(final FragmentTransaction transaction) {
                    if (icon != null) {
                        transaction.addSharedElement(icon, "icon_transition" + deviceScore.getDeviceId());
                        final Transition moveImage = TransitionInflater.from(requireContext()).inflateTransition(R.transition.shared_image);
                        deviceFragment.setSharedElementEnterTransition(moveImage);
                    }
                }
            }, true);
        }
    }

    /**
     * Reads only keys that are present, so a missing key keeps the current field value and a null
     * bundle changes nothing; called from both onCreateView and onViewStateRestored.
     */
    private void restoreState(final Bundle returnedFromState) {
        if (returnedFromState != null) {
            if (returnedFromState.containsKey(awaitReturnAnimationKey)) {
                awaitReturnAnimation = returnedFromState.getBoolean(awaitReturnAnimationKey);
            }
            if (returnedFromState.containsKey(listStateKey)) {
                listState = returnedFromState.getParcelable(listStateKey);
            }
            if (returnedFromState.containsKey(searchQueryKey)) {
                searchQuery = returnedFromState.getString(searchQueryKey);
            }
        }
    }

    public static DeviceListFragment newInstance() {
        DeviceListFragment ret = new DeviceListFragment();
        ret.setArguments(new Bundle());
        return ret;
    }

    /**
     * Builds a fresh adapter with no cursor for each new view; the first cursor arrives through
     * reloadDevices at the end. The LongConsumer opens an app link built from the base URL and a
     * device id, and the details listener routes rows to onDeviceClicked.
     */
    private void setupList() {
        final DeviceListAdapter newAdapter;
        synchronized (LOCK) {
            newAdapter = adapter = new DeviceListAdapter(requireActivity(), getContext(), null, Boolean.TRUE, true, new LongConsumer() {
                @Override
                public void accept(long deviceId) {
                    AppLinkTarget.open(getContextSafe(), AppLinkTarget.buildUrl(getResources(), GlobalAppState.getInstance().getBaseUrl(), deviceId));
                }
            }, filterSettings);
            // A new adapter holds no cursor, so loadDevices has nothing to keep open for it.
            adapterCursor = null;
        }
        newAdapter.setDetailsListener(new CursorItemAdapter<DeviceListAdapter.DeviceScore>(getActivity(), binding.devicesActivityList) {
            @Override
            public void bindView(final Cursor cursor, final View v, final int position, final DeviceListAdapter.DeviceScore entry) {
                onDeviceClicked(cursor, v, position, entry);
            }
        });
        binding.devicesActivityList.setAdapter(adapter);
        ThemeColorUtils.setListViewTouchSlop(binding.devicesActivityList, 2.0f);

        binding.devicesActivityList.addFooterView(SpaceViews.createSpacer(getContext()));

        binding.devicesActivityList.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
        binding.devicesActivityList.setClickable(true);
        binding.devicesActivityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Restored early here; refreshCursor applies it again once rows exist.
        if (listState != null) {
            binding.devicesActivityList.onRestoreInstanceState(listState);
        }

        reloadDevices();

        refreshController.observeRefresh(getViewLifecycleOwner(), binding.swiperefresh);
        binding.swiperefresh.setOnRefreshListener(this::onSwipeRefresh);
    }

    /**
     * Captures the activity on the main thread; loadDevices runs on the background executor and
     * uses it only to choose how to post refreshCursor.
     */
    private void reloadDevices() {
        final FragmentActivity activity = getActivity();
        final MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity)activity : null;
        BackgroundExecutor.get().execute(() -> DeviceListFragment.this.loadDevices(mainActivity));
    }

    @Override
    public void applyUpdate(final UpdateSource category, final FilterCategory... filterCategories) {
        // Reloads only for device updates, and only while both an adapter and a view exist.
        if (FilterCategory.matchesAny(FilterCategory.DEVICES, filterCategories) && adapter != null && getView() != null) {
            reloadDevices();
        }
    }

    @Override
    public void clearFilter() {

    }

    /**
     * Shows the spinner and fetches all breaches for the current time window and minimum threat,
     * defaulting to the last 24 hours and 0.0; the view model is marked as fetching with these
     * settings first, and the spinner is hidden when the fetch completes.
     */
    public void refreshFromNetwork() {
        refreshController.setRefreshing(true);

        final FilterSetting.TimeFilterSetting.Value timeSetting = filterSettings.getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class, FilterSetting.TimeFilterSetting.Value.LAST_24_HR);
        final float threatThreshold = filterSettings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0.0f);

        viewModel.markFetchingWithSettings(filterSettings);

        alertsRepository.fetchAllBreaches(timeSetting, threatThreshold, true)
                .addListener(CompletionCallback.wrap(new CompletionCallback<List<Void>>() {
                    @Override
                    public void onComplete(final List<Void> result) {
                        refreshController.setRefreshing(false);
                    }
                }));
    }

    /**
     * Returns null when no readable database is open. Otherwise extends the query from
     * AlertQueries with an optional search clause, then ordering, then a cap of 1000 rows; the
     * base query must end in a condition that " and (...)" can extend.
     */
    Cursor buildQuery(final FilterSettings filterSettings) {
        if (readableDatabase == null) {
            return null;
        }
        final Pair<String, String[]> queryArgs = AlertQueries.getAlertsQuery(filterSettings);
        String query = queryArgs.first;
        String[] args = queryArgs.second;
        final String search = searchQuery;
        // A non-empty search matches as a substring on label, hostname, IP, MAC, credentials, any
        // recorded IP of the device or any tag name. Example: search "10.0" becomes "%10.0%",
        // bound seven times, once per placeholder, after the filter's own arguments.
        if (search != null && search.length() > 0) {
            query += " and (label LIKE ? or hostname LIKE ? or ip_address LIKE ? or mac_address LIKE ? or credentials LIKE ? or did in (select deviceID from device_ips where ipAddr like ?) or did in (select did from device_tags join (select tag_id as tid, name from tags where name like ?) on device_tags.tag_id == tid))";
            final String searchParam = "%" + search + "%";
            final String[] params = new String[] {searchParam, searchParam, searchParam, searchParam, searchParam, searchParam, searchParam};
            args = ArrayUtils.concat(args, params);
        }

        final FilterSetting.UnreadSortSetting.Value unreadItemsSetting = filterSettings.getSettingValueOrDefault(FilterSetting.UnreadSortSetting.class, FilterSetting.UnreadSortSetting.Value.IGNORE);
        final FilterSetting.DeviceSortSetting.Value sortingSetting = filterSettings.getSettingValueOrDefault(FilterSetting.DeviceSortSetting.class, FilterSetting.DeviceSortSetting.Value.THREAT);

        // Pinned devices always sort first. Example: UNREAD_FIRST with THREAT gives " order by
        // pinned desc, read asc, score desc, timestamp desc limit 1000".
        query += " order by ";

        query += "pinned desc, ";

        if (unreadItemsSetting.equals(FilterSetting.UnreadSortSetting.Value.UNREAD_FIRST)) {
            query += "read asc, ";
        }

        switch (sortingSetting) {
            case LATEST:
                query += "timestamp desc, score desc";
                break;
            case THREAT:
                query += "score desc, timestamp desc";
                break;
            case COUNT:
                query += " alertsCount desc, timestamp desc";
                break;
        }

        query += " limit 1000";

        return readableDatabase.rawQuery(query, args);
    }

    /*** ACTIVITY EVENTS ***/

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 0 reapplies the device filter; other codes go to the base class.
        if (requestCode == 0) {
            filterBy(FilterCategory.DEVICES);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // These persisted alert filters drive both the local query and the network fetch.
        filterSettings = filtersManager.getPersistentFilterSettings(AlertsFilterSettings.class);

        // When nested, the refresh state is looked up under the parent's class, so the parent and
        // this list use the same SwipeRefreshViewModel key.
        final Class<? extends androidx.fragment.app.Fragment> parentClass = getParentFragment() == null ? this.getClass() : getParentFragment().getClass();
        refreshController = SwipeRefreshViewModel.getForFragment(requireActivity(), parentClass);
        // Keyed to AlertsFragment on the activity, not to this class.
        viewModel = AlertsFilterSettingsRequeryViewModel.getInstance(requireActivity(), AlertsFragment.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentDevicesBinding.inflate(inflater, container, false);

        // State must be read before setupList, which applies listState to the new list.
        restoreState(savedInstanceState);
        viewActive = true;

        setupList();

        if (getParentFragment() != null) {
            // Returning from a device, the parent waits up to two seconds for refreshCursor or
            // ListStateRestorer to start the transition.
            if (awaitReturnAnimation) {
                getParentFragment().postponeEnterTransition(2, TimeUnit.SECONDS);
            }
        }

        FragmentActivity activity = requireActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.refreshNavigationAsync();
            if (searchQuery != null) {
                mainActivity.setSearchQuery(searchQuery);
            }
        }

        // Every filter change reloads from the cache, and a network fetch follows only when the
        // view model says the settings need one; the check after the observer covers the settings
        // in place when the view is created.
        filterSettings.addObserverWithLifecycle(getViewLifecycleOwner(), new Observer<FilterSettings>() {
            @Override
            public void onChanged(final FilterSettings settings) {
                reloadDevices();

                if (viewModel.requiresNetworkRefetch(settings)) {
                    refreshFromNetwork();
                }
            }
        });
        if (viewModel.requiresNetworkRefetch(filterSettings)) {
            refreshFromNetwork();
        }

        // Breach notifications are marked aware off the main thread each time the view is created.
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                NotificationStore.getInstance().markAllAware(NotifiableEventType.BREACH);
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the current cursor off the main thread and drops the adapter, so a refreshCursor
        // still pending returns early.
        synchronized (LOCK) {
            if (cursor != null) {
                BackgroundExecutor.get().execute(cursor::close);
                cursor = null;
            }
            if (adapter != null) {
                adapter = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        listViewProvider.unbind(requireActivity());
        viewActive = false;

        // Saved before binding is cleared so the next onCreateView can restore it; with binding
        // null, refreshCursor returns early.
        listState = binding.devicesActivityList.onSaveInstanceState();

        binding = null;

        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        menu.findItem(R.id.action_search).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onQueryTextChange(final String newQuery) {
        // Stored for buildQuery's next run, which the device filter call below triggers.
        searchQuery = newQuery;
        filterBy(FilterCategory.DEVICES);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Without a view the list state is not saved; the search text is saved only when set.
        if (binding != null) {
            outState.putParcelable(listStateKey, binding.devicesActivityList.onSaveInstanceState());
        }
        outState.putBoolean(awaitReturnAnimationKey, awaitReturnAnimation);
        if (searchQuery != null) {
            outState.putString(searchQueryKey, searchQuery);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The device filter is reapplied on every start.
        filterBy(FilterCategory.DEVICES);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound here and unbound in onDestroyView, matching the lifetime of the binding that
        // listViewProvider reads.
        listViewProvider.bind(requireActivity(), getViewLifecycleOwner());
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Reads the saved state again, then reapplies listState to the list built in onCreateView.
        restoreState(savedInstanceState);

        if (binding != null) {
            if (listState != null) {
                binding.devicesActivityList.onRestoreInstanceState(listState);
            }
        }
    }

    private void onSwipeRefresh() {
        refreshFromNetwork();
    }
}
