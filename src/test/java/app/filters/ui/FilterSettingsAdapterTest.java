package app.filters.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.breach.BreachEventParser;
import app.breach.list.ModelsListFragment;
import app.demo.DemoTestSession;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonParser;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ModelSortSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ThreatMinimumThresholdFilter;
import com.zallenia.zallenia.filtering.FilterSetting.TimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.MainScreenJobsTest;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.ui.views.DropdownView;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.ui.views.TouchInterceptableFrameLayout;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import settings.SettingsJobsTest;

import solriria.BreachStore;

/**
 * The alerts page's filter list (demo mode, plus two breaches two days old that the app's breach
 * store keeps): what the list's rows change, the page's list shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// tall enough that the filter list lays out every row
@Config(application = ZalleniaApplication.class, qualifiers = "w400dp-h2400dp")
public class FilterSettingsAdapterTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private FilterSettings alerts;

    @Before
    public void startDemo() throws Exception {
        // two breaches two days old, the second one acknowledged
        BreachEventParser parser = DemoTestSession.start().getBreachStore();
        Thread store = new Thread(() -> parser.storeBreaches(List.of(oldBreach(parser, 5901, false), oldBreach(parser, 5902, true)), false));
        store.start();
        store.join();
        alerts = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class);
        alerts.resetAllFilterSettingsToDefault();
    }

    private static BreachEventParser.BreachDetails oldBreach(BreachEventParser parser, long pbid, boolean acknowledged) {
        return parser.parseBreachReported(JsonParser.parseString("{'pbid': " + pbid + ", 'time': "
                + (System.currentTimeMillis() - 2 * DAY) + ", 'score': 0.9, 'acknowledged': " + acknowledged + ", 'model': {'now':"
                + " {'uuid': 'old-model-" + pbid + "', 'name': 'Old model " + pbid + "', 'phid': " + pbid + ", 'category': 'Critical', 'tags': []}},"
                + " 'device': {'did': 101, 'hostname': 'finance-laptop-07'}}").getAsJsonObject(), "old-" + pbid);
    }

    @After
    public void resetFilters() {
        AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class).resetAllFilterSettingsToDefault();
        BreachStore.deleteBefore(new Date(System.currentTimeMillis() - DAY));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static MainActivity openAlerts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.selectPage(NavbarPage.ALERTS));
        waitFor(() -> models(main) > 0);
        return main;
    }

    private static View openFilters(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_filters_config, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof FilterGroupFragment);
        return main.findViewById(R.id.filer_list_recycler);
    }

    private static void back(MainActivity main) throws Exception {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> models(main) >= 0);
    }

    private static int models(MainActivity main) {
        ListView list = main.findViewById(R.id.models_activity_list);
        return list == null || !list.isShown() ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    private static String model(MainActivity main, int position) {
        Cursor row = (Cursor) ((ListView) main.findViewById(R.id.models_activity_list)).getItemAtPosition(position);
        return row.getString(row.getColumnIndexOrThrow("name"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        if (type.isInstance(root) && match.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the dropdown with the given hint as a tap does and picks the item at position. */
    private static void choose(View filters, int hint, int position) throws Exception {
        String label = filters.getContext().getString(hint);
        DropdownView dropdown = find(filters, DropdownView.class, d -> label.equals(d.getHint()));
        assertNotNull(label, dropdown);
        SettingsJobsTest.choose(dropdown, position);
    }

    @Test
    public void timeWindowAcknowledgedAndSortChangeTheList() throws Exception {
        MainActivity main = openAlerts();
        int shown = models(main);

        // the last 3 days (third choice) take in the unacknowledged two-day-old breach
        choose(openFilters(main), R.string.config_time_range, 2);
        back(main);
        waitFor(() -> models(main) == shown + 1);
        assertEquals(TimeFilterSetting.Value.LAST_3_DAYS, alerts.getSettingValueOrDefault(TimeFilterSetting.class, null));

        // switching off "unacknowledged only" adds the acknowledged one
        View filters = openFilters(main);
        SwitchMaterial acknowledged = find(filters, SwitchMaterial.class,
                s -> main.getString(R.string.config_show_acknowledged).contentEquals(s.getText()));
        assertTrue(acknowledged.isChecked());
        // the block's heading stands above the first switch that it heads, and the block's other switches show none
        TextView heading = find(filters, TextView.class, t -> main.getString(R.string.config_switch_general).contentEquals(t.getText()));
        assertTrue("heading under its switch", heading.getBottom() <= ((View) heading.getParent()).findViewById(R.id.switch_filter).getTop());
        assertNull(find(filters, TextView.class, t -> t.getId() == R.id.title && t.isShown() && t != heading));
        acknowledged.performClick();
        back(main);
        waitFor(() -> models(main) >= shown + 2);

        // sorted by threat the lowest scored demo model comes last, by latest the two-day-old models
        assertTrue(model(main, models(main) - 1), model(main, models(main) - 1).startsWith("Device"));
        filters = openFilters(main);
        // the further settings start folded (the holder's flag), open at the first tap on their header, the arrow's row,
        // fold at the second and open at the third; after each tap the arrow points down (its wide top drawn) while folded
        // and up while open, one arrow at a time; the settings stand one under another across the section
        View section = filters.findViewById(R.id.collapsable_section);
        View header = filters.findViewById(R.id.button_reveal);
        View arrow = header.findViewById(R.id.chevron_down);
        assertNotNull("the header draws no fill for its white arrow", header.getBackground());
        assertFalse(section.isShown());
        for (int tap = 1; tap <= 3; tap++) {
            MainScreenJobsTest.tap(header);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(tap != 2, section.isShown());
            assertEquals(tap == 2 ? 0xFF : 0, Color.alpha(SettingsJobsTest.drawnPixel(arrow, Color.TRANSPARENT, arrow.getWidth() / 8, arrow.getHeight() * 11 / 36)));
        }
        String sortBy = main.getString(R.string.config_sort_models_by);
        assertEquals(section.getWidth(), find(section, DropdownView.class, d -> sortBy.equals(d.getHint())).getWidth());
        choose(filters, R.string.config_sort_models_by, 1);
        back(main);
        assertEquals(ModelSortSetting.Value.LATEST, alerts.getSettingValueOrDefault(ModelSortSetting.class, null));
        waitFor(() -> model(main, models(main) - 1).startsWith("Old model"));
    }

    @Test
    public void resetPutsThePageBackToItsDefaults() throws Exception {
        MainActivity main = openAlerts();
        int shown = models(main);
        View filters = openFilters(main);
        choose(filters, R.string.config_time_range, 2);
        find(filters, SwitchMaterial.class, s -> main.getString(R.string.config_show_acknowledged)
                .contentEquals(s.getText())).performClick();
        assertEquals(AcknowledgedFilterSetting.Value.ALL, alerts.getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
        back(main);
        waitFor(() -> models(main) >= shown + 2);

        filters = openFilters(main);
        // the reset row shows its word
        ProgressButton reset = filters.findViewById(R.id.btn_reset);
        assertEquals(main.getString(R.string.button_reset_filters), reset.text.getText().toString());
        assertNotNull("divider draws nothing", filters.findViewById(R.id.divider_1).getBackground());
        reset.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AcknowledgedFilterSetting.Value.UNACKNOWLEDGED_ONLY, alerts.getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
        assertEquals(TimeFilterSetting.Value.LAST_24_HR, alerts.getSettingValueOrDefault(TimeFilterSetting.class, null));
        // the rebuilt list shows the defaults
        assertTrue(find(filters, SwitchMaterial.class, s -> main.getString(R.string.config_show_acknowledged)
                .contentEquals(s.getText())).isChecked());
        back(main);
        waitFor(() -> models(main) == shown);
    }

    @Test
    public void draggingTheThresholdBarShowsTheModelsAtOrAboveIt() throws Exception {
        MainActivity main = openAlerts();
        int shown = models(main);
        SeekBar bar = openFilters(main).findViewById(R.id.threat_threshold_seek);
        // a finger drags the bar from 60% to 76% (the bar is mirrored: progress 24 is a score of 0.76)
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = at[1] + bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            float x = at[0] + bar.getScaleX() * (bar.getPaddingLeft() + track * (40 - 16 * step / 10f) / 100f);
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, action, x, y, 0));
        }
        assertEquals(0.76f, alerts.getSettingValueOrDefault(ThreatMinimumThresholdFilter.class, 0f), 0.001f);
        // the bar kept the gesture from the content frame, which still saw the finger lift: the list's load is not held back
        assertFalse(((TouchInterceptableFrameLayout) main.findViewById(R.id.main_content)).isTouching());
        Cursor above = ModelsListFragment.buildModelsQuery(alerts, null);
        int expected = above.getCount();
        above.close();
        assertTrue(expected > 0 && expected < shown);
        back(main);
        waitFor(() -> models(main) == expected);
    }
}
