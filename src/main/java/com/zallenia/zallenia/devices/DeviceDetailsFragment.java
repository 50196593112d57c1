/*
 * Shows one device's detail screen. The header shows the threat score, name, tags, type, hostname,
 * address and subnet, and below it two tabs host child list fragments for breaches and solriria
 * items. Header loading starts on the main thread in loadDeviceDetails, which reads the breaches
 * filter settings and hands them to loadDevice on a background executor; that method queries the
 * local database row and posts onDetailsLoaded back to the main thread to fill the views. When no
 * row exists, it asks the repository to fetch the device and reloads after success. The pin,
 * read-all and acknowledge-all menu actions each pass through a confirmation dialog, then an
 * animated overlay, background work and a main-thread completion that updates the menu icon and
 * triggers filterBy. The selected tab, the parent scroll offset and both child list states are
 * written to the saved-state bundle and read back by restoreState.
 */
package com.zallenia.zallenia.devices;

import ui.UpdateSource;
import callbacks.SuccessCallback;
import callbacks.CompletionCallback;
import callbacks.ResultCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import errors.SilentError;

import com.zallenia.zallenia.DeviceActivityFragment;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.SolririaFilterSettings;
import com.zallenia.zallenia.filtering.BreachesWithinDeviceFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FilterSettingsBase;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.solriria.SolririaListFragment;
import com.zallenia.zallenia.models.json.DeviceDetails;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor;
import com.zallenia.zallenia.models.json.solriria.SaasInhibitor;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.dialogs.SimpleDialog;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.DismissibleTextSearchView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.IncidentGroupDevice;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.TipsManager;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.ValueHolder;

import app.icons.IconDrawables;

import app.devices.DeviceSummary;
import app.devices.DeviceBreachesFragment;

import app.ui.fragments.TitledPage;
import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.ThemedGradientFragment;

import app.zalvonor.TimelineViewModel;
import app.zalvonor.LaunchInvestigationDialog;

import app.databinding.FragmentDeviceDetailsBinding;

import executors.BackgroundExecutor;

import solriria.DeviceStore;
import solriria.BreachStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import ui.BoolChangeListener;
import ui.FilterCategory;
import ui.Filterable;
import ui.SearchableFilters;

import org.jetbrains.annotations.NotNull;

import app.ixnolin.NetworkInhibitorForm;
import app.ixnolin.SaasInhibitorAction;

import app.alerts.AlertQueries;

import app.filters.ui.FilterGroupFragment;

import app.logging.Logger;

import app.state.GlobalAppState;

import app.suggest.ViewProvider;

import data.fetch.DataSource;
import data.fetch.FetchStrategy;

import network.api.ApiClient;

import util.ArrayUtils;

import errors.ApiError;

import app.applink.AppLinkTarget;

import app.solriria.BreachManager;

import threading.MainThread;

/**
 * Main-thread callbacks from lifecycle, menu and view events share mutable fields with work run on
 * BackgroundExecutor, so fields written off the main thread are either volatile or assigned before
 * a MainThread.post that reads them.
 */
public class DeviceDetailsFragment extends ThemedGradientFragment implements BoolChangeListener {

    /**
     * These views are bound by ButterKnife.bind in onCreateView against the same root that the
     * view binding inflates, so they are null before onCreateView runs.
     */
    @BindView(R.id.deviceInfoListContainer)
    FixedMaxHeightExpandingLinearLayout deviceInfoListContainer;
    @BindView(R.id.device_details_parent_scrollview)
    TouchInterceptableScrollView parentScrollView;
    @BindView(R.id.deviceInfoLoadableView)
    LoadableLinearLayout deviceInfoLoadableView;
    @BindView(R.id.device_action_list)
    FrameLayout listFrame;
    @BindView(R.id.btn_tab_breaches)
    TabItemView breachesTabButton;
    @BindView(R.id.btn_tab_antigenas)
    TabItemView antigenasTabButton;
    @BindView(R.id.colored_gradient_background)
    LinearLayout gradientBgContainer;
    @BindView(R.id.filtersButton)
    CustomTypefaceTextView filtersButton;
    @BindView(R.id.top_layout)
    View topLayout;
    @BindView(R.id.threat_indicator)
    CircularThreatIndicator threatIndicator;
    @BindView(R.id.device_tags)
    TextView tagsView;
    @BindView(R.id.device_details_title)
    TextView deviceTitleView;
    @BindView(R.id.info_device_type)
    TextView infoDeviceTypeView;
    @BindView(R.id.info_device_hostname)
    TextView infoDeviceHostnameView;
    @BindView(R.id.info_device_ipaddress)
    TextView infoDeviceIpAddressView;
    @BindView(R.id.info_device_macaddress)
    TextView infoDeviceMacAddressView;
    @BindView(R.id.info_device_subnet)
    TextView infoDeviceSubnetView;
    @BindView(R.id.macAddressGroup)
    View infoMacAddressGroup;
    @BindView(R.id.hostnameGroup)
    View hostnameGroup;
    @BindView(R.id.subnet_group)
    View subnetGroup;
    @BindView(R.id.deviceInfoListSearch)
    DismissibleTextSearchView searchBox;
    /**
     * Assigned in onCreateView; its swipeRefresh view is wired to detailsLoader and onRefresh.
     */
    private FragmentDeviceDetailsBinding binding;

    /**
     * Used for server fetches of the device and for setting breaches acknowledged; set to null in
     * onDestroy.
     */
    BreachManager repository;

    /**
     * Opened in onCreate from the account's readable database and passed to queryDevice on the
     * background thread.
     */
    private SQLiteDatabase database;

    /**
     * Taken from the arguments in onCreate, then replaced by the saved-state value when one
     * exists; onCreateView loads details only when it differs from -1.
     */
    private long deviceId;
    /**
     * Starts as the argument value and is replaced by the row's score in onDetailsLoaded; it also
     * serves as the gradient ratio, and a negative value makes onCreateView postpone the enter
     * transition longer.
     */
    private float threatScore;
    /**
     * Keyed by this class and deviceId, so each device's swipe-refresh spinner state is kept
     * separately across view recreation.
     */
    private SwipeRefreshViewModel detailsLoader;

    /**
     * Null until onCreateOptionsMenu and again after onDestroy; each menu update method returns
     * early while it is null.
     */
    private Menu optionsMenu = null;

    /**
     * The default can be replaced by newInstance before the fragment is added, and by restoreState
     * from a saved bundle.
     */
    private DeviceTab currentTab = DeviceTab.BREACHES;

    /**
     * A value of -1 means no saved position; every scroll restore checks for a value of 0 or more
     * first.
     */
    private int parentScrollY = -1;
    /**
     * Bundle keys: DEVICE_ID and THREAT_SCORE are used in both the arguments and the saved state,
     * and the rest only in saved state.
     */
    private final static String CURRENT_TAB_KEY = "CURRENT_TAB";
    private final static String PARENT_SCROLLER_Y_KEY = "PARENT_SCROLLER_Y";
    private final static String ANTIGENAS_LIST_STATE_KEY = "ANTIGENAS_LIST_STATE";
    private final static String BREACHES_LIST_STATE_KEY = "BREACHES_LIST_STATE";
    private final static String DEVICE_ID_KEY = "DEVICE_ID";
    private final static String THREAT_SCORE_KEY = "THREAT_SCORE";

