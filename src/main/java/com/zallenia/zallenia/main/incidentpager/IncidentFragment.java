/*
 * Shows one incident event and lets the user pin, acknowledge or share it. When its view is
 * created, the fragment attaches three related-list adapters and a detail controller to
 * RecyclerViews. It then subscribes to the view model's event, breach, device and Solriria
 * observables and asks the model to load the event. Each event change is posted to the main thread
 * and rebinds the header, which restarts the chain that loads related data. Pin and acknowledge go
 * through the message manager, then update the incident repository, refetch the group and event,
 * and re-apply the incidents filter. Two in-progress flags feed the navbar actions while a request
 * runs.
 */
package com.zallenia.zallenia.main.incidentpager;

import ui.UpdateSource;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.request.ApiCallback;

import app.ui.binding.SolririaCellBinder;
import app.ui.binding.BreachAlertCellBinder;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.SuccessCallback;
import callbacks.ResultCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.solriria.SolririaDetailsFragment;
import com.zallenia.zallenia.main.solriria.SolririaItem;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEventList;
import com.zallenia.zallenia.ui.adapters.AlertCellBinder;
import com.zallenia.zallenia.ui.adapters.BaseListAdapter;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.ui.views.SolririaCell;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.google.android.material.color.MaterialColors;

import app.solriria.BreachManager;

import app.databinding.SolririaListItemCellBinding;
import app.databinding.BreachEventListItemCellBinding;
import app.databinding.FragmentIncidentBinding;

import app.devices.DeviceSummary;

import errors.ApiError;

import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.ThemedGradientFragment;

import app.icons.IconDrawables;

import app.incident.IncidentRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import app.applink.AppLinkTarget;

import app.logging.Logger;

import org.jetbrains.annotations.NotNull;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import app.state.GlobalAppState;

import threading.MainThread;

import ui.FilterCategory;
import ui.Filterable;
import ui.SpacingItemDecoration;

import app.zalvonor.IncidentViewModel;

/**
 * Detail screen for one incident event: header, attack chain, detail list, and related breaches,
 * devices and Solriria actions. State is held in an IncidentViewModel taken from the hosting
 * activity and keyed by group and event ID, so it outlives this fragment's view.
 */
public class IncidentFragment extends ThemedGradientFragment implements Filterable {

    /**
     * Argument key for the event ID. It also makes getName unique and keys the refresh tracker, so
     * two incident screens keep separate state.
     */
    public static final String INCIDENT_EVENT_ID_KEY = "incidentEventID";
    /**
     * Argument key for the group ID that onCreate passes to IncidentViewModel.create together with
     * the event ID.
     */
    public static final String GROUP_ID_KEY = "groupID";
    /**
     * Set in onCreateView, so it is null before then; getBackgroundView checks for that.
     */
    private FragmentIncidentBinding binding;

    /**
     * Captured in onCreateOptionsMenu so that refreshOptionsMenu can re-run onPrepareOptionsMenu
     * later. It stays null until the menu exists.
     */
    @Nullable
    private Menu optionsMenu;

    private List<SolririaAction<?>> actions = null;

    /**
     * Built when the field is initialised rather than per view, so its items stay on the fragment
     * when the view is recreated. The header shows the no_breaches text and each row is filled by
     * bindBreachItem.
     */
    private BaseListAdapter<Breach, ?> breachAdapter = new MultiTypeAdapter.Builder<Breach>()
            .setHeaderRes(R.string.no_breaches)
            .setLargeLayout(true)
            .registerBinding(Breach.class, BreachEventListItemCellBinding.class,
                    this::bindBreachItem)
            .build();

    /**
     * Uses the same row layout as the breach list; bindDeviceItem fills each row.
     */
    private BaseListAdapter<DeviceSummary, ?> deviceAdapter = new MultiTypeAdapter.Builder<DeviceSummary>()
            .setHeaderRes(R.string.no_devices)
            .setLargeLayout(true)
            .registerBinding(DeviceSummary.class, BreachEventListItemCellBinding.class,
                    this::bindDeviceItem)
            .build();

