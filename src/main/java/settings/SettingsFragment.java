/*
 * Builds the settings screen. It wires buttons to process restart, PIN setup, re-authentication,
 * notification settings and tips reset, and fills dropdowns for sign-in timeout, data period,
 * theme and language. Timeout and period choices go into global app state through update callbacks
 * as enum ordinals, so the enums' declaration order is part of the stored data; the theme is kept
 * in shared preferences by string key instead. The lifecycle order matters: onCreate injects and
 * creates the PreferenceStore, onCreateView sets the binding, and onViewCreated uses both plus the
 * injected prefs.
 */
package settings;

import ui.UpdateSource;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zallenia.zallenia.PinActivity;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.TipsManager;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.SessionUtils;
import com.jakewharton.processphoenix.ProcessPhoenix;

import app.databinding.SettingsBinding;
import app.logging.Logger;
import app.state.AppState;
import app.state.AppState.AppLocale;
import app.state.GlobalAppState;

import threading.MainThread;

import java.util.Objects;

import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;

public class SettingsFragment extends NavbarFragment {

    /**
     * Created in onCreate from the application context; onSignInLevelSelected stores the chosen
     * locale's ordinal through it.
     */
    protected PreferenceStore helper;
    /**
     * Package-private so SettingsPrefsInjector can assign it; setupTipsToggle reads it without a
     * null check, so it must be set before onViewCreated.
     */
    SharedPreferences prefs;

    /**
     * Set in onCreateView and also assigned to the base class's binding field, so both refer to
     * the same inflated layout.
     */
    private SettingsBinding binding;

    /**
     * Reselects the settings page only when the current activity is a MainActivity; for any other
     * activity it does nothing.
     */
    private static void navigateToSettings() {
        Activity context = AppServices.getUserSession().getCurrentActivity();
        if (context instanceof MainActivity) {
            ((MainActivity) context).selectPage(NavbarPage.SETTINGS);
        }
    }

    /**
     * Theme choices persisted by their string key, not their ordinal, so reordering the constants
     * keeps saved selections but changing a key does not.
     */
    public enum ThemeOption implements Stringifiable {
        LIGHT("light", R.string.config_theme_light),
        DARK("dark", R.string.config_theme_dark),
        FOLLOW_SYSTEM("system", R.string.config_theme_system);

        private String themeKey;
        @StringRes
        private int labelRes;

        ThemeOption(String themeKey, @StringRes int labelRes) {
            this.themeKey = themeKey;
            this.labelRes = labelRes;
        }

        /**
         * Reads the stored key, defaulting to the dark key, and compares it with each option; a
         * key that matches none also falls back to DARK. Objects.equals avoids a
         * NullPointerException if the stored value is null.
         */
        public static ThemeOption loadTheme(SharedPreferences preferences) {
            String storedKey = preferences.getString(
                    "appThemeSelection",
                    DARK.themeKey
            );
            for (ThemeOption theme : ThemeOption.values()) {
                if (Objects.equals(theme.themeKey, storedKey))
                    return theme;
            }
            return DARK;
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk asynchronously.
         */
        public void saveTheme(SharedPreferences preferences) {
            preferences.edit()
                    .putString("appThemeSelection", themeKey)
                    .apply();
        }

        /**
         * Changing AppCompat's default night mode makes it recreate activities whose mode changes,
         * which is why applyTheme delays this call and then reselects the settings page.
         */
        public void applyNightMode() {
            switch (this) {
                case LIGHT:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case DARK:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case FOLLOW_SYSTEM:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
            }
        }

        @Override
        public String getLocalizedString(Context ctx) {
            return ctx.getString(labelRes);
        }
    }

    /**
     * Saves first so the choice survives activity recreation. After 100 ms the night mode is
     * applied, and after 500 ms settings is reselected on whichever activity is current by then.
     */
    private static void applyTheme(Context context, ThemeOption themeOption) {
        themeOption.saveTheme(AppServices.getInstance().getSharedPreferences());
        // Apply the night mode shortly after saving, then return to the settings page.
        MainThread.postDelayed(
                () -> themeOption.applyNightMode(),
                100L
        );
        MainThread.postDelayed(
                SettingsFragment::navigateToSettings,
                500L
        );
    }

    /**
     * Reads the app-wide shared preferences on each call, so it reflects any save made by
     * applyTheme.
     */
    private ThemeOption currentTheme() {
        return ThemeOption.loadTheme(
                AppServices.getInstance().getSharedPreferences()
        );
    }

    /**
     * Stores the ordinal, which onViewCreated later uses as an index into SignInTimeout.values();
     * for example, HOURS_1 stores 2.
     */
    private static void applyTimeout(SignInTimeout timeout, AppState state) {
        state.refreshIndex = timeout.ordinal();
    }

    /**
     * The change goes through GlobalAppState.update's callback; copyState snapshots elsewhere in
     * this class are only read.
     */
    private static void onTimeoutSelected(Context context, SignInTimeout timeout) {
        GlobalAppState.getInstance().update(state -> applyTimeout(timeout, state));
    }