    /**
     * Child list states, applied through setInitialSavedState only when selectTab first creates
     * the matching child fragment.
     */
    private @Nullable Fragment.SavedState breachesListState = null;
    private @Nullable Fragment.SavedState antigenasListState = null;

    /**
     * Mirrors what the acknowledge menu item shows; onOptionsItemSelected asks to toggle to its
     * negation.
     */
    boolean acknowledged = false;

    /**
     * Child fragments are created lazily by selectTab and reused on later tab switches;
     * currentFragment is whichever one was last put into the list frame.
     */
    private DeviceBreachesFragment breachesFragment = null;
    private SolririaListFragment antigenasFragment = null;
    private Fragment currentFragment;

    /**
     * Written by loadDevice on the background thread before it posts to the main thread, where
     * showDeviceDetails and getContextualActions read it.
     */
    @Nullable private DeviceSummary deviceInfo;
    /**
     * Filter key for the visible tab, set in selectTab and handed to FilterGroupFragment by the
     * filters button.
     */
    private FilterSettingsViewModel.FilterViewModelKey filterViewModelKey;

    /**
     * Read and written on both the background and main threads, hence volatile.
     */
    private volatile boolean pinned = false;
    /**
     * Holds the acknowledged state reported through onChanged and AcknowledgeCallback;
     * onCreateOptionsMenu passes it to updateAcknowledgeMenuItem.
     */
    volatile boolean refreshing = false;
    /**
     * Chooses the read menu icon and tooltip; the read action asks to switch to its negation.
     */
    private volatile boolean unread = false;

    /**
     * Milliseconds since the epoch of the last share click; the share action shows as active for
     * 3000 ms after it.
     */
    private long lastShareTime = 0;
    /**
     * Marks the solriria action as active while its dialog or its network lookup is in progress;
     * every exit path resets it and calls notifyMainActivity.
     */
    private boolean solririaTriggered = false;
    /**
     * Filled asynchronously for SaaS devices by onSaasInhibitorsLoaded, and null until then.
     */
    private @Nullable SaasInhibitor[] saasInhibitors;
    /**
     * True while the launch-investigation dialog is open, which makes its contextual action appear
     * active.
     */
    private boolean investigationLaunched = false;

    public DeviceDetailsFragment() {
        // Runs the injector on this instance at construction, before any lifecycle callback.
        InjectorHolder.getInjector().inject(this);
    }

    /**
     * Loops over every DeviceTab value, so adding a value without a case in getTabButton throws
     * IllegalArgumentException here when the view is created.
     */
    private void bindTabButtons() {
        for (final DeviceTab tab : DeviceTab.values()) {
            getTabButton(tab).setOnClickListener(view -> selectTab(tab));
        }
    }

    /**
     * Must run on the main thread; when the fragment is no longer active it returns, so no dialog
     * is attached to a departing screen.
     */
    final void showFetchError() {
        MainThread.assertMainThread();
        if (!isActive()) {
            return;
        }
        AlertUtils.showErrorDialogSimple(
                requireActivity(),
                getString(R.string.error_fetch_device_title),
                getString(R.string.error_fetch_device_description)
        );
    }

    /**
     * Reloads after a successful fetch. A SilentError shows no dialog.
     */
    private class RefreshCallback implements ResultCallback<Void> {
        @Override
        public void onSuccess(Void result) {
            // loadDetails asserts the main thread, so the reload is posted there, 100 ms later,
            // rather than run on the callback's thread.
            MainThread.postDelayed(DeviceDetailsFragment.this::loadDetails, 100L);
        }

        @Override
        public void onError(@NotNull ApiError error) {
            // A SilentError ends the flow without feedback; any other error is shown on the main
            // thread.
            if (error instanceof SilentError) {
                // Ignore
            } else {
                MainThread.post(DeviceDetailsFragment.this::showFetchError);
            }
        }
    }

    /**
     * Switches the visible child list. It saves both list states first so the outgoing child keeps
     * its scroll and state, then updates the tab buttons, the filter key, the fragment, the search
     * hint and the options menu.
     */
    private void selectTab(DeviceTab tab) {
        saveListStates();
        currentTab = tab;

        for (DeviceTab t : DeviceTab.values()) {
            boolean selected = t.equals(currentTab);
            setTabSelected(getTabButton(t), selected);
        }

        Fragment nextFragment = null;
        switch (tab) {
            case BREACHES:
                filterViewModelKey = getBreachesFilterViewModelKey(deviceId);
                if (breachesFragment == null) {
                    breachesFragment = DeviceBreachesFragment.newInstance(deviceId);
                    // setInitialSavedState only works before the fragment is added, which is why
                    // it is applied just after creation.
                    breachesFragment.setInitialSavedState(breachesListState);
                }
                nextFragment = breachesFragment;
                break;
            case ANTIGENAS:
                filterViewModelKey = getSolririaFilterViewModelKey(deviceId);
                if (antigenasFragment == null) {
                    antigenasFragment = SolririaListFragment.newInstance(deviceId, null, true, false);
                    antigenasFragment.setInitialSavedState(antigenasListState);
                }
                nextFragment = antigenasFragment;
                break;
        }
        currentFragment = nextFragment;

        // The replace is committed asynchronously, so the new child may not be attached when the
        // next lines run.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .replace(R.id.device_action_list, nextFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();

        listFrame.setVisibility(View.VISIBLE);
        // Forwards the current search box text so the newly shown list is filtered the same way as
        // the box.
        if (currentFragment instanceof SearchableFilters) {
            ((SearchableFilters)currentFragment).onQueryTextChange(searchBox.getQueryText());
        }
        if (currentFragment instanceof TitledPage) {
            searchBox.setHintText(((TitledPage)currentFragment).getSearchHintResId());
        } else {
            searchBox.setHintText(R.string.search_hint_generic);
        }

        // Rebuilds the menu through onCreateOptionsMenu, which greys out or enables the read and
        // acknowledge items for the new tab.
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * Shows the overlay on the main thread with a solid pin glyph for pinning and a regular one
     * for unpinning, then writes the pinned flag on a background thread through pinDevice.
     */
    private void togglePinned(boolean pin) {
        new StringBuilder().append("Setting device pinned to: ").append(pin);
        final AnimatedOverlayDialog.OverlayCallback overlay = AnimatedOverlayDialog.showWithFont(requireActivity(),
                getString(R.string.fa_pin),
                pin ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf",
                "", "");
        BackgroundExecutor.get().execute(() -> pinDevice(pin, overlay));
    }

    /**
     * The declaration order is the order in which bindTabButtons and selectTab walk the tabs.
     */
    public enum DeviceTab {
        BREACHES,
        ANTIGENAS
    }

    /**
     * Maps each tab to its button; a value without a case throws IllegalArgumentException.
     */
    private @NotNull TabItemView getTabButton(DeviceTab tab) {
        switch (tab) {
            case BREACHES: return breachesTabButton;
            case ANTIGENAS: return antigenasTabButton;
            default: throw new IllegalArgumentException();
        }
    }

    /**
     * Does nothing when the fragment has no activity; toAck picks the acknowledge or unacknowledge
     * wording.
     */
    private void showNoneSelectedError(boolean toAck) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        AlertUtils.showErrorDialogSimple(
                activity,
                toAck ? getString(R.string.action_acknowledge_error_none_selected_title) :
                        getString(R.string.action_unacknowledge_error_none_selected_title),
                toAck ? getString(R.string.action_acknowledge_error_none_selected_info) :
                        getString(R.string.action_unacknowledge_error_none_selected_info)
        );
    }

