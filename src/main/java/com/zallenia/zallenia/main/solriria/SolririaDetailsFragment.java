/*
 * Shows one solriria action: its device, what triggered it, start and expiry dates, state, related
 * model and related breach, split across an info tab and a model tab, with navbar buttons for the
 * actions the action's handler allows. Loading starts from the identifier in the arguments.
 * loadAction looks the action up in SolririaRepository on a background thread, loadDeviceDetails
 * queries the device and model rows from the SQLCipher database in the background, and
 * populateViews binds them on the main thread and then hands both cursors back to the background
 * executor to be closed. When the action is not cached, or on swipe-to-refresh, fetchDevice asks
 * the repository's data source router for a server fetch, and SolririaFetchCallback re-enters the
 * load chain. Background threads write the fields action, deviceId and relatedModelId, and the
 * main thread reads them.
 */
package com.zallenia.zallenia.main.solriria;

import ui.UpdateSource;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alerts.AlertQueries;

import errors.ApiError;

import app.ui.binding.BreachAlertCellBinder;

import app.breach.ActionListener;
import app.breach.BreachEventParser;

import butterknife.ButterKnife;

import callbacks.ResultCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.antigenas.actions.EndpointAction;
import com.zallenia.zallenia.antigenas.actions.LabeledAction;
import com.zallenia.zallenia.antigenas.actions.ServiceAction;
import com.zallenia.zallenia.antigenas.actions.TriggeredAction;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.TipsManager;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.solriria.BreachManager;

import solriria.BreachModelRepository;
import solriria.BreachStore;
import solriria.CacheDatabaseHelper;
import solriria.DeviceStore;

import app.databinding.SolririaDetailsBinding;

import app.devices.DeviceSummary;

import executors.BackgroundExecutor;

import app.ui.fragments.ThemedGradientFragment;

import app.icons.IconDrawables;

import ui.listeners.StringResultListener;

import app.logging.Logger;

import ui.FilterCategory;
import ui.ToastMessage;

import solriria.epoxy.SolririaRepository;

import threading.MainThread;

import app.cyrolia.SolririaState;
import app.cyrolia.ConnectorType;
import app.cyrolia.TakeAction;

import util.ArrayUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

/**
 * Displays details of a single solriria action.
 */
public class SolririaDetailsFragment extends ThemedGradientFragment implements StringResultListener {

    /**
     * The injector call in onCreate is expected to fill these; dbHelper is used right after that
     * call to open the readable database.
     */
    CacheDatabaseHelper dbHelper;
    BreachManager repository;
    FiltersManager filtersManager;

    /**
     * Inflated in onCreateView; getBackgroundView, populateViews and every fetch handler
     * dereference it, so none of them may run before the view exists.
     */
    SolririaDetailsBinding binding;

    /**
     * Comes from the DEVICE_ID argument, or stays 0 when that argument is absent. loadAction
     * overwrites it with the action's device ID, and fetchDevice treats 0 as no device known.
     */
    private long deviceId;
    /**
     * Set by the caller through newInstance; the go-to-device button appears only when this is
     * true and the device row exists.
     */
    private boolean showGoToDevice;
    /**
     * Copied from the action in loadAction. While it is null, queryModel binds an empty string and
     * populateViews hides the model section.
     */
    @Nullable
    private String relatedModelId;
    /**
     * Read from the arguments in onCreate and replaced by the saved copy in initViews. initViews
     * dereferences it, so it must not be null by then.
     */
    SolririaIdentifier identifier;
    /**
     * Null until loadAction or fetchDevice finds the action in SolririaRepository. It is
     * reassigned on background threads, so a lookup that misses sets it back to null.
     */
    SolririaAction<?> action;
    /**
     * A readable handle opened once in onCreate; queryModel and queryDevice run their raw queries
     * on it from background threads.
     */
    private SQLiteDatabase database;
    /**
     * Starts as the THREAT_SCORE argument and is replaced by the action's own score in
     * populateViews; getGradientRatio returns whichever value is current.
     */
    private float threatScore = 0;

    /**
     * Saved under CURRENT_TAB and restored in initViews, so the same page is shown after
     * recreation.
     */
    private DetailsTab currentTab = DetailsTab.INFO;

    /**
     * Reloads only from the local repository: false means a missing action does not start a server
     * fetch. Scheduling goes through the executor twice, because loadActionAsync schedules again.
     */
    protected void refreshQuietly() {
        Executor executor = BackgroundExecutor.get();
        executor.execute(() -> loadActionAsync(false));
    }

    /**
     * With shouldRefresh true, loadAction falls back to refreshDevice when the action is not
     * cached.
     */
    protected void loadActionAsync(boolean shouldRefresh) {
        Executor executor = BackgroundExecutor.get();
        executor.execute(() -> loadAction(shouldRefresh));
    }

