/*
 * Shows one device's breach history. onCreate reads the "did" extra, fills the device header
 * through databaseHelper, then queries that device's breaches since the DeviceFilter start date
 * and plots them on the scatter chart. readBreaches fills the shared breaches list in time order,
 * and configureChart and findBreach read it later. Selecting a point looks up its BreachPoint,
 * queries its details joined with the models table and slides the detail cell up; clearing the
 * selection slides the cell down and hides it. The refresh button calls refreshChart, which acts
 * only once chart data and breaches exist.
 */
package com.zallenia.zallenia;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.base.AppComponent;
import com.zallenia.zallenia.ui.mpcharts.ScatterChart;
import com.zallenia.zallenia.ui.views.ActivityPrimaryCell;
import com.zallenia.zallenia.ui.views.ImageText;

import utils.AppInitializer;
import utils.ChartUtils;
import utils.MenuUtils;
import utils.TipsDialog;

import data.BreachPairs;
import data.DatabaseHelper;
import filters.DeviceFilter;
import logging.Logger;
import model.BreachPoint;
import storage.DataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DeviceActivityActivity extends AppCompatActivity {
    /**
     * Period lengths in milliseconds: 3 × 3,600,000, 24 × 3,600,000 and 7 × 86,400,000.
     */
    private static final int MS_3_HOURS = 10800000;
    private static final int MS_24_HOURS = 86400000;
    private static final int MS_7_DAYS = 604800000;
    /**
     * Breaches of the shown device, sorted oldest first by readBreaches. It stays null until a
     * query returns rows, and its first element is the time base for the chart entries and the
     * left axis.
     */
    private List<BreachPoint> breaches;
    private l0.o_2 scatterData;
    private ObjectAnimator hideAnimator, showAnimator;

    @BindView(R.id.chart)
    ScatterChart scatterChart;

    @BindView(R.id.refresh)
    ImageText btnRefresh;

    @BindView(R.id.breach_details)
    ActivityPrimaryCell cell;

    @BindView(R.id.breach_details_container)
    LinearLayout cellContainer;

    DataStore databaseManager;
    DatabaseHelper databaseHelper;

    /**
     * Last range read from the filter by toPeriodMillis.
     */
    int period = 0;
    private DeviceFilter timeFilter;
    /**
     * Stays 0 when no device id is passed or the filter range is 0 or unlisted; configureChart
     * hands it to TimeAxisFormatter.
     */
    private long periodMillis = 0;

    public DeviceActivityActivity() {
        AppInitializer.initialize();
    }

    // Maps the filter's time range to its length in milliseconds.
    private long toPeriodMillis(DeviceFilter filter) {
        // Range 0 and any unlisted value give 0; for example, range 2 gives 86,400,000.
        period = filter.range;
        switch (period) {
            case 0:
                return 0;
            case 1:
                return MS_7_DAYS;
            case 2:
                return MS_24_HOURS;
            case 3:
                return MS_3_HOURS;

        }
        return 0;
    }

    private void hideCell() {
        // Dropping earlier listeners keeps repeated hides from stacking one more listener per
        // call.
        hideAnimator.removeAllListeners();
        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Both cancel and end hide the container, so it ends up GONE even if the
                // slide-down is interrupted.
                cellContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cellContainer.setVisibility(View.GONE);
            }

        });
        hideAnimator.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_activity);
        AppComponent.get().inject(this);
        ButterKnife.bind(this);

        timeFilter = new DeviceFilter().load();

        // -1 marks a missing extra. In that case no header or breaches are loaded, but the refresh
        // button and the animators are still set up.
        final long did = getIntent().getLongExtra("did", -1);
        setupRefreshButton();
        if (did != -1) {
            // periodMillis must be set before loadBreaches, because configureChart passes it to
            // the axis formatter.
            periodMillis = toPeriodMillis(timeFilter);
            showDevice(did);
            loadBreaches(did);
        }

        // The animators are started only from the chart selection callbacks, so building them
        // after the chart is loaded is enough. Both slide the container by 100 dp over 300 ms.
        hideAnimator = ObjectAnimator.ofFloat(cellContainer, "translationY", 0, MenuUtils.dpToPx(this, 100));
        hideAnimator.setDuration(300);

        showAnimator = ObjectAnimator.ofFloat(cellContainer, "translationY", MenuUtils.dpToPx(this, 100), 0);
        showAnimator.setDuration(300);
    }

    private void showDevice(long did) {
        final android.database.Cursor c = databaseHelper.queryDevices(Collections.singletonList(did));
        final TextView name = (TextView) findViewById(R.id.device_name);
        final GridView tags = (GridView) findViewById(R.id.device_tags);
        final TextView icon = (TextView) findViewById(R.id.device_icon);
        final TextView score = (TextView) findViewById(R.id.threat_score);

        // These defaults stay if no device row comes back or a column lookup fails: a warning
        // triangle and an empty score.
        icon.setTypeface(FontUtils.getTypeface(getApplicationContext(), "fonts/fontawesome_solid.otf"));
        icon.setTextSize(24);
        icon.setText(R.string.fa_icon_exclamationTriangle);
        score.setText("");
        score.setTextSize(14);
        score.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        if (c.moveToFirst()) {
            try {
                // getColumnIndexOrThrow raises IllegalArgumentException for a missing column, and
                // that stops the header filling at that point.
                final String typeName = c.getString(c.getColumnIndexOrThrow("type_name"));
                icon.setText(TipsDialog.iconForType(getApplicationContext(), typeName));

                final String hostname = BreachPairs.getName(c);
                name.setText(hostname.toUpperCase());

                List<String> t = BreachPairs.getTags(getApplicationContext(), did);
                tags.setAdapter(new TagsAdapter(getApplicationContext(), t));

                final float scoreVal = c.getFloat(c.getColumnIndexOrThrow("score"));
                // One score-derived colour tints both the icon and the score text.
                final int color = MenuUtils.colorForScore(scoreVal);

                icon.setTextColor(color);

                score.setText(TipsDialog.formatScore(scoreVal));
                score.setTextColor(color);

            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
            }
        }
        // Reached on every path, including an empty result.
        c.close();
    }

    private net.sqlcipher.Cursor queryBreaches(long pbid) {
        final SQLiteDatabase db = databaseManager.getDatabaseProvider().getDatabase();
        // Joins each breach with its model row where uuid equals model. pbid is bound as a
        // parameter, and showBreachDetails reads only the first row.
        final String query = "select _id,uuid,name,description,pbid,device,model,score,timestamp,acknowledged,uid from breaches join (select uuid,name,description from models) on uuid == model where pbid == ?";
        return db.rawQuery(query, new String[]{String.valueOf(pbid)});
    }

    private void refreshChart() {
        // Does nothing until populateChart has built data for a device that has breaches.
        if (scatterData != null && scatterChart != null && breaches != null) {
            scatterChart.A();
            scatterChart.invalidate();
        }
    }

    private void setupRefreshButton() {
        btnRefresh.setIcon(R.string.fa_undo_alt, 24, R.color.colorAccent, "fonts/fontawesome_solid.otf");
        btnRefresh.setAlpha(0.75f);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshChart();
            }
        });
    }

    private void showBreachDetails(long pbid) {
        String.valueOf(pbid);
        final net.sqlcipher.Cursor c = queryBreaches(pbid);
        if (c == null) {
            Logger.log("Failed to show Breach details");
            return;
        }
        // An empty result is logged and the cursor is closed without showing the cell.
        if (!c.moveToFirst()) {
            Logger.log("Failed to show Breach details");
            c.close();
            return;
        }

        // The cell reads from the cursor, so it must be bound before the cursor is closed.
        cell.bind(c);
        c.close();
        // The container is made visible before the slide-up so the animation can be seen; hideCell
        // sets it back to GONE.
        cellContainer.setVisibility(View.VISIBLE);
        showAnimator.start();
    }

    private BreachPoint findBreach(l0.i_2 e) {
        // Linear search through breaches that compares each BreachPoint with the selected entry
        // using equals; it returns null when none matches.
        for (BreachPoint b : breaches) {
            if (b.equals(e)) {
                return b;
            }
        }
        return null;
    }

    void configureChart(com.github.mikephil.charting.charts.ScatterChart lineChart, l0.o_2 data) {

        final int color = Color.LTGRAY;

        lineChart.getXAxis().H(true);
        lineChart.getXAxis().I(true);
        lineChart.getXAxis().G(true);
        lineChart.getXAxis().h(color);
        lineChart.getXAxis().Q(k0.h_2.a_2.BOTTOM);
        lineChart.getXAxis().E(110);
        lineChart.getXAxis().F(-10);
        lineChart.getXAxis().M(new m0.e_2(buildPercentLabels()));

        lineChart.getAxisLeft().H(true);
        lineChart.getAxisLeft().I(true);
        lineChart.getAxisLeft().h(color);

        // breaches is sorted by time, so this is the earliest breach, the same base readBreaches
        // used for the entries.
        final long time = breaches.get(0).getTime();
        lineChart.getAxisLeft().M(new TimeAxisFormatter(time, this.periodMillis));

        // Axis limits come from ChartUtils.axisBound applied to two values of data, relative to
        // the earliest time.
        final float max = ChartUtils.axisBound(data.n(), true, time, 10);
        final float min = ChartUtils.axisBound(data.p(), false, time, 10);

        lineChart.getViewPortHandler().O(10);
        lineChart.getViewPortHandler().P(10);

        lineChart.getAxisLeft().E(max);
        lineChart.getAxisLeft().F(min);
        lineChart.getAxisLeft().J(1);
        lineChart.getAxisLeft().e0(5);
        lineChart.getAxisLeft().d0(5);

        lineChart.getAxisRight().I(false);
        lineChart.getAxisRight().H(false);
        lineChart.getLegend().g(false);
        lineChart.getLegend().h(color);

        lineChart.setDrawBorders(true);

        lineChart.getDescription().m("Score");
        lineChart.getDescription().i(14);
        lineChart.getDescription().h(color);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setPinchZoom(true);

        lineChart.setOnChartValueSelectedListener(new q0.d_2() {
            @Override
            public void a(l0.i_2 e, n0.c_2 c) {
                final BreachPoint breach = findBreach(e);
                if (breach == null) {
                    Logger.log("Failed to find breach");
                    return;
                }
                showBreachDetails(breach.getPbid());
            }

            @Override
            public void b() {
                hideCell();
            }
        });
        refreshChart();
        lineChart.invalidate();
    }

    String[] buildPercentLabels() {
        // Builds 101 labels, where index i holds i followed by "%": 0 gives "0%" and 100 gives
        // "100%".
        String[] labels = new String[101];
        for (int i = 0; i <= 100; ++i) {
            labels[i] = String.valueOf(i) + "%";
        }
        return labels;
    }

    void loadBreaches(long did) {
        // The cursor is fresh, which readBreaches relies on because it starts with moveToNext. It
        // is closed after populateChart has read all rows.
        final net.sqlcipher.Cursor c = queryRecentBreaches(databaseHelper.getDatabase(), did);
        populateChart(c);
        c.close();
    }

    net.sqlcipher.Cursor queryRecentBreaches(SQLiteDatabase db, long device) {
        final Date d = timeFilter.getStartDate();
        // Returns only rows at or after the filter's start date in epoch milliseconds.
        // readBreaches replaces this score order with time order.
        final String query = "select _id,device,score,timestamp,pbid from breaches where device == ? and timestamp >= ? order by score asc";
        final String[] args = new String[]{String.valueOf(device), String.valueOf(d.getTime())};
        return db.rawQuery(query, args);
    }

    void populateChart(net.sqlcipher.Cursor c) {
        final List<l0.i_2> data = readBreaches(c);
        // breaches stays null when the query returned no rows, and the chart is then left without
        // data.
        if (breaches == null) {
            return;
        }
        final l0.p_2 dataSet = new l0.p_2(data, null);
        dataSet.C0(com.github.mikephil.charting.charts.ScatterChart.ScatterShape.CIRCLE);
        dataSet.D0(32);

        final List<p0.i_2> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        scatterData = new l0.o_2(dataSets);
        scatterData.s(false);
        scatterChart.setData(scatterData);
        // configureChart reads breaches and scatterData, so both must be set first.
        configureChart(scatterChart, scatterData);
        // Builds one colour per entry, in the same order as data.
        final ArrayList<Integer> colors = toColors(data);
        String.valueOf(colors.size());
        String.valueOf(data.size());
        String.valueOf(colors);
        dataSet.v0(colors);
        scatterChart.invalidate();
    }

    List<l0.i_2> readBreaches(net.sqlcipher.Cursor c) {
        final List<l0.i_2> data = new ArrayList<>();
        // Zero rows return an empty list and leave breaches as it was.
        if (c.getCount() == 0) {
            return data;
        }
        breaches = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            try {
                final Date t = new Date(c.getLong(c.getColumnIndexOrThrow("timestamp")));
                final float score = c.getFloat(c.getColumnIndexOrThrow("score"));
                final long bid = c.getLong(c.getColumnIndexOrThrow("pbid"));
                final long st = t.getTime();
                // Scores are scaled by 100, so 0.42 is stored as 42.
                breaches.add(new BreachPoint(bid, score * 100f, st));

            } catch (IllegalArgumentException e) {
                // A row with a missing column is skipped.
                e.getLocalizedMessage();
            }
        }

        // Times are made relative to the earliest breach.
        Collections.sort(breaches, BreachPoint.TIME_ORDER);
        final long epoch_time = breaches.get(0).getTime();
        for (int i = 0; i < breaches.size(); ++i) {
            final BreachPoint b = breaches.get(i);
            b.setBaseTime(epoch_time);
            data.add(b.toEntry());
        }
        // Entries are re-sorted by ENTRY_ORDER, so their order can differ from breaches;
        // findBreach matches by equality, not by index.
        Collections.sort(data, BreachPoint.ENTRY_ORDER);

        return data;
    }

    ArrayList<Integer> toColors(List<l0.i_2> data) {
        final ArrayList<Integer> colors = new ArrayList<>(data.size());
        for (l0.i_2 e : data) {
            // Each entry's g() value is divided by 100 before a fully opaque colour (alpha 255) is
            // picked.
            float c = e.g() / 100f;
            int clr = MenuUtils.colorForScoreWithAlpha(c, 255);
            String.valueOf(c);
            String.valueOf(clr);
            colors.add(clr);
        }
        return colors;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        databaseManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The action-bar home item acts as Back; other items go to the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