    /**
     * Runs on a background thread. It takes breach ids from the breaches list by passing the
     * negation of the target state. With no ids, it posts a revert of the menu, an overlay error
     * and the none-selected dialog; otherwise it marks those breaches read locally and asks the
     * repository to change their acknowledged flag.
     */
    private void acknowledgeAllBreaches(boolean acknowledge, AnimatedOverlayDialog.OverlayCallback overlay) {
        unread = true;
        List<Long> breachIds = new ArrayList<>();
        if (breachesFragment != null) {
            breachIds = breachesFragment.getBreachIds(!acknowledge);
        }

        // Example: acknowledge is true and the list returns no ids, so the menu goes back to
        // unacknowledged and the overlay reports an error.
        if (breachIds.size() < 1) {
            MainThread.post(() -> {
                applyAcknowledged(!acknowledge, overlay);
                showNoneSelectedError(acknowledge);
            });
            return;
        }

        // The ids are marked read locally before the server call, so they stay read even if the
        // acknowledge request fails.
        BreachStore.setReadAll(true, AlertUtils.toPrimitiveLongs(breachIds.toArray(new Long[0])));
        repository.setBreachesAcknowledged(acknowledge, AlertUtils.toPrimitiveLongs(breachIds.toArray(new Long[0])), new AcknowledgeCallback(acknowledge, overlay));
    }

    /**
     * Runs on a background thread. It applies the read flag through updateBreachesAcknowledged
     * using the breaches list's own filter settings and search text, so only what that list
     * matches changes. When no breaches child exists, nothing is written, but the overlay still
     * reports success.
     */
    private void markAllRead(boolean read, AnimatedOverlayDialog.OverlayCallback overlay) {
        List<Long> breachIds = new ArrayList<>();
        List<String> incidentIds = new ArrayList<>();
        if (breachesFragment != null) {
            updateBreachesAcknowledged(deviceId, breachesFragment.getFilterViewModel().getFilterSettings(), breachesFragment.getSearchQuery(), read);
        }

        unread = read;
        MainThread.post(() -> runOnSuccess(overlay));
    }

    /**
     * Completion for the acknowledge request. Success records the new state and finishes on the
     * main thread; failure reverts the menu to the opposite state and shows the overlay error.
     */
    private class AcknowledgeCallback implements ResultCallback<Void> {
        private final boolean acknowledge;
        private final AnimatedOverlayDialog.OverlayCallback overlay;

        AcknowledgeCallback(boolean acknowledge, AnimatedOverlayDialog.OverlayCallback overlay) {
            this.acknowledge = acknowledge;
            this.overlay = overlay;
        }

        @Override
        public void onSuccess(Void unused) {
            refreshing = acknowledge;
            MainThread.post(() -> finishAcknowledge(overlay, acknowledge));
        }

        @Override
        public void onError(ApiError error) {
            MainThread.post(() -> applyAcknowledged(!acknowledge, overlay));
        }

    }

    /**
     * Failure path: restores the menu to the given state before dismissing the overlay with its
     * error message.
     */
    private void applyAcknowledged(boolean acknowledged, AnimatedOverlayDialog.OverlayCallback overlay) {
        updateAcknowledgeMenuItem(acknowledged);
        overlay.onError();
    }

    /**
     * After a successful acknowledge, refilters models and devices so other screens reflect the
     * change.
     */
    private void finishAcknowledge(AnimatedOverlayDialog.OverlayCallback overlay, boolean acknowledge) {
        overlay.onSuccess();
        updateAcknowledgeMenuItem(acknowledge);

        filterBy(
                FilterCategory.MODELS,
                FilterCategory.DEVICES
        );
    }

    /**
     * The typed text goes to the current list, then the models and solriria data are refiltered.
     */
    private void onSearchTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The instanceof test already excludes null, so the list receives the text whenever it
        // supports search.
        if (currentFragment instanceof SearchableFilters && currentFragment != null) {
            ((SearchableFilters)currentFragment).onQueryTextChange(charSequence.toString());
        }