    /**
     * Runs the server fetch off the main thread; it is used by swipe-to-refresh, by a successful
     * contextual action, and when the action is missing locally.
     */
    protected void refreshDevice() {
        Executor executor = BackgroundExecutor.get();
        executor.execute(this::fetchDevice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onQueryTextChange(String newText) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void clearFilter() {
        TipsManager.showTips(getView(), TipsManager.Tip.SOLRIRIA_DETAILS_TIPS);
    }

    /**
     * Each value maps to a tab button in getTabView and a page in getTabContent; a new value needs
     * a case in both, or those methods throw.
     */
    private enum DetailsTab {
        INFO, MODEL_DETAILS
    }

    /**
     * Only solriria or model changes affect this screen. Other data categories are ignored.
     */
    @Override
    public void applyUpdate(UpdateSource category, FilterCategory... categories) {
        // A matching update triggers a quiet reload, one without the server fallback, so updates
        // never start network work from here.
        if (FilterCategory.overlaps(new FilterCategory[]{FilterCategory.ANTIGENAS, FilterCategory.MODELS}, categories)) {
            refreshQuietly();
        }
    }

    /**
     * Builds the navbar buttons in a fixed order: ACTIVATE, RE_ACTIVATE and EXTEND as primary,
     * then CLEAR as secondary, each only if the handler lists it as available. For example,
     * available {CLEAR, ACTIVATE} yields ACTIVATE (primary) followed by CLEAR (secondary). Before
     * the action loads, the list is empty.
     */
    @NotNull
    @Override
    public List<NavbarFragment.ContextualAction> getContextualActions() {
        List<NavbarFragment.ContextualAction> contextualActions = new ArrayList<>();
        // The null check runs on a local copy, because background loads can reassign the field.
        SolririaAction action = this.action;
        if (action == null) {
            return contextualActions;
        }
        TakeAction[] actions = action.getActionsHandler().getAvailableActions(this.action);

        // Declared as a BiFunction, so the lambda must return a Void, which is always null.
        BiFunction<TakeAction, NavbarFragment.ContextualAction.ButtonStyle, Void> addAction = (takeAction, buttonStyle) -> {
            contextualActions.add(new ActionItem(takeAction.getIcon(), takeAction.getFontPath(), takeAction, buttonStyle));
            return null;
        };

        if (ArrayUtils.contains(actions, TakeAction.ACTIVATE)) {
            addAction.apply(TakeAction.ACTIVATE, NavbarFragment.ContextualAction.ButtonStyle.PRIMARY);
        }

        if (ArrayUtils.contains(actions, TakeAction.RE_ACTIVATE)) {
            addAction.apply(TakeAction.RE_ACTIVATE, NavbarFragment.ContextualAction.ButtonStyle.PRIMARY);
        }
        if (ArrayUtils.contains(actions, TakeAction.EXTEND)) {
            addAction.apply(TakeAction.EXTEND, NavbarFragment.ContextualAction.ButtonStyle.PRIMARY);
        }
        if (ArrayUtils.contains(actions, TakeAction.CLEAR)) {
            addAction.apply(TakeAction.CLEAR, NavbarFragment.ContextualAction.ButtonStyle.SECONDARY);
        }

        return contextualActions;
    }

    /**
     * One navbar button per TakeAction. On click it asks the handler for duration options. With
     * none it does nothing, with one it performs the action at once, and with several it lets the
     * user pick in a dialog. While a request is pending, its TakeAction sits in runningActions and
     * the main activity is notified of each change.
     */
    protected class ActionItem extends NavbarFragment.BaseContextualAction {

        private TakeAction takeAction;

        public ActionItem(@Nullable Stringifiable icon,
                          @Nullable String iconFontAssetPath,
                          TakeAction action,
                          @NotNull NavbarFragment.ContextualAction.ButtonStyle style) {
            super(icon, iconFontAssetPath, action.getTitleRes(), runningActions.contains(action), style);
            this.takeAction = action;
        }

        @Override
        public boolean isEnabled() {
            return runningActions.contains(takeAction);
        }

        @Override
        public void onClick(@NotNull Context context) {
            if (action == null) {
                return;
            }

            SolririaActions actions = action.getActionsHandler();
            SolririaActions.ActionDuration[] durationOptions = actions.getDurationOptions(action, takeAction);

            // An empty option list ends the click here, before runningActions is touched.
            if (durationOptions.length < 1) {
                return;
            }

            // The action is marked as running before any dialog opens, so the button reflects it
            // while the user chooses. The mark is removed when the dialog is dismissed without a
            // pick, or when the request finishes.
            runningActions.add(takeAction);
            notifyMainActivity();

            if (durationOptions.length == 1) {
                performAction(actions, durationOptions[0]);
                return;
            }

            FilterDialog selectorDialog = new FilterDialog(requireActivity());

            // The source starts with a null selection. If the dialog is dismissed without a pick,
            // the selection stays null, and the dismiss listener treats that as a cancel.
            FilterDialog.ListSelectionSource<SolririaActions.ActionDuration> source = new FilterDialog.ListSelectionSource<SolririaActions.ActionDuration>(
                    getViewLifecycleOwner(),
                    ObservableValue.fromLiveData(new MutableLiveData<>(new ArrayList<>(Arrays.asList(durationOptions)))),
                    (SolririaActions.ActionDuration) null) {
                @Override
                public void select(FilterDialog dialog, SolririaActions.ActionDuration item) {
                    super.select(dialog, item);
                    // Dismissing right after a pick fires the dismiss listener below, which is
                    // where the chosen duration is acted on.
                    dialog.dismiss();
                }
            };

            selectorDialog.setSource(getViewLifecycleOwner(), source);
            selectorDialog.setCanceledOnTouchOutside(true);
            selectorDialog.setTitle(R.string.solriria_actions_select_duration);
            selectorDialog.setMessage("");
            // Handles both outcomes: a touch outside or a back press leaves the selection null and
            // removes the running mark, while a stored pick goes on to performAction.
            selectorDialog.setOnDismissListener(dialog -> {
                SolririaActions.ActionDuration savedValue = source.getSelection().getValue();
                if (savedValue == null) {
                    runningActions.remove(takeAction);
                    notifyMainActivity();
                    return;
                }
                performAction(actions, savedValue);
            });
            selectorDialog.show();
        }

        /**
         * Shows an animated overlay and sends the request through the handler. On success, the
         * device is refreshed at once, and the overlay completes and the running mark is cleared
         * two seconds later on the main thread. On error, the overlay shows the failure texts
         * given here and the mark is cleared right away on the main thread.
         */
        private void performAction(SolririaActions actions, SolririaActions.ActionDuration duration) {
            new StringBuilder().append("Performing solriria action ").append(takeAction.name()).append(" for duration: ").append(duration.name());

            AnimatedOverlayDialog.OverlayCallback solririaCallback = AnimatedOverlayDialog.show(requireActivity(), getIconDescription(getContext()),
                    getString(R.string.solriria_action_failed_title),
                    getString(R.string.solriria_action_failed_info));

            ResultCallback<Void> resultListener = new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    refreshDevice();

                    // The delay applies only to closing the overlay and releasing the button; the
                    // device refresh above has already been scheduled.
                    MainThread.postDelayed(() -> {
                        solririaCallback.onSuccess();
                        runningActions.remove(takeAction);
                        notifyMainActivity();
                    }, 2000);
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    MainThread.post(() -> {
                        solririaCallback.onError();
                        runningActions.remove(takeAction);

                        notifyMainActivity();
                    });
                }
            };

            actions.requestAction(action, takeAction, duration, resultListener);
        }
    }