    /**
     * Stores the ReminderPeriod ordinal: MONTH is 0, WEEK is 1.
     */
    private static void applyPeriod(ReminderPeriod period, AppState state) {
        state.timeRangeType = period.ordinal();
    }

    private static void onPeriodSelected(Context context, ReminderPeriod period) {
        GlobalAppState.getInstance().update(state -> applyPeriod(period, state));
    }

    /**
     * Stores the AppLocale constant itself in state, not its ordinal.
     */
    private static void applySignInLevel(AppLocale locale, AppState state) {
        state.appLocale = locale;
    }

    /**
     * Shows a confirmation dialog; only onReauthConfirmed then signs out to the welcome screen.
     */
    private void onReauthClicked(View view) {
            AlertUtils.showSimpleDialog(requireActivity(), getResources().getString(R.string.config_dialog_re_authenticate_title), getResources().getString(R.string.config_dialog_re_authenticate_info), this::onReauthConfirmed);
        }

    private void onReauthConfirmed(Context context, View view) {
        signOutToWelcome();
    }

    /**
     * The activity is captured before the welcome screen starts so that same activity is finished
     * afterwards; requireActivity throws if the fragment is not attached.
     */
    public void signOutToWelcome() {
        Activity previousActivity = requireActivity();
        Intent welcome = new Intent(getContext(), AuthWelcomeActivity.class);
        startActivity(welcome);
        previousActivity.finish();
    }

    /**
     * Saves the locale ordinal through the PreferenceStore, updates global state, then takes a
     * snapshot and calls updateLocale on it with the application context; the snapshot is taken
     * after update is called.
     */
    private void onSignInLevelSelected(AppLocale locale) {
        helper.saveItemIndex(locale.ordinal());
        GlobalAppState.getInstance().update(state -> applySignInLevel(locale, state));
        GlobalAppState.getInstance().copyState()
                .updateLocale(requireContext().getApplicationContext());
    }

    /**
     * Restarts the whole process through ProcessPhoenix using the application context; this
     * handler is attached to the logout button in onCreateView.
     */
    private void onRestartClicked(View view) {
        Context context = getContext();
        ProcessPhoenix.triggerRebirth(context.getApplicationContext());
    }

    private void onPinClicked(View view) {
        openPinSetup();
    }

    /**
     * Attached to the notification settings button; it opens NotificationSettingsFragment.
     */
    private void onThemeClicked(View view) {
        openFragment();
    }

    /**
     * ResetTipsListener handles confirmation and runs the reset on the background executor.
     */
    private void onResetTipsClicked(View view) {
        AlertUtils.showSimpleDialog(requireActivity(), getString(R.string.reset_tips_confirm_title), getString(R.string.reset_tips_confirm_info), new ResetTipsListener(this));
    }

    /**
     * The first pair animates the forward transition; the second pair is the pop enter and exit
     * used when navigating back.
     */
    private static void setFragmentAnimations(FragmentTransaction transaction) {
        transaction.setCustomAnimations(
                R.anim.enter_from_right_med,
                R.anim.exit_to_left_med,
                R.anim.enter_from_left_med,
                R.anim.exit_to_right_med
        );
    }

    /**
     * Attaches an empty arguments bundle; no parameters are passed to the fragment.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment settings = new SettingsFragment();
        Bundle bundle = new Bundle();
        settings.setArguments(bundle);
        return settings;
    }

    private void openPinSetup() {
        Intent intent = new Intent(getContext(), PinActivity.class);
        startActivity(intent);
    }

    /**
     * Casts the host without a check, so it requires a MainActivity host, unlike
     * navigateToSettings and onCreateView, which test with instanceof.
     */
    private void openFragment() {
        NotificationSettingsFragment settingsFrag = NotificationSettingsFragment
                .newInstance();
        ((MainActivity) requireActivity()).showFragment(
                settingsFrag,
                SettingsFragment::setFragmentAnimations,
                false
        );
    }

    @Override
    public String getName() {
        return "settingsFrag";
    }

    /**
     * Settings is not a regular navbar tab: the bar is hidden and the page is neither selectable
     * nor listed as visible.
     */
    @Override
    public boolean shouldShowNavbar() {
        return false;
    }

