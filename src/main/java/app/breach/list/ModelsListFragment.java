/*
 * Shows models, each summing up its breaches, from the local encrypted cache through a filtered
 * SQL query that follows the filter settings, search text and network refreshes. Filter changes
 * and MODELS updates end in reloadModels, which builds the cursor on a background executor under
 * cursorLock and posts updateListUi to swap it into the adapter on the main thread. A filter
 * change may also start a network requery that drives the swipe-refresh spinner. Tapping a row
 * opens the model details with a shared-element transition. On return, the saved list position and
 * the awaiting flag let the parent postpone its enter transition until the list redraws.
 */
package app.breach.list;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.AlertsFilterSettingsRequeryViewModel;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import solriria.CacheDatabaseHelper;
import solriria.NotificationStore;
import app.ui.fragments.AlertsFragment;
import app.ui.fragments.BaseUpdatableFragment;
import app.ui.fragments.SpaceViews;
import app.ui.fragments.SwipeRefreshViewModel;
import app.databinding.FragmentModelsBinding;
import app.logging.Logger;
import ui.FilterCategory;
import ui.ScrollFabHelper;

import util.ArrayUtils;
import callbacks.CompletionCallback;
import executors.BackgroundExecutor;
import threading.MainThread;
import app.solriria.BreachManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.sqlcipher.Cursor;

import org.jetbrains.annotations.NotNull;

public class ModelsListFragment extends BaseUpdatableFragment {
    /**
     * Static, so every instance shares it. It guards reads and writes of cursor across the
     * background load, the main-thread swap and onDestroy.
     */
    private static final Object cursorLock = new Object();

    @Inject CacheDatabaseHelper dbHelper;
    @Inject BreachManager modelsRepository;
    @Inject FiltersManager filtersManager;

    FragmentModelsBinding binding;
    private AlertsFilterSettings filterSettings;
    private SwipeRefreshViewModel loadingViewModel;
    private AlertsFilterSettingsRequeryViewModel requeryViewModel;


    private BreachCursorAdapter adapter;
    private net.sqlcipher.database.SQLiteDatabase readableDb;
    /**
     * Newest loaded cursor. It is closed when replaced before reaching the adapter, on destroy, or
     * later as the adapter's old cursor.
     */
    private Cursor cursor = null;

    private CursorListAdapter<BreachCursorAdapter.BreachSummary> listAdapter;

    /**
     * Gives ScrollFabHelper the list view. It is bound in onViewCreated and unbound in
     * onDestroyView.
     */
    private final ScrollFabHelper<ListView> listViewProvider = new ScrollFabHelper<ListView>() {
        @Override
        public ListView getListView() {
            return binding.modelsActivityList;
        }
    };

    /**
     * Volatile because onQueryTextChange writes it on the main thread and the background executor
     * reads it when building the query.
     */
    private volatile String searchQuery = null;

    private final String listStateKey = "LIST_STATE";
    Parcelable listState = null;
    private final String awaitReturnAnimationKey = "AWAIT_FOR_RETURN_ANIMATION";
    private final String searchQueryKey = "SEARCH_QUERY";
    /**
     * Set when details are opened and kept across recreation. When set, onCreateView postpones the
     * parent's enter transition until PostponedTransitionListener starts it.
     */
    private boolean awaitingReturnAnimation = false;

    public ModelsListFragment() {
        InjectorHolder.getInjector().injectModelsListFragment(this);
        readableDb = dbHelper.getReadableDatabase();
    }

    /**
     * The local reload runs first, so the cached rows reflect the new filters at once. The network
     * fetch is added only when the requery model reports that these settings need it.
     */
    private void onFilterSettingsChanged(FilterSettings s) {
        reloadModels();
        if (requeryViewModel.requiresNetworkRefetch(s))
            refreshFromNetwork();
    }

