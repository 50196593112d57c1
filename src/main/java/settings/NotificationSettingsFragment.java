/*
 * Shows the notification settings page: three ThreatThresholdView sliders, five filter selectors,
 * a breach notification switch and a reset button. onCreate injects the BreachManager,
 * onCreateView inflates the binding and builds the FilterViewModel from that dependency, and
 * onViewCreated then wires every control to the view model. Slider drags go to the view model
 * continuously, and a save is requested only when a seek stops. Save failures come back through
 * showSaveErrorOnMain and values handed back by the view model through the apply and set methods,
 * all posted to the main thread. The binding is cleared in onDestroyView, which is why the late
 * callbacks check it for null.
 */
package settings;

import ui.UpdateSource;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.solriria.BreachManager;
import app.cyrolia.Categories;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.ui.views.ThreatThresholdView;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.databinding.NotificationSettingsBinding;

import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;

import app.state.AppState;
import app.state.GlobalAppState;

import threading.MainThread;

public class NotificationSettingsFragment extends NavbarFragment {

    /**
     * Valid only between onCreateView and onDestroyView; callbacks that can arrive later must
     * check it for null first.
     */
    private NotificationSettingsBinding binding;
    /**
     * Built in onCreateView; every setter and submit in this class goes through it.
     */
    private FilterViewModel viewModel;

    /**
     * Package-private so NotificationSettingsInjector can set it from outside; onCreate triggers
     * injection, which runs before onCreateView reads it.
     */
    BreachManager dependency;

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments
     * back.
     */
    public static NotificationSettingsFragment newInstance() {

        Bundle args = new Bundle();
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... filters) {

    }

    /**
     * Return the name of this [Page].
     */
    @Override
    public String getName() {
        return "notification_settings_fragment";
    }

    /**
     * Return the [NavbarPage] that this [Page] logically belongs to in global navigation.
     */
    @Override
    public @NotNull NavbarPage getPage() {
        return NavbarPage.SETTINGS;
    }