    /**
     * Rows use the Solriria cell layout and are filled by bindSolririaItem; visibility of the
     * whole section is handled separately in updateEmptyState.
     */
    private BaseListAdapter<SolririaItem, ?> solririaAdapter = new MultiTypeAdapter.Builder<SolririaItem>()
            .setHeaderRes(R.string.no_solriria)
            .setLargeLayout(true)
            .registerBinding(AlertUtils.castClass(SolririaItem.class), SolririaListItemCellBinding.class,
                    this::bindSolririaItem)
            .build();

    /**
     * True from the share tap until the intent fails to build or 500 ms after the activity is
     * started; passed to the share action in getContextualActions.
     */
    private transient boolean shareInProgress = false;
    /**
     * True while an acknowledge request runs; cleared on error, or on success once the event
     * refetch completes.
     */
    private transient boolean acknowledgeInProgress = false;

    /**
     * Assigned by ButterKnife through IncidentFragment_ViewBinding and set back to null when the
     * view is unbound.
     */
    @BindView(R.id.incident_list)
    RecyclerView list;

    /**
     * Assigned in onCreate, so callers that can run earlier, such as getGradientRatio and
     * applyFilter, check it for null.
     */
    private IncidentViewModel incidentViewModel;
    /**
     * Keyed by this class and the event ID, so the swipe-refresh state of one incident screen does
     * not leak into another.
     */
    private SwipeRefreshViewModel tracker;
    /**
     * Created again in each onCreateView and fed the event by bindIncident.
     */
    private IncidentDetailEpoxyController detailController;

    Context context;