    @Override
    @NotNull
    public NavbarPage getPage() {
        return NavbarPage.SETTINGS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_settings;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    /**
     * The settings screen has no filterable or searchable content, so the update, filter and query
     * callbacks do nothing.
     */
    @Override
    public void applyUpdate(UpdateSource category, FilterCategory ...filters) {

    }

    @Override
    public void clearFilter() {

    }

    @Override
    public void onQueryTextChange(String newText) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before helper is created; helper uses the application context rather than
        // the activity.
        InjectorHolder.getInjector().injectSettingsFragment(this);
        helper = new PreferenceStore(getContext().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        binding = SettingsBinding.inflate(inflater, container, false);
        super.binding = binding;
        LinearLayout rootView = binding.getRoot();

        FragmentActivity activity = requireActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshNavigationAsync();
        }

        binding.settingsBtnLogout.setOnClickListener(this::onRestartClicked);
        binding.btnSetCode.setOnClickListener(this::onPinClicked);
        final String resource = GlobalAppState.getInstance().copyState().getServerVersion();
        // Combines the fixed app version with the server version from the current state snapshot.
        binding.versionLabel.setText(getString(R.string.version, "4.1.5", resource));
        binding.buttonNotificationSettings.setOnClickListener(this::onThemeClicked);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and signs out only when there is no connection, demo mode is off
        // and no session is active.
        AppState appState = GlobalAppState.getInstance().copyState();
        if (!appState.hasAnyConnection() && !appState.isDemo() &&
                !SessionUtils.isSessionActive(getContext())) {
            signOutToWelcome();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Click handlers are set here because the binding exists only after onCreateView.
        setupClicks();

        // The stored ordinal indexes values() directly, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException; for example, refreshIndex 3 fails with three timeouts.
        binding.staySignedInForDropdown.setStringifiableArray(
                SignInTimeout.values(),
                SignInTimeout.values()[GlobalAppState.getInstance().copyState().refreshIndex],
                SettingsFragment::onTimeoutSelected
        );

        // Same direct ordinal lookup; only 0 and 1 are valid timeRangeType values.
        binding.storeDataDropdown.setStringifiableArray(
                ReminderPeriod.values(),
                ReminderPeriod.values()[GlobalAppState.getInstance().copyState().timeRangeType],
                SettingsFragment::onPeriodSelected
        );

        // The initial selection comes from shared preferences, not from global state.
        binding.appThemeDropdown.setStringifiableArray(
                ThemeOption.values(),
                currentTheme(),
                SettingsFragment::applyTheme
        );

        // attach is called before openDialog, and the selection is observed with the view
        // lifecycle owner, so the observer stops when the view is destroyed.
        binding.zalvoNorLanguageSpinner.attach(requireActivity(), getViewLifecycleOwner());
        binding.zalvoNorLanguageSpinner.openDialog(
                FilterDialog.ListSelectionSource.ofArray(
                        this,
                        AppLocale.values(),
                        GlobalAppState.getInstance().copyState().appLocale
                )
        )
                .getSelection()
                .observe(
                        getViewLifecycleOwner(),
                        this::onSignInLevelSelected
                );

        // The tips toggle reads prefs, so the injected preferences must already be set.
        setupTipsToggle();
        setupResetTips();
    }

    private void setupClicks() {
        // If the binding has no authenticate button, the resulting NullPointerException is logged
        // instead of crashing the screen.
        try {

            binding.authenticateButton.setOnClickListener(this::onReauthClicked);
        } catch (NullPointerException e) {
            Logger.wtf(e);
        }
    }

    private void setupTipsToggle() {
        // Defaults to showing tips when the key was never written, and pushes the stored value
        // into TipsManager so it matches the switch on open.
        boolean tipsEnabled = prefs.getBoolean("key_config_show_tips", true);
        binding.tipsSwitch.setChecked(tipsEnabled);
        setTipsVisible(tipsEnabled);
        TipsManager.setShowTips(tipsEnabled);
        // setChecked runs before the listener is attached, so setting the initial state does not
        // trigger a write.
        binding.tipsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Each toggle persists the flag, updates TipsManager and shows or hides the reset
                // button.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("key_config_show_tips", checked);
                editor.apply();
                TipsManager.setShowTips(checked);
                setTipsVisible(checked);
            }
        });
    }

    private void setTipsVisible(boolean visible) {
        // GONE removes the reset button from layout instead of leaving blank space.
        int vis = visible ? View.VISIBLE : View.GONE;
        binding.resetTipsButton.setVisibility(vis);
    }

    private void setupResetTips() {
        binding.resetTipsButton.setOnClickListener(this::onResetTipsClicked);
    }

    /**
     * Stored by ordinal in timeRangeType, so the declaration order must stay fixed.
     */
    private enum ReminderPeriod implements Stringifiable {
        MONTH(R.string.config_month),
        WEEK(R.string.config_week);

        @StringRes
        private int labelRes;

        ReminderPeriod(@StringRes int labelRes) {
            this.labelRes = labelRes;
        }

        @Override
        public String getLocalizedString(Context ctx) {
            return ctx.getString(labelRes);
        }
    }

    /**
     * Stored by ordinal in refreshIndex; reordering the constants would change the meaning of
     * saved indexes.
     */
    private enum SignInTimeout implements Stringifiable {
        MINS_5(R.string.config_signin_short),
        MINS_15(R.string.config_signin_mid),
        HOURS_1(R.string.config_signin_long);

        @StringRes
        private int labelRes;

        SignInTimeout(@StringRes int labelRes) {
            this.labelRes = labelRes;
        }

        @Override
        public String getLocalizedString(Context ctx) {
            return ctx.getString(labelRes);
        }
    }
}