    /**
     * Return the ID of a string resource for the title to display in the navbar with this [Page] is
     * active.
     */
    @Override
    public int getTitleResId() {
        return R.string.title_notification_settings;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public void clearFilter() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate and precede onCreateView, because onCreateView passes the
        // injected dependency to FilterViewModel.
        InjectorHolder.getInjector().injectNotificationSettingsFragment(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = NotificationSettingsBinding.inflate(inflater, container, false);
        // Created here so that it exists before onViewCreated registers any observer or listener
        // that calls it.
        viewModel = FilterViewModel.initFilters(requireActivity(), dependency);
        // Visibility is decided once per view creation from state snapshots; later state changes
        // do not re-run it.
        updateVisibility();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onQueryTextChange(String query) {
        // no-op
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        observeSettingChanges();

        // The observer is registered before the initial value is set below, so any notification
        // from that set already reaches setScoreSlider.
        binding.breachThreatThresholdSelect.getThreatScore().addObserverWithLifecycle(getViewLifecycleOwner(),
                this::onFirstScoreChanged);
        // copyState takes a fresh snapshot, and the stored refreshSeconds is divided by 100 for
        // the view: a stored 40 becomes 0.4, the same scaling as applyScore.
        binding.breachThreatThresholdSelect.setThreatScore(GlobalAppState.getInstance().copyState().refreshSeconds / 100.0F);

        // Only the SEEK_STOPPED state requests a save, so a drag is saved once when it ends rather
        // than on every step.
        binding.breachThreatThresholdSelect
                .getSeekStatus()
                .addObserverWithLifecycle(
                        getViewLifecycleOwner(),
                        this::onFirstSeekStopped
                );


        binding.respondThreatThresholdSelect.getThreatScore().addObserverWithLifecycle(getViewLifecycleOwner(),
                this::onSecondScoreChanged);
        // Same order as the first slider: observer first, then the stored pageCount divided by
        // 100.
        binding.respondThreatThresholdSelect.setThreatScore(GlobalAppState.getInstance().copyState().pageCount / 100.0F);

        binding.respondThreatThresholdSelect
                .getSeekStatus()
                .addObserverWithLifecycle(getViewLifecycleOwner(),
                this::onSecondSeekStopped
        );

        binding.aiaScoreThresholdSelect.getThreatScore().addObserverWithLifecycle(getViewLifecycleOwner(),
                this::onThirdScoreChanged);
        // Here the stored refreshMode is scaled the same way, so 25 becomes 0.25.
        binding.aiaScoreThresholdSelect.setThreatScore(GlobalAppState.getInstance().copyState().refreshMode / 100.0F);

        binding.aiaScoreThresholdSelect
                .getSeekStatus()
                .addObserverWithLifecycle(getViewLifecycleOwner(),
                this::onThirdSeekStopped
        );

        // setupToggle reads both viewModel and the binding, so it has to run after both exist; the
        // reset button is wired last.
        setupToggle();
        setupListeners();

    }

    private void updateVisibility() {
        binding.extraNotificationFilters.setVisibility(GlobalAppState.getInstance().copyState().isVersion5Point3OrLater() ? View.VISIBLE : View.GONE);
        AppState state =  GlobalAppState.getInstance().copyState();
        // The section shows only when the version check for 6.1 passes and the user holds STATUS
        // or CONFIG permission; otherwise it is GONE and takes no space.
        binding.systemAlertsNotificationsSection.setVisibility(state.isVersionAtLeast(6, 1) && state.hasAnyPermission(UserPermission.STATUS, UserPermission.CONFIG) ? View.VISIBLE : View.GONE);
    }

    private void observeSettingChanges() {

        binding.notificationModelFilters.attach(requireActivity(), getViewLifecycleOwner());
        binding.breachNotificationCategorySelector.attach(requireActivity(), getViewLifecycleOwner());
        binding.sysalertsNotificationPrioritiesSelector.attach(requireActivity(), getViewLifecycleOwner());
        binding.incidentNotificationCategorySelector.attach(requireActivity(), getViewLifecycleOwner());
        binding.notificationSolririaStateFilters.attach(requireActivity(), getViewLifecycleOwner());

        // Each selector gets a filter source and a save callback, and the names do not line up one
        // to one: notificationModelFilters is fed tagFilterSource and saved by submitTags,
        // notificationSolririaStateFilters uses typeFilterSource and submitTypes.
        binding.notificationModelFilters.openDialogOnDismiss(viewModel.tagFilterSource(), this::onFifthButtonClicked);
        binding.breachNotificationCategorySelector.openDialogOnDismiss(viewModel.modelFilterSource(), this::onFirstButtonClicked);
        binding.sysalertsNotificationPrioritiesSelector.openDialogOnDismiss(viewModel.priorityFilterSource(), this::onSecondButtonClicked);
        binding.incidentNotificationCategorySelector.openDialogOnDismiss(viewModel.incidentFilterSource(), this::onThirdButtonClicked);
        binding.notificationSolririaStateFilters.openDialogOnDismiss(viewModel.typeFilterSource(), this::onFourthButtonClicked);
    }

    private void onFirstButtonClicked() {
        // Every submit in this class passes showSaveErrorOnMain, which posts to the main thread
        // before touching the UI, so the view model may call it from any thread.
        viewModel.submitModelCategories(this::showSaveErrorOnMain);
    }

    private void onSecondButtonClicked() {
        viewModel.submitPriorities(this::showSaveErrorOnMain);
    }

    private void onThirdButtonClicked() {
        viewModel.submitIncidentCategories(this::showSaveErrorOnMain);
    }

    private void onFourthButtonClicked() {
        viewModel.submitTypes(this::showSaveErrorOnMain);
    }

    private void onFifthButtonClicked() {
        viewModel.submitTags(this::showSaveErrorOnMain);
    }

    private void onFirstScoreChanged(Float score) {

        // Drag values go to the view model here; the save itself is requested separately in
        // onFirstSeekStopped.
        viewModel.setScoreSlider(score);
    }

    private void applyFirstScore(float refreshSeconds) {

        // A failed save can answer after the page has left; the reverted value is stored all the same.
        if (binding == null) return;
        updateScore(binding.breachThreatThresholdSelect, refreshSeconds);
    }

    private void onSecondScoreChanged(Float score) {

        viewModel.setTimeSlider(score);
    }

    private void applySecondScore(float timeSlider) {

        if (binding == null) return;
        updateScore(binding.respondThreatThresholdSelect, timeSlider);
    }

    private void onThirdScoreChanged(Float score) {

        viewModel.setRangeSlider(score);
    }

    private void applyThirdScore(float timeRange) {

        if (binding == null) return;
        updateScore(binding.aiaScoreThresholdSelect, timeRange);
    }

    private void onFirstSeekStopped(ThreatThresholdView.SeekState seekState) {
        if (seekState == ThreatThresholdView.SeekState.SEEK_STOPPED) {
            // The value the view model hands back reaches applyFirstScore and then updateScore, so
            // it is divided by 100 before it is shown.
            viewModel.submitScoreChange(this::showSaveErrorOnMain, this::applyFirstScore);
        }
    }

    private void onSecondSeekStopped(ThreatThresholdView.SeekState seekState) {
        if (seekState == ThreatThresholdView.SeekState.SEEK_STOPPED) {
            viewModel.submitTimeChange(this::showSaveErrorOnMain, this::applySecondScore);
        }
    }

    private void onUpdateReceived(@Nullable Boolean barState) {

        // Null is dropped here because applyToggleState unboxes the value when it passes it to
        // setSectionsVisible and setChecked.
        if (barState == null) return;

        // Posted because the value changes the switch and section visibility, which must happen on
        // the main thread.
        MainThread.post(() -> applyToggleState(barState));
    }

    private void onThirdSeekStopped(ThreatThresholdView.SeekState seekState) {
        if (seekState == ThreatThresholdView.SeekState.SEEK_STOPPED) {
            viewModel.submitRangeChange(this::showSaveErrorOnMain, this::applyThirdScore);
        }
    }

    private void applyToggleState(Boolean barState) {

        setSectionsVisible(barState);
        // Once setupToggle has installed its listener, setChecked calls onToggleChanged whenever
        // the checked state actually changes, which writes the value back and may submit
        // categories.
        binding.breachNotificationSwitch.setChecked(barState);
    }

    private void onToggleChanged(CompoundButton buttonView, boolean isChecked) {

        viewModel.setAnySelected(isChecked);
        // Reads the switch state rather than isChecked; inside this listener both hold the same
        // value.
        applyCategoryFilter(binding.breachNotificationSwitch.isChecked());
    }

    private void showSaveError() {
        // The page may have been left before the failed save answered.
        if (!isAdded()) return;
        AlertUtils.showErrorDialogWithListener(
                requireActivity(),
                getResources().getString(R.string.config_dialog_save_error_title),
                getResources().getString(R.string.config_dialog_save_error_info),
                null
        );
    }

    private void showSaveErrorOnMain() {
        MainThread.post(this::showSaveError);
    }

    /**
     * Only the breach-related controls are affected: its category selector, its threshold slider
     * and the model filters.
     */
    private void setSectionsVisible(boolean visible) {

        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        binding.breachNotificationCategorySelector.setVisibility(visibility);
        binding.breachThreatThresholdSelect.setVisibility(visibility);
        binding.notificationModelFilters.setVisibility(visibility);
    }

    private void applyCategoryFilter(boolean checked) {

        BreachModel.ModelCategory[] categories;
        if (checked) {
            // select all of the listed categories
            categories = Categories.criticalModelCategories;
        } else {
            // deselect all categories
            categories = new BreachModel.ModelCategory[0];
        }
        // A save is requested only when updateModelCategories returns true, so switching on
        // submits Categories.criticalModelCategories and switching off submits an empty array only
        // in that case.
        if (viewModel.updateModelCategories(categories)) {
            viewModel.submitModelCategories(this::showSaveErrorOnMain);
        }
    }

    private void setupToggle() {

        // The switch starts on when the stored breach categories are non-empty; an empty array
        // starts it off and hides the breach sections.
        boolean isChecked = GlobalAppState.getInstance().copyState().getBreachCategories().length > 0;
        binding.breachNotificationSwitch.setChecked(isChecked);

        setSectionsVisible(isChecked);

        // The view model's current value is sent first and then followed for the view's lifetime,
        // each value going through onUpdateReceived.
        viewModel.getAnySelected().sendUpdateThenObserveWithLifecycle(
                getViewLifecycleOwner(), this::onUpdateReceived);

        // The listener is installed after the initial setChecked above, so that first setChecked
        // does not reach onToggleChanged and cannot trigger a save.
        binding.breachNotificationSwitch.setOnCheckedChangeListener(this::onToggleChanged);
    }

    private void animateThirdScore(float threatScore) {

        postScoreUpdate(binding.aiaScoreThresholdSelect, threatScore);
    }

    private void setThirdScore(float threatScore) {

        if (binding == null) return;
        updateScore(binding.aiaScoreThresholdSelect, threatScore);
    }

    private void animateFirstScore(float threatScore) {

        postScoreUpdate(binding.breachThreatThresholdSelect, threatScore);
    }

    private void setFirstScore(float threatScore) {

        if (binding == null) return;
        updateScore(binding.breachThreatThresholdSelect, threatScore);
    }

    private void animateSecondScore(float threatScore) {

        postScoreUpdate(binding.respondThreatThresholdSelect, threatScore);
    }

    private void setSecondScore(float threatScore) {

        if (binding == null) return;
        updateScore(binding.respondThreatThresholdSelect, threatScore);
    }

    private void onResetAllClicked(View v) {

        // resetFilters gets a pair of callbacks per slider, one animate and one set; in this class
        // both end in postScoreUpdate, so every value is divided by 100 and applied on the main
        // thread.
        viewModel.resetFilters(
                this::showSaveErrorOnMain,
                this::animateThirdScore,
                this::setThirdScore,
                this::animateFirstScore,
                this::setFirstScore,
                this::animateSecondScore,
                this::setSecondScore
        );
    }

    private static void applyScore(ThreatThresholdView view, float threatScore) {

        // Divides by 100 for the view: a score of 75 is shown as 0.75.
        view.setThreatScore(threatScore / 100f);
    }

    private void postScoreUpdate(ThreatThresholdView view, float threatScore) {

        // The view and score are captured now and applied when the main thread runs the posted
        // task.
        MainThread.post(() -> applyScore(view, threatScore));
    }

    private void updateScore(ThreatThresholdView view, float threatScore) {

        // Every score update takes the posted path, even when the caller is already on the main
        // thread.
        postScoreUpdate(view, threatScore);
    }

    private void setupListeners() {

        binding.btnReset.setOnClickListener(this::onResetAllClicked);
    }

    public interface ScoreListener {
        void onScoreChanged(float score);
    }
}
