package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.demo.DemoTestSession;
import app.navbar.InhibitorStore;
import app.navbar.NavbarOption;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.MainScreenJobsTest;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.ui.views.DialogSelectorView;
import com.zallenia.zallenia.ui.views.DropdownView;
import com.zallenia.zallenia.ui.views.ThreatThresholdView;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings page in demo mode: dropdown choices kept across a new screen, and sign out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class SettingsJobsTest {

    @Before
    public void startDemo() throws InterruptedException {
        DemoTestSession.signIn();
    }

    /** Puts the app's default theme back (dark, which keeps a night-mode screen as it is). */
    @After
    public void restoreTheme() {
        SettingsFragment.ThemeOption.DARK.saveTheme(AppServices.getInstance().getSharedPreferences());
        SettingsFragment.ThemeOption.DARK.applyNightMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps Settings in the navbar's More sheet. */
    private static MainActivity openSettings() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView navbar = main.findViewById(R.id.navigation);
        navbar.findViewById(navbar.getMenu().getItem(4).getItemId()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView more = main.findViewById(R.id.navOverflowButtons);
        List<NavbarOption> pages = InhibitorStore.getInstance(main).getItems();
        int settings = pages.stream().map(NavbarOption::getPage).collect(Collectors.toList()).indexOf(NavbarPage.SETTINGS);
        IrisTestSession.await(() -> more.getAdapter() != null && more.getAdapter().getItemCount() > settings - 4);
        RecyclerView.Adapter rows = more.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(more, rows.getItemViewType(settings - 4));
        rows.bindViewHolder(row, settings - 4);
        row.itemView.findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(main.getCurrentFragment()), main.getCurrentFragment() instanceof SettingsFragment);
        return main;
    }

    /** Opens the dropdown as a tap does and picks the item at position. */
    public static void choose(DropdownView dropdown, int position) throws Exception {
        dropdown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Field field = DropdownView.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) field.get(dropdown);
        assertTrue(popup.isShowing());
        popup.performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String chosenAfterRestart(int dropdownId) throws InterruptedException {
        MainActivity again = openSettings();
        return ((DropdownView) again.findViewById(dropdownId)).getCurrentValue();
    }

    /**
     * From dark to following a night-mode system: the choice is stored and applied, and as the
     * screen stays dark no activity is recreated (activities left by other test classes would be).
     */
    @Test
    @Config(qualifiers = "night")
    public void themeIsKeptAndApplied() throws Exception {
        MainActivity main = openSettings();
        // the options list light, dark, follow system; the app starts dark
        choose(main.findViewById(R.id.app_theme_dropdown), 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(main.getString(R.string.config_theme_system), chosenAfterRestart(R.id.app_theme_dropdown));
    }

    @Test
    public void signInTimeoutIsKept() throws Exception {
        MainActivity main = openSettings();
        choose(main.findViewById(R.id.stay_signed_in_for_dropdown), 2);
        assertEquals(main.getString(R.string.config_signin_long), chosenAfterRestart(R.id.stay_signed_in_for_dropdown));
    }

    @Test
    public void dataPeriodIsKept() throws Exception {
        MainActivity main = openSettings();
        choose(main.findViewById(R.id.store_data_dropdown), 1);
        assertEquals(main.getString(R.string.config_week), chosenAfterRestart(R.id.store_data_dropdown));
    }

    @Test
    public void signOutLandsOnTheWelcomeScreen() throws InterruptedException {
        MainActivity main = openSettings();
        main.findViewById(R.id.authenticate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthWelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private static ThreatThresholdView openBreachThreshold() throws InterruptedException {
        return openNotificationSettings().findViewById(R.id.breach_threat_threshold_select);
    }

    private static MainActivity openNotificationSettings() throws InterruptedException {
        MainActivity main = openSettings();
        main.findViewById(R.id.button_notification_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(main.getCurrentFragment()),
                main.getCurrentFragment() instanceof NotificationSettingsFragment);
        return main;
    }

    /**
     * On a light page the threshold percent is drawn dark enough to read on white. (A day context
     * rather than the light theme setting: switching the night mode recreates the activities that
     * other test classes left.)
     */
    @Test
    public void thresholdPercentReadsOnALightPage() {
        Configuration day = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        day.uiMode = (day.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
        Context light = new ContextThemeWrapper(RuntimeEnvironment.getApplication().createConfigurationContext(day), R.style.AppTheme);
        ThreatThresholdView threshold = new ThreatThresholdView(light, null);
        threshold.setThreatScore(0f);
        TextView percent = threshold.findViewById(R.id.threat_threshold_percent);
        assertTrue(ColorUtils.calculateContrast(percent.getCurrentTextColor(), Color.WHITE) >= 3);
    }

    /** Each choice on the settings pages is named, not labelled with the placeholder "hint". */
    @Test
    public void everySelectorNamesItsChoice() throws InterruptedException {
        MainActivity main = openSettings();
        assertNamed(main.findViewById(R.id.main_content));
        main.findViewById(R.id.button_notification_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNamed(main.findViewById(R.id.main_content));
    }

    private static void assertNamed(View view) {
        if (view instanceof DropdownView || view instanceof DialogSelectorView) {
            TextView hint = view.findViewById(R.id.hint);
            assertTrue(view.getResources().getResourceEntryName(view.getId()), hint.getText().length() > 0 && !"hint".contentEquals(hint.getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertNamed(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void notificationCategoriesAreKept() throws InterruptedException {
        CompoundButton breaches = openNotificationSettings().findViewById(R.id.breach_notification_switch);
        boolean chosen = !breaches.isChecked();
        breaches.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen, GlobalAppState.getInstance().copyState().getBreachCategories().length > 0);
        CompoundButton again = openNotificationSettings().findViewById(R.id.breach_notification_switch);
        assertEquals(chosen, again.isChecked());
    }

    /** A selection dialog's CLOSE, tapped where its word is drawn, closes the dialog, which stores the choice made in it. */
    @Test
    public void selectionDialogClosesOnATapOnClose() throws InterruptedException {
        DialogSelectorView categories = openNotificationSettings().findViewById(R.id.breach_notification_category_selector);
        int before = GlobalAppState.getInstance().copyState().getBreachCategories().length;
        categories.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.selection_list)).getChildAt(0).performClick();
        ViewGroup close = (ViewGroup) dialog.findViewById(R.id.dialog_cancel).getParent();
        MainScreenJobsTest.tap(close.getChildAt(1));
        assertFalse(dialog.isShowing());
        assertTrue(GlobalAppState.getInstance().copyState().getBreachCategories().length != before);
    }

    @Test
    public void notificationThresholdIsKept() throws InterruptedException {
        ThreatThresholdView threshold = openBreachThreshold();
        float before = threshold.getThreatScore().getValue();
        SeekBar seek = threshold.findViewById(R.id.threat_threshold_seek);
        seek.setProgress(seek.getProgress() == 40 ? 70 : 40);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        float chosen = threshold.getThreatScore().getValue();
        assertTrue(chosen != before);
        // the percent beside the slider follows it
        TextView percent = threshold.findViewById(R.id.threat_threshold_percent);
        assertEquals(AlertUtils.formatPercent(chosen), percent.getText().toString().trim());
        assertEquals(chosen, openBreachThreshold().getThreatScore().getValue(), 0.001f);
    }
}
