package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.demo.DemoTestSession;
import app.devices.DeviceSummary;
import app.ixnolin.NetworkInhibitorForm;
import app.navbar.InhibitorStore;
import app.navbar.NavbarOption;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.color.MaterialColors;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.MainScreenJobsTest;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor;
import com.zallenia.zallenia.ui.charts.PieChartLegendItem;
import com.zallenia.zallenia.ui.views.DialogSelectorView;
import com.zallenia.zallenia.ui.views.DropdownView;
import com.zallenia.zallenia.ui.views.ThreatThresholdView;
import com.zallenia.zallenia.utilities.AlertUtils;

import emails.EmailJobsTest;

import iris.IrisStandIn;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
        ThreatThresholdView threshold = new ThreatThresholdView(lightTheme(), null);
        threshold.setThreatScore(0f);
        TextView percent = threshold.findViewById(R.id.threat_threshold_percent);
        assertTrue(ColorUtils.calculateContrast(percent.getCurrentTextColor(), Color.WHITE) >= 3);
    }

    /**
     * Light theme: the main toolbar is dark, as the detail pages' top bars are, so its title and its
     * white icons read on it; the Alerts page's tab label reads on the page, its rows' titles (white,
     * as on the dark theme's page), subtitles and pin marker on the rows' dark background; the
     * respond form's texts read on its dark panel, and those of the system alert, investigation and
     * device picker dialogs on theirs. (The screen alone takes the light theme:
     * switching the app's night mode recreates the activities that other test classes left.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lightThemeMainScreenReads() throws InterruptedException {
        IrisTestSession.await(AppServices.getUserSession().refreshAll(null, null, null)::isCompleted);
        MainActivity main = mainScreenIn(AppCompatDelegate.MODE_NIGHT_NO);
        assertTrue(main.selectPage(NavbarPage.ALERTS));
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        int page = MaterialColors.getColor(main, android.R.attr.colorBackground, 0);
        int bar = drawnPixel(toolbar, page, 1, 1);
        TextView title = (TextView) main.getSupportActionBar().getCustomView();
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), bar) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(main.getColor(R.color.primaryTextOnDark), bar) >= 4.5);

        TextView models = main.findViewById(R.id.model_button).findViewById(R.id.button_text);
        assertTrue(ColorUtils.calculateContrast(models.getCurrentTextColor(), page) >= 4.5);
        ListView rows = main.findViewById(R.id.models_activity_list);
        IrisTestSession.await(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        int rowBackground = drawnPixel(row, page, row.getWidth() / 2, row.getHeight() - 1);
        for (int id : new int[]{R.id.primary_title, R.id.primary_subtitle, R.id.pinnedIndicator}) {
            TextView text = row.findViewById(id);
            assertTrue(main.getResources().getResourceEntryName(id), ColorUtils.calculateContrast(text.getCurrentTextColor(), rowBackground) >= 4.5);
        }

        NetworkInhibitor blockConnections = Arrays.stream(NetworkInhibitor.getAllAvailableNetworkInhibitors())
                .filter(inhibitor -> inhibitor.getIdentifier().equals("block_connections")).findFirst().get();
        NetworkInhibitorForm form = new NetworkInhibitorForm(main, DeviceSummary.createUnknown(main, 12), null, new NetworkInhibitor[]{blockConnections});
        form.show();
        shadowOf(Looper.getMainLooper()).idle();
        int panel = main.getColor(R.color.colorBgAgeSearchCategoryDialog);
        for (int id : new int[]{R.id.dialog_title, R.id.moduleName, R.id.action_description}) {
            TextView text = form.findViewById(id);
            assertTrue(main.getResources().getResourceEntryName(id), ColorUtils.calculateContrast(text.getCurrentTextColor(), panel) >= 4.5);
        }
        LayoutInflater inflater = LayoutInflater.from(main);
        for (int dialog : new int[]{R.layout.dialog_noc_ack_suppress, R.layout.dialog_launch_aia_investigation}) {
            EmailJobsTest.assertReadsOnItsPanel(inflater.inflate(dialog, null).findViewById(R.id.dialog_container));
        }
        EmailJobsTest.assertReadsOnItsPanel(inflater.inflate(R.layout.dialog_search_select, null));
    }

    /** The colour at x, y of view drawn over a page of the colour behind. */
    public static int drawnPixel(View view, int behind, int x, int y) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(behind);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    /** The main screen in the theme nightMode gives, on its own (an app-wide switch recreates the activities other test classes left). */
    public static MainActivity mainScreenIn(int nightMode) {
        return mainScreenIn(nightMode, new Intent());
    }

    /** MainActivity started with the intent in the theme nightMode gives. */
    public static MainActivity mainScreenIn(int nightMode, Intent intent) {
        return startIn(MainActivity.class, nightMode, intent);
    }

    /** The activity started with the intent in the theme nightMode gives. */
    public static <T extends AppCompatActivity> T startIn(Class<T> type, int nightMode, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().getDelegate().setLocalNightMode(nightMode);
        return controller.setup().get();
    }

    /** The title's text reads on its header as drawn over the page. */
    public static void assertReadsOnItsHeader(TextView title, View header) {
        int page = MaterialColors.getColor(header.getRootView(), android.R.attr.colorBackground, 0);
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), drawnPixel(header, page, 1, 1)) >= 4.5);
    }

    /** The app's theme as the light theme setting gives it, for views built outside an activity. */
    public static Context lightTheme() {
        Configuration day = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        day.uiMode = (day.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication().createConfigurationContext(day), R.style.AppTheme);
    }

    /** The dashboard's attack-phase legend rows, reset as a tap beside a slice resets them: their names read on their background on a light page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attackPhaseLegendReadsOnALightPage() {
        Context light = lightTheme();
        PieChartLegendItem item = new PieChartLegendItem(light, null);
        item.setActiveStyle(false);
        int pageColor = MaterialColors.getColor(light, android.R.attr.colorBackground, 0);
        Bitmap background = ((BitmapDrawable) item.findViewById(R.id.container).getBackground()).getBitmap();
        int shown = ColorUtils.compositeColors(background.getPixel(0, 0), pageColor);
        TextView name = item.findViewById(R.id.tv_attack_phase_name);
        assertTrue(Integer.toHexString(name.getCurrentTextColor()) + " on " + Integer.toHexString(shown), ColorUtils.calculateContrast(name.getCurrentTextColor(), shown) >= 3);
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

    /** On the appliance, a threshold whose save fails once the page is left is put back, and the app stays up. */
    @Test
    public void failedThresholdSaveAfterLeavingIsPutBack() throws Exception {
        IrisStandIn standIn = IrisTestSession.start();
        try {
            MainActivity main = openNotificationSettings();
            int before = GlobalAppState.getInstance().copyState().refreshSeconds;
            SeekBar seek = main.findViewById(R.id.breach_threat_threshold_select).findViewById(R.id.threat_threshold_seek);
            String server = GlobalAppState.getInstance().copyState().irisServerUrl;
            standIn.stop();
            // the appliance takes the call and answers nothing until the page is left, then drops it
            try (ServerSocket silent = new ServerSocket()) {
                silent.setReuseAddress(true);
                silent.bind(new InetSocketAddress("127.0.0.1", Integer.parseInt(server.substring(server.lastIndexOf(':') + 1))));
                seek.setProgress(seek.getProgress() == 40 ? 70 : 40);
                shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
                assertTrue(GlobalAppState.getInstance().copyState().refreshSeconds != before);
                main.getOnBackPressedDispatcher().onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            IrisTestSession.await(() -> GlobalAppState.getInstance().copyState().refreshSeconds == before);
        } finally {
            IrisTestSession.stop(standIn);
        }
    }
}
