package com.zallenia.zallenia.main.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.filtering.AlertsFilterSettingsRequeryViewModel;
import com.zallenia.zallenia.filtering.BreachesWithinModelFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.DismissibleTextSearchView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.breach.list.BreachCursorAdapter;
import app.breach.list.CursorListAdapter;
import app.databinding.FragmentModelDetailsBinding;
import app.filters.ui.FilterGroupFragment;
import app.logging.Logger;
import app.solriria.BreachManager;
import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.ThemedGradientFragment;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import executors.BackgroundExecutor;
import net.sqlcipher.Cursor;
import solriria.BreachModelRepository;
import solriria.CacheDatabaseHelper;
import solriria.DeviceStore;
import threading.MainThread;
import ui.FilterCategory;
import ui.UpdateSource;

import org.jetbrains.annotations.NotNull;

/**
 * A model and the breaches it raised: header from the models table, breach list filtered by the
 * model's own filter settings and the search box; a row opens the breach pager. The menu
 * acknowledges every breach of the model (or unacknowledges them, when all are acknowledged) on
 * the appliance through ModelDetailsCallback.
 */
public class ModelDetailsFragment extends ThemedGradientFragment {
    private static final String MODEL_UUID_KEY = "MODEL_UUID";
    private static final String THREAT_SCORE_KEY = "THREAT_SCORE";

    CacheDatabaseHelper cacheDatabaseHelper;
    FiltersManager filtersManager;
    BreachManager breachManager;

    LinearLayout topLayout;
    ViewGroup coloredBackground;
    ListView listView;
    CircularThreatIndicator threatIndicator;
    TouchInterceptableScrollView parentScrollView;
    FixedMaxHeightExpandingLinearLayout breachListContainer;
    DismissibleTextSearchView searchBox;
    CustomTypefaceTextView filtersButton;
    LoadableLinearLayout headerLoadableView;
    LoadableLinearLayout headerLoadableView2;
    TextView emptyListText;

    /** State shown by the acknowledge menu: true once the model's breaches are all acknowledged. */
    volatile boolean toggleState;
    /** The model's breaches, whether or not the list's filters show them: what the menu toggles. */
    private volatile long[] modelBreachIds = new long[0];

    private FragmentModelDetailsBinding binding;
    private Unbinder unbinder;
    private String modelUuid;
    private float threatScore;
    private volatile String query = "";
    private FilterSettingsViewModel filterViewModel;
    private SwipeRefreshViewModel loadingViewModel;
    private BreachCursorAdapter adapter;
    private CursorListAdapter<BreachCursorAdapter.BreachSummary> listAdapter;
    private Menu menu;