    /**
     * Runs on the main thread, posted by loadModels. It returns early when the view or adapter is
     * gone, which leaves cursor to the next load or to onDestroy.
     */
    private void updateListUi() {
        if (adapter == null || binding == null) {
            return;
        }
        android.database.Cursor oldCursor;
        synchronized (cursorLock) {
            // Swapping under the lock keeps loadModels from closing or replacing cursor mid-swap.
            // swapCursor hands back the previous cursor, which is then closed off the main thread.
            oldCursor = adapter.swapCursor(cursor);
        }
        if (oldCursor != null) {
            BackgroundExecutor.get().execute(() -> oldCursor.close());
        }

        adapter.notifyDataSetChanged();
        // Reapplies a saved scroll position once rows exist. PostponedTransitionListener clears
        // listState shortly after the next draw, so later reloads do not jump back.
        if (listState != null) {
            binding.modelsActivityList.onRestoreInstanceState(listState);
        }

        // A new listener is added on each update. It removes itself on its first draw and then
        // releases the parent's postponed enter transition.
        binding.modelsActivityList.getViewTreeObserver().addOnPreDrawListener(new PostponedTransitionListener(ModelsListFragment.this));

        // This counts the cursor adapter's rows only, so the footer spacer on the ListView does
        // not hide the empty text.
        if (adapter.getCount() == 0) {
            binding.emptyListText.setVisibility(View.VISIBLE);
        }
        else {
            binding.emptyListText.setVisibility(View.GONE);
        }
    }


    /**
     * Runs on the background executor. a is the activity captured when the reload was requested: a
     * MainActivity posts the UI callback through its content frame, otherwise MainThread is used.
     * If the query throws, the exception is logged and cursor keeps its previous value.
     */
    private void loadModels(MainActivity a) {
          try {
              Cursor readableCursor = queryModels(filterSettings);
              synchronized (cursorLock) {
                  // A previous cursor that never reached the current adapter is closed before it is
                  // replaced.
                  if (cursor != null && (adapter == null || adapter.getCursor() != cursor)) {
                      cursor.close();
                  }
                  cursor = readableCursor;
                  Activity activity = getActivity();
                  // If the activity is gone, the new cursor is closed at once and nothing is
                  // posted, so no update reaches a dead UI.
                  if (activity == null || activity.isDestroyed()) {
                      cursor.close();
                      cursor = null;
                      return;
                  }

                  // getCount makes the query run here on the background thread rather than on the
                  // main thread when the adapter first reads rows.
                  cursor.getCount();
              }
              Runnable uiCallback = this::updateListUi;
              if (a != null) {
                  a.postToContentFrame(uiCallback);
              }
              else {
                  MainThread.post(uiCallback);
              }
          }
          catch (Exception ex) {
            Logger.verbose("Failed to find models");
          }

    }

    /**
     * Each key is read only when present, so a missing key keeps the field's current value. It is
     * called from both onCreateView and onViewStateRestored.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(awaitReturnAnimationKey)) {
                awaitingReturnAnimation = bundle.getBoolean(awaitReturnAnimationKey);
            }
            if (bundle.containsKey(listStateKey)) {
                listState = bundle.getParcelable(listStateKey);
            }
            if (bundle.containsKey(searchQueryKey)) {
                searchQuery = bundle.getString(searchQueryKey);
            }
        }
    }
    /**
     * The arguments bundle is empty, since state comes from injection and the saved instance
     * state.
     */
    public static ModelsListFragment newInstance() {
        Bundle args = new Bundle();
        ModelsListFragment fragment = new ModelsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before navigating, this primes the requery model for the tapped model's breaches with the
     * current filter settings. It also sets awaitingReturnAnimation, so coming back postpones the
     * parent's transition.
     */
    private void openModelDetails(Cursor cursor, View view, int position, BreachCursorAdapter.BreachSummary b) {
        String uuid = b.getUuid();
        float threat = b.getScore();

        final TextView icon = view.findViewById(R.id.primary_icon);
        AlertsFilterSettingsRequeryViewModel.getInstanceForModelsBreaches(requireActivity(), uuid).markFetchingWithSettings(filterSettings);
        awaitingReturnAnimation = true;

        final NavbarFragment fragment = ModelDetailsFragment.newInstance(uuid, threat);
        ((MainActivity) requireActivity()).showFragment(fragment, new Action<FragmentTransaction>() {
            @Override
            public void apply(FragmentTransaction transaction) {
                // The shared element is added only when the row has a primary icon. Its transition
                // name includes the uuid, so each row's icon name is distinct.
                if (icon != null) {
                    transaction.addSharedElement(icon, "icon_transition" + uuid);

                    Transition sharedTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.shared_image);
                    fragment.setSharedElementEnterTransition(sharedTransition);
                }
            }
        }, true);
    }

