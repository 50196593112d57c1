/*
 * Shows a dashboard screen with three parts: a swipeable pager of count cards, summary text and a
 * bandwidth bar chart read from the SQLCipher cache database, and a pie chart of incident counts
 * per attack stage with a clickable legend. Database queries run on BackgroundExecutor, and the
 * cursors are handed to the main thread with threading.MainThread.post. Each render step checks
 * isAdded there and closes its cursor off the main thread on both the detached path and the normal
 * path. The AI summary and MITRE tactics come from repository loaders through two ResultCallback
 * fields, and a stored summary is drawn by updateUi. Views load from the cache first, then refresh
 * from the network on pull-to-refresh, on SUMMARY updates, and through listeners added after the
 * cache-only fetch.
 */
package com.zallenia.zallenia.main.summary;

import ui.UpdateSource;
import callbacks.ResultCallback;
import callbacks.SuccessCallback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import errors.ApiError;
import errors.NetworkError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.ZalvoNorSummaryData;
import com.zallenia.zallenia.models.json.MitreTacticSummary;
import com.zallenia.zallenia.ui.charts.PieChartLegendItem;
import com.zallenia.zallenia.ui.mpcharts.ProportionalBarChart;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;

import solriria.CacheDatabaseHelper;

import app.databinding.FragmentSummaryBinding;

import app.demo.DemoError;

import executors.BackgroundExecutor;

import data.fetch.DataSource;
import data.fetch.FetchStrategy;
import data.fetch.PendingResult;

import errors.HttpError;

import com.github.mikephil.charting.data.PieData;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import com.github.mikephil.charting.highlight.Highlight;

import app.logging.Logger;


import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import piechart.LegendEntry;
import piechart.SliceData;

import app.solriria.BreachManager;

import app.api.request.IrisMessageManager;

import model.stage.Stage;

import swiper.SwiperAdapter;


import ui.FilterCategory;

public class SummaryFragment extends NavbarFragment {

    private SummaryViewModel viewModel;
    private FragmentSummaryBinding binding;
    /**
     * Formats counts with the default locale's grouping, e.g. 12345 becomes "12,345" in an English
     * locale; shared by the view model and setCountText.
     */
    private static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();
    @BindView(R.id.summary_viewpager)
    ViewPager2 pager;
    @BindView(R.id.summary_viewpager_indicator)
    TabLayout pagerIndicator;

    Gson gson;

    BreachManager repository;
    CacheDatabaseHelper database;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipe;

    /**
     * Sum of all pie slice values from the last renderPieChart; it is the denominator for legend
     * percentages and the number in the "all investigations" header.
     */
    private long allInvestigationsCount = 0;

    /**
     * Last AI summary stored by summaryObserver; while it is null, updateUi shows the loading
     * state and hides the pie chart and hours.
     */
    @Nullable
    private ZalvoNorSummaryData summaryData = null;

    /**
     * Listener for the MITRE tactics loader: demo errors are dropped, most other errors are logged
     * on the main thread, and successful results are only examined while the fragment is added.
     */
    private final ResultCallback<DataSource.DataResult<List<MitreTacticSummary>>> mitreObserver = new ResultCallback<DataSource.DataResult<List<MitreTacticSummary>>>() {
        @Override
        public void onError(@NotNull final ApiError error) {
            if (error instanceof DemoError) {
                return;
            }
            // Reported only if the error is neither a NetworkError nor an HttpError with status
            // 401 or 403; e.g. an HttpError with status 500 is logged, one with 403 takes the
            // other branch.
            if (!(error instanceof NetworkError) && !((error instanceof HttpError) && (((HttpError) error).statusCode == 401 || ((HttpError) error).statusCode == 403))) {
                threading.MainThread.post(() ->
                        showError(error));
            } else {
                threading.MainThread.post(() ->
                        checkAttached());
            }
        }

        private void checkAttached() {
            if (!isAdded()) {
                return;
            }
        }

        private void showError(ApiError error) {
            Activity activity = getActivity();
            // The message is built with the activity, so logging is skipped once the activity is
            // gone.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            Logger.verbose(error.toMessage(activity));
        }

        @Override
        public void onSuccess(final DataSource.DataResult<List<MitreTacticSummary>> result) {
            threading.MainThread.post(() ->
                    logMitreTactics(result));
        }

        private void logMitreTactics(final DataSource.DataResult<List<MitreTacticSummary>> result) {
            if (!isAdded()) {
                return;
            }
            if (result.getValue() != null) {
                new StringBuilder().append("Received summary info for ").append(result.getValue().size()).append(" mitre tactics!");
            }
        }
    };