        // Refilters models and solriria data after every keystroke.
        filterBy(FilterCategory.MODELS, FilterCategory.ANTIGENAS);
    }

    /**
     * Runs on the main thread with a cursor opened on the background thread. The finally block
     * closes the cursor off the main thread and starts the postponed enter transition even when
     * the fragment is inactive or a column is missing.
     */
    private void onDetailsLoaded(final boolean hasRow,
                                 final Cursor deviceDetails,
                                 final ArrayList<Pair<String, Long>> tags) {
        try {
            getView();
            if (!isActive()) return;

            if (hasRow) {
                String type = deviceDetails.getString(deviceDetails.getColumnIndexOrThrow("type_name"));

                // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException. The
                // header fields set before it stay set, and the detail rows below are still shown.
                try {
                    pinned = deviceDetails.getInt(deviceDetails.getColumnIndexOrThrow("pinned")) > 0;
                    updatePinMenuItem();
                    threatIndicator.setIconText(AlertUtils.getIconForDeviceType(getContextSafe(), type));
                    deviceTitleView.setText(DeviceStore.getDeviceName(deviceDetails));
                    tagsView.setText(AlertUtils.buildTagsDefault(getContextSafe(), tags));
                    float score = deviceDetails.getFloat(deviceDetails.getColumnIndexOrThrow("score"));
                    // The row's score replaces the argument value before refreshColors, which
                    // reads it back through getGradientRatio.
                    threatScore = score;
                    threatIndicator.setThreatScore(score);
                    refreshColors();
                } catch (IllegalArgumentException e) {
                    e.getLocalizedMessage();
                }

                DeviceDetails deviceObj = IncidentGroupDevice.fromCursor(deviceDetails);
                showDeviceDetails(deviceObj, type);

                deviceInfoLoadableView.setLoading(false);
                notifyMainActivity();
            }
        } finally {
            BackgroundExecutor.get().execute(deviceDetails::close);
            startPostponedEnterTransition();
        }
    }

    /**
     * Runs on a background thread. A query exception is logged and the method returns without
     * posting anything. An empty result closes the cursor and requests the device from the server;
     * RefreshCallback then reloads, so a device not yet stored locally is shown on the second
     * pass.
     */
    private void loadDevice(FilterSettings settings, long deviceId) {
        Cursor cursor;
        try {
            cursor = queryDevice(database, settings, deviceId);
        } catch (Exception e) {
            Logger.wtf(e);
            return;
        }

        final boolean hasRow = cursor.moveToFirst();
        if (!hasRow) {
            cursor.close();
            repository.fetchDevice(deviceId).addListener(new RefreshCallback());
            return;
        }

        DeviceSummary deviceSummary = DeviceStore.getDeviceInfo(requireContext(), getDeviceId());
        // Written on the background thread and read on the main thread by showDeviceDetails and
        // getContextualActions.
        deviceInfo = deviceSummary;
        // For SaaS devices, loads inhibitors for the device's SaaS type from cache, or from the
        // network if the cache lacks them; the result rebuilds the contextual actions.
        if (deviceSummary.isSaas()) {
            repository.commentManager.createInhibitorCache().fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK,
                            deviceSummary.getSaasType())
                            .addListener(SuccessCallback.wrap(this::onSaasInhibitorsLoaded));
        }

        final ArrayList<Pair<String, Long>> tags = hasRow ? DeviceStore.getDeviceTags(getContextSafe(), deviceId) : new ArrayList<>();
        // The cursor is handed to the main thread still open; onDetailsLoaded is responsible for
        // closing it.
        MainThread.post(() -> onDetailsLoaded(hasRow, cursor, tags));
    }

    /**
     * The result value is cast to a SaasInhibitor array, then the contextual actions are rebuilt
     * so the SaaS action can appear.
     */
    private void onSaasInhibitorsLoaded(DataSource.DataResult result) {
        saasInhibitors = (SaasInhibitor[]) result.getValue();
        notifyMainActivity();
    }

    private void onPinUpdated(AnimatedOverlayDialog.OverlayCallback overlay) {
        // Refilters devices and models so the new pinned state shows elsewhere, then dismisses the
        // overlay as successful.
        filterBy(
                FilterCategory.DEVICES,
                FilterCategory.MODELS
        );

        overlay.onSuccess();
    }

    /**
     * Static so the static updateBreachesAcknowledged can post it. Incidents are included because
     * that method also changes incident acknowledgement.
     */
    private static void notifyDataChanged() {
        AppServices.getUserSession().filterBy(
                FilterCategory.MODELS,
                FilterCategory.DEVICES,
                FilterCategory.INCIDENTS
        );
    }

    /**
     * Background step of togglePinned: writes the flag to the device store, then completes on the
     * main thread.
     */
    private void pinDevice(boolean src, AnimatedOverlayDialog.OverlayCallback overlay) {
        DeviceStore.setDevicePinned(deviceId, src);
        MainThread.post(() -> onPinUpdated(overlay));
    }

    /**
     * Main-thread entry point for reloading the header, used by onCreateView, onRefresh and
     * RefreshCallback.
     */
    final void loadDetails() {
        new StringBuilder().append("Loading details for device with ID: ").append(deviceId);
        loadDeviceDetails(deviceId);
    }

    /**
     * Filter keys are derived from the device id, so each device keeps its own filter state for
     * each tab.
     */
    private FilterSettingsViewModel.FilterViewModelKey getSolririaFilterViewModelKey(long deviceId) {
        return SolririaFilterSettings.getSolririaListFilterViewModelKeyForDevice(deviceId);
    }

    private FilterSettingsViewModel.FilterViewModelKey getBreachesFilterViewModelKey(long deviceId) {
        return BreachesWithinDeviceFilterSettings.fetchFilterViewModelKey(deviceId);
    }

    /**
     * Reads each key only when present, so a bundle without it leaves the current value. onCreate,
     * onCreateView and onViewStateRestored all call it with the same bundle, with the same result
     * each time.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CURRENT_TAB_KEY)) {
                currentTab = (DeviceTab) savedInstanceState.getSerializable(CURRENT_TAB_KEY);
            }

            if (savedInstanceState.containsKey(PARENT_SCROLLER_Y_KEY)) {
                parentScrollY = savedInstanceState.getInt(PARENT_SCROLLER_Y_KEY);
            }

            if (savedInstanceState.containsKey(ANTIGENAS_LIST_STATE_KEY)) {
                antigenasListState = savedInstanceState.getParcelable(ANTIGENAS_LIST_STATE_KEY);
            }

            if (savedInstanceState.containsKey(BREACHES_LIST_STATE_KEY)) {
                breachesListState = savedInstanceState.getParcelable(BREACHES_LIST_STATE_KEY);
            }
        }
    }

    /**
     * Confirmation handler for the read-all dialog: toRead is the state chosen when the dialog
     * opened.
     */
    private class MarkReadConfirmListener implements SimpleDialog.ConfirmListener {
        private final boolean toRead;

        MarkReadConfirmListener(boolean toRead) {
            this.toRead = toRead;
        }

        @Override
        public void onConfirm(Context context, View dialog) {
            markAllReadConfirmed(toRead);
        }
    }

    /**
     * Confirmation handler for the acknowledge-all dialog: toAck is the state chosen when the
     * dialog opened.
     */
    private class AcknowledgeConfirmListener implements SimpleDialog.ConfirmListener {
        private final boolean toAck;

        AcknowledgeConfirmListener(boolean toAck) {
            this.toAck = toAck;
        }

        @Override
        public void onConfirm(Context context, View dialog) {
            acknowledgeAllConfirmed(toAck);
        }
    }

    /**
     * Updates the menu before the work starts; applyAcknowledged puts it back if the work fails.
     */
    private void acknowledgeAllConfirmed(boolean toAck) {
        updateAcknowledgeMenuItem(toAck);

        final AnimatedOverlayDialog.OverlayCallback overlay = AnimatedOverlayDialog.show(requireActivity(),
                getString(R.string.fa_checkDouble), getString(R.string.acknowledge_error_title),
                getString(R.string.action_fail_info_generic));

        BackgroundExecutor.get().execute(() -> acknowledgeAllBreaches(toAck, overlay));
    }

    /**
     * Shows an open-eye overlay for marking read and a slashed eye for unread, then marks on a
     * background thread.
     */
    private void markAllReadConfirmed(boolean toRead) {

        final AnimatedOverlayDialog.OverlayCallback overlay = AnimatedOverlayDialog.show(requireActivity(),
                getString(toRead ? R.string.fa_eye : R.string.fa_eye_slash),
                getString(R.string.acknowledge_readstatus_title),
                getString(R.string.action_fail_info_generic));

        BackgroundExecutor.get().execute(() -> markAllRead(toRead, overlay));
    }

    /**
     * Must run on a background thread. It uses the same filter settings and search text as the
     * breaches list, so only the breaches and incidents matching those filters and that text
     * change; acknowledged breaches change too when the list hides them, as "Acknowledge all"
     * marks them read. Listeners are notified on the main thread.
     */
    public static void updateBreachesAcknowledged(long deviceId, FilterSettings filterSettings, String searchText, boolean read) {
        // Throws through the assertion when called on the main thread, because both id queries and
        // the writes hit the database.
        MainThread.assertNotMainThread();

        List<Long> breachIds = DeviceBreachesFragment.queryBreachIds(
                deviceId,
                filterSettings,
                searchText,
                true
        );
        List<String> incidentIds = DeviceBreachesFragment.queryIncidentIds(
                deviceId,
                filterSettings,
                searchText,
                false
        );

        // Breaches get the read flag in the breach store, and each incident gets the same value as
        // its acknowledged flag in the app state database.
        BreachStore.setReadAll(read, AlertUtils.toPrimitiveLongs(breachIds.toArray(new Long[0])));
        for (String incidentId : incidentIds) {
            AppServices.getRoomDb().getAppStateDaoHelper().setAcknowledged(incidentId, read);
        }

        // Listeners are notified on the main thread only after all writes are done.
        MainThread.post(DeviceDetailsFragment::notifyDataChanged);
    }

    private static void runOnSuccess(AnimatedOverlayDialog.OverlayCallback overlay) {
        overlay.onSuccess();
    }

    /**
     * Opens on the default breaches tab.
     */
    public static DeviceDetailsFragment newInstance(long deviceId, float threatScore) {
        return newInstance(deviceId, threatScore, null);
    }

    /**
     * The tab is set on the instance, not in the arguments, so after recreation it comes back only
     * through the saved state.
     */
    public static DeviceDetailsFragment newInstance(long deviceId, float threatScore, @Nullable DeviceTab initialTab) {
        Bundle bundle = new Bundle();
        bundle.putLong(DEVICE_ID_KEY, deviceId);
        bundle.putFloat(THREAT_SCORE_KEY, threatScore);

        DeviceDetailsFragment deviceDetailsFragment = new DeviceDetailsFragment();
        deviceDetailsFragment.setArguments(bundle);

        if (initialTab != null) {
            deviceDetailsFragment.currentTab = initialTab;
        }
        return deviceDetailsFragment;
    }

    /**
     * Returns early while the fragment is being removed. The filter settings are read here on the
     * main thread because the view model lookup needs the activity; the query then runs on the
     * background executor.
     */
    private void loadDeviceDetails(long deviceId) {
        MainThread.assertMainThread();
        if (isRemoving()) return;

        FilterSettings filterSettings = AppServices.getFiltersManager().fetchViewModel(requireActivity(),
                getBreachesFilterViewModelKey(deviceId)).getFilterSettings();

        BackgroundExecutor.get().execute(() -> loadDevice(filterSettings, deviceId));
    }

    /**
     * A null type is shown as the unknown-type string. Hostname, MAC and subnet groups are hidden
     * when their value is null or empty. The IP text is overwritten by the address summary when
     * deviceInfo is available.
     */
    private void showDeviceDetails(DeviceDetails deviceObj, String type) {
        if (deviceObj == null) {
            Logger.verbose("Failed to get device details");
            return;
        }

        String displayType = getString(R.string.device_type_unknown);
        if (type != null) {
            displayType = type;
        }

        infoDeviceTypeView.setText(AlertUtils.capitalize(displayType));

        if (deviceObj.hostname != null && !deviceObj.hostname.isEmpty()) {
            hostnameGroup.setVisibility(View.VISIBLE);
            infoDeviceHostnameView.setText(deviceObj.hostname);
        } else {
            hostnameGroup.setVisibility(View.GONE);
        }
        if (deviceObj.macAddress != null && !deviceObj.macAddress.isEmpty()) {
            infoMacAddressGroup.setVisibility(View.VISIBLE);
            infoDeviceMacAddressView.setText(deviceObj.macAddress);
        } else {
            infoMacAddressGroup.setVisibility(View.GONE);
        }
        infoDeviceIpAddressView.setText(deviceObj.ipAddress);

        if (deviceInfo != null) {
            // deviceInfo is assigned in loadDevice before the post that leads here, so on a normal
            // load the summary replaces the raw IP.
            infoDeviceIpAddressView.setText(deviceInfo.getAddressSummary());
        }

        if (deviceObj.subnetLabel != null && !deviceObj.subnetLabel.isEmpty()) {
            subnetGroup.setVisibility(View.VISIBLE);
            infoDeviceSubnetView.setText(deviceObj.subnetLabel);
        } else {
            subnetGroup.setVisibility(View.GONE);
        }
    }

    /**
     * toAck selects the acknowledge or unacknowledge title and message; confirming calls
     * acknowledgeAllConfirmed.
     */
    private void confirmAcknowledgeAll(boolean toAck) {

        AlertUtils.showSimpleDialog(
                requireActivity(),
                getString(toAck ? R.string.device_details_acknowledge_all_confirm_title :
                        R.string.device_details_unacknowledge_all_confirm_title),
                getString(toAck ? R.string.device_details_acknowledge_all_confirm_info :
                        R.string.device_details_unacknowledge_all_confirm_info),
                new AcknowledgeConfirmListener(toAck)
        );
    }

    /**
     * toRead selects the read or unread wording; confirming calls markAllReadConfirmed.
     */
    private void confirmReadAll(boolean toRead) {
        AlertUtils.showSimpleDialog(
                requireActivity(),
                getString(toRead ? R.string.device_details_read_all_confirm_title :
                        R.string.device_details_unread_all_confirm_title),
                getString(toRead ? R.string.device_details_read_all_confirm_info :
                        R.string.device_details_unread_all_confirm_info),
                new MarkReadConfirmListener(toRead)
        );
    }

    /**
     * toPin selects the pin or unpin wording; confirming calls togglePinned.
     */
    private void confirmPin(boolean toPin) {
        AlertUtils.showSimpleDialog(
                requireActivity(),
                getString(toPin ? R.string.device_details_pin_device_confirm_title : R.string.device_details_unpin_device_confirm_title),
                getString(toPin ? R.string.device_details_pin_device_confirm_info : R.string.model_details_unpin_device_confirm_info),
                new TogglePinListener(toPin)
        );
    }

    public boolean isCustomTitle() {
        return true;
    }

    private class TogglePinListener implements SimpleDialog.ConfirmListener {
        final boolean toPin;

        TogglePinListener(boolean toPin) {
            this.toPin = toPin;
        }

        @Override
        public void onConfirm(Context context, View dialog) {
            togglePinned(toPin);
        }
    }

    /**
     * Unique per device; for example, device 42 yields "DEVICE_DETAILS42".
     */
    @Override
    public String getName() {
        return "DEVICE_DETAILS" + deviceId;
    }

    @Override
    public @NotNull NavbarPage getPage() {
        return NavbarPage.ALERTS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_device_details;
    }

    /**
     * Reads the argument, not the field that onCreate may have replaced from saved state.
     */
    @VisibleForTesting
    public long getDeviceId() {
        return requireArguments().getLong(DEVICE_ID_KEY);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public void clearFilter() {
    }

    public boolean isSearchable() {
        return true;
    }

    public boolean isTabsEnabled() {
        return false;
    }

    /**
     * Builds a device filter with four settings, copies any values that overlap from the breaches
     * filter settings, and gets a subquery with its arguments. It selects the single device by id,
     * appending the id as the last argument to match the trailing placeholder. For example,
     * subquery arguments [a, b] and device 42 give [a, b, "42"].
     */
    private Cursor queryDevice(
            SQLiteDatabase database,
            FilterSettings settings,
            long deviceId) {
        DeviceDetailsFilter filter = new DeviceDetailsFilter();
        filter.init(new Bundle());
        filter.addSettings();
        filter.inheritOverlappingFromOtherSettings(settings);

        Pair<String, String[]> deviceQueryPair = AlertQueries.getDevicesQuery(filter, true);

        String baseQuery = "select did,label,hostname,ip_address,mac_address,type_name,subnet_label,credentials,pinned,score,timestamp,read,acknowledged,breachCount from " + deviceQueryPair.first + " where did == ?";
        Cursor cursor;

        try {
            String[] queryArgs = ArrayUtils.concat(new String[][]{deviceQueryPair.second, {String.valueOf(deviceId)}});
            cursor = database.rawQuery(baseQuery, queryArgs);
        } catch (Exception e) {
            Logger.wtf(e);
            throw e;
        }
        return cursor;
    }

    /**
     * The arguments are read first, then saved state may replace deviceId. detailsLoader is keyed
     * after that, so the spinner state follows the final id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = AppServices.getAccount().getReadableDatabase();
        setHasOptionsMenu(true);

        deviceId = requireArguments().getLong(DEVICE_ID_KEY);
        threatScore = requireArguments().getFloat(THREAT_SCORE_KEY);
        if (savedInstanceState != null && savedInstanceState.containsKey(DEVICE_ID_KEY)) {
            deviceId = savedInstanceState.getLong(DEVICE_ID_KEY);
        }

        detailsLoader = SwipeRefreshViewModel.getForFragmentKeyed(
                requireActivity(),
                DeviceDetailsFragment.class,
                deviceId
        );

        restoreState(savedInstanceState);
    }

    /**
     * Stores the menu so later state changes can update it, then paints all three items from the
     * current fields.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_details, menu);
        this.optionsMenu = menu;

        updatePinMenuItem();
        updateReadMenuItem();
        updateAcknowledgeMenuItem(refreshing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Acknowledge and read act only on the breaches tab; on the solriria tab the click is
            // still consumed.
            case R.id.action_details_acknowledge_all:
                if (currentTab.equals(DeviceTab.BREACHES)) {
                    confirmAcknowledgeAll(!acknowledged);
                }
                return true;
            case R.id.action_details_pin:
                confirmPin(!pinned);
                return true;
            case R.id.action_details_read:
                if (currentTab.equals(DeviceTab.BREACHES)) {
                    confirmReadAll(!unread);
                }
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the state before the null-menu check, so the next toggle sees it even without a menu.
     * The icon is grey unless the state is unacknowledged and the breaches tab is shown; for
     * example, acknowledged on breaches gives grey, and unacknowledged on breaches gives the
     * normal color.
     */
    final void updateAcknowledgeMenuItem(boolean acknowledged) {
        this.acknowledged = acknowledged;

        boolean isDisabled = !(!acknowledged && currentTab.equals(DeviceTab.BREACHES));

        if (optionsMenu == null) return;
        ThemeColorUtils.setMenuItemIconAndTooltip(
                optionsMenu,
                R.id.action_details_acknowledge_all,
                IconDrawables.buildIcon(
                        getContextSafe(),
                        "fonts/fontawesome_5_pro_solid.otf",
                        AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                        R.string.fa_checkDouble,
                        isDisabled ? android.R.color.darker_gray : R.color.primaryTextOnDark),
                getString(acknowledged ? R.string.action_unacknowledge_all : R.string.action_acknoledge_all));
    }

    /**
     * Grey on any tab other than breaches. When unread is set, the icon is a slashed eye with the
     * mark-unread tooltip; otherwise it is an open eye with the mark-read tooltip.
     */
    private void updateReadMenuItem() {

        if (optionsMenu == null) return;

        boolean isDisabled = !currentTab.equals(DeviceTab.BREACHES);

        ThemeColorUtils.setMenuItemIconAndTooltip(
                optionsMenu,
                R.id.action_details_read,
                IconDrawables.buildIcon(
                        getContextSafe(),
                        "fonts/fontawesome_5_pro_solid.otf",
                        AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                        unread ? R.string.fa_eye_slash : R.string.fa_eye,
                        isDisabled ? android.R.color.darker_gray : R.color.primaryTextOnDark),
                getString(unread ? R.string.action_mark_unread_all : R.string.action_mark_read_all));
    }

    /**
     * A pinned device gets the regular-weight pin glyph and the unpin tooltip; an unpinned one
     * gets the solid glyph and the pin tooltip.
     */
    private void updatePinMenuItem() {
        if (optionsMenu == null) return;
        ThemeColorUtils.setMenuItemIconAndTooltip(
                optionsMenu,
                R.id.action_details_pin,
                IconDrawables.buildIcon(
                        getContextSafe(),
                        pinned ? "fonts/fontawesome_5_pro_regular.otf" : "fonts/fontawesome_5_pro_solid.otf",
                        AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size),
                        R.string.fa_pin,
                        R.color.primaryTextOnDark),
                getString(pinned ? R.string.action_unpin : R.string.action_pin));
    }

    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... changeTypes) {
        // Device changes reload the header. The solriria list is updated even while hidden, so its
        // content is current when its tab is selected.
        if (FilterCategory.overlaps(new FilterCategory[]{FilterCategory.DEVICES}, changeTypes)) {
            loadDeviceDetails(deviceId);
        }

        if (antigenasFragment != null) {
            antigenasFragment.filterBy(changeTypes);
        }
        if (currentFragment instanceof Filterable) {
            ((Filterable)currentFragment).filterBy(changeTypes);
        } else {
            Logger.verbose("Device details list fragment of wrong type");
        }
    }

    /**
     * Builds a new list on every call, and notifyMainActivity is called whenever a flag changes. A
     * SaaS device with loaded inhibitors gets the SaaS action; otherwise a loaded device on a
     * server version of at least 6.0 gets the network-inhibitor action. A non-negative id adds
     * investigation, if enabled, and activity; share is always last.
     */
    @Override
    public @NotNull List<NavbarFragment.ContextualAction> getContextualActions() {
        List<NavbarFragment.ContextualAction> actions = new ArrayList<>();

        if (deviceInfo != null && deviceInfo.isSaas() && saasInhibitors != null && saasInhibitors.length > 0) {
            new StringBuilder().append(saasInhibitors.length).append(" saas inhibitors available for device!");
            actions.add(new NavbarFragment.BaseContextualAction(R.string.dt_icon_solriria, R.string.action_trigger_solriria, solririaTriggered, NavbarFragment.ContextualAction.ButtonStyle.PRIMARY) {
                @Override
                public void onClick(@NotNull Context context) {
                    // solririaTriggered is passed into the action each time the list is rebuilt,
                    // and is reset when the dialog is dismissed.
                    solririaTriggered = true;
                    notifyMainActivity();
                    Dialog dialog = new SaasInhibitorAction(requireActivity(), deviceInfo, null, saasInhibitors);
                    dialog.setOnDismissListener(this::onDialogDismissed);
                    dialog.show();
                }

                private void onDialogDismissed(DialogInterface dialogInterface) {
                    solririaTriggered = false;
                    notifyMainActivity();
                }

                @Override
                public @NotNull String getFontPath() {
                    return "fonts/icomoon.ttf";
                }
            });
        } else if (deviceInfo != null && GlobalAppState.getInstance().copyState().isVersionAtLeast(6, 0)) {
            actions.add(new NavbarFragment.BaseContextualAction(R.string.dt_icon_solriria, R.string.action_trigger_solriria, solririaTriggered, NavbarFragment.ContextualAction.ButtonStyle.PRIMARY) {
                @Override
                public void onClick(@NotNull Context context) {
                    ApiClient apiClient = AppServices.getUserSession().getMessageManager();
                    solririaTriggered = true;
                    notifyMainActivity();
                    // Asks the server for the device's incident ids and keeps only the network
                    // inhibitors whose identifier is among them.
                    apiClient.getIncidentIds(deviceInfo.deviceId).addListener(new ResultCallback<String[]>() {
                        @Override
                        public void onSuccess(String[] result) {
                            NetworkInhibitor[] applicableNetworkInhibitors = Arrays.stream(NetworkInhibitor.getAllAvailableNetworkInhibitors())
                                    .filter(i -> ArrayUtils.contains(result, i.getIdentifier()))
                                    .toArray(NetworkInhibitor[]::new);
                            MainThread.post(() -> showNetworkInhibitorForm(applicableNetworkInhibitors));
                        }

                        private void showNetworkInhibitorForm(NetworkInhibitor[] networkInhibitors) {
                            FragmentActivity activity = getActivity();
                            if (activity == null || !isActive()) return;
                            // No applicable inhibitor shows an error and clears the active flag
                            // instead of opening an empty form.
                            if (networkInhibitors.length < 1) {
                                AlertUtils.showErrorDialogSimple(
                                        activity,
                                        activity.getString(R.string.error_device_no_network_inhibitors_title),
                                        activity.getString(R.string.error_device_no_network_inhibitors_desc)
                                );
                                solririaTriggered = false;
                                notifyMainActivity();
                                return;
                            }
                            Dialog dialog = new NetworkInhibitorForm(requireActivity(), deviceInfo, null, networkInhibitors);
                            dialog.setOnDismissListener(this::onFormDismissed);
                            dialog.show();
                        }

                        private void onFormDismissed(DialogInterface dialogInterface) {
                            solririaTriggered = false;
                            notifyMainActivity();
                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                            MainThread.post(this::showNetworkInhibitorError);
                        }

                        // The flag is cleared even when the fragment is gone; the action list
                        // refresh and the dialog happen only while it is active.
                        private void showNetworkInhibitorError() {
                            solririaTriggered = false;
                            FragmentActivity activity = getActivity();
                            if (activity == null || !isActive()) return;
                            notifyMainActivity();
                            AlertUtils.showErrorDialogSimple(
                                    activity,
                                    activity.getString(R.string.error_fetch_device_network_inhibitors_title),
                                    activity.getString(R.string.error_fetch_device_network_inhibitors_desc)
                            );
                        }
                    });
                }

                @Override
                public @NotNull String getFontPath() {
                    return "fonts/icomoon.ttf";
                }
            });
        }

        if (deviceId >= 0) {

            if (GlobalAppState.getInstance().copyState().isInvestigationsEnabled()) {
                actions.add(new NavbarFragment.BaseContextualAction(Stringifiable.fromResource(R.string.dt_icon_incidents), "fonts/icomoon.ttf", R.string.action_launch_investigation, investigationLaunched, NavbarFragment.ContextualAction.ButtonStyle.SECONDARY) {
                    @Override
                    public void onClick(@NotNull Context context) {
                        MainThread.post(this::launchInvestigation);
                    }

                    private void launchInvestigation() {
                        FragmentActivity activity = getActivity();
                        if (activity == null || !isActive()) return;
                        investigationLaunched = true;
                        notifyMainActivity();

                        // Falls back to the id-based name when details are not loaded; for
                        // example, device 42 gives "Device-42".
                        String defaultName = "Device-" + deviceId;
                        String name = deviceInfo != null ? deviceInfo.name : defaultName;

                        LaunchInvestigationDialog dialog = LaunchInvestigationDialog.newInstance(
                                activity,
                                new TimelineViewModel.TimelineEntry(deviceId, name));
                        dialog.setOnDismissListener(this::onLaunchDismissed);
                        dialog.show(getParentFragmentManager(), "investigation_launch");
                    }

                    private void onLaunchDismissed(DialogInterface dialogInterface) {
                        investigationLaunched = false;
                        notifyMainActivity();
                    }
                });
            }

            actions.add(new NavbarFragment.BaseContextualAction(R.string.fa_icon_areaChart, R.string.action_view_device_activity, false,
                    actions.size() < 1 ? NavbarFragment.ContextualAction.ButtonStyle.PRIMARY : NavbarFragment.ContextualAction.ButtonStyle.SECONDARY) {
                @Override
                public void onClick(@NotNull Context context) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        NavbarFragment nextFragment = DeviceActivityFragment.newInstance(deviceId, threatScore);
                        ((MainActivity) activity).navigateToFragmentAnimated(nextFragment, true);
                    }
                }
            });
        }

        // Active for 3000 ms after a share. For example, with the last share at 10000 ms, a
        // rebuild at 12000 gives 9000 < 10000, which is active; at 13500 it gives 10500, which is
        // inactive.
        actions.add(new NavbarFragment.BaseContextualAction(R.string.fa_share, R.string.action_share, System.currentTimeMillis() - (long)3000 < lastShareTime, NavbarFragment.ContextualAction.ButtonStyle.SECONDARY) {
            @Override
            public void onClick(@NotNull Context context) {
                lastShareTime = System.currentTimeMillis();
                AppLinkTarget.share(getContextSafe(), AppLinkTarget.buildDeviceLink(getResources(),
                        GlobalAppState.getInstance().getBaseUrl(), deviceId));

                notifyMainActivity();
                // Rebuilds again once the 3000 ms window has passed, so the button returns to
                // inactive.
                MainThread.postDelayed(this::refreshMenu, 3000L);
            }

            private void refreshMenu() {
                notifyMainActivity();
            }
        });

        return actions;
    }

    /**
     * Fields are set before the main-thread assertion, then both menu items are repainted; the
     * refreshing value is used as the acknowledged state.
     */
    @Override
    public void onChanged(boolean refreshing, boolean unread) {
        this.refreshing = refreshing;
        this.unread = unread;
        MainThread.assertMainThread();
        updateReadMenuItem();
        updateAcknowledgeMenuItem(refreshing);
    }

    /**
     * Request code 0 refilters devices; every other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                filterBy(FilterCategory.DEVICES);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view binding and ButterKnife both bind against the same root, so the binding and the
        // annotated fields refer to the same views.
        ConstraintLayout v = (binding = FragmentDeviceDetailsBinding.inflate(inflater, container, false)).getRoot();
        unbinder = ButterKnife.bind(this, v);

        detailsLoader.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);
        binding.swipeRefresh.setOnRefreshListener(this::onRefresh);
        // The transition name includes the device id, so the shared icon transition matches this
        // device.
        threatIndicator.setIconTransitionName("icon_transition" + deviceId);
        threatIndicator.setThreatScore(threatScore);

        // Wait longer for the enter transition while the score is not yet known
        if(threatScore < 0){
            postponeEnterTransition(2, TimeUnit.SECONDS);
        }

        // Restore the scroll position only after the first layout
        final ValueHolder<Boolean> initialLayoutDone = new ValueHolder<>(false);
        // On every layout, the info list gets the top layout's height. Only the first layout
        // schedules the scroll restore, 10 ms later, once the content has a size to scroll within.
        topLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = Math.abs(bottom - top);
                deviceInfoListContainer.setExactSize(height);

                if (!initialLayoutDone.value) {
                    initialLayoutDone.value = true;
                    topLayout.postDelayed(this::restoreScrollPosition, 10);
                }
            }

            private void restoreScrollPosition() {
                if (parentScrollY >= 0 && parentScrollView != null) {
                    parentScrollView.scrollTo(0, parentScrollY);
                }
            }
        });

        // Touch interception targets the child list's scrollable view when the child provides one,
        // and nothing otherwise.
        parentScrollView.setTouchInterceptListener(new TouchInterceptableScrollView.ScrollInterceptHandler() {
            @Nullable
            @Override
            public View getTargetView() {
                if (currentFragment != null && (currentFragment instanceof ViewProvider)) {
                    return ((ViewProvider) currentFragment).getScrollableView();
                }
                return null;
            }
        });

        searchBox.setupWithListeners(
                getString(R.string.search_hint_breaches_incidents),
                this::onSearchTextChanged,
                this::getParentScrollView
        );

        // Opens the filter screen for the visible tab with that tab's filter key; it does nothing
        // outside MainActivity.
        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    String subjectName;
                    switch (currentTab) {
                        case BREACHES:
                            subjectName = getString(R.string.filter_subject_breaches);
                            break;
                        case ANTIGENAS:
                            subjectName = getString(R.string.filter_subject_solriria);
                            break;
                        default:
                            throw new IllegalStateException();
                    }

                    ((MainActivity) activity).navigateToFragment(FilterGroupFragment.newInstance(subjectName, filterViewModelKey));
                }
            }
        });

        bindTabButtons();

        // Restores the scroll position at once as well as after the first layout. An id of -1
        // skips loading entirely, so the tabs and header stay empty.
        restoreState(savedInstanceState);
        if (parentScrollY >= 0) {
            parentScrollView.scrollTo(0, parentScrollY);
        }
        if (deviceId != -1) {
            loadDetails();
            reloadDetails(deviceId);
            postponeEnterTransition(1, TimeUnit.SECONDS);
        } else {
            new StringBuilder().append("Invalid device ID: ").append(deviceId).append(", not loading details!");
        }

        return v;
    }

    /**
     * Only re-selects the current tab, which attaches its child list.
     */
    private void reloadDetails(long deviceId){
        selectTab(currentTab);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the menu so no update touches it after destruction.
     */
    @Override
    public void onDestroy() {
        optionsMenu = null;
        this.repository = null;
        super.onDestroy();
    }

    public void showTips() {
        TipsManager.showTips(getView(), TipsManager.Tip.DEVICE_DETAILS_TIPS);
    }

    /**
     * Captures the scroll offset and child states while the views still exist, so a later view
     * recreation can restore them.
     */
    @Override
    public void onDestroyView() {
        if (parentScrollView != null) {
            parentScrollY = parentScrollView.getScrollY();
        }
        saveListStates();

        super.onDestroyView();
    }

    /**
     * A fragment's state can only be saved by the FragmentManager that holds it, so each child is
     * saved only while it is in the child fragment list.
     */
    private void saveListStates() {
        if(breachesFragment != null && getChildFragmentManager().getFragments().contains(breachesFragment)){
            breachesListState = getChildFragmentManager().saveFragmentInstanceState(breachesFragment);
        }
        if(antigenasFragment != null && getChildFragmentManager().getFragments().contains(antigenasFragment)){
            antigenasListState = getChildFragmentManager().saveFragmentInstanceState(antigenasFragment);
        }
    }

    /**
     * Saves the current scroll offset and fresh child states, or the child states kept from an
     * earlier save if the child is no longer attached.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(DEVICE_ID_KEY, deviceId);
        outState.putSerializable(CURRENT_TAB_KEY, currentTab);
        if (parentScrollView != null) {
            outState.putInt(PARENT_SCROLLER_Y_KEY, parentScrollView.getScrollY());
        }
        saveListStates();
        if (breachesListState != null) {
            outState.putParcelable(BREACHES_LIST_STATE_KEY, breachesListState);
        }
        if (antigenasListState != null) {
            outState.putParcelable(ANTIGENAS_LIST_STATE_KEY, antigenasListState);
        }
    }

    /**
     * Re-selects the tab after restoring so the saved child state is applied, then reapplies the
     * scroll offset.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
        selectTab(currentTab);
        if (parentScrollY >= 0) {
            parentScrollView.scrollTo(0, parentScrollY);
        }
    }

    /**
     * Starts the spinner, refreshes each existing child unless it is already loading, and
     * refetches the device. Success reloads and stops the spinner on the main thread; an error
     * stops it from the callback thread and shows a dialog unless the error is silent.
     */
    public void onRefresh() {
        detailsLoader.setRefreshing(true);
        if (breachesFragment != null && !breachesFragment.isLoading()) {
            breachesFragment.fetchDeviceData();
        }
        if (antigenasFragment != null && !antigenasFragment.isRefreshing()) {
            antigenasFragment.refreshAntigenas();
        }

        repository.fetchDevice(deviceId).addListener(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                MainThread.post(() -> {
                    loadDetails();
                    detailsLoader.setRefreshing(false);
                });
            }

            @Override
            public void onError(@NotNull ApiError error) {
                detailsLoader.setRefreshing(false);

                if (error instanceof SilentError) {
                    // Ignore
                } else {
                    MainThread.post(() -> showFetchError());
                }
            }
        });
    }

    private void setTabSelected(TabItemView tabView, boolean selected) {
        tabView.setSelection(selected);
    }

    private TouchInterceptableScrollView getParentScrollView() {
        return parentScrollView;
    }

    /**
     * The gradient ratio is the threat score, so the background changes when onDetailsLoaded
     * updates the score.
     */
    @Override
    public float getGradientRatio() {
        return threatScore;
    }

    @Override
    public void onQueryTextChange(String newText) {
    }

    @Override
    public View getBackgroundView() {
        return gradientBgContainer;
    }

    /**
     * Filter settings used only for the device header query: it expects a breach time,
     * acknowledged, unread and model category setting, and queryDevice fills these from the
     * breaches filter where they overlap.
     */
    public static class DeviceDetailsFilter extends FilterSettingsBase {
        @Override
        public void addSettings() {
            appendExpectedFilterSetting(new FilterSetting.BreachesTimeFilterSetting());
            appendExpectedFilterSetting(new FilterSetting.AcknowledgedFilterSetting());
            appendExpectedFilterSetting(new FilterSetting.UnreadFilterSetting());
            appendExpectedFilterSetting(new FilterSetting.ModelCategoryFilterSetting());
        }
    }
}
