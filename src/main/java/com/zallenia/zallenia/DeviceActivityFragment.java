/*
 * Shows one device's breach history: a header with the device's name, tags and threat score, and a
 * scatter chart of each breach's score (0 to 100) against time since the earliest breach.
 * onCreateView reads the device id from the arguments and, unless it is -1, loads the header and
 * then the breaches. bindBreaches builds the data set and calls configureChart, which wires up
 * point selection. Selecting a point fetches the breach on a background thread and slides in a
 * detail cell on the main thread. Tapping that cell opens the breach details, and swiping it down
 * or selecting nothing hides it.
 */
package com.zallenia.zallenia;

import ui.UpdateSource;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.binding.BreachAlertCellBinder;

import butterknife.BindView;
import butterknife.ButterKnife;

import chart.BreachPoint;
import chart.DateAxisRenderer;

import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.ui.mpcharts.ScatterChart;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.ImageText;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.QuarterHourRounder;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import executors.BackgroundExecutor;

import ui.FilterCategory;

import app.ui.fragments.ThemedGradientFragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import app.logging.Logger;

import app.solriria.BreachManager;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import app.state.AppState;
import app.state.GlobalAppState;

import solriria.BreachStore;
import solriria.CacheDatabaseHelper;
import solriria.DeviceStore;

import threading.MainThread;