    /**
     * Listener for the AI summary loader: demo errors are dropped, network errors and HTTP 401 or
     * 403 hide the AI summary section, and any other error opens an error dialog; results are
     * applied on the main thread.
     */
    private final ResultCallback<DataSource.DataResult<ZalvoNorSummaryData>> summaryObserver = new ResultCallback<DataSource.DataResult<ZalvoNorSummaryData>>() {
        @Override
        public void onError(@NotNull final ApiError error) {
            if (error instanceof DemoError) {
                return;
            }
            if (!(error instanceof NetworkError) && !((error instanceof HttpError) && (((HttpError) error).statusCode == 401 || ((HttpError) error).statusCode == 403))) {
                threading.MainThread.post(() ->
                        showError(error));
            } else {
                threading.MainThread.post(() ->
                        hideAiSummary());
            }
        }

        private void hideAiSummary() {
            // The posted task can run after the fragment is detached, so the view is only touched
            // while it is added.
            if (!isAdded()) {
                return;
            }
            binding.zalvoNorSummarySection.setVisibility(View.GONE);
        }

        private void showError(ApiError error) {
            Activity activity = getActivity();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            Logger.verbose(error.toMessage(activity));
            AlertUtils.showErrorDialogSimple(
                    activity,
                    getString(R.string.error_fetch_incidents_summary_title),
                    getString(R.string.error_fetch_incidents_summary_description)
            );
        }

        @Override
        public void onSuccess(final DataSource.DataResult<ZalvoNorSummaryData> result) {
            threading.MainThread.post(() ->
                    applySummary(result));
        }

        // Stores the value even when it is null and makes the section visible; updateUi then
        // chooses between drawing the chart and showing the loading state.
        private void applySummary(final DataSource.DataResult<ZalvoNorSummaryData> result) {
            if (!isAdded()) {
                return;
            }
            summaryData = result.getValue();
            binding.zalvoNorSummarySection.setVisibility(View.VISIBLE);
            updateUi();
        }
    };

    /**
     * One pager card: a string resource for the label, the formatted count, and whether the count
     * was missing, in which case value is "" and the card shows the no-data text.
     */
    public static class SummaryPageItem {
        @StringRes
        private final int labelRes;
        private final String value;
        private final boolean empty;

        public SummaryPageItem(@StringRes int labelRes, String value, boolean empty) {
            this.labelRes = labelRes;
            this.value = value;
            this.empty = empty;
        }

        public String getValue() {
            return value;
        }

        @StringRes
        public int getLabelRes() {
            return labelRes;
        }

        public boolean isEmpty() {
            return empty;
        }
    }

    /**
     * Holds the pager cards in LiveData scoped to the fragment; both methods synchronize on the
     * view model, so a first-access load and a database load do not interleave while building
     * their lists.
     */
    public static class SummaryViewModel extends ViewModel {
        private final MutableLiveData<List<SummaryPageItem>> pageItems = new MutableLiveData<>();

        public synchronized MutableLiveData<List<SummaryPageItem>> getPageItems() {
            // On first access, posts one empty card per SummaryCategory, so the pager has its full
            // set of pages before any database read finishes.
            if (pageItems.getValue() == null) {
                loadPageItems(SummaryFragment.emptySummaryCounts());
            }
            return pageItems;
        }

        /**
         * Builds cards in the map's iteration order; a null count gives an empty-flagged card. For
         * example, {NUM_SUBNETS=12, NUM_IPS=null} gives a "12" card and a no-data card. postValue
         * lets background threads call this method.
         */
        public synchronized void loadPageItems(Map<SummaryCategory, Integer> counts) {
            final List<SummaryPageItem> pageItems = new ArrayList<>();
            for (Map.Entry<SummaryCategory, Integer> entry : counts.entrySet()) {
                final Integer count = entry.getValue();
                pageItems.add(new SummaryPageItem(entry.getKey().getLabelRes(), count == null ? "" : integerFormat.format(count), count == null));
            }
            this.pageItems.postValue(pageItems);
        }
    }

