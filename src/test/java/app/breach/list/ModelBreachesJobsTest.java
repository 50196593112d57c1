package app.breach.list;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import app.demo.DemoTestSession;

import com.google.android.material.color.MaterialColors;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.BreachDetailsFormatter;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.BreachesWithinModelFilterSettings;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.MainScreenJobsTest;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;
import com.zallenia.zallenia.ui.views.AlertCell;

import net.sqlcipher.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import emails.EmailJobsTest;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import settings.SettingsJobsTest;

import solriria.BreachStore;
import solriria.DeviceStore;

/** Model breaches in demo mode: list, search and filter the models, open one, acknowledge its breaches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelBreachesJobsTest {
    private FilterSettings alerts;

    @Before
    public void loadDemo() throws Exception {
        DemoTestSession.start();
        alerts = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class);
    }

    @Test
    public void listsSearchesAndFiltersModels() {
        Cursor all = ModelsListFragment.buildModelsQuery(alerts, null);
        assertTrue(all.getCount() > 0);
        all.moveToFirst();
        String name = all.getString(all.getColumnIndexOrThrow("name"));
        all.close();

        Cursor found = ModelsListFragment.buildModelsQuery(alerts, name);
        assertTrue(found.getCount() > 0);
        while (found.moveToNext()) {
            assertTrue(found.getString(found.getColumnIndexOrThrow("name")).contains(name));
        }
        found.close();

        Cursor none = ModelsListFragment.buildModelsQuery(alerts, "no model has this name");
        assertEquals(0, none.getCount());
        none.close();
    }

    @Test
    public void modelDetailsListsOnlyItsBreachesAndAcknowledgesThem() throws Exception {
        Cursor models = ModelsListFragment.buildModelsQuery(alerts, null);
        models.moveToFirst();
        String uuid = models.getString(models.getColumnIndexOrThrow("uuid"));
        int count = models.getInt(models.getColumnIndexOrThrow("breachCount"));
        models.close();

        Bundle args = new Bundle();
        args.putString("modelUUID", uuid);
        FilterSettings settings = AppServices.getFiltersManager()
                .getNonPersistentFilterSettings(BreachesWithinModelFilterSettings.class, args);
        Cursor breaches = ModelDetailsFragment.queryBreaches(uuid, settings, null);
        assertEquals(count, breaches.getCount());
        long[] pbids = new long[breaches.getCount()];
        for (int i = 0; breaches.moveToNext(); i++) {
            assertEquals(uuid, breaches.getString(breaches.getColumnIndexOrThrow("model")));
            pbids[i] = breaches.getLong(breaches.getColumnIndexOrThrow("pbid"));
        }
        breaches.close();

        // "Acknowledge all" acknowledges the model's breaches, which the list's filter then hides;
        // a second tap takes it back. The demo keeps both locally.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ModelDetailsFragment details = ModelDetailsFragment.newInstance(uuid, 0.9f);
        main.navigateToFragment(details);
        BooleanSupplier listed = () -> details.getView() != null
                && ((ListView) details.requireView().findViewById(R.id.model_breach_list)).getCount() == count;
        await(listed);
        // the header names the model: each row names its breach's device
        ListView list = details.requireView().findViewById(R.id.model_breach_list);
        for (int i = 0; i < count; i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            AlertCell cell = list.getAdapter().getView(i, null, list).findViewById(R.id.smContentView);
            assertEquals(DeviceStore.getDeviceNameById(row.getLong(row.getColumnIndexOrThrow("device"))), cell.getTitle().toString());
        }
        // the search box matches the device names the rows show
        String device = ((AlertCell) list.getAdapter().getView(0, null, list).findViewById(R.id.smContentView)).getTitle().toString();
        for (String query : new String[] {device, "no device has this name"}) {
            Cursor found = ModelDetailsFragment.queryBreaches(uuid, settings, query);
            assertEquals(query, query.equals(device), found.getCount() > 0);
            found.close();
        }
        // typed into the page's box, a query shows the box's clear glyph, readable on the page; a tap on the glyph
        // empties the box, and the list holds every breach again
        View box = details.requireView().findViewById(R.id.modelBreachListSearch);
        TextView query = box.findViewById(R.id.search);
        query.setText("no device has this name");
        await(() -> list.getCount() == 0);
        TextView clear = box.findViewById(R.id.button_clear_search);
        assertEquals(main.getString(R.string.fa_xmark), clear.getText().toString());
        EmailJobsTest.assertReadsOn(SettingsJobsTest.drawnPixel(clear, MaterialColors.getColor(clear, android.R.attr.colorBackground, 0), 0, 0), clear);
        MainScreenJobsTest.tap(clear);
        assertEquals("", query.getText().toString());
        await(listed);
        // a row swiped left or right slides its content aside by the menu's button alone; swiped right, it shows
        // Mark read (or unread) whole on one line on the button's fill, which fills the row, and a tap on the label flips the breach
        View row = list.getChildAt(0);
        Cursor first = (Cursor) list.getItemAtPosition(0);
        long swiped = first.getLong(first.getColumnIndexOrThrow("pbid"));
        boolean read = BreachStore.isRead(swiped);
        EmailJobsTest.swipe(row, -300);
        assertEquals(row.findViewById(R.id.swipe_cell_right_container).getWidth(), row.getScrollX());
        EmailJobsTest.swipe(row, 300);
        EmailJobsTest.assertReadsWholeOnItsContainer(row.findViewById(R.id.device_cell_left_read_container), main.getString(read ? R.string.action_mark_unread : R.string.action_mark_read));
        assertEquals(-row.findViewById(R.id.device_cell_left_read_container).getWidth(), row.getScrollX());
        MainScreenJobsTest.tap(row.findViewById(R.id.device_cell_left_read));
        await(() -> BreachStore.isRead(swiped) != read);
        shadowOf(main).clickMenuItem(R.id.action_details_acknowledge_all);
        await(() -> ((ListView) details.requireView().findViewById(R.id.model_breach_list)).getCount() == 0);
        for (long pbid : pbids) {
            assertTrue(BreachStore.getBreach(pbid).acknowledged);
        }
        shadowOf(main).clickMenuItem(R.id.action_details_acknowledge_all);
        await(listed);
        for (long pbid : pbids) {
            assertFalse(BreachStore.getBreach(pbid).acknowledged);
        }
    }

    /** Opens the model with most breaches from its link, in the light theme, and taps its first breach, as the list does. */
    private BreachHolder openFirstBreachOfTheBusiestModel() throws Exception {
        Cursor models = ModelsListFragment.buildModelsQuery(alerts, null);
        String uuid = null;
        int most = 0;
        while (models.moveToNext()) {
            int count = models.getInt(models.getColumnIndexOrThrow("breachCount"));
            if (count > most) {
                most = count;
                uuid = models.getString(models.getColumnIndexOrThrow("uuid"));
            }
        }
        models.close();
        assertTrue("a demo model has two breaches", most >= 2);
        MainActivity main = SettingsJobsTest.mainScreenIn(AppCompatDelegate.MODE_NIGHT_NO);
        main.navigateToFragment(ModelDetailsFragment.newInstance(uuid, 0.9f));
        await(() -> main.findViewById(R.id.model_breach_list) != null
                && ((ListView) main.findViewById(R.id.model_breach_list)).getCount() >= 2);
        assertNotNull("divider draws nothing", main.findViewById(R.id.divider_1).getBackground());
        // its header shows the model's name once loaded, readable on the header
        TextView name = main.findViewById(R.id.breach_details_title);
        await(() -> name.isShown() && name.getText().length() > 0);
        SettingsJobsTest.assertReadsOnItsHeader(name, main.findViewById(R.id.colored_gradient_background));
        ListView list = main.findViewById(R.id.model_breach_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> main.getCurrentFragment() instanceof BreachHolder && main.findViewById(R.id.pager) != null);
        return (BreachHolder) main.getCurrentFragment();
    }

    @Test
    public void opensABreachWithItsEventsAndSwipesToTheNext() throws Exception {
        BreachHolder holder = openFirstBreachOfTheBusiestModel();
        long first = holder.getPbid();
        // the page asks for the breach's events, which the demo stores for it to list
        await(() -> {
            Cursor events = BreachDetailsFormatter.queryEventsByPbid(first);
            int count = events.getCount();
            events.close();
            return count > 0;
        });
        // an event has no score of its own: its row shows no percentage under the icon
        await(() -> holder.requireView().findViewById(R.id.detailsCell) != null);
        View cell = holder.requireView().findViewById(R.id.detailsCell);
        assertEquals(View.GONE, cell.findViewById(R.id.primary_threat).getVisibility());
        // its connection's arrow reads on its disc (the label colour's, dark on the dark row)
        View disc = cell.findViewById(R.id.circle_icon_highlight);
        int row = SettingsJobsTest.drawnPixel(cell, MaterialColors.getColor(cell.getRootView(), android.R.attr.colorBackground, 0), 1, 1);
        int drawn = SettingsJobsTest.drawnPixel(disc, row, disc.getWidth() / 2, disc.getHeight() / 6);
        TextView arrow = cell.findViewById(R.id.primary_icon);
        assertTrue(ColorUtils.calculateContrast(arrow.getCurrentTextColor(), drawn) >= 3);
        // the page's title reads on its header
        TextView title = holder.getTopContainer().findViewById(R.id.breach_details_title);
        await(() -> title.getText().length() > 0);
        SettingsJobsTest.assertReadsOnItsHeader(title, holder.getTopContainer());
        // tapped, the event opens its details in a dialog whose labels and values read on its panel
        Dialog before = ShadowDialog.getLatestDialog();
        ((View) cell.getParent().getParent()).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.details_list) != null);
        ListView details = ShadowDialog.getLatestDialog().findViewById(R.id.details_list);
        await(() -> details.getChildCount() > 0);
        EmailJobsTest.assertReadsOnItsPanel((View) details.getParent());
        // its traffic is the row's connection's: Out is what the row says was sent ("96 MB sent"), as the dialog writes bytes
        String sent = ((TextView) cell.findViewById(R.id.primary_subtitle)).getText().toString();
        ArrayList<View> out = new ArrayList<>();
        details.findViewsWithText(out, "Out: " + BreachDetailsFormatter.formatBytes(Long.parseLong(sent.split(" ")[0]) * 1_000_000), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, out.size());
        ShadowDialog.getLatestDialog().dismiss();
        ViewPager pager = holder.requireView().findViewById(R.id.pager);
        pager.setCurrentItem(1);
        long second = holder.getPbid();
        assertTrue(first != second);
        // a page opened for the first time is marked read
        await(() -> BreachStore.isRead(second));
    }

    @Test
    public void pinsAndMarksABreachUnreadFromItsMenuLocallyInTheDemo() throws Exception {
        BreachHolder holder = openFirstBreachOfTheBusiestModel();
        long pbid = holder.getPbid();
        await(() -> BreachStore.isRead(pbid));
        boolean pinned = BreachStore.getBreach(pbid).pinned;
        confirm(holder, R.id.action_details_pin);
        await(() -> BreachStore.getBreach(pbid).pinned != pinned);
        confirm(holder, R.id.action_details_read);
        await(() -> !BreachStore.isRead(pbid));
        BreachStore.setPinned(pbid, pinned);
    }

    private static void confirm(BreachHolder holder, int menuItem) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        holder.onOptionsItemSelected(new RoboMenuItem(menuItem));
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }
}