import gesture.GestureTouchListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class DeviceActivityFragment extends ThemedGradientFragment {
    @BindView(R.id.device_name)
    TextView tvName;
    @BindView(R.id.device_tags)
    TextView deviceTagsView;
    @BindView(R.id.threat_indicator)
    CircularThreatIndicator threatIndicator;
    @BindView(R.id.chart)
    ScatterChart scatterChart;
    @BindView(R.id.breach_details)
    AlertCell cell;

    CacheDatabaseHelper dbHelper;

    BreachManager breachProvider;

    @BindView(R.id.breach_details_container)
    LinearLayout cellContainer;

    private ScatterData scatterData;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Replaced by readBreaches, sorted by timestamp; configureChart reads its first element as the
     * time origin and findBreachEntry searches it on selection.
     */
    private List<BreachPoint> breaches = new ArrayList<>();
    private Calendar calendar = DateTimeUtils.utcCalendar();
    private long historyDuration = 0L;

    @BindView(R.id.refresh)
    ImageText btnRefresh;

    @BindView(R.id.device_details_container)
    View gradientBgContainer;

    private BreachAlertCellBinder cellBinder = new BreachAlertCellBinder(false);
    private long deviceId;

    /**
     * Fills the header from the device's row, using only the first row returned. A missing
     * type_name or score column throws IllegalArgumentException, which is swallowed, so the header
     * keeps whatever was set before the throw.
     */
    private void loadDevice(final long deviceId) {
        final Cursor cursor = dbHelper.queryDevices(Collections.singletonList(deviceId));

        // With no matching row, the header keeps the placeholder icon and the argument threat
        // score that onCreateView set before calling this.
        if (cursor.moveToFirst()) {
            try {
                final String deviceType = cursor.getString(cursor.getColumnIndexOrThrow("type_name"));
                threatIndicator.setIconText(AlertUtils.getIconForDeviceType(getContextSafe(), deviceType));
                final String name = DeviceStore.getDeviceNameById(deviceId);
                tvName.setText(name);
                List<Pair<String, Long>> deviceTags = DeviceStore.getDeviceTags(getContextSafe(), deviceId);

                deviceTagsView.setText(AlertUtils.buildTagsDefault(getContextSafe(), deviceTags));

                final float threatScore = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
                threatIndicator.setThreatScore(threatScore);
            } catch (IllegalArgumentException ex) {
                ex.getLocalizedMessage();
            }
        }

        // The cursor is closed on the background executor whether or not a row was found.
        BackgroundExecutor.get().execute(cursor::close);
    }

    /**
     * Redraws the chart from its current data without touching the database, and does nothing
     * until bindBreaches has created scatterData.
     */
    private void refreshChart() {
        if (scatterData == null
                || scatterChart == null
                || breaches == null) {
            return;
        }

        scatterChart.notifyDataSetChanged();
        scatterChart.invalidate();
    }

    private void setupRefreshButton() {
        btnRefresh.setIcon(R.string.fa_undo_alt, 24, R.color.secondaryTextOnDark, "fonts/fontawesome_5_pro_solid.otf");
        btnRefresh.setAlpha(1.0F);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only redraws; it does not re-query breaches, so new rows appear only when the
                // fragment view is created again.
                refreshChart();
            }
        });
    }

    /**
     * The threat score doubles as the gradient ratio and the indicator's value until the device
     * row loads. A device id of -1 makes onCreateView skip all loading.
     */
    public static DeviceActivityFragment newInstance(final long deviceId, final float deviceThreat) {
        Bundle bundle = new Bundle();
        bundle.putLong("deviceID", deviceId);
        bundle.putFloat("deviceThreat", deviceThreat);

        DeviceActivityFragment fragment = new DeviceActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onCreateView, which is where dbHelper is first used.
        InjectorHolder.getInjector().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_device_activity, container, false);
        // Binding must come before any use of the @BindView fields below.
        unbinder = ButterKnife.bind(this, v);

        threatIndicator.setIconText(R.string.fa_icon_exclamationTriangle);

        // requireArguments throws if the fragment was not created with arguments, as newInstance
        // does.
        deviceId = requireArguments().getLong("deviceID");

        setupRefreshButton();
        threatIndicator.setThreatScore(getGradientRatio());
        cellContainer.setVisibility(View.GONE);

        final long deviceID = deviceId;
        // With -1 there is no device to load, so the chart stays empty and the detail cell stays
        // hidden.
        if (deviceID != -1L) {
            AppState state = GlobalAppState.getInstance().copyState();
            // Must be set before loadBreaches, because bindBreaches calls configureChart, which
            // hands historyDuration to TimeAxisFormatter.
            historyDuration = getHistoryDuration(state);
            loadDevice(deviceID);
            loadBreaches(deviceID);
        }

        // The hide animation moves the container from its resting place to 100 dp below it, and
        // the show animation moves it back; both take 300 ms.
        hideAnimator = ObjectAnimator.ofFloat(cellContainer, "translationY", 0f, DateTimeUtils.dpToPx(requireActivity(), 100f));
        hideAnimator.setDuration(300);

        showAnimator = ObjectAnimator.ofFloat(cellContainer, "translationY", DateTimeUtils.dpToPx(requireActivity(), 100f), 0f);
        showAnimator.setDuration(300);

        // Consumes taps on the container until showCell replaces this listener with a
        // BreachClickListener for the chosen breach.
        cellContainer.setOnClickListener(DeviceActivityFragment::ignoreClick);
        cellContainer.setOnTouchListener(new GestureTouchListener(cellContainer, null, GestureTouchListener.Direction.DOWN, new GestureTouchListener.SwipeCallback() {
            @Override
            public boolean canSwipe(Object item) {
                return true;
            }

            @Override
            public void onSwiped(View view, Object item) {
                cellContainer.setVisibility(View.GONE);
                scatterChart.highlightValue(null, false);
            }
        }));

        return v;
    }

    private static void ignoreClick(View v) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void applyUpdate(UpdateSource reason, FilterCategory... values) {
    }

    @Override
    public void onQueryTextChange(String newText) {

    }

    @Override
    public void clearFilter() {
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public String getName() {
        // Adds the device id, so each device's screen gets its own name.
        return "DEVICE_ACTIVITY" + deviceId;
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.ALERTS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_device_activity;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isSearchable() {
        return false;
    }

    /**
     * Runs the query and binds on the calling thread, which is the main thread when called from
     * onCreateView. Only closing the cursor is deferred to the background executor, after
     * bindBreaches has read every row.
     */
    void loadBreaches(final long deviceID) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = queryBreaches(database, deviceID);
        bindBreaches(cursor);
        BackgroundExecutor.get().execute(cursor::close);
    }

    /**
     * Selects the device's breaches whose timestamp is at or after the app state's default time
     * range value, using bound arguments. Rows come back ordered by score, so readBreaches
     * re-sorts them by time.
     */
    Cursor queryBreaches(SQLiteDatabase database, long deviceID) {
        AppState state = GlobalAppState.getInstance().copyState();
        long since = state.getDefaultTimeRange();
        return database.rawQuery("select _id,device,score,timestamp,pbid from breaches where device == ? and timestamp >= ? order by score asc",
                new String[]{String.valueOf(deviceID), String.valueOf(since)});
    }

    /**
     * Returns before any styling when there are no breaches, so an empty chart also gets no
     * selection listener.
     */
    void configureChart(final com.zallenia.zallenia.ui.mpcharts.ScatterChart chart, final ScatterData data) {
        if (breaches.size() < 1) {
            return;
        }

        chart.getXAxis().setAxisLineColor(getResources().getColor(R.color.chartLine, null));
        chart.getAxisLeft().setAxisLineColor(getResources().getColor(R.color.chartLine, null));
        chart.getXAxis().setDrawAxisLine(true);
        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setDrawGridLines(true);
        chart.getXAxis().setTextColor(getResources().getColor(R.color.tertiaryTextOnDark, null));
        chart.getXAxis().setTextSize(14);
        chart.getAxisLeft().setTextSize(14);
        chart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        // The y axis runs from -2.5 to 102.5, so points at 0 and 100 are not cut off at the edges.
        // Granularity 1 with scoreLabels gives each whole score its own label.
        chart.getAxisLeft().setAxisMaximum(102.5f);
        chart.getAxisLeft().setAxisMinimum(-2.5f);
        chart.getAxisLeft().setSpaceTop(15f);
        chart.getAxisLeft().setSpaceBottom(15f);
        chart.getAxisLeft().setValueFormatter(new IndexAxisValueFormatter(this.scoreLabels()));
        chart.getAxisLeft().setDrawAxisLine(true);
        chart.getAxisLeft().setDrawLabels(true);
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.tertiaryTextOnDark, null));

        // The earliest breach, because readBreaches sorted breaches by timestamp; entry x values
        // are offsets from this time.
        long timeStart = breaches.get(0).getTimestamp();
        chart.getXAxis().setValueFormatter(new TimeAxisFormatter(timeStart, historyDuration));
        chart.setXAxisRenderer(new DateAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT)));
        chart.setExtraBottomOffset(20);

        // Quantized bounds of the data's x range, computed relative to timeStart with a step of
        // 10. The 5% padding below is added on top of them.
        final float maxXVal = QuarterHourRounder.quantizeOffsetByStep(data.getXMax(), true, timeStart, 10);
        final float minXVal = QuarterHourRounder.quantizeOffsetByStep(data.getXMin(), false, timeStart, 10);
        chart.getViewPortHandler().setMaximumScaleX(100);
        chart.getViewPortHandler().setMaximumScaleY(100);

        // pad the x range by 5% on each side
        chart.getXAxis().setAxisMaximum(maxXVal + (0.05f * (maxXVal - minXVal)));
        // Example: with quantized bounds 0 and 200, the padding is 10 on each side, so the axis
        // runs from -10 to 210.
        chart.getXAxis().setAxisMinimum(minXVal - (0.05f * (maxXVal - minXVal)));

        chart.getXAxis().setLabelCount(5);
        chart.getAxisLeft().setGranularity(1f);
        chart.getAxisLeft().setXOffset(10);
        chart.getXAxis().setYOffset(10);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getLegend().setEnabled(false);
        chart.getLegend().setTextColor(getResources().getColor(R.color.tertiaryTextOnDark, null));
        chart.setDrawBorders(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setPinchZoom(true);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(final Entry entry, final com.github.mikephil.charting.highlight.Highlight highlight) {
                // Maps the chart entry back to its BreachPoint so the breach's push id can be used
                // as the store key.
                final BreachPoint breachEntry = findBreachEntry(entry);
                if (breachEntry == null) {
                    Logger.verbose("Failed to find breach");
                    return;
                }
                openBreach(breachEntry.getPushId());
            }

            @Override
            public void onNothingSelected() {
                // Tapping empty chart space animates the cell away.
                hideCell();
            }
        });
        refreshChart();
        chart.invalidate();
    }

    private void openBreach(final long breachID) {
        final String name = String.valueOf(breachID);
        // The store lookup runs on the background executor, and loadCell posts the UI update back
        // to the main thread.
        BackgroundExecutor.get().execute(() -> loadCell(breachID));
    }

    /**
     * Linear search using BreachPoint.equals against the chart Entry; returns null when no point
     * matches.
     */
    private BreachPoint findBreachEntry(final Entry entry) {
        for (final BreachPoint breach : breaches) {
            if (breach.equals(entry)) {
                return breach;
            }
        }

        return null;
    }

    private void hideCell() {
        // Clearing old listeners first keeps repeated hides from stacking callbacks on the shared
        // animator.
        hideAnimator.removeAllListeners();
        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The container becomes GONE whether the animation ends or is cancelled, so it is
                // not left visible but pushed down.
                cellContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cellContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.start();
    }

    /**
     * Must run on the main thread; loadCell posts it there. The container's click listener is
     * replaced on every call, so a tap opens the breach shown most recently.
     */
    private void showCell(Breach breach, long breachID) {
        cell.setBadgeCountVisible(false);
        cellBinder.bind(cell, breach);
        cellContainer.setVisibility(View.VISIBLE);
        cellContainer.setOnClickListener(new BreachClickListener(this, breachID, breach));
        showAnimator.start();
    }

    private void loadCell(final long breachID) {
        // Reads from the store off the main thread, then hands the result to showCell on the main
        // thread.
        final Breach breach = BreachStore.getBreach(breachID);
        MainThread.post(() -> showCell(breach, breachID));
    }

    /**
     * Builds the chart data from the cursor, installs a nearest-point highlighter and a data set
     * with two-dimensional closest-entry lookup, attaches the data, configures the chart, and then
     * applies the colors. The final invalidate redraws with those colors.
     */
    void bindBreaches(Cursor cursor) {
        List<Entry> entries = readBreaches(cursor);
        // highlight the point closest to the touch position
        scatterChart.setHighlighter(new com.github.mikephil.charting.highlight.ChartHighlighter<com.zallenia.zallenia.ui.mpcharts.ScatterChart>(scatterChart) {
            @Override
            public com.github.mikephil.charting.highlight.Highlight getClosestHighlightByPixel(List<com.github.mikephil.charting.highlight.Highlight> l, float x, float y, com.github.mikephil.charting.components.YAxis.AxisDependency axis, float minSelectionDistance) {
                // Picks the highlight nearest the touch by squared pixel distance, ignoring
                // minSelectionDistance, and returns null for an empty list. Example: for a touch
                // at (100,100), a highlight at (103,104) scores 25 and one at (90,100) scores 100,
                // so the first wins.
                return l.stream()
                        .map(h -> toDistancePair(x, y, h))
                        .min(this::compareByDistance)
                        .map(this::extractHighlight)
                        .orElse(null);
            }

            private Pair<com.github.mikephil.charting.highlight.Highlight, Float> toDistancePair(float refX, float refY, com.github.mikephil.charting.highlight.Highlight h) {
                float dx = h.getXPx() - refX;
                float dy = h.getYPx() - refY;
                // Squared distance keeps the same ordering as true distance without a square root.
                float dist = dx * dx + dy * dy;
                return new Pair<>(h, dist);
            }

            private int compareByDistance(Pair<com.github.mikephil.charting.highlight.Highlight, Float> a, Pair<com.github.mikephil.charting.highlight.Highlight, Float> b) {
                return Float.compare(a.second, b.second);
            }

            private com.github.mikephil.charting.highlight.Highlight extractHighlight(Pair<com.github.mikephil.charting.highlight.Highlight, Float> p) {
                return p.first;
            }
        });
        // With CLOSEST rounding, getEntryForXValue picks among the getEntriesForXValue neighbours by
        // distance in both x and y, not by x alone. It falls back to the default when there are none.
        com.github.mikephil.charting.data.ScatterDataSet dataSet = new com.github.mikephil.charting.data.ScatterDataSet(entries, null) {
            @Override
            public Entry getEntryForXValue(float xValue, float yValue, com.github.mikephil.charting.data.DataSet.Rounding rounding) {

                // Other rounding modes keep the library's x-only lookup.
                if (!rounding.equals(com.github.mikephil.charting.data.DataSet.Rounding.CLOSEST)) {
                    return super.getEntryForXValue(xValue, yValue, rounding);
                }

                // Example: for a tap at x 10, y 50, a neighbour at (9, 80) scores 1 + 900 = 901
                // and one at (12, 52) scores 4 + 4 = 8, so (12, 52) is chosen.
                Optional<Pair<Entry, Double>> optional = getEntriesForXValue(xValue).stream()
                        .map(entry -> toDistancePair(xValue, yValue, entry))
                        .min(Comparator.comparingDouble(this::distanceOf));

                // The neighbour list is empty only when the base lookup found no reference entry.
                if (!optional.isPresent()) {
                    return super.getEntryForXValue(xValue, yValue, rounding);
                }

                return optional.get().first;

            }

            @Override
            public List<Entry> getEntriesForXValue(float xValue) {

                // collect the neighbouring entries within 5% of the x range (at least two minutes) on either side
                float deltaX = Math.max((getXMax() - getXMin()) * 0.05f, QuarterHourRounder.millisToUnits(2 * 60 * 1000, 0));

                // Example: with x running from 0 to 400, deltaX is 20 unless two minutes converts
                // to more units, so a tap at 100 collects entries with x from 80 to 120.
                float offsetU = xValue + deltaX;
                float offsetL = xValue - deltaX;

                // Passing NaN as y makes the library choose the reference by x alone.
                Entry referenceEntry = super.getEntryForXValue(xValue, Float.NaN, com.github.mikephil.charting.data.DataSet.Rounding.CLOSEST);
                ArrayList<Entry> entries = new ArrayList<>();

                if (referenceEntry == null) {
                    return entries;
                }

                entries.add(referenceEntry);

                // Scans outward from the reference in both directions and stops at the first entry
                // outside the window on each side. The forward scan starts at +1 and the backward
                // scan at -1, so the reference is added only once.
                int refIndex = getEntryIndex(referenceEntry);
                int index = 1;

                while (index + refIndex < getEntryCount()) {

                    Entry currentEntry = getEntryForIndex(index + refIndex);

                    if (currentEntry.getX() <= offsetU && currentEntry.getX() >= offsetL) {
                        entries.add(currentEntry);
                        index += 1;
                        continue;
                    }
                    new StringBuilder().append("Entry x: ").append(currentEntry.getX()).append(" out of range");
                    break;
                }

                index = -1;

                while (index + refIndex >= 0) {

                    Entry currentEntry = getEntryForIndex(index + refIndex);

                    if (currentEntry.getX() <= offsetU && currentEntry.getX() >= offsetL) {
                        entries.add(currentEntry);
                        index -= 1;
                        continue;
                    }
                    new StringBuilder().append("Entry x: ").append(currentEntry.getX()).append(" out of range");
                    break;
                }
                return entries;
            }

            private Pair<Entry, Double> toDistancePair(float xValue, float yValue, Entry e) {
                double dx = Math.pow(e.getX() - xValue, 2.0);
                double dy = Math.pow(e.getY() - yValue, 2.0);

                double d = dx + dy;
                return new Pair<>(e, d);
            }

            private double distanceOf(Pair<Entry, Double> p) {
                return p.second;
            }

            @Override
            public int getEntryIndex(float xValue, float yValue, com.github.mikephil.charting.data.DataSet.Rounding rounding) {
                return super.getEntryIndex(xValue, yValue, rounding);
            }
        };

        dataSet.setScatterShape(com.zallenia.zallenia.ui.mpcharts.ScatterChart.ScatterShape.CIRCLE);
        dataSet.setScatterShapeSize(24);

        List<com.github.mikephil.charting.interfaces.datasets.IScatterDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        // Stored in the field so refreshChart can proceed.
        scatterData = new ScatterData(dataSets);
        scatterData.setDrawValues(false);
        scatterChart.setData(scatterData);
        configureChart(scatterChart, scatterData);
        // One color per entry, in entry order, so each color lines up with its point.
        ArrayList<Integer> colors = colorsFor(entries);
        String itemsString = String.valueOf(colors.size());
        String entryString = String.valueOf(entries.size());
        String colorsString = String.valueOf(colors);
        dataSet.setColors(colors);
        scatterChart.invalidate();
    }

    /**
     * Converts each row into a BreachPoint with the score scaled to 0 to 100. The points are
     * sorted by time, each is given the earliest timestamp as its origin, and they are turned into
     * chart entries. Rows missing a column are skipped without notice.
     */
    List<Entry> readBreaches(final Cursor cursor) {
        final List<Entry> entries = new ArrayList<>();
        // An empty cursor leaves breaches unchanged, which is empty on the first load, so
        // configureChart returns early.
        if (cursor.getCount() == 0) {
            return entries;
        }

        // Replacing the list means findBreachEntry matches only points from the latest load.
        breaches = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            try {
                Date timestamp = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));

                float score = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
                long pbid = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
                long timeMS = timestamp.getTime();

                // Example: a stored score of 0.42 becomes y 42, matching the 0 to 100 axis;
                // colorsFor divides it back.
                breaches.add(new BreachPoint(pbid, 100 * score, timeMS));
            } catch (IllegalArgumentException ex) {
                ex.getLocalizedMessage();
            }

        }
        Collections.sort(breaches, BreachPoint.TIMESTAMP_COMPARATOR);
        long start = breaches.get(0).getTimestamp();
        for (int i = 0; i < breaches.size(); i++) {
            BreachPoint breach = breaches.get(i);
            breach.setOrigin(start);
            entries.add(breach.toEntry());
        }

        // getEntriesForXValue walks neighbours by index, so the entries must be ordered by x here.
        Collections.sort(entries, BreachPoint.ENTRY_COMPARATOR);

        return entries;
    }

    /**
     * Converts each y back to a ratio, so y 42 gives 0.42, and takes the BREACHES scheme color at
     * full alpha (255).
     */
    ArrayList<Integer> colorsFor(final List<Entry> entries) {
        final ArrayList<Integer> colors = new ArrayList<>(entries.size());
        for (final Entry breach : entries) {
            float y = breach.getY();

            float grad_y = y / 100.0f;
            int color = ThemeColorUtils.getThreatColorWithAlpha(ThemeColorUtils.ThreatColorScheme.BREACHES, grad_y, 255);
            String gradString = String.valueOf(grad_y);
            String colorString = String.valueOf(color);
            colors.add(color);
        }

        return colors;
    }

    /**
     * Labels "0" to "100" indexed by score, so axis value i shows text i; axis values outside 0 to
     * 100 get no label from IndexAxisValueFormatter.
     */
    String[] scoreLabels() {
        String[] strVals = new String[101];
        for (int i = 0; i <= 100; i++) {
            strVals[i] = String.valueOf(i);
        }
        return strVals;
    }

    /**
     * Supplies the span that TimeAxisFormatter uses to label the x axis.
     */
    private long getHistoryDuration(final AppState state) {
        // 31 days in milliseconds
        return 2678400000L;
    }

    @Override
    public View getBackgroundView() {
        return gradientBgContainer;
    }

    @Override
    public float getGradientRatio() {
        // The threat score passed to newInstance, also shown by the indicator until the device row
        // loads.
        return requireArguments().getFloat("deviceThreat");
    }
}