    @Nullable
    public static Cursor buildModelsQuery(@NotNull FilterSettings filterSettings, @Nullable String searchQuery) {
        StringBuilder statement = new StringBuilder();

        // IIF gives any model with a positive compliance value the compliance category string, so
        // the category filter treats it as compliance whatever its stored category.
        final String selectString = "select models._id,name,uuid,score,timestamp,read,acknowledged,models.pinned as pinned, IIF(compliance>0, '" +
                BreachModel.ModelCategory.COMPLIANCE.getInternalString() +
                "', category) as categoryLabel";

        // Gather all breaches per model: count distinct breaches, keep max score and latest timestamp
        statement.append(selectString).append(", breachCount from models join (select count( distinct pbid) as breachCount, model, min(read) as read, min(acknowledged) as acknowledged, max(score) as score, max(timestamp) as timestamp from breaches where timestamp >= ? and score >= ?");

        String[] args;
        Date epoch;
        // Without a time setting the lower bound is Date(0), so the timestamp >= ? check admits
        // every non-negative timestamp.
        if (!filterSettings.hasSetting(FilterSetting.TimeFilterSetting.class)) {
            epoch = new Date(0);
        }
        else {
            epoch = filterSettings.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).notBeforeFilterTime();
        }
        boolean hideAcknowledged = filterSettings.getSettingValueOrDefault(FilterSetting.AcknowledgedFilterSetting.class, FilterSetting.AcknowledgedFilterSetting.Value.ALL).hideAcknowledged();
        boolean showUnreadOnly = filterSettings.getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL).isUnreadOnly();
        float threatMinimum = filterSettings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0.0f);

        // These conditions sit inside the breaches subquery, before grouping, so they drop single
        // breach rows. A model still appears if any of its breaches pass, and its count, min(read)
        // and max(score) cover only the passing rows.
        if (hideAcknowledged || showUnreadOnly) {
            if (hideAcknowledged) {
                statement.append(" and acknowledged == 0");
            }

            if (showUnreadOnly) {
                statement.append(" and read == 0");
            }
        }
        statement.append(" group by ").append("model").append(") on ").append("uuid").append(" == ").append("model");

        // The first condition opens the where clause, every later one is joined with "and"
        String operand = " where ";
        // Example: with search "dns" and no time or threat setting, args become {"0", "0.0",
        // "%dns%"}, matching the two subquery placeholders and then the LIKE.
        if (searchQuery != null && searchQuery.length() > 0) {
            statement.append(" where ").append("name").append(" LIKE ?");
            args = new String[] {String.valueOf(epoch.getTime()), String.valueOf(threatMinimum), "%" + searchQuery + "%"};
            operand = " and ";
        }
        else {
            args = new String[] {String.valueOf(epoch.getTime()), String.valueOf(threatMinimum)};

        }

        // Model categories
        List<BreachModel.ModelCategory> modelCategories = filterSettings.getSettingValueOrDefault(FilterSetting.ModelCategoryFilterSetting.class, null);
        // Model top directory filter
        List<String> blacklistedTopDirectories = filterSettings.getSettingValueOrDefault(FilterSetting.ModelDirectoryBlacklistFilter.class, new ArrayList<>());
        // An empty blacklist adds nothing. Otherwise buildInClause yields placeholder text and its
        // values, and the values are appended to args right after the text so the order stays
        // aligned.
        if (!blacklistedTopDirectories.isEmpty()) {
            Pair<String, String[]> directories = AlertUtils.buildInClause(blacklistedTopDirectories);
            statement.append(operand).append("top_directory").append(" not in ").append(directories.first);
            args = ArrayUtils.concat(args, directories.second);
            operand = " and ";
        }
        // Tag model
        FilterSetting.ModelTagsWhitelistFilter.TagsWhitelistValue whitelistValue = filterSettings.getSettingValueOrDefault(
                FilterSetting.ModelTagsWhitelistFilter.class,
                new FilterSetting.ModelTagsWhitelistFilter.TagsWhitelistValue(true, new ArrayList<>())
        );

        // Models pass when they carry a listed tag or, if untagged models are allowed, when they
        // have no tag rows at all. The parentheses keep the or from leaking into the surrounding
        // and chain.
        if (whitelistValue.getWhitelistedTags().size() > 0 || whitelistValue.isUntaggedWhitelisted()) {
            statement.append(operand).append("(");
            statement.append("uuid");
            statement.append(" in (select modelID FROM modelTags WHERE tagName in ");
            Pair<String, String[]> tags = AlertUtils.buildInClause(whitelistValue.getWhitelistedTags());
            statement.append(tags.first);
            args = ArrayUtils.concat(args, tags.second);
            statement.append(")");

            if (whitelistValue.isUntaggedWhitelisted()) {
                statement.append(" or ").append("uuid").append(" not in (select modelID FROM modelTags)");

            }
            statement.append(")");
            operand = " and ";
        }
        // Mitre Model
        FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue tacticsWhitelistValue = filterSettings.getSettingValueOrDefault(FilterSetting.MitreTacticsWhitelistFilter.class, new FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue(new ArrayList<>()));
        // A model passes if at least one of its tactic rows matches. An empty list adds no
        // condition.
        if (tacticsWhitelistValue.getWhitelistedTacticIDs().size() > 0) {
            statement.append(operand).append("(").append("uuid").append(" in ").append("(select modelUUID FROM modelMitreTactics WHERE mitreTactic in ");
            operand = " and ";
            Pair<String, String[]> tacticQuery = AlertUtils.buildInClause(tacticsWhitelistValue.getWhitelistedTacticIDs());
            statement.append(tacticQuery.first);
            args = ArrayUtils.concat(args, tacticQuery.second);
            statement.append(")");
            statement.append(")");
        }

        // Add filters to query
       if (modelCategories != null) {
           statement.append(operand).append("(");
           statement.append("categoryLabel").append(" in ");
           List<String> modelCategoryStrings = new ArrayList<>();
           for (BreachModel.ModelCategory c : modelCategories) {
                modelCategoryStrings.add(c.getInternalString());
            }

           // Blank for unknown category models
           modelCategoryStrings.add("");
           Pair<String, String[]> modelFilters = AlertUtils.buildInClause(modelCategoryStrings);
           statement.append(modelFilters.first);
           args = ArrayUtils.concat(args, modelFilters.second);
           statement.append(" or categoryLabel is null)");
       }

        // Pin first
        statement.append(" order by ").append("pinned").append(" desc, ");

        // Unread-first puts read asc before the chosen sort, so models with min(read) of 0 come
        // first, while pinned still outranks both.
        FilterSetting.UnreadSortSetting.Value unreadSourt = filterSettings.getSettingValueOrDefault(FilterSetting.UnreadSortSetting.class, FilterSetting.UnreadSortSetting.Value.IGNORE);
        FilterSetting.ModelSortSetting.Value modelSort = filterSettings.getSettingValueOrDefault(FilterSetting.ModelSortSetting.class, FilterSetting.ModelSortSetting.Value.THREAT);
        if (unreadSourt.equals(FilterSetting.UnreadSortSetting.Value.UNREAD_FIRST)) {
            statement.append("read").append(" asc, ");
        }

        // Each sort has a tie-breaker: LATEST falls back to score, while COUNT and THREAT fall
        // back to timestamp.
        switch (modelSort) {
            case LATEST:
                statement.append("timestamp").append(" desc, ").append("score").append(" desc");
                break;
            case COUNT:
                statement.append("breachCount").append(" desc, ").append("timestamp").append(" desc");
                break;
            case THREAT:
                statement.append("score").append(" desc, ").append("timestamp").append(" desc");
                break;
            default:
                break;
        }

        // The cap applies after ordering, so the rows dropped are the lowest ranked.
        statement.append(" limit 1000");

        return AppServices.getAccount().getReadableDatabase().rawQuery(statement.toString(), args);
    }

    /**
     * Must run after binding is inflated. The adapter starts without a cursor, and reloadModels
     * fills it later through updateListUi on the main thread.
     */
    private void setupList() {
        // Init list
        adapter = new BreachCursorAdapter(getContext(), null, true, null);
        ThemeColorUtils.setListViewTouchSlop(binding.modelsActivityList, 2.f);
        // Every row can be acknowledged, and the bindView hook is routed to openModelDetails.
        listAdapter = new CursorListAdapter<BreachCursorAdapter.BreachSummary>(getActivity(), null, binding.modelsActivityList, modelsRepository) {
            @Override
            public boolean canAcknowledge(int position) {
                return true;
            }

            @Override
            public void bindView(final Cursor cursor, View view, int position, final BreachCursorAdapter.BreachSummary breach) {
                openModelDetails(cursor, view, position, breach);
            }
        };

        adapter.setListener(listAdapter);

        reloadModels();

        binding.modelsActivityList.setAdapter(adapter);
        binding.modelsActivityList.setClickable(true);
        binding.modelsActivityList.addFooterView(SpaceViews.createSpacer(getContext()));

        if (listState != null) {
            binding.modelsActivityList.onRestoreInstanceState(listState);
        }
        // Spinner state comes from the shared view model, so it follows refreshes started by other
        // fragments in the same scope.
        loadingViewModel.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);
        binding.swipeRefresh.setOnRefreshListener(this::onRefresh);

    }

    /**
     * Captures the activity now, on the calling thread. The value is null when detached or not a
     * MainActivity, and loadModels then posts through MainThread.
     */
    private void reloadModels() {
        FragmentActivity a = getActivity();
        final MainActivity mainActivity = (a instanceof MainActivity) ? (MainActivity)a : null;
        BackgroundExecutor.get().execute(() -> loadModels(mainActivity));
    }

    @Override
    public void applyUpdate(UpdateSource category, FilterCategory... updates) {
        if (FilterCategory.matchesAny(FilterCategory.MODELS, updates)) {
            if (adapter == null) {
                return;
            }
            reloadModels();
        }
    }

    @Override
   public void clearFilter() {

    }

    /**
     * Starts the spinner, records the settings as fetching, then asks the repository for breaches.
     * The local query treats a missing time setting as all time, but here the default is the last
     * 24 hours. The spinner stops when the returned future completes.
     */
    public void refreshFromNetwork() {
        loadingViewModel.setRefreshing(true);
        FilterSetting.TimeFilterSetting.Value timeSetting = filterSettings.getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class, FilterSetting.TimeFilterSetting.Value.LAST_24_HR);
        float threatMinimum = filterSettings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0.0f);
        requeryViewModel.markFetchingWithSettings(filterSettings);
        modelsRepository.requeryBreaches(timeSetting, threatMinimum).addListener(CompletionCallback.wrap(new CompletionCallback<List<Void>>() {
            @Override
            public void onComplete(List<Void> voids) {
                loadingViewModel.setRefreshing(false);
            }
        }));
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        filterSettings = filtersManager.getPersistentFilterSettings(AlertsFilterSettings.class);

        // Tie swiperefresh state to scope of the parent fragment
        Class<? extends androidx.fragment.app.Fragment> loadingViewScope = this.getParentFragment() == null ? this.getClass() : this.getParentFragment().getClass();
        // Nested in a parent fragment, the scope is the parent's class, so fragments under that
        // parent share one spinner state. Standalone, the scope is this class.
        loadingViewModel = SwipeRefreshViewModel.getForFragment(requireActivity(), loadingViewScope);

        // Create or fetch a per-scope view model handling requery management
        requeryViewModel = AlertsFilterSettingsRequeryViewModel.getInstance(requireActivity(), AlertsFragment.class);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentModelsBinding.inflate(inflater, container, false);
        // restoreState runs before setupList, so the saved position and the awaiting flag are
        // known when the list is built.
        restoreState(savedInstanceState);

        // After details were opened, the parent's enter transition waits up to two seconds.
        // PostponedTransitionListener can start it sooner.
        if (getParentFragment() != null && awaitingReturnAnimation) {
            getParentFragment().postponeEnterTransition(2, TimeUnit.SECONDS);
        }

        setupList();

        Activity a = requireActivity();
        if (a instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)a;
            mainActivity.refreshNavigationAsync();
            if (searchQuery != null) {
                mainActivity.setSearchQuery(searchQuery);
            }
        }
        // The notification store is updated off the main thread.
        BackgroundExecutor.get().execute(new Runnable() {
            @Override public void run() {
                NotificationStore.getInstance().markAllAware(NotifiableEventType.BREACH);
            }
        });

        // Tied to the view lifecycle, so the observer stops with the view and is added afresh on
        // recreation.
        filterSettings.addObserverWithLifecycle(getViewLifecycleOwner(), this::onFilterSettingsChanged);

        // Check manually if a requery is required
        if (requeryViewModel.requiresNetworkRefetch(filterSettings)) {
            refreshFromNetwork();
        }


        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter may still hold this cursor, so it is closed on the executor and dropped
        // under the lock. A load finishing later closes its own cursor once it sees the destroyed
        // activity.
        synchronized (cursorLock) {
            if (cursor != null) {
                BackgroundExecutor.get().execute(cursor::close);
                cursor = null;
            }
        }

        if (adapter != null) {
            adapter = null;
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // State is saved before binding is cleared. After that, updateListUi and
        // PostponedTransitionListener see a null binding and skip their work.
        listViewProvider.unbind(requireActivity());
        listState = binding.modelsActivityList.onSaveInstanceState();
        binding = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the item is absent, so the host menu must contain
        // action_search.
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Stores the text for the next background query, then requests a MODELS refilter.
     */
    @Override public void onQueryTextChange(String newText) {
        searchQuery = newText;
        filterBy(FilterCategory.MODELS);
    }

    @Override public void onResume() {
        super.onResume();
        View v = getView();
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the view is gone, no list position is written to the bundle.
        if (binding != null) {
            outState.putParcelable(listStateKey, binding.modelsActivityList.onSaveInstanceState());
        }
        if (searchQuery != null) {
            outState.putString(searchQueryKey, searchQuery);
        }
        outState.putBoolean(awaitReturnAnimationKey, awaitingReturnAnimation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests a MODELS refilter on every start.
        filterBy(FilterCategory.MODELS);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unbind in onDestroyView.
        listViewProvider.bind(requireActivity(), getViewLifecycleOwner());
    }

    @Override public void onViewStateRestored(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores again after the view state and reapplies the saved position on top of it.
        restoreState(savedInstanceState);
        if (listState != null) {
            binding.modelsActivityList.onRestoreInstanceState(listState);
        }
    }

    private void onRefresh() {
        refreshFromNetwork();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 0: {
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            }
        }
    }

    /**
     * Reads searchQuery at call time, on the executor thread.
     */
    @Nullable private Cursor queryModels(@NotNull FilterSettings filterSettings) {
        return buildModelsQuery(filterSettings, searchQuery);
    }

    public String getSearchQuery() {
        return searchQuery;
    }
}