    /**
     * Card holder whose constructor binds title, info and group through the matching ViewBinding
     * class; the setters assume that binding succeeded.
     */
    public static class SummarySwiperPageItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fragment_page_card_title)
        TextView title;
        @BindView(R.id.fragment_page_card_info)
        TextView info;
        @BindView(R.id.fragment_page_card_group)
        LinearLayout group;

        public SummarySwiperPageItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setInfo(String info) {
            this.info.setText(info);
        }

        public void setTitle(@StringRes int labelRes) {
            this.title.setText(labelRes);
        }

        public void setGroupVisible(boolean visible) {
            this.group.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Labels the bandwidth axis by integer division in steps of 1000: 2,500,000 gives tb 0 and gb
     * 2, so "2 GB", and 999 falls through to "999 KB". Fractions are cut off, and values below 1
     * print "0 KB".
     */
    class DataSizeAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            final long longVal = (long) value;
            final long tb = longVal / 1000000000;
            if (tb > 0) {
                return String.format("%s TB", tb);
            }
            final long gb = longVal / 1000000;
            if (gb > 0) {
                return String.format("%s GB", gb);
            }
            final long mb = longVal / 1000;
            if (mb > 0) {
                return String.format("%s MB", mb);
            }
            return String.format("%s KB", longVal);
        }
    }

    /**
     * Reads the axis value as epoch milliseconds, because renderBandwidthChart uses timestamps as
     * bar x-values, and prints the month and day in the default locale.
     */
    class DateAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(final float value) {
            return new SimpleDateFormat("MMM dd", Locale.getDefault()).format(new Date((long) value));
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.DASHBOARD;
    }

    public boolean isSearchable() {
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.dashboard_title;
    }

    /**
     * Sends a request only when the message manager is an IrisMessageManager and does nothing
     * otherwise; SummaryStatsCallback handles the reply and may call refreshLocalData afterwards.
     */
    private void fetchSummaryStats() {
        if (repository.getMessageManager() instanceof IrisMessageManager) {
            ((IrisMessageManager) repository.getMessageManager()).getServerStatus(new SummaryStatsCallback(this));
        }
    }

    @Override
    public boolean shouldShowNavbar() {
        return false;
    }

    @Override
    public String getName() {
        return "summaryFrag";
    }

    @Override
    public void onQueryTextChange(String query) {

    }

    public static SummaryFragment newInstance() {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts a fetch with the given strategy, passes summaryObserver's onError to
     * fetchWithFallback, and adds summaryObserver as a listener. The PendingResult is returned so
     * callers can add more listeners, as onCreateView does.
     */
    private PendingResult<DataSource.DataResult<ZalvoNorSummaryData>> observeAiSummary(FetchStrategy strategy) {
        return repository.pushManager.getZalvoNorSummary().fetchWithFallback(strategy, summaryObserver::onError, null)
                .addListener(summaryObserver);
    }

    /**
     * unbinder is set in onCreateView and cleared in onDestroyView, so no request starts while the
     * view is unbound; the server call itself runs off the main thread.
     */
    private void fetchSummaryStatsAsync() {
        if (unbinder == null) return;
        BackgroundExecutor.get().execute(this::fetchSummaryStats);
    }

    private PendingResult<DataSource.DataResult<List<MitreTacticSummary>>> observeMitreTactics(FetchStrategy strategy) {
        return repository.getMitreTacticsLoader().fetchWithFallback(strategy, mitreObserver::onError, null)
                .addListener(mitreObserver);
    }

    /**
     * Pull-to-refresh handler: both loaders try the network and fall back to the cache, and a
     * server stats request is sent. The spinner stops after a fixed 500 ms, whether or not those
     * requests have finished.
     */
    private void refreshAll() {
        if (unbinder == null) return;
        FetchStrategy via = FetchStrategy.NETWORK_AND_IF_FAIL_CACHE;
        observeAiSummary(via);
        observeMitreTactics(via);
        fetchSummaryStatsAsync();
        swipe.postDelayed(this::stopRefreshing, 500);
    }

    private void stopRefreshing() {
        // The delayed call can arrive after the view is torn down, so swipe is checked before use.
        if (swipe != null) {
            swipe.setRefreshing(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before onCreateView, which uses repository and database through the
        // fetch and load helpers.
        InjectorHolder.getInjector().inject(this);
        setHasOptionsMenu(true);
        this.viewModel = new ViewModelProvider(this).get(SummaryViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view binding and ButterKnife both bind the same root: binding serves the charts,
        // legend and sections, and the ButterKnife fields hold pager, pagerIndicator and swipe.
        this.binding = FragmentSummaryBinding.inflate(inflater, container, false);
        View view = this.binding.getRoot();
        unbinder = ButterKnife.bind(this, view);
        swipe.setOnRefreshListener(() -> refreshAll());
        pager.setAdapter(new SwiperAdapter<SummaryPageItem, SummarySwiperPageItemViewHolder>(
                viewModel.getPageItems(),
                new SwiperAdapter.Binder<SummaryPageItem, SummarySwiperPageItemViewHolder>() {
                    @Override
                    public void bind(@Nullable SummaryPageItem item, SummarySwiperPageItemViewHolder holder) {
                        // A null item blanks the card and hides its group; an empty-flagged item
                        // shows the no-data string instead of its empty value.
                        if (item == null) {
                            holder.setInfo("");
                            holder.setTitle(R.string.empty);
                            holder.setGroupVisible(false);
                        } else {
                            holder.setInfo(item.isEmpty() ? holder.title.getContext().getString(R.string.no_data) : item.getValue());
                            holder.setTitle(item.getLabelRes());
                            holder.setGroupVisible(true);
                        }
                    }

                    @Override
                    public SummarySwiperPageItemViewHolder createViewHolder(ViewGroup group, int position) {
                        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.summary_fragment_page_card, group, false);
                        return new SummarySwiperPageItemViewHolder(v);
                    }
                }, this.getContext(), this.getViewLifecycleOwner(), 4));

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Pull-to-refresh is enabled only while the pager is idle, so a horizontal drag or
                // settle is not taken as a refresh gesture.
                swipe.setEnabled(state == ViewPager2.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        // configureTab leaves each tab unchanged, so the indicator shows one plain tab per page;
        // the true argument makes the mediator rebuild tabs when the adapter's data changes.
        new TabLayoutMediator(pagerIndicator, pager, true, SummaryFragment::configureTab).attach();
        // The first load reads only the cache. The extra listeners then start a NETWORK_ONLY fetch
        // for each loader, so cached values can appear before fresh ones.
        FetchStrategy via = FetchStrategy.CACHE_ONLY;
        observeAiSummary(via).addListener(SuccessCallback.wrap(result -> onAiSummaryChanged(result)));
        observeMitreTactics(via).addListener(SuccessCallback.wrap(result -> onMitreChanged(result)));
        fetchSummaryStatsAsync();
        return view;
    }

    private static void configureTab(TabLayout.Tab tab, int position) {
    }

    @Override
    public void onDestroyView() {
        // Clearing unbinder is what refreshAll and fetchSummaryStatsAsync check before they start
        // work.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Local summary and bandwidth data load once the view exists, using swipe as the root
        // view.
        refreshLocalData();
    }

    private void onAiSummaryChanged(DataSource.DataResult<ZalvoNorSummaryData> result) {
        observeAiSummary(FetchStrategy.NETWORK_ONLY);
    }
    private void onMitreChanged(DataSource.DataResult<List<MitreTacticSummary>> result) {
        observeMitreTactics(FetchStrategy.NETWORK_ONLY);
    }

    private void renderPieChart(@NotNull ZalvoNorSummaryData incidentSummaryData) {
        // Every stage in the map gets a slice with its color, even at a count of 0. The
        // LinkedHashMap keeps the listed stage order, which the reversal below flips.
        binding.pieChart.setVisibility(View.VISIBLE);
        final Map<Stage, SliceData> allAttackPhases = new LinkedHashMap<>() {{
            put(Stage.INFECTION, new SliceData(0L, R.color.pieSliceInfection));
            put(Stage.FOOTHOLD, new SliceData(0L, R.color.pieSliceFoothold));
            put(Stage.PRIVILEGE, new SliceData(0L, R.color.pieSlicePrivilege));
            put(Stage.RECON, new SliceData(0L, R.color.pieSliceRecon));
            put(Stage.MOVEMENT, new SliceData(0L, R.color.pieSliceMovement));
            put(Stage.MISSION, new SliceData(0L, R.color.pieSliceMission));
            put(Stage.OTHER, new SliceData(0L, R.color.pieSliceOther));
        }};

        final Map<Stage, Long> attackPhaseCountMap = incidentSummaryData.getAttackPhaseCountMap();
        // Only stages present with a non-null count in the server's map are updated; the others
        // stay at 0.
        allAttackPhases.forEach((phase, count) -> fillAttackPhaseCount(attackPhaseCountMap, phase, count));

        final List<com.github.mikephil.charting.data.PieEntry> entries = new ArrayList<>();
        allAttackPhases.forEach((key, value) -> addPieSlice(entries, key, value));
        // Slices are shown in the reverse of the phase order
        final ArrayList<com.github.mikephil.charting.data.PieEntry> reversedList = new ArrayList<>(entries);
        Collections.reverse(reversedList);
        entries.clear();
        entries.addAll(reversedList);

        final com.github.mikephil.charting.data.PieDataSet dataSet = new com.github.mikephil.charting.data.PieDataSet(entries, "Label");
        // resetColors empties the default color list, so the addColor calls below add one color
        // per slice in reversedList order, the same order as entries after the copy back.
        dataSet.resetColors();
        reversedList.forEach(entry -> applyPieSliceColor(allAttackPhases, dataSet, (LegendEntry) entry));
        dataSet.setDrawValues(false);

        final PieData pieData = new PieData(dataSet);

        binding.pieChart.setDrawHoleEnabled(true);
        // setHoleRadius takes a percentage of the chart radius, so 90 leaves a thin ring.
        binding.pieChart.setHoleRadius(90);
        binding.pieChart.setHoleColor(getResources().getColor(R.color.colorPrimaryBackground, null));
        binding.pieChart.setTransparentCircleAlpha(0);
        binding.pieChart.getDescription().setEnabled(false);
        binding.pieChart.getLegend().setEnabled(false);
        binding.pieChart.setData(pieData);
        binding.pieChart.invalidate();

        setChartListener();

        // Sums the filled slice values, e.g. counts 3, 0 and 5 give 8. The total must be set
        // before renderLegend, which uses it for the header and percentages.
        long count = 0;
        for (Map.Entry<Stage, SliceData> entry : allAttackPhases.entrySet()) {
            count += entry.getValue().value;
        }
        allInvestigationsCount = count;
        renderLegend(entries);
    }

    /**
     * Time of the last animated bandwidth redraw in epoch milliseconds; starting at 0 makes the
     * first drawn chart animate.
     */
    private long lastChartUpdate = 0;

    /**
     * Runs on the main thread with a cursor filled on the background executor. Each row becomes a
     * stacked bar of rate plus (maxValue minus rate), so every bar has the same total height and
     * the first color shows the share used by the rate.
     */
    private void renderBandwidthChart(final Cursor bandwidthCursor, final ProportionalBarChart chart) {
        if (!isAdded()) {
            BackgroundExecutor.get().execute(() -> bandwidthCursor.close());
            return;
        }

        final ArrayList<com.github.mikephil.charting.data.BarEntry> entries = new ArrayList<>();
        final ArrayList<Long> timestamps = new ArrayList<>();
        final List<Long> rates = new ArrayList<>();

        while (bandwidthCursor.moveToNext()) {
            final long timestamp = bandwidthCursor.getLong(bandwidthCursor.getColumnIndexOrThrow("time"));
            final long rate = bandwidthCursor.getLong(bandwidthCursor.getColumnIndexOrThrow("rate"));
            timestamps.add(timestamp);
            rates.add(rate);
        }

        // Sets the top of the bars 15% above the highest rate, e.g. a maximum of 2000 gives 2300;
        // with no rows it is 1. The cast truncates toward zero.
        final long maxValue = rates.size() < 1 ? 1 : (long) (Collections.max(rates) * 1.15f);

        for (int i = 0; i < timestamps.size(); i++) {
            entries.add(new com.github.mikephil.charting.data.BarEntry(timestamps.get(i), new float[]{rates.get(i), maxValue - rates.get(i)}));
        }

        // With no rows nothing is configured or drawn, and the cursor is still closed below.
        if (entries.size() > 0) {
            final com.github.mikephil.charting.data.BarDataSet realDataSet = new com.github.mikephil.charting.data.BarDataSet(entries, getString(R.string.summary_bandwidth_plot_label_bandwidth));
            realDataSet.setDrawValues(false);
            realDataSet.setColors(
                    getContext().getColor(R.color.colorSummaryChart),
                    getContext().getColor(R.color.colorSummaryChartBg));

            final com.github.mikephil.charting.data.BarData realData = new com.github.mikephil.charting.data.BarData(realDataSet);

            // Bars are 80% of a day wide in millisecond x-units: 86,400,000 × 0.8 = 69,120,000.
            // The visible range spans one bar width per bar and ends half a bar after the latest
            // timestamp; e.g. 7 bars span about 5.6 days.
            final float barWidth = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS) * 0.8f;
            realData.setBarWidth(barWidth);
            final float numDays = timestamps.size() * barWidth;
            final Optional<Long> mostRecentTime = timestamps.stream().max(Long::compareTo);
            // timestamps is non-empty inside this branch, so the 0 fallback does not apply here.
            final float firstMillis = (mostRecentTime.isPresent() ? mostRecentTime.get() : 0) - numDays;

            chart.setData(realData);
            chart.getLegend().setEnabled(false);

            com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setDrawAxisLine(false);
            leftAxis.setTextColor(MaterialColors.getColor(requireContext(), android.R.attr.textColorPrimary, Color.WHITE));
            leftAxis.setDrawZeroLine(true);
            leftAxis.setValueFormatter(new DataSizeAxisFormatter());
            leftAxis.setLabelCount(3);
            leftAxis.setSpaceBottom(0f);
            leftAxis.setDrawGridLines(false);
            leftAxis.setTypeface(Typeface.DEFAULT_BOLD);
            chart.setVisibleYRange(0f, maxValue, com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);

            final com.github.mikephil.charting.components.XAxis datesAxis = chart.getXAxis();
            datesAxis.setValueFormatter(new DateAxisFormatter());
            datesAxis.setTextColor(MaterialColors.getColor(requireContext(), android.R.attr.textColorPrimary, Color.WHITE));
            datesAxis.setDrawAxisLine(false);
            datesAxis.setTypeface(Typeface.DEFAULT_BOLD);
            datesAxis.setDrawGridLines(false);

            chart.getAxisRight().setEnabled(false);

            chart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
            chart.getXAxis().setAxisMinimum(firstMillis);
            chart.getXAxis().setAxisMaximum(firstMillis + numDays + (barWidth * 0.5f));

            chart.setTouchEnabled(false);

            chart.setDescription(null);

            // Animates at most once per five minutes (5 × 60 × 1000 ms); other redraws only
            // invalidate. animateXY gets 900 ms for each axis.
            if (System.currentTimeMillis() - this.lastChartUpdate > 5 * 60 * 1000) {
                this.lastChartUpdate = System.currentTimeMillis();
                final int yOffsetPx = 900;
                final int xOffsetPx = 900;
                chart.animateXY(yOffsetPx, xOffsetPx);
            }

            chart.invalidate();
        }


        // Closed off the main thread on both the empty and the drawn paths.
        BackgroundExecutor.get().execute(() ->
                bandwidthCursor.close());
    }

    /**
     * Runs on the background executor and queries only the newest summaries row (ordered by _id
     * descending, limit 1). getCount makes the cursor run its query here, so the main thread later
     * reads rows that are already loaded.
     */
    private void loadSummaryData(@NotNull final View view) {
        final SQLiteDatabase db = database.getReadableDatabase();
        final Cursor cursor = db.query("summaries", null, null, null, null, null, "_id desc", "1");
        cursor.getCount();

        threading.MainThread.post(() ->
                renderSummaryData(view, cursor));
    }

    /**
     * Fills the as-of text, the patterns and solriria views, and a counts map for the pager cards.
     * A missing column throws IllegalArgumentException and stops the filling partway. The cards
     * still get the counts already put before the throw, and the rest stay empty.
     */
    private void renderSummaryData(@NotNull final View view, @NotNull Cursor cursor) {
        if (!isAdded()) {
            BackgroundExecutor.get().execute(() -> cursor.close());
            return;
        }

        final TextView summaryTime = view.findViewById(R.id.as_of);
        final LinearLayout solririaLayout = view.findViewById(R.id.solriria_layout);

        final Map<SummaryCategory, Integer> counts = SummaryFragment.emptySummaryCounts();
        if (cursor.moveToFirst()) {
            final long timestamp;
            try {
                timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                final Date date = new Date(timestamp);
                final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                summaryTime.setText(getResources().getString(R.string.as_of, df.format(date)));

                setCountText(view, cursor, "patterns", R.id.patterns_of_life);
                // Each put replaces a null in the pre-filled LinkedHashMap, so the cards keep the
                // enum order rather than the order of these calls.
                counts.put(SummaryCategory.NUM_SUBNETS, getCount(cursor, "subnets"));
                counts.put(SummaryCategory.NUM_DEVICES, getCount(cursor, "devices"));
                counts.put(SummaryCategory.NUM_SERVERS, getCount(cursor, "servers"));
                counts.put(SummaryCategory.NUM_CLIENTS, getCount(cursor, "clients"));
                counts.put(SummaryCategory.NUM_USER_CREDS, getCount(cursor, "user_credentials"));
                counts.put(SummaryCategory.NUM_IPS, getCount(cursor, "ips"));
                counts.put(SummaryCategory.NUM_SAAS_ACCOUNTS, getCount(cursor, "saasTotalAccounts"));
                final int solririaIndex = cursor.getColumnIndexOrThrow("solriria_active");
                // Any nonzero value counts as active. When inactive, the two solriria counts are
                // not rewritten.
                final boolean solririaActive = cursor.getInt(solririaIndex) != 0;
                if (solririaActive) {
                    solririaLayout.setVisibility(View.VISIBLE);
                    setCountText(view, cursor, "controlled_devices", R.id.controlled_devices);
                    setCountText(view, cursor, "actions_taken", R.id.actions_taken);
                } else {
                    solririaLayout.setVisibility(View.GONE);
                }

            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
            }
        } else {
            // With no summary row yet, the solriria section is shown with "no data" placeholders
            // rather than hidden.
            summaryTime.setText(getResources().getString(R.string.no_data_yet));
            setCountText(view, null, "patterns", R.id.patterns_of_life);
            solririaLayout.setVisibility(View.VISIBLE);
            setCountText(view, null, "controlled_devices", R.id.controlled_devices);
            setCountText(view, null, "actions_taken", R.id.actions_taken);
        }
        // Runs on both branches; with no row every count is still null, so every card shows the
        // no-data text.
        viewModel.loadPageItems(counts);

        BackgroundExecutor.get().execute(() -> cursor.close());
    }

    final void refreshLocalData() {
        // renderSummaryData looks up its text views under swipe, so those views must lie inside
        // the refresh layout; a null swipe, e.g. before onCreateView binds it, skips both loads.
        loadSummary(swipe);
        loadBandwidth(swipe);
    }

    /**
     * Package-visible so applyUpdate can pass getView(); a null view makes this return without
     * querying.
     */
    void loadSummary(@Nullable final View passedInView) {
        if (passedInView == null) {
            return;
        }
        final View view = passedInView;
        BackgroundExecutor.get().execute(() -> loadSummaryData(view));
    }

    private void loadBandwidth(@Nullable final View view) {
        if (view == null) {
            return;
        }

        // The database and the chart reference are taken on the calling thread; only the query
        // runs on the background executor.
        final SQLiteDatabase db = database.getReadableDatabase();
        final ProportionalBarChart bandwidthChart = this.binding.chart;
        BackgroundExecutor.get().execute(() -> loadBandwidthData(db, bandwidthChart));
    }

    private void loadBandwidthData(@NotNull final SQLiteDatabase db, @NotNull final ProportionalBarChart chart) {
        final Cursor bandwidthCursor = db.query("bandwidth", null, null, null, null, null, "_id asc", null);
        bandwidthCursor.getCount();

        threading.MainThread.post(() ->
                renderBandwidthChart(bandwidthCursor, chart));
    }

    private void hidePieChart() {
        binding.pieChart.setVisibility(View.GONE);
        binding.incidentAttackPhaseLegendContainer.setVisibility(View.GONE);
    }

    /**
     * Builds a LinkedHashMap with every category mapped to null in declaration order; null marks a
     * count that has not been read.
     */
    private static Map<SummaryCategory, Integer> emptySummaryCounts() {
        final Map<SummaryCategory, Integer> counts = new LinkedHashMap<>();
        for (SummaryCategory category : SummaryCategory.values()) {
            counts.put(category, null);
        }
        return counts;
    }

    /**
     * Declaration order sets the order of the pager cards, through emptySummaryCounts.
     */
    private enum SummaryCategory {
        NUM_SUBNETS(R.string.summary_subnets),
        NUM_SAAS_ACCOUNTS(R.string.summary_saas_accounts),
        NUM_IPS(R.string.summary_ips),
        NUM_USER_CREDS(R.string.summary_user_credentials),
        NUM_CLIENTS(R.string.summary_clients),
        NUM_SERVERS(R.string.summary_servers),
        NUM_DEVICES(R.string.summary_devices);

        @StringRes
        private int labelRes;

        SummaryCategory(@StringRes int labelRes) {
            this.labelRes = labelRes;
        }

        @StringRes
        public int getLabelRes() {
            return labelRes;
        }
    }

    /**
     * With no filter, every item loses its active style and the header shows the total. With a
     * stage, only that item is active and the header shows its name and values, e.g. "Recon:" with
     * "3 (38%)" for 3 of 8.
     */
    private void updateLegend(@Nullable Stage stageFilter) {
        for (final Stage stage : attackPhases) {
            if (stageFilter == null) {
                getLegendItem(stage).setActiveStyle(false);
                setAllInvestigationsLabel(getString(R.string.pie_chart_all_investigations), String.valueOf(allInvestigationsCount));
            } else {
                final PieChartLegendItem legendItem = getLegendItem(stage);
                if (stageFilter.equals(stage)) {
                    setAllInvestigationsLabel(legendItem.getAttackPhaseName().toString(),
                            legendItem.getValueNumber() + " (" + legendItem.getValuePercent() + ")");
                }
                legendItem.setActiveStyle(stageFilter.equals(stage));
            }
        }
    }

    @NotNull
    private PieChartLegendItem getLegendItem(@NotNull Stage stage) {
        // Maps each of the seven pie stages to its legend view; any other stage throws
        // IllegalArgumentException.
        switch (stage) {
            case INFECTION:
                return binding.legendInfection;
            case FOOTHOLD:
                return binding.legendFoothold;
            case PRIVILEGE:
                return binding.legendPrivilege;
            case RECON:
                return binding.legendRecon;
            case MOVEMENT:
                return binding.legendMovement;
            case MISSION:
                return binding.legendMission;
            case OTHER:
                return binding.legendOther;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void clearFilter() {

    }

    @Override
    public void applyUpdate(UpdateSource changed, FilterCategory... filters) {
        // Acts only when the filters include SUMMARY: it reloads local data under getView(), which
        // is skipped when that is null, and fetches both loaders with
        // CACHE_AND_IF_MISSING_NETWORK. A NullPointerException from this work is logged instead of
        // thrown.
        if (FilterCategory.matchesAny(FilterCategory.SUMMARY, filters)) {
            try {
                loadSummary(getView());

                loadBandwidth(getView());

                FetchStrategy stategy = FetchStrategy.CACHE_AND_IF_MISSING_NETWORK;
                observeAiSummary(stategy);
                observeMitreTactics(stategy);
            } catch (NullPointerException e) {
                Logger.verbose("Unexpected NULL pointer opening DB: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Changes the SliceData in place, so the caller's map holds the new count; a missing or null
     * entry leaves the value at 0.
     */
    private static void fillAttackPhaseCount(Map<Stage, Long> attackPhaseCountMap, Stage key, SliceData count) {
        if (attackPhaseCountMap.get(key) != null) {
            count.value = attackPhaseCountMap.get(key);
        }
    }

    /**
     * Returns -1 for a null cursor; otherwise it reads the column as a long and casts it to int.
     */
    private int getCount(Cursor cursor, String key) {
        if (cursor != null) {
            return (int) cursor.getLong(cursor.getColumnIndexOrThrow(key));
        }
        return -1;
    }

    private void setLegendClick(Stage stage, int index) {
        // index is the slice's position in the reversed entry list, which is also its x value for
        // highlighting.
        getLegendItem(stage).setOnClickListener((v) -> toggleSegmentHighlight(index, stage, v));
    }

    private void setLegendClickToClear(Stage stage) {
        getLegendItem(stage).setOnClickListener(this::clearSelectionOnClick);
    }


    /**
     * Stages walked by updateLegend; set when the fragment object is built, before any view
     * exists.
     */
    private final Stage[] attackPhases = Stage.getSelectable();

    @MainThread
    void updateUi() {
        // Checks that it is on the main thread before touching views. With a summary it draws the
        // pie chart and shows or hides the hours; without one it shows loading and hides both.
        threading.MainThread.assertMainThread();
        if (summaryData != null) {
            this.binding.pieChartLayout.setLoading(false);
            renderPieChart(summaryData);
            if (summaryData.getEquivalentHumanTime() != null) {
                setEquivalentHours(summaryData.getEquivalentHumanTime());
            } else {
                hideEquivalentHours();
            }
        } else {
            this.binding.pieChartLayout.setLoading(true);
            hidePieChart();
            hideEquivalentHours();
        }
        new StringBuilder().append("Received incidentSummaryData: ").append(summaryData);
    }

    private void hideEquivalentHours() {
        binding.layoutInvestigations.setVisibility(View.GONE);
    }

    private void setEquivalentHours(Long value) {
        // The value is in milliseconds and integer division truncates it to hours, e.g. 9,000,000
        // ms is 2.5 hours and shows as 2.
        int hours = (int) (value / 3600000L);
        String equivalentHuman = getResources().getString(R.string.summary_zalvonor_hours, hours);
        binding.tvInvestigationsHours.setText(equivalentHuman);
        binding.layoutInvestigations.setVisibility(View.VISIBLE);
    }

    private void setAllInvestigationsLabel(String label, String value) {
        binding.selectedPhaseName.setText(label);
        binding.selectedPhaseValues.setText(value);
    }

    private void renderLegendItem(List<com.github.mikephil.charting.data.PieEntry> entries, com.github.mikephil.charting.data.PieEntry entry) {
        // Entries built by addPieSlice are LegendEntry objects; any other entry is logged and
        // skipped.
        try {
            final LegendEntry legendEntry = (LegendEntry) entry;
            final int index = entries.indexOf(entry);
            bindLegendItem(getLegendItem(legendEntry.stage), legendEntry, allInvestigationsCount, index);
        } catch (final ClassCastException e) {
            Logger.warn(e, "Unable to render legend for item: %s", entry);
        }
    }

    private void renderLegend(List<com.github.mikephil.charting.data.PieEntry> entries) {
        // Needs allInvestigationsCount to be set first. Tapping the container clears the chart
        // highlight and the legend filter.
        setAllInvestigationsLabel(getString(R.string.pie_chart_all_investigations), String.valueOf(allInvestigationsCount));
        binding.incidentAttackPhaseLegendContainer.setVisibility(View.VISIBLE);

        entries.forEach((entry) -> renderLegendItem(entries, entry));
        binding.incidentAttackPhaseLegendContainer.setOnClickListener(this::clearSelection);
    }

    private void clearSelection(View v) {
        binding.pieChart.highlightValue(null);
        updateLegend(null);
    }

    private void clearSelectionOnClick(View v) {
        binding.pieChart.highlightValue(null);
        updateLegend(null);
    }

    private void applyPieSliceColor(Map<Stage, SliceData> referenceMap, com.github.mikephil.charting.data.PieDataSet dataSet, LegendEntry entry) {
        // Use the legend entry's phase to find the color in the passed map
        // If that color isn't found, use the error color
        int id = R.color.textInputErrorColour;
        if (referenceMap.get(entry.stage) != null) {
            id = referenceMap.get(entry.stage).colorRes;
        }
        dataSet.addColor(getResources().getColor(id, null));
    }

    private void toggleSegmentHighlight(final int index, final Stage phase, final View v) {
        final boolean alreadyHighlighted;
        // A tap counts as a toggle-off when a current highlight has x equal to index. Otherwise
        // the slice is highlighted in data set 0 with stack index -1, and the legend is filtered
        // to that stage.
        if (binding.pieChart.getHighlighted() != null) {
            alreadyHighlighted = Arrays.stream(binding.pieChart.getHighlighted())
                    .anyMatch(h -> h.getX() == index);
        } else {
            alreadyHighlighted = false;
        }

        if (alreadyHighlighted) {
            binding.pieChart.highlightValue(null);
            updateLegend(null);
        } else {
            binding.pieChart.highlightValue(new Highlight(index, 0, -1));
            updateLegend(phase);
        }
    }

    private void setChartListener() {
        // Tapping a slice filters the legend to its stage, and tapping empty space clears the
        // filter. This runs on each render and replaces the previous listener.
        binding.pieChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(com.github.mikephil.charting.data.Entry entry, Highlight h) {
                try {
                    final LegendEntry pieEntry = (LegendEntry) entry;
                    updateLegend(pieEntry.stage);
                } catch (final ClassCastException e) {
                    Logger.warn(e, "Invalid entry class in pie chart");
                }
            }

            @Override
            public void onNothingSelected() {
                updateLegend(null);
            }
        });
    }

    private static void addPieSlice(List<com.github.mikephil.charting.data.PieEntry> entries, Stage phase, SliceData sliceData) {
        entries.add(new LegendEntry(phase, sliceData));
    }

    private void bindLegendItem(PieChartLegendItem legendItem, LegendEntry data, long totalCount, int index) {
        // The percent is count over total times 100, rounded half up: 3 of 8 gives 37.5, shown as
        // "38%". A 0% item only clears the selection when tapped. With a total of 0 the result is
        // NaN, which is not 0, and Math.round(NaN) gives 0.
        final double dataPercentage = data.count.value / (double) totalCount * 100;
        if (dataPercentage != 0) {
            setLegendClick(data.stage, index);
        } else {
            setLegendClickToClear(data.stage);
        }
        final long truncatedPercentage = Math.round(dataPercentage);
        final String truncatedPercentageString = String.format(Locale.getDefault(), "%d%%", truncatedPercentage);

        legendItem.setAttackPhaseName(data.stage.getStageName(getResources()) + ":");
        legendItem.setBadgeColor(data.count.colorRes);
        legendItem.setValueNumber(data.count.value);
        legendItem.setValuePercent(truncatedPercentageString);
    }

    private void setCountText(View layout, Cursor cursor, String dbKeyName, int resId) {
        // Shows a long column with grouping separators, or the no-data string for a null cursor; a
        // missing column throws IllegalArgumentException, which renderSummaryData catches.
        TextView text = layout.findViewById(resId);
        if (cursor != null) {
            int index = cursor.getColumnIndexOrThrow(dbKeyName);
            long value = cursor.getLong(index);
            text.setText(integerFormat.format(value));
        } else {
            text.setText(getResources().getString(R.string.no_data));
        }
    }
}