    /**
     * Supplies the message manager, the push manager and the incidents filter that the pin and
     * acknowledge flows use.
     */
    BreachManager dataSource;

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.AI_ANALYSTS;
    }

    @Override
    public String getName() {
        // Appends the event ID, e.g. ID "abc" gives "IncidentFragmentabc". A missing ID appends
        // "null", and missing arguments make requireArguments throw.
        return "IncidentFragment" + requireArguments().getString(INCIDENT_EVENT_ID_KEY);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_incident;
    }

    @Override
    public float getGradientRatio() {
        // Returns 0 before onCreate or before the event has loaded; after that, the event's group
        // score sets the gradient.
        IncidentEvent ev = incidentViewModel == null ? null : incidentViewModel.getIncidentEvent();
        return ev == null ? 0f : ev.getGroupScore();
    }

    /**
     * Puts both IDs into the arguments. When an event object and a store owner are both given, it
     * also seeds a view model for the same group and event IDs that onCreate later passes to
     * IncidentViewModel.create.
     */
    public static IncidentFragment newInstance(@Nullable ViewModelStoreOwner viewModelStoreOwner, @NotNull String groupId, @NotNull String incidentEventId, @Nullable IncidentEvent incidentEvent) {
        IncidentFragment fragment = new IncidentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_ID_KEY, groupId);
        bundle.putString(INCIDENT_EVENT_ID_KEY, incidentEventId);
        fragment.setArguments(bundle);
        if (incidentEvent != null) {
            if (viewModelStoreOwner != null) {
                // Seed the view model with the already known event
                IncidentViewModel.create(viewModelStoreOwner, groupId, incidentEventId).setIncidentEvent(incidentEvent);
            }
        }
        return fragment;
    }

    @Override
    public boolean hasSubNavigation() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isThreatScoreVisible() {
        return false;
    }

    @Nullable
    @Override
    public View getBackgroundView() {
        return binding == null ? null : binding.topContainer;
    }

    @Override
    public ThemeColorUtils.ThreatColorScheme getThemeVariant() {
        return ThemeColorUtils.ThreatColorScheme.INCIDENTS;
    }

    /**
     * Opens a breach pager over all of the incident's breaches, starting at the clicked one.
     * Nothing happens if the host is not MainActivity or the breaches have not loaded yet.
     */
    private void onBreachClicked(Breach item, View clickedView) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            List<Breach> breaches = incidentViewModel.getBreaches();
            if (breaches == null) {
                return;
            }
            // Finds the clicked breach's position by comparing breachId. For example, breaches
            // with IDs 7, 9 and 12 and a click on 9 give index 1.
            int selectedIndex = -1;
            Breach breach;
            int i = -1;
            for (Iterator it = breaches.iterator(); it.hasNext(); ) {
                i++;
                breach = (Breach) it.next();
                if (breach.breachId == item.breachId) {
                    selectedIndex = i;
                    break;
                }
            }
            // Opens the first page when the clicked breach is not found in the current list.
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }


            // IDs and scores are passed as parallel primitive arrays in list order, so index i
            // refers to the same breach in both arrays and selectedIndex lines up with them.
            mainActivity.navigateToFragmentAnimated(BreachHolder.newInstance(
                    AlertUtils.toPrimitiveLongs(breaches.stream().map(IncidentFragment::getBreachId).collect(Collectors.toList()).toArray(new Long[0])),
                    AlertUtils.toPrimitiveFloats(breaches.stream().map(IncidentFragment::getBreachThreatScore).collect(Collectors.toList()).toArray(new Float[0])),
                    selectedIndex,
                    BreachDetailsFragment.TitleDisplayType.MODEL_NAME,
                    true),
                    true);
        }
    }

    /**
     * Fills the row with the shared breach binder, then hides the badge count, percentage and
     * threat strip and switches to the circular icon. Tapping the row opens the breach pager.
     */
    private void bindBreachItem(BreachEventListItemCellBinding binding, Breach item) {
        AlertCell alertCell = binding.detailsCell;
        BreachAlertCellBinder.getInstance().bind(alertCell, item);
        alertCell.setBadgeCountVisible(false);
        alertCell.setThreatScorePercentageVisible(false);
        alertCell.setThreatStripVisible(false);
        alertCell.setUseCircularProgressIcon(true);
        alertCell.setOnClickListener((v) -> onBreachClicked(item, v));
    }

    /**
     * Opens device details on the breaches tab, using the summary's ID and score.
     */
    private void onDeviceClicked(DeviceSummary item, View clickedView) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigateToFragmentAnimated(DeviceDetailsFragment.newInstance(item.deviceId, item.score, DeviceDetailsFragment.DeviceTab.BREACHES), true);
        }
    }

    /**
     * Set up like a breach row, but uses AlertCellBinder and gives the circular indicator the
     * device background colour.
     */
    private void bindDeviceItem(BreachEventListItemCellBinding binding, DeviceSummary item) {
        AlertCell alertCell = binding.detailsCell;
        AlertCellBinder.getInstance().bind(alertCell, item);
        alertCell.setBadgeCountVisible(false);
        alertCell.setThreatScorePercentageVisible(false);
        alertCell.setThreatStripVisible(false);
        alertCell.setUseCircularProgressIcon(true);
        alertCell.getCircularThreatIndicator().setCustomBgColor(alertCell.getContext().getColor(R.color.deviceIndicatorBgColor));
        alertCell.setOnClickListener((v) -> onDeviceClicked(item, v));
    }

    /**
     * Opens Solriria details without device context. A null item is ignored.
     */
    private void onSolririaClicked(SolririaItem item, View clickedView) {
        if (item == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigateToFragmentAnimated(SolririaDetailsFragment.newInstanceWithoutDevice(item.getAction().getIdentifier(), item.getAction().getThreatScore(), true), true);
        }
    }

    /**
     * Only the threat strip is changed from the binder's output; the click opens Solriria details.
     */
    private void bindSolririaItem(SolririaListItemCellBinding binding, SolririaItem item) {
        SolririaCell alertCell = binding.solririaCell;
        SolririaCellBinder.getInstance().bind(alertCell, item);
        alertCell.setThreatStripVisible(false);
        alertCell.setOnClickListener(v -> onSolririaClicked(item, v));
    }

    /**
     * Injection runs before anything reads injected fields. The view model and tracker are set
     * here, before onCreateView, which uses both right away. requireArguments throws if the
     * fragment was built without arguments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        InjectorHolder.getInjector().injectIncidentFragment(this);
        String incidentEventId = requireArguments().getString(INCIDENT_EVENT_ID_KEY);
        // Keyed by both IDs, so separate incidents get separate models within the same activity.
        incidentViewModel = IncidentViewModel.create(requireActivity(), requireArguments().getString(GROUP_ID_KEY), incidentEventId);
        tracker = SwipeRefreshViewModel.getForFragmentKeyed(requireActivity(), IncidentFragment.class, incidentEventId);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.incident_menu, menu);
        this.optionsMenu = menu;
    }

    /**
     * Order matters. ButterKnife must bind list before setupIncidentList uses it, and the adapters
     * are attached before the observers are added, so incoming lists go into adapters that are
     * already on screen. The observers follow the view lifecycle and stop with the view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentIncidentBinding.inflate(inflater, container, false);

        unbinder = ButterKnife.bind(this, binding.getRoot());

        detailController = new IncidentDetailEpoxyController();
        setupIncidentList();
        setupRelatedLists();

        incidentViewModel.observableIncidentEvent().addObserverWithLifecycle(getViewLifecycleOwner(), this::onIncidentChanged);
        incidentViewModel.observableBreaches().addObserverWithLifecycle(getViewLifecycleOwner(), this::onBreachesReceived);
        incidentViewModel.observableDeviceInfos().addObserverWithLifecycle(getViewLifecycleOwner(), this::onDevicesReceived);
        // The raw List cast lets the observable's items reach onAntigenasReceived as SolririaItem
        // values.
        incidentViewModel.observableSolririaItems().addObserverWithLifecycle(getViewLifecycleOwner(), items -> onAntigenasReceived((List) items));
        // Starts loading; the result comes back through the event observer registered above.
        incidentViewModel.loadIncidentEvent();
        this.tracker.observeRefresh(this.getViewLifecycleOwner(), binding.swipe);
        detailController.listenForUpdates(getViewLifecycleOwner());

        binding.swipe.setOnRefreshListener(this::onRefresh);

        // Binds once right away, so a seeded or already loaded event shows before any observer
        // fires. With no event, only the colours refresh.
        bindIncident();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check prevents a second unbind, which the binding class would reject with
        // IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void applyFilter(@org.jetbrains.annotations.Nullable UpdateSource filterCategory, FilterCategory... updateCategories) {
        // Refetches the event only when INCIDENTS is among the update categories; other categories
        // are ignored. The pin success path also reaches this through refreshIncidents.
        if (FilterCategory.matchesAny(FilterCategory.INCIDENTS, updateCategories)) {
            if (incidentViewModel == null) {
                return;
            }
            incidentViewModel.fetchIncidentEvent();
        }
    }

    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... updateTypes) {

    }

    /**
     * Turns the spinner on through the tracker. onRefreshFinished turns it off when the refresh
     * listener fires, and it is turned off at once if there is no model.
     */
    private void onRefresh() {
        tracker.setRefreshing(true);
        if (this.incidentViewModel == null) {
            tracker.setRefreshing(false);
            return;
        }
        incidentViewModel.refreshIncidentEvent().addListener(
                SuccessCallback.wrap((event) -> onRefreshFinished(event)));
    }

    /**
     * Skipped when the fragment is not active. Otherwise bindIncident is posted to the main thread
     * because it updates views.
     */
    private void onIncidentChanged(IncidentEvent ev) {
        if (!isActive()) {
            return;
        }
        MainThread.post(this::bindIncident);
    }

    private void onBreachesReceived(List<Breach> breaches) {
        breachAdapter.setItems(breaches);
    }

    private void onDevicesReceived(List<DeviceSummary> devices) {
        deviceAdapter.setItems(devices);
    }

    /**
     * The whole Solriria section is hidden for a null or empty list and shown otherwise.
     */
    private void onAntigenasReceived(List<SolririaItem> solririaItems) {
        // Visibility is posted and checks isActive, since the view may be gone by then. The
        // adapter update runs immediately.
        MainThread.post(() -> updateEmptyState(solririaItems));
        solririaAdapter.setItems(solririaItems);
    }

    private void updateEmptyState(final List<SolririaItem> solririaItems) {
        if (!isActive()) {
            return;
        }
        binding.relatedAntigenasGroup.setVisibility((solririaItems != null && solririaItems.size() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Chain step after breaches: loads device infos and completes r with the outcome, discarding
     * the value.
     */
    private void onPinRequested(Context c, ImmediateResult<Void> r, Void ignored) {
        incidentViewModel
                .loadDeviceInfosObservable(c)
                .addListener(ResultCallback.discardingValue(r.asListener()));
    }

    /**
     * Chain step: refreshes Solriria items and completes r with that outcome.
     */
    private void onUnpinRequested(Context c, ImmediateResult<Void> r, Void ignored) {
        incidentViewModel
                .refreshSolriria(c)
                .addListener(ResultCallback.discardingValue(r.asListener()));
    }

    private void onLinksLoaded(List results) {
        // All related data has loaded, hide the loader
        MainThread.post(this::hideRefreshing);
    }

    /**
     * The isActive check keeps binding from being used after the view is gone.
     */
    private void hideRefreshing() {
        if (!isActive()) {
            return;
        }
        binding.relatedBreachesAndDevicesGroup.setLoading(false);
    }

    public void scheduleMenuRefresh() {
        MainThread.post(this::refreshOptionsMenu);
    }

    /**
     * Skips when the menu has not been created or the fragment is detached. Otherwise it re-runs
     * onPrepareOptionsMenu so the pin icon and tooltip follow the event.
     */
    private void refreshOptionsMenu() {
        if (this.optionsMenu == null || this.getContext() == null) {
            return;
        }
        onPrepareOptionsMenu(this.optionsMenu);
    }

    /**
     * A new formatter per call: weekday, day, month name, year and 24-hour time, in the configured
     * locale.
     */
    private DateFormat getDateFormat() {
        return new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss",
                getContext().getResources().getConfiguration().locale);
    }

    /**
     * Pin asks to switch to the opposite of the event's pinned flag, after confirmation. With no
     * model or event, the tap is still consumed. Other items return false so the host can handle
     * them.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_pin) {
            if (incidentViewModel == null) {
                return true;
            }
            IncidentEvent ev = incidentViewModel.getIncidentEvent();
            if (ev == null) {
                return true;
            }
            confirmPinChange(ev, !ev.pinned);
            return true;
        }
        return false; // action not handled
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (this.getContext() == null) {
            return;
        }
        // An event that has not loaded counts as unpinned.
        boolean pinned = incidentViewModel != null && incidentViewModel.getIncidentEvent() != null && incidentViewModel.getIncidentEvent().pinned;
        String fontPath;
        // Pinned shows the regular-weight pin glyph with the unpin tooltip; unpinned shows the
        // solid glyph with the pin tooltip.
        if (pinned) {
            fontPath = "fonts/fontawesome_5_pro_regular.otf";
        } else {
            fontPath = "fonts/fontawesome_5_pro_solid.otf";
        }
        ThemeColorUtils.setMenuItemIconAndTooltip(menu, R.id.action_pin, IconDrawables.buildIcon(getContextSafe(), fontPath, AlertUtils.getDimensionDpCopy(getResources(), R.dimen.menu_icon_size), R.string.fa_pin, R.color.primaryTextOnDark), getString(pinned ? R.string.action_unpin : R.string.action_pin));
    }

    /**
     * Colours refresh before the null check, so the gradient updates even without an event. Each
     * successful call rebinds the header and details and restarts the breaches, then devices, then
     * Solriria load chain. The related-list loader is hidden only when that whole chain completes.
     */
    private void bindIncident() {
        refreshColors();
        IncidentEvent ev = incidentViewModel.getIncidentEvent();
        IncidentEventList list = new IncidentEventList(ev);
        if (ev == null) {
            return;
        }
        // The pin icon depends on ev.pinned, so the menu is refreshed on every bind.
        scheduleMenuRefresh();
        binding.incidentPageIcon.setIconTypeface(IconDrawables.getTypeface(getContext(), "fonts/icomoon.ttf"));
        binding.incidentPageIcon.setIconText(getString(R.string.dt_icon_incidents));
        binding.incidentPageIcon.setCustomIconColor(getResources().getColor(R.color.primaryTextOnDark, null));

        binding.incidentEventDetailsTitle.setText(ev.title);
        // Acknowledged events get the subtitle colour (grey fallback); others get the primary text
        // colour (white fallback).
        binding.incidentEventDetailsTitle.setTextColor(ev.acknowledged ? MaterialColors.getColor(requireContext(), R.attr.subtitleTextColor, Color.GRAY) : MaterialColors.getColor(binding.incidentEventDetailsTitle, android.R.attr.textColorPrimary, Color.WHITE));

        // Details
        final Long start = ev.getLowestTimestamp();
        final Long end = ev.getEndTimestamp();
        // The range is shown only when both timestamps exist; otherwise the unknown-timestamp text
        // is used.
        if (start != null && end != null) {
            final String displayedStart = getDateFormat().format(start);
            final String displayedEnd = getDateFormat().format(end);
            binding.incidentEventTimestamp.setText(getString(R.string.timestampRange, displayedStart, displayedEnd));
        } else {
            binding.incidentEventTimestamp.setText(R.string.incident_timestamp_unknown);
        }

        binding.headerLoadableView.setLoading(false);
        // getContextualActions reads the loaded event, so the activity is notified once the event
        // is bound.
        notifyMainActivity();

        binding.attackChain.setActivePhases(list.getActiveLinks());

        binding.summaryText.setText(ev.getSummary(requireContext()));
        binding.incidentEventSummaryInfoLoader.setLoading(false);

        detailController.update(ev);

        Context context = requireContext();
        // The chain loads breaches, then device infos through onPinRequested, then Solriria
        // through onUnpinRequested. When the combined result succeeds, its listener calls
        // onLinksLoaded.
        final CombinedResult<Void> combined = new CombinedResult<>();
        combined.addValueSource(
                PendingResult.ignoreValue(incidentViewModel.loadBreachesObservable())
                        .<Void>transform((r, v) -> onPinRequested(context, r, v))
                        .<Void>transform((r, v) -> onUnpinRequested(context, r, v))
        );
        combined.addListener(SuccessCallback.wrap((results) -> onLinksLoaded(results)));
    }

    /**
     * The item animator is turned off, so controller updates replace rows without animation.
     */
    private void setupIncidentList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContextSafe());
        list.setLayoutManager(layoutManager);
        list.setAdapter(detailController.getAdapter());
        list.setItemAnimator(null);
    }

    /**
     * Each related list gets its own layout manager and spacing decoration.
     */
    private void setupRelatedLists() {
        binding.relatedBreachesList.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        binding.relatedBreachesList.addItemDecoration(new SpacingItemDecoration());
        binding.relatedBreachesList.setAdapter(breachAdapter);
        binding.breachedDevicesList.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        binding.breachedDevicesList.addItemDecoration(new SpacingItemDecoration());
        binding.breachedDevicesList.setAdapter(deviceAdapter);
        binding.relatedAntigenasList.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        binding.relatedAntigenasList.addItemDecoration(new SpacingItemDecoration());
        binding.relatedAntigenasList.setAdapter(solririaAdapter);
    }

    /**
     * Only stops the spinner; the refreshed event reaches the screen through the event observer.
     */
    private void onRefreshFinished(IncidentEvent ev) {
        tracker.setRefreshing(false);
    }

    /**
     * Used as method references when breaches are mapped to boxed arrays in onBreachClicked.
     */
    private static Float getBreachThreatScore(Breach b) {
        return b.score;
    }

    private static Long getBreachId(Breach b) {
        return b.breachId;
    }

    /**
     * Shows an overlay, then flags the event through setEmailsFlagged. On success, it updates the
     * repository, refetches the group when there is one, refetches the event, and then completes
     * the overlay and applies the data source's incidents filter. On error, the overlay shows its
     * error state. The overlay's failure title follows the pin direction.
     */
    private void pinIncidentEvent(@NotNull IncidentEvent ev, final boolean pin) {
        final AnimatedOverlayDialog.OverlayCallback overlay = AnimatedOverlayDialog.showWithFont(requireActivity(), getString(R.string.fa_pin), pin ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf", getString(pin ? R.string.incident_group_pin_fail_title : R.string.incident_group_unpin_fail_title), getString(R.string.incident_group_pin_unpin_fail_info));
        dataSource.getMessageManager().setEmailsFlagged(pin, new String[]{ev.id}, new ApiCallback<BaseSuccess>() {
            @Override
            public void onSuccess(BaseSuccess result) {
                // When the repository update finishes, refreshIncidents re-runs this fragment's
                // applyFilter, which refetches the event.
                IncidentRepository.updateIncidentStatus(new String[]{ev.id}, null, pin, this::refreshIncidents);

                SuccessCallback<Void> finishPin = new SuccessCallback<Void>() {

                    // The event argument is unused; this marks the overlay as successful and
                    // applies the incidents filter.
                    private void finish(final AnimatedOverlayDialog.OverlayCallback dialog, IncidentEvent dummy) {
                        MainThread.post(dialog::onSuccess);
                        dataSource.applyFilter(null, FilterCategory.INCIDENTS);
                    }

                    @Override
                    public void onValue(Void r) {
                        if (incidentViewModel != null) {
                            incidentViewModel
                                    .fetchIncidentEvent()
                                    .addListener(
                                            SuccessCallback.wrap((event) -> finish(overlay, event))
                                    );
                        } else {
                            // Without a model there is no event refetch, but the overlay still
                            // completes and the filter is still applied.
                            MainThread.post(overlay::onSuccess);
                            dataSource.applyFilter(null, FilterCategory.INCIDENTS);
                        }
                    }
                };

                // The group is refetched before finishPin runs; events without a group go straight
                // to finishPin.
                if (ev.getGroupID() != null) {
                    dataSource.pushManager.fetchIncidentGroup(ev.getGroupID())
                            .addListener(ResultCallback.discardingValue(SuccessCallback.wrap(finishPin)));
                } else {
                    finishPin.onValue(null);
                }
            }

            private void refreshIncidents() {
                IncidentFragment.this.applyFilter(null, FilterCategory.INCIDENTS);
            }

            @Override
            public void onError(ApiError error) {
                MainThread.post(overlay::onError);
            }
        });
    }

    /**
     * Nothing is sent until the user confirms; the title and text follow the pin direction.
     */
    private void confirmPinChange(final @NotNull IncidentEvent ev, final boolean pin) {
        AlertUtils.showSimpleDialog(requireActivity(), getString(pin ? R.string.pin_incident_event_confirm_title : R.string.unpin_incident_event_confirm_title), getString(pin ? R.string.pin_incident_event_confirm_info : R.string.unpin_incident_event_confirm_info), (context, view) -> onPinConfirmed(ev, pin, context, view));
    }

    private void onPinConfirmed(IncidentEvent ev, boolean pin, Context context, View view) {
        pinIncidentEvent(ev, pin);
    }

    /**
     * Built fresh on every call, so labels, styles and flags follow the current event and the
     * in-progress fields. Each flag change calls notifyMainActivity.
     */
    @NotNull
    @Override
    public List<NavbarFragment.ContextualAction> getContextualActions() {
        final List<NavbarFragment.ContextualAction> actions = new ArrayList<>();
        // An event that has not loaded counts as unacknowledged.
        boolean acknowledged = incidentViewModel != null && incidentViewModel.getIncidentEvent() != null && incidentViewModel.getIncidentEvent().acknowledged;
        boolean acknowledges = !acknowledged;
        // The third argument is true while an acknowledge request runs or while no event is
        // loaded.
        actions.add(new NavbarFragment.BaseContextualAction(R.string.fa_icon_check, acknowledged ? R.string.action_unacknowledge : R.string.action_acknowledge, acknowledgeInProgress || incidentViewModel == null || incidentViewModel.getIncidentEvent() == null, acknowledged ? NavbarFragment.ContextualAction.ButtonStyle.REVERSE_ACTION : NavbarFragment.ContextualAction.ButtonStyle.PRIMARY) {
            @Override
            public void onClick(@NotNull Context context) {
                if (incidentViewModel == null) {
                    return;
                }
                IncidentEvent ev = incidentViewModel.getIncidentEvent();
                if (ev == null) {
                    return;
                }
                acknowledgeInProgress = true;
                notifyMainActivity();
                // acknowledges is the inverse of the state when the list was built, so tapping on
                // an acknowledged event un-acknowledges it.
                dataSource.getMessageManager().setEmailsRead(acknowledges, new String[]{ev.id}, new ApiCallback<BaseSuccess>() {
                    private void showAcknowledgeFailure() {
                        // No dialog is shown if the fragment is detached by the time this runs.
                        if (getActivity() != null) {
                            AlertUtils.showErrorDialogSimple(requireActivity(), getString(R.string.zalvonor_failAcknowledgeEvent_title), getString(R.string.zalvonor_failAcknowledgeEvent_desc));
                        }
                    }

                    private void finishAcknowledge(IncidentEvent ev) {
                        acknowledgeInProgress = false;
                        notifyMainActivity();
                    }

                    @Override
                    public void onError(ApiError error) {
                        acknowledgeInProgress = false;
                        notifyMainActivity();
                        Logger.verbose("Failed to apply acknowledge change for incidents");
                        MainThread.post(this::showAcknowledgeFailure);
                    }

                    @Override
                    public void onSuccess(BaseSuccess result) {
                        IncidentRepository.updateIncidentStatus(new String[]{ev.id}, acknowledges, null, null);
                        if (ev.getGroupID() != null) {
                            // The result of the group refetch is not awaited here, unlike in
                            // pinIncidentEvent.
                            dataSource.pushManager.fetchIncidentGroup(ev.getGroupID());
                        }
                        // acknowledgeInProgress stays true until this refetch succeeds.
                        incidentViewModel
                                .fetchIncidentEvent()
                                .addListener(
                                        SuccessCallback.wrap((event) -> finishAcknowledge(event))
                                );
                        dataSource.applyFilter(null, FilterCategory.INCIDENTS);
                    }
                });
            }
        });

        actions.add(new NavbarFragment.BaseContextualAction(R.string.fa_share, R.string.action_share, shareInProgress, NavbarFragment.ContextualAction.ButtonStyle.SECONDARY) {
            @Override
            public void onClick(@NotNull Context context) {
                if (incidentViewModel == null) {
                    return;
                }
                shareInProgress = true;
                notifyMainActivity();
                Intent intent = AppLinkTarget.createShareIntent(getResources(), GlobalAppState.getInstance().getBaseUrl(), incidentViewModel.getIncidentEventId());
                // If no share intent can be built, the flag is cleared at once and no activity
                // starts.
                if (intent == null) {
                    Logger.verbose("Failed to create aia share intent");
                    clearShareProgress();
                    return;
                }
                getContext().startActivity(intent);
                // The flag is cleared 500 ms after the share activity starts.
                MainThread.postDelayed(this::clearShareProgress, 500L);
            }

            private void clearShareProgress() {
                shareInProgress = false;
                notifyMainActivity();
            }
        });
        return actions;
    }

    @Override
    public void clearFilter() {
    }

    @Override
    public void onQueryTextChange(String newText) {
    }
}