    public static ModelDetailsFragment newInstance(String modelUuid, float threatScore) {
        Bundle args = new Bundle();
        args.putString(MODEL_UUID_KEY, modelUuid);
        args.putFloat(THREAT_SCORE_KEY, threatScore);
        ModelDetailsFragment fragment = new ModelDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refresh state of one model's breach list, keyed by this class and the model uuid.
     */
    public static SwipeRefreshViewModel createLoadingViewModel(ViewModelStoreOwner owner, String modelUuid) {
        return SwipeRefreshViewModel.getForFragmentKeyed(owner, ModelDetailsFragment.class, modelUuid);
    }

    /**
     * Breaches of one model, each with its device's names, passing the time, score, acknowledged,
     * unread and device name filters.
     * Arguments bind in order: model uuid, start time, minimum score, then the search pattern (once per name).
     */
    public static Cursor queryBreaches(String modelUuid, FilterSettings filters, @Nullable String query) {
        StringBuilder sql = new StringBuilder("select _id,uuid,name,description,top_directory,categoryLabel," +
                "breaches.pinned as pinned,pbid,device,model,score,timestamp,acknowledged,uid,read,label,hostname,ip_address,mac_address from breaches join " +
                "(select uuid,name,top_directory,description, IIF(compliance>0, '" + BreachModel.ModelCategory.COMPLIANCE.getInternalString() +
                "', category) as categoryLabel from models) on uuid == model left join " +
                "(select did,label,hostname,ip_address,mac_address from devices) on did == device where model == ? and timestamp >= ? and score >= ?");
        Date after = filters.hasSetting(FilterSetting.TimeFilterSetting.class)
                ? filters.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).notBeforeFilterTime() : new Date(0);
        float minScore = filters.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0f);
        List<String> args = new ArrayList<>();
        args.add(modelUuid);
        args.add(String.valueOf(after.getTime()));
        args.add(String.valueOf(minScore));
        if (filters.getSettingValueOrDefault(FilterSetting.AcknowledgedFilterSetting.class, FilterSetting.AcknowledgedFilterSetting.Value.ALL).hideAcknowledged()) {
            sql.append(" and acknowledged == 0");
        }
        if (filters.getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL).isUnreadOnly()) {
            sql.append(" and read == 0");
        }
        if (!TextUtils.isEmpty(query)) {
            // the rows name their devices: the search matches those names
            sql.append(" and (label LIKE ? or hostname LIKE ? or ip_address LIKE ?)");
            args.addAll(Collections.nCopies(3, "%" + query + "%"));
        }
        sql.append(" order by breaches.pinned desc, timestamp desc, score desc");
        return AppServices.getAccount().getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectorHolder.getInjector().injectModelDetailsFragment(this);
        modelUuid = requireArguments().getString(MODEL_UUID_KEY);
        threatScore = requireArguments().getFloat(THREAT_SCORE_KEY);
        filterViewModel = filtersManager.fetchViewModel(requireActivity(),
                BreachesWithinModelFilterSettings.getFilterSettingsViewModelKey(modelUuid));
        loadingViewModel = createLoadingViewModel(requireActivity(), modelUuid);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentModelDetailsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        unbinder = ButterKnife.bind(this, root);

        adapter = new BreachCursorAdapter(getContext(), null, false, null) {
            @Override
            public void bindView(View view, Context context, android.database.Cursor cursor) {
                super.bindView(view, context, cursor);
                // the header names the model: each row names the breached device
                ((AlertCell) view.findViewById(R.id.smContentView)).setTitle(DeviceStore.getDeviceDisplayName(cursor));
            }
        };
        listAdapter = new CursorListAdapter<BreachCursorAdapter.BreachSummary>(requireActivity(), null, listView, breachManager) {
            @Override
            public boolean canAcknowledge(int position) {
                return true;
            }

            @Override
            public void bindView(Cursor cursor, View view, int position, BreachCursorAdapter.BreachSummary item) {
                onItemClick(position, BreachDetailsFragment.TitleDisplayType.DEVICE_NAME);
            }
        };
        adapter.setListener(listAdapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> listAdapter.onItemClick(position, BreachDetailsFragment.TitleDisplayType.DEVICE_NAME));

        searchBox.setupWithListeners(getString(R.string.search_hint_generic),
                (text, start, before, count) -> onQueryTextChange(text.toString()), () -> parentScrollView);
        filtersButton.setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).navigateToFragment(FilterGroupFragment.newInstance(
                        getString(R.string.filter_subject_breaches),
                        BreachesWithinModelFilterSettings.getFilterSettingsViewModelKey(modelUuid)));
            }
        });
        loadingViewModel.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);
        binding.swipeRefresh.setOnRefreshListener(this::refreshFromNetwork);
        filterViewModel.getFilterSettings().addObserverWithLifecycle(getViewLifecycleOwner(), settings -> reload());

        loadHeader();
        reload();
        return root;
    }

    private void loadHeader() {
        String uuid = modelUuid;
        BackgroundExecutor.get().execute(() -> {
            BreachModel model = BreachModelRepository.getModel(uuid);
            float maxScore = BreachModelRepository.getMaxScore(uuid);
            MainThread.post(() -> showHeader(model, maxScore));
        });
    }

    private void showHeader(@Nullable BreachModel model, float maxScore) {
        if (binding == null) return;
        if (maxScore >= 0) threatScore = maxScore;
        threatIndicator.setThreatScore(threatScore);
        if (model != null) {
            binding.breachDetailsTitle.setText(model.modelName);
            binding.modelDescription.setText(TextUtils.isEmpty(model.modelDescription)
                    ? getString(R.string.generic_none) : model.modelDescription.replaceAll("\\\\n", " "));
            String[] tags = model.getModelTagNames();
            binding.modelTags.setText(tags == null || tags.length == 0 ? "" : TextUtils.join(", ", tags));
            binding.modelHeaderLoadableView.setLoading(false);
            binding.modelHeaderLoadableView2.setLoading(false);
        }
        refreshColors();
    }

    /** Runs the query off the main thread and swaps the cursor in on it. */
    private void reload() {
        FilterSettings settings = filterViewModel.getFilterSettings();
        String uuid = modelUuid;
        String search = query;
        BackgroundExecutor.get().execute(() -> {
            try {
                Cursor cursor = queryBreaches(uuid, settings, search);
                cursor.getCount();
                Cursor model = AppServices.getAccount().getReadableDatabase()
                        .rawQuery("select pbid,acknowledged from breaches where model == ?", new String[]{uuid});
                long[] ids = new long[model.getCount()];
                boolean allAcknowledged = true;
                for (int i = 0; model.moveToNext(); i++) {
                    ids[i] = model.getLong(0);
                    allAcknowledged &= model.getInt(1) == 1;
                }
                model.close();
                modelBreachIds = ids;
                boolean acknowledged = allAcknowledged && ids.length > 0;
                MainThread.post(() -> showBreaches(cursor, acknowledged));
            } catch (Exception e) {
                Logger.verbose("Failed to load the breaches of model " + uuid);
            }
        });
    }

    private void showBreaches(Cursor cursor, boolean allAcknowledged) {
        if (binding == null || adapter == null) {
            cursor.close();
            return;
        }
        android.database.Cursor old = adapter.swapCursor(cursor);
        if (old != null) old.close();
        adapter.notifyDataSetChanged();
        emptyListText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        updateToggleState(allAcknowledged);
    }

    private void refreshFromNetwork() {
        FilterSettings settings = filterViewModel.getFilterSettings();
        AlertsFilterSettingsRequeryViewModel.getInstanceForModelsBreaches(requireActivity(), modelUuid).markFetchingWithSettings(settings);
        loadingViewModel.setRefreshing(true);
        breachManager.fetchBreachesWithSettings(settings, null, null, false)
                .addListener(callbacks.CompletionCallback.wrap(new callbacks.CompletionCallback<List<Void>>() {
                    @Override
                    public void onComplete(List<Void> result) {
                        loadingViewModel.setRefreshing(false);
                    }
                }));
    }

    /** Shows the menu for the given state: acknowledged breaches offer "unacknowledge all". */
    void updateToggleState(boolean acknowledged) {
        toggleState = acknowledged;
        if (menu == null) return;
        MenuItem item = menu.findItem(R.id.action_details_acknowledge_all);
        if (item != null) item.setTitle(acknowledged ? R.string.action_unacknowledge_all : R.string.action_acknoledge_all);
    }

    void refreshData(FilterCategory category) {
        filterBy(category);
    }

    /** Acknowledges every breach of the model (or unacknowledges them, when all are) on the appliance. */
    private void toggleAcknowledged() {
        boolean acknowledge = !toggleState;
        long[] pbids = modelBreachIds;
        AnimatedOverlayDialog.OverlayCallback overlay = AnimatedOverlayDialog.show(requireActivity(),
                getString(R.string.fa_icon_check_circle),
                getString(R.string.acknowledge_error_title), getString(R.string.action_fail_info_generic));
        breachManager.setBreachesAcknowledged(acknowledge, pbids, new ModelDetailsCallback(this, !acknowledge, overlay));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu optionsMenu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.model_details, optionsMenu);
        menu = optionsMenu;
        updateToggleState(toggleState);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_details_acknowledge_all) {
            toggleAcknowledged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listAdapter != null) listAdapter.release();
        if (adapter != null) {
            android.database.Cursor old = adapter.swapCursor(null);
            if (old != null) old.close();
        }
        if (unbinder != null) unbinder.unbind();
        menu = null;
        binding = null;
    }

    @Override
    protected void applyUpdate(UpdateSource source, FilterCategory... updates) {
        if (FilterCategory.matchesAny(FilterCategory.MODELS, updates) && binding != null) {
            reload();
        }
    }

    @Override
    public void clearFilter() {
    }

    @Override
    public void onQueryTextChange(String newText) {
        query = newText == null ? "" : newText;
        reload();
    }

    @Override
    public float getGradientRatio() {
        return threatScore;
    }

    @Override
    public View getBackgroundView() {
        return coloredBackground;
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.ALERTS;
    }

    @Override
    public String getName() {
        return "MODEL_DETAILS";
    }

    @Override
    public int getTitleResId() {
        return R.string.title_model_details;
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public boolean hasSubNavigation() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