    /**
     * Holds the TakeActions whose requests are in progress. It is replaced by an empty list in
     * onCreateView, added to on click, and removed from in the posted result handlers.
     */
    private volatile List<TakeAction> runningActions = new ArrayList<>();

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public String getName() {
        // Unique per action through the identifier's unique string; an unset identifier leaves
        // only the prefix.
        return "SOLRIRIA_DETAILS_" + (identifier == null ? "" : identifier.toUniqueString());
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.ANTIGENAS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_solriria_details;
    }

    @Override
    public boolean hasSubNavigation() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean hasSearch() {
        return false;
    }

    /**
     * Requires binding, so it is valid only between onCreateView and view destruction.
     */
    @Override
    public View getBackgroundView() {
        return binding.topContainer;
    }

    @Override
    public float getGradientRatio() {
        return threatScore;
    }

    /**
     * The default branch throws for any tab value that has no case.
     */
    @NotNull
    private TabItemView getTabView(DetailsTab tab) {
        switch (tab) {
            case INFO:
                return binding.btnTabInfo;
            case MODEL_DETAILS:
                return binding.btnTabModelDetails;
            default:
                throw new IllegalArgumentException();
        }
    }

    @NotNull
    private View getTabContent(DetailsTab tab) {
        switch (tab) {
            case INFO:
                return binding.solririaDetailsInfoPage;
            case MODEL_DETAILS:
                return binding.solririaDetailsModelPage;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Restores the identifier and tab from saved state, wires the tabs, styles the threat
     * indicator and postpones the enter transition. It then sizes the content to the scroll view,
     * starts loading the action with the server fallback, and hooks swipe-to-refresh to a server
     * fetch.
     */
    void initViews(Bundle savedInstanceState) {

        // Saved values override what onCreate read from the arguments.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ACTION_ID")) {
                identifier = savedInstanceState.getParcelable("ACTION_ID");
            }
            if (savedInstanceState.containsKey("CURRENT_TAB")) {
                // The cast matches the putSerializable call in onSaveInstanceState.
                currentTab = (DetailsTab) savedInstanceState.getSerializable("CURRENT_TAB");
            }
        }

        setTabListeners();
        selectTab(currentTab);

        binding.threatIndicatorLayout.threatIndicator.setIconTypeface(IconDrawables.getTypeface(getContext(), "fonts/icomoon.ttf"));
        binding.threatIndicatorLayout.threatIndicator.setIconText(R.string.dt_icon_solriria);
        binding.threatIndicatorLayout.threatIndicator.setThreatScore(threatScore);
        // Appending the unique string gives each action its own transition name; identifier must
        // be non-null here, or this throws.
        binding.threatIndicatorLayout.threatIndicator.setIconTransitionName("icon_transition" + identifier.toUniqueString());

        // The transition waits at most one second. populateViews starts it in its finally block,
        // and loadDeviceDetails starts it when no action was found.
        postponeEnterTransition(1, TimeUnit.SECONDS);

        binding.solririaDetailsParentScrollview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // abs guards against a negative difference; the container is set to exactly the
                // scroll view's visible height on every layout pass.
                int height = Math.abs(bottom - top);
                binding.solririaDetailsContainer.setExactSize(height);
            }
        });

        // The target is read on every touch, so the page of whichever tab is currently selected
        // gets the intercepted scroll.
        binding.solririaDetailsParentScrollview.setTouchInterceptListener(new TouchInterceptableNestedScrollView.ScrollInterceptHandler() {
            @Nullable
            @Override
            public View getTargetView() {
                return getTabContent(currentTab);
            }
        });

        identifier.toUniqueString();
        loadActionAsync(true);

        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off later by populateViews, by fetchRelatedBreach's early
                // exits and failure handlers, or by the fetch callback's error path.
                binding.swipeRefresh.setRefreshing(true);
                refreshDevice();
            }
        });

    }

    /**
     * Injection has to come first, because dbHelper is used on the next statement. The arguments
     * written by newInstance are then copied into fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InjectorHolder.getInjector().injectSolririaDetailsFragment(this);
        database = dbHelper
                .getReadableDatabase();

        this.identifier = requireArguments().getParcelable("ACTION_ID");
        this.threatScore = requireArguments().getFloat("THREAT_SCORE");
        this.showGoToDevice = requireArguments().getBoolean("SHOW_GO_TO_DEVICE");
        // Without DEVICE_ID, deviceId stays 0 until the loaded action supplies one.
        if (requireArguments().containsKey("DEVICE_ID"))
            this.deviceId = requireArguments().getLong("DEVICE_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SolririaDetailsBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();

        unbinder = ButterKnife.bind(this, rootView);

        // A fresh view starts with no button marked as running.
        runningActions = new ArrayList<>();

        initViews(savedInstanceState);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the reads in initViews under the same keys.
        outState.putParcelable("ACTION_ID", identifier);
        outState.putSerializable("CURRENT_TAB", currentTab);
    }

    @Override
    public void onMessage(String message) {
        new ToastMessage(requireActivity(), message, 0).show();
    }

    /**
     * The score lookup runs in the background, and navigation happens on the main thread once the
     * score is known.
     */
    private void onDeviceClick(View view) {
        Executor executor = BackgroundExecutor.get();
        executor.execute(this::openDeviceDetailsAsync);
    }

    private void openDeviceDetailsAsync() {
        float threatScore = AlertQueries.getDeviceScore(filtersManager, deviceId);

        MainThread.post(() -> openDeviceDetails(threatScore));
    }

    private void openDeviceDetails(float threatScore) {
        FragmentActivity activity = this.getActivity();
        // Navigation works only when hosted by MainActivity; under any other host the click does
        // nothing.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigateToFragment(DeviceDetailsFragment.newInstance(deviceId, threatScore, DeviceDetailsFragment.DeviceTab.ANTIGENAS));
        }
    }

    private void onModelClick(View view) {
        Executor executor = BackgroundExecutor.get();
        executor.execute(this::openModelDetailsAsync);
    }

    private void openModelDetailsAsync() {
        // populateViews gives the model button this listener only when relatedModelId is set and
        // the model row exists.
        float maxScore = BreachModelRepository.getMaxScore(relatedModelId);

        MainThread.post(() -> openModelDetails(maxScore));
    }

    private void openModelDetails(float threatScore) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigateToFragment(ModelDetailsFragment.newInstance(relatedModelId, threatScore));
        }
    }

    /**
     * The model cursor may be null, but the device cursor must not be; loadDeviceDetails returns
     * before this point when queryDevice gives null.
     */
    private static void closeCursors(Cursor modelCursor, Cursor deviceCursor) {
        if (modelCursor != null) {
            modelCursor.close();
        }
        deviceCursor.close();
    }

    /**
     * Runs on the main thread and owns both cursors from here on. If the fragment is inactive, it
     * closes them and returns. Otherwise it fills every view from the action and the cursor rows,
     * and the finally block closes the cursors on the background executor and starts the postponed
     * transition. An IllegalArgumentException, for example from getColumnIndexOrThrow, is logged
     * and skips the rest of the bind, but the cursors are still closed.
     */
    private void populateViews(
            String deviceType,
            String displayName,
            String ipAddresses,
            String macAddress,
            boolean deviceExists,
            Breach breach,
            Cursor modelCursor,
            Cursor deviceCursor
    ) {
        // The fragment may have been detached between the post and this run.
        if (!isActive()) {
            closeCursors(modelCursor, deviceCursor);
            return;
        }

        try {
            binding.deviceIcon.setText(AlertUtils.getIconForDeviceType(getContextSafe(), deviceType));
            binding.infoDeviceName.setText(displayName);
            binding.deviceName.setText(displayName);

            // A null type is shown as the localized unknown-type text, capitalized.
            binding.infoDeviceType.setText(AlertUtils.capitalize(deviceType == null ? getString(R.string.device_type_unknown) : deviceType));
            binding.infoDeviceIpAddress.setText(ipAddresses);
            // The MAC row is hidden when the value is null or empty; loadDeviceDetails passes an
            // empty string for unknown devices.
            binding.macAddressGroup.setVisibility(macAddress != null && !macAddress.isEmpty() ? View.VISIBLE : View.GONE);
            binding.infoDeviceMacAddress.setText(macAddress == null ? "" : macAddress);

            // A service action with no related breach counts as manually triggered, and a
            // triggered action counts when it has a triggerer; either case shows the trigger row.
            boolean hasTriggerer = action instanceof ServiceAction && action.getRelatedBreachID() == null;
            boolean isTriggered = action instanceof TriggeredAction && ((TriggeredAction) action).getTriggerer() != null;

            binding.solririaTriggerGroup.setVisibility(hasTriggerer || isTriggered ? View.VISIBLE : View.GONE);
            if (hasTriggerer) {
                String username = ((ServiceAction) action).getDTUser();

                if (username != null && !username.isEmpty()) {
                    binding.infoSolririaTriggeredBy.setText(getString(R.string.solriria_trigger_user, username));
                } else {
                    binding.infoSolririaTriggeredBy.setText(getString(R.string.solriria_trigger_manual));
                }
            } else if (isTriggered) {
                // Text choice: a username plus a non-empty reason gives the user-with-reason text,
                // a username alone gives the user text, and no username gives the manual text
                // whatever the reason is. For example, user "ops" with an empty reason shows the
                // plain user text.
                String username = ((TriggeredAction) action).getTriggerer().getUserName();
                String reason = ((TriggeredAction) action).getTriggerer().getReason();

                if (reason == null || reason.isEmpty()) {
                    if (username != null && !username.isEmpty()) {
                        binding.infoSolririaTriggeredBy.setText(getString(R.string.solriria_trigger_user, username));
                    } else {
                        binding.infoSolririaTriggeredBy.setText(getString(R.string.solriria_trigger_manual));
                    }
                } else {
                    if (username != null && !username.isEmpty()) {
                        binding.infoSolririaTriggeredBy.setText(getString(R.string.solriria_trigger_user_with_reason, username, reason));
                    } else {
                        binding.infoSolririaTriggeredBy.setText(getString(R.string.solriria_trigger_manual));
                    }
                }
            }

            // The action's score replaces the argument value before refreshColors, so
            // getGradientRatio and the indicator both use it.
            threatScore = action.getThreatScore();
            refreshColors();
            binding.threatIndicatorLayout.threatIndicator.setThreatScore(threatScore);

            // Both times are epoch milliseconds, formatted with a fixed pattern in the default
            // time zone.
            Date startDate = new Date(action.getStartTime());
            DateFormat humanFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            binding.solririaStartDetail.setText(getString(R.string.solriria_started, humanFormat.format(startDate)));
            Date endDate = new Date(action.getExpiresTime());
            binding.solririaEndDetail.setText(getString(R.string.solriria_expires, humanFormat.format(endDate)));
            binding.solririaDetailsTitle.setText(action.getMessage());
            binding.headerLoadableView.setLoading(false);

            binding.goToDeviceBtn.setOnClickListener(this::onDeviceClick);
            // The button needs both the caller's flag and an existing device row.
            binding.goToDeviceBtn.setVisibility(showGoToDevice && deviceExists ? View.VISIBLE : View.GONE);

            binding.relatedModelBreachGroup.setVisibility(breach == null ? View.GONE : View.VISIBLE);
            // Old indicators are cleared before either branch rebinds the cell, so a previous bind
            // leaves nothing behind.
            binding.relatedModelBreachCell.clearIndicators();

            if (breach != null) {
                binding.relatedModelBreachCell.setBadgeCountVisible(false);
                BreachAlertCellBinder.getInstance().bind(binding.relatedModelBreachCell, breach);
                // A placeholder breach gets no click listener. Its loader keeps spinning until
                // fetchRelatedBreach's handlers stop it or a later bind replaces the placeholder.
                if (!breach.isPlaceholder()) {
                    binding.relatedBreachLoader.setLoading(false);
                    binding.relatedModelBreachCell.setOnClickListener(v -> openRelatedBreach(breach, v));
                }
            } else {
                binding.relatedModelBreachCell.setBadgeCountVisible(false);
                BreachAlertCellBinder.getInstance().bind(binding.relatedModelBreachCell, null);
                binding.relatedModelBreachCell.setTitle(getString(R.string.solriria_no_related_model_breach));
                binding.relatedModelBreachCell.setSubtitle(getString(R.string.solriria_no_related_model_breach_subtitle));

                binding.relatedModelBreachCell.setOnClickListener(null);
                binding.relatedModelBreachCell.setClickable(false);
                binding.relatedBreachLoader.setLoading(false);
            }

            // Endpoint actions flagged as the solriria endpoint type get a fixed label. Every
            // other action uses its type's localized string through a method reference cast to
            // Stringifiable. The same label also feeds the user-facing ID below.
            boolean isNetworkEndpoint = action instanceof EndpointAction && ((EndpointAction) action).isSolririaEndpointType();
            Stringifiable typeLabel = isNetworkEndpoint
                    ? Stringifiable.fromResource(R.string.solriria_label_network_endpoint)
                    : (Stringifiable) action.getType()::toLocalizedString;
            binding.actionTypeLabel.setText(typeLabel.getLocalizedString(requireContext()));

            if (action instanceof LabeledAction) {
                binding.solririaSubtitle.setText(((LabeledAction) action).getLabel());
                binding.solririaSubtitle.setVisibility(View.VISIBLE);
            } else {
                binding.solririaSubtitle.setVisibility(View.GONE);
            }
            binding.infoSolririaBlocked.setText(AlertUtils.capitalize(AlertUtils.yesNoString(getContext(), action.isBlocked())));
            binding.infoSolririaId.setText(action.getIdentifier().toUniqueUserString(getContext(), typeLabel));
            SolririaState state = action.getState();
            // For a service action that is ACTIVE or INACTIVE, the text is its status, followed by
            // a blank line and the user message when that message is non-empty. For example,
            // status "Blocked" with message "see admin" becomes "Blocked\n\nsee admin". Every
            // other case shows the state's own label.
            binding.infoSolririaState.setText(
                    action instanceof ServiceAction && (state.equals(SolririaState.ACTIVE) || state.equals(SolririaState.INACTIVE))
                            ? ((ServiceAction) action).getStatus() + (
                            ((ServiceAction) action).getUserMessage() == null || ((ServiceAction) action).getUserMessage().isEmpty()
                                    ? "" : "\n\n" + ((ServiceAction) action).getUserMessage())
                            : state.getStateLabel(getContext()));
            // relatedModelId is checked before the cursor, and moveToFirst both tests for a row
            // and positions the cursor for the reads in the else branch.
            if (relatedModelId == null || modelCursor == null || !modelCursor.moveToFirst()) {
                binding.infoSolririaModelGroup.setVisibility(View.GONE);
                binding.solririaRelatedModelDetailsName.setText(getString(R.string.solriria_no_related_model));
                binding.solririaRelatedModelDetailsSection.setVisibility(View.GONE);
                binding.goToModelBtn.setVisibility(View.GONE);
            } else {
                binding.infoSolririaModelGroup.setVisibility(View.VISIBLE);
                binding.infoSolririaModel.setText(modelCursor.getString(modelCursor.getColumnIndexOrThrow("name")));

                binding.solririaRelatedModelDetailsName.setText(modelCursor.getString(modelCursor.getColumnIndexOrThrow("name")));
                String description = modelCursor.getString(modelCursor.getColumnIndexOrThrow("description"));
                if (description == null || description.length() < 1) {
                    description = getString(R.string.model_no_description);
                }
                // Pattern.quote makes the two characters backslash and n match literally, so a
                // stored "a\nb" written as text is shown on two lines.
                binding.solririaRelatedModelDetailsDescription.setText(description.replaceAll(Pattern.quote("\\n"), "\n"));

                // categoryLabel comes from queryModel, which substitutes COMPLIANCE's internal
                // string when compliance is above zero; a label that maps to no category yields
                // null and shows the no-category text.
                BreachModel.ModelCategory category = BreachModel.ModelCategory.getFromCategoryLabel(modelCursor.getString(modelCursor.getColumnIndexOrThrow("categoryLabel")));

                String categoryName = category == null
                        ? getString(R.string.no_category)
                        : category.getLocalizedString(requireContext());

                binding.solririaRelatedModelDetailsCategory.setText(categoryName);
                binding.solririaRelatedModelDetailsSection.setVisibility(View.VISIBLE);
                binding.goToModelBtn.setVisibility(View.VISIBLE);
                binding.goToModelBtn.setOnClickListener(this::onModelClick);
            }


            if (action instanceof ServiceAction) {
                binding.infoSolririaSaasGroup.setVisibility(View.VISIBLE);
                binding.infoSolririaSaasService.setText(((ServiceAction) action).getService());
            } else {
                binding.infoSolririaSaasGroup.setVisibility(View.GONE);
            }

            // Loaders and the swipe spinner stop only after a bind completes; an exception above
            // skips these lines.
            binding.infoPageLoadingView.setLoading(false);
            binding.swipeRefresh.setRefreshing(false);
            binding.modelDetailsLoader.setLoading(false);
        } catch (IllegalArgumentException e) {
            // Logged without rethrowing; the finally block below still runs.
            Logger.warn(e, e.getLocalizedMessage());
        } finally {
            // Closing happens after every read above, and off the main thread; being in finally,
            // it runs on both the success and the exception path.
            Executor executor = BackgroundExecutor.get();
            executor.execute(() -> closeCursors(modelCursor, deviceCursor));

            // Ends the wait started in initViews.
            startPostponedEnterTransition();
        }
    }

    /**
     * Opens the breach pager holding just this breach and its score, starting at index 0 and
     * titled by model name.
     */
    private void openRelatedBreach(Breach breach, View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigateToFragment(BreachHolder.newInstance(
                    new long[]{breach.breachId},
                    new float[]{breach.score},
                    0,
                    BreachDetailsFragment.TitleDisplayType.MODEL_NAME,
                    true));

        }
    }

    /**
     * Re-runs the device and model queries and the bind from the background.
     */
    void refreshDetails() {
        Executor executor = BackgroundExecutor.get();
        executor.execute(this::loadDeviceDetails);
    }

    /**
     * Fetches the related breach from the server in two steps, the breach first and then its
     * details. It runs only for the IRIS connector and when the action has a related breach ID;
     * otherwise it just stops the spinner. Success triggers refreshDetails so the real breach
     * replaces the placeholder, and a failure at either step stops the spinner and shows a dialog
     * naming the breach ID.
     */
    final void fetchRelatedBreach() {
        if (!repository.getConnectorType().equals(ConnectorType.IRIS)) {
            binding.swipeRefresh.setRefreshing(false);
            return;
        }

        if (action == null || action.getRelatedBreachID() == null) {
            binding.swipeRefresh.setRefreshing(false);
            return;
        }

        // Unboxing is safe after the null check above; the same ID is captured for the error
        // messages.
        long relatedBreachId = action.getRelatedBreachID();
        repository.pullBreaches(relatedBreachId).addListener(new ResultCallback<List<BreachEventParser.BreachDetails>>() {

            @Override
            public void onSuccess(List<BreachEventParser.BreachDetails> data) {
                // Here onSuccess leads to a rebind, while handleUpdate is treated as the failure
                // path.
                repository.pullBreachDetails(relatedBreachId).addListener(new ActionListener() {
                    @Override
                    public void onSuccess(Void unused) {
                        refreshDetails();
                        MainThread.post(() -> stopLoadingAfterSuccess());
                    }

                    @Override
                    public void handleUpdate() {
                        binding.swipeRefresh.setRefreshing(false);
                        MainThread.post(() -> showDetailsError(relatedBreachId));
                    }

                    private void showDetailsError(long relatedBreachId) {
                        Activity activity = getActivity();
                        // The dialog is skipped when the fragment has no live activity.
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }

                        AlertUtils.showErrorDialogSimple(
                                activity,
                                getString(R.string.error_fetch_breach_details_title),
                                getString(R.string.error_fetch_breach_details_message, String.valueOf(relatedBreachId)));
                        // The loader is stopped in a separately posted task, after the dialog has
                        // been shown.
                        MainThread.post(() -> stopLoadingAfterError());
                    }

                    private void stopLoadingAfterSuccess() {
                        binding.relatedBreachLoader.setLoading(false);
                    }

                    private void stopLoadingAfterError() {
                        binding.relatedBreachLoader.setLoading(false);
                    }
                });
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // Failure of the first step stops the spinner and reports the breach ID in a
                // dialog.
                binding.swipeRefresh.setRefreshing(false);
                MainThread.post(() -> showFetchError(relatedBreachId));
            }


            private void showFetchError(long relatedBreachId) {

                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                AlertUtils.showErrorDialogSimple(
                        activity,
                        getString(R.string.error_fetch_breach_title),
                        getString(R.string.error_fetch_breach_message, String.valueOf(relatedBreachId)));
                MainThread.post(() -> stopLoading());
            }

            private void stopLoading() {
                binding.relatedBreachLoader.setLoading(false);
            }
        });
    }

    /**
     * Each button selects its own tab; the loop variable is effectively final per iteration, so
     * each listener captures its own value.
     */
    private void setTabListeners() {
        for (DetailsTab value : DetailsTab.values()) {
            getTabView(value)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectTab(value);
                        }
                    });
        }
    }

    /**
     * Exactly one tab is selected and its page shown. A null tab, as the annotation allows, leaves
     * every tab unselected and every page hidden.
     */
    private void selectTab(@Nullable DetailsTab tab) {
        currentTab = tab;
        for (DetailsTab value : DetailsTab.values()) {
            boolean selected = value.equals(tab);
            setTabSelected(getTabView(value), selected);
            getTabContent(value).setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    private void setTabSelected(@NotNull TabItemView textView, boolean selected) {
        textView.setSelection(selected);
    }

    /**
     * One-shot guard per fragment instance, never reset in this class. A placeholder breach starts
     * at most one fetchRelatedBreach from loadDeviceDetails, although loadDeviceDetails runs again
     * after every refresh.
     */
    private boolean breachFetched = false;
    /**
     * Runs in the background. It queries the device row and, when an action is loaded, the model
     * row, builds the device texts and looks up the related breach, then posts populateViews,
     * which takes ownership of both cursors. With no action it closes the device cursor and
     * releases the postponed transition.
     */
    private void loadDeviceDetails() {
        Cursor deviceCursor = queryDevice();
        // Nothing to bind without a cursor; the postponed transition then ends through its
        // one-second limit.
        if (deviceCursor == null) {
            return;
        }
        // moveToFirst decides whether the device is known and positions the cursor for the column
        // reads below.
        boolean deviceExists = deviceCursor.moveToFirst();

        DeviceSummary deviceInfo = DeviceStore.getDeviceInfo(requireContext(), deviceId);


        if (action != null) {
            Cursor modelCursor = queryModel();
            try {

                String deviceType, displayName, ipAddresses, macAddress;
                if (deviceExists) {
                    displayName = DeviceStore.getDeviceName(deviceCursor);
                    // Each ", " separator gets a following line break, so "a, b" becomes "a, \nb".
                    ipAddresses = deviceInfo.getAddressSummary().replaceAll(Pattern.quote(", "), ", \n");
                    // The column is read only when getColumnIndex returns more than 0; an index of
                    // 0 or -1 gives an empty string.
                    macAddress = deviceCursor.getColumnIndex("mac_address") > 0
                            ? deviceCursor.getString(deviceCursor.getColumnIndexOrThrow("mac_address"))
                            : "";
                    deviceType = deviceCursor.getString(deviceCursor.getColumnIndexOrThrow("type_name"));
                } else {
                    // An unknown device's name shows the action's device ID.
                    displayName = getString(R.string.unknown_device_details, action.getDeviceID() + "");
                    ipAddresses = getString(R.string.unknown_ip);
                    deviceType = getString(R.string.device_type_unknown);
                    macAddress = "";
                }

                Long breachId = action.getRelatedBreachID();
                // getBreachOrEmpty may return a placeholder, which the check below detects.
                Breach relatedBreach = breachId == null ? null : BreachStore.getBreachOrEmpty(breachId);

                // A placeholder breach is fetched from the server once
                if(relatedBreach != null && relatedBreach.isPlaceholder() && !breachFetched) {
                    breachFetched = true;
                    fetchRelatedBreach();
                }

                // From here on, both cursors are owned by populateViews, which closes them.
                MainThread.post(() -> populateViews(
                        deviceType,
                        displayName,
                        ipAddresses,
                        macAddress,
                        deviceExists,
                        relatedBreach,
                        modelCursor,
                        deviceCursor));
            } catch (IllegalArgumentException e) {
                // populateViews was never posted, so both cursors are closed here.
                Logger.warn(e, e.getLocalizedMessage());
                closeCursors(modelCursor, deviceCursor);
            }
        } else {
            // No action to show: only the device cursor is open, and the postponed transition is
            // released at once.
            deviceCursor.close();
            startPostponedEnterTransition();
        }

    }

    /**
     * Selects one model by uuid. IIF turns compliance above zero into COMPLIANCE's internal
     * string, and otherwise passes category through as categoryLabel.
     */
    private Cursor queryModel() {
        String query = "select uuid,name,description, IIF(compliance>0, '"
                + BreachModel.ModelCategory.COMPLIANCE.getInternalString()
                + "', category) as categoryLabel from models where uuid == ?";
        // A null relatedModelId is bound as an empty string; populateViews checks relatedModelId
        // itself before reading the cursor.
        return database.rawQuery(query, new String[]{relatedModelId == null ? "" : relatedModelId});
    }

    /**
     * populateViews and DeviceStore.getDeviceName read mac_address, type_name and the name columns
     * from this row; deviceId is bound as its decimal string.
     */
    private Cursor queryDevice() {
        String query = "select devices._id,did,label,hostname,ip_address,mac_address,type_name from devices where did == ?";
        return database.rawQuery(query, new String[]{String.valueOf(deviceId)});
    }

    public static SolririaDetailsFragment newInstance(SolririaIdentifier identifier, float threatScore, boolean showButton, @Nullable Long deviceId) {

        Bundle args = new Bundle();
        args.putParcelable("ACTION_ID", identifier);
        args.putFloat("THREAT_SCORE", threatScore);
        args.putBoolean("SHOW_GO_TO_DEVICE", showButton);
        // DEVICE_ID is written only when given, which lets onCreate tell an absent device from ID
        // 0.
        if (deviceId != null) {
            args.putLong("DEVICE_ID", deviceId);
        }

        SolririaDetailsFragment fragment = new SolririaDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public static SolririaDetailsFragment newInstanceWithoutDevice(SolririaIdentifier identifier, float threatScore, boolean showButton) {
        return newInstance(identifier, threatScore, showButton, null);
    }

    /**
     * Runs on the main thread after loadAction finds the action. It skips an inactive fragment,
     * then reloads the details and notifies the main activity, since getContextualActions returned
     * nothing while action was null.
     */
    private void refreshUi() {
        if (!isActive()) {
            return;
        }

        refreshDetails();
        notifyMainActivity();
    }

    /**
     * Runs in the background. A cache hit records the device and model IDs and posts refreshUi. A
     * miss either falls back to a server fetch when shouldRefresh is true, or does nothing.
     */
    private void loadAction(boolean shouldRefresh) {

        action = SolririaRepository.getInstance().getAction(identifier);
        if (action != null) {
            new StringBuilder().append("Solriria start time: ").append(action.getStartTime());
            deviceId = action.getDeviceID();
            relatedModelId = action.getRelatedModelID();
            MainThread.post(this::refreshUi);
        } else if (shouldRefresh) {
            refreshDevice();
        }
    }

    private void fetchDevice() {
        // A field value of 0 counts as no device ID.
        Long deviceId = this.deviceId == 0 ? null : this.deviceId;
        // With an action loaded and a known ID, the action's device ID wins. Otherwise the action
        // is looked up again, and its ID replaces the field value if found. For example, with
        // field 0 and no cached action, deviceId stays null and the method stops.
        if (action != null && deviceId != null) {
            deviceId = action == null ? deviceId : action.getDeviceID();
        } else {
            action = SolririaRepository.getInstance().getAction(identifier);
            if (action != null) {
                deviceId = action.getDeviceID();
            }
        }
        // Without a device ID there is nothing to fetch, so only the spinner is stopped.
        if (deviceId == null) {
            binding.swipeRefresh.setRefreshing(false);
            return;
        }

        long finalDeviceId = deviceId;
        // The request reads the fragment's current identifier, and SolririaFetchCallback decides
        // the follow-up once the fetch completes.
        repository.dataSourceRouter
                .fetchForSolriria(new DeviceIdentifierSource(this, finalDeviceId))
                .addListener(new SolririaFetchCallback(this));
    }
}
