/*
 * Shows one investigation, named by the UUID argument, and lets the user open its device, open its
 * result incident or delete it. Details come from an InvestigationDetailsViewModel picked by that
 * UUID, and every change redraws the page through updateUi. applyUpdate merges pushed
 * investigation updates into the view model. Swipe-to-refresh state sits in a
 * SwipeRefreshViewModel keyed by the same UUID. A delete runs through a confirmation dialog and
 * then deleteIncident, with DeleteInvestigationCallback handling the result.
 */
package app.zalvonor;

import ui.UpdateSource;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import solriria.EventActions;

import callbacks.SuccessCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationUpdateEvent;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationWithDetails;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.databinding.FragmentInvestigationDetailsBinding;

import app.ui.fragments.GradientBackgroundFragment;
import app.ui.fragments.SwipeRefreshViewModel;

import java.text.SimpleDateFormat;

import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;

public class InvestigationDetailFragment extends GradientBackgroundFragment {
    /**
     * Created in onCreateView; updateUi, the click handlers and getBackgroundView all dereference
     * it, so they assume the view exists.
     */
    private FragmentInvestigationDetailsBinding binding;

    private InvestigationDetailsViewModel viewModel;

    private SwipeRefreshViewModel refreshController;

    /**
     * Does nothing unless the host is MainActivity and the device is known. The progress indicator
     * starts before EventActions navigates to the device.
     */
    private void onDeviceClick(AIAInvestigationWithDetails details, View deviceButton) {
        FragmentActivity activity = getActivity();

        if (activity instanceof MainActivity && details.getDeviceInfo() != null) {
            binding.goToDeviceButton.showProgress();
            EventActions.deviceAction(requireContext(), details.getDeviceInfo().deviceId).apply((MainActivity) activity);
        }
    }

    /**
     * Acts only when the investigation names a non-empty first result incident UUID, which is the
     * same test updateUi uses to show this button.
     */
    private void onIncidentClick(AIAInvestigationWithDetails details, View incidentBtn) {
        String incidentId = details.getInvestigation().getFirstResultIncidentEventUUID();

        if (incidentId != null && !incidentId.isEmpty()) {
            binding.viewIncident.showProgress();

            FragmentActivity activity = getActivity();

            if (activity instanceof MainActivity) {
                EventActions.forwardNotice(requireContext(), incidentId).apply((MainActivity) activity);
            }
        }
    }

    /**
     * The overlay is shown before the request with its failure texts ready. The activity is
     * captured now so DeleteInvestigationCallback can still refresh after this page pops.
     */
    private void deleteInvestigation(Context ck, View deleteBtn) {
        AnimatedOverlayDialog.OverlayCallback overlay = AnimatedOverlayDialog.showWithFont(requireActivity(), getString(R.string.fa_trash_can), "fonts/fontawesome_5_pro_solid.otf", getString(R.string.failed), getString(R.string.action_fail_info_generic));
        FragmentActivity activity = getActivity();

        AppServices.getUserSession().getMessageManager().deleteIncident(requireArguments().getString(ARG_INVESTIGATION_UUID)).addListener(new DeleteInvestigationCallback(this, overlay, activity));
    }

    private static final String ARG_INVESTIGATION_UUID = "investigation_uuid";

    /**
     * The ID given is stored under ARG_INVESTIGATION_UUID, and every lookup in this fragment reads
     * it back through requireArguments, which throws if the fragment was built without arguments.
     */
    public static InvestigationDetailFragment newInstance(String incidentGroupId) {
        InvestigationDetailFragment fragment = new InvestigationDetailFragment();

        Bundle args = new Bundle();
        args.putString(ARG_INVESTIGATION_UUID, incidentGroupId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Redraws everything from the view model's current details; with none, it only shows loading
     * placeholders. Click listeners are rebound on each redraw, so they capture the latest details
     * object.
     */
    private void updateUi() {
        AIAInvestigationWithDetails details = viewModel.getDetails().getValue();

        if (details == null) {
            binding.investigationDetailsHeader.setLoading(true);
            binding.contentContainer.setLoading(true);
            return; //Nothing loaded yet
        }

        binding.investigationDetailsHeader.setLoading(false);
        binding.contentContainer.setLoading(false);

        String deviceName = getString(R.string.unknown_device);

        if (details.getDeviceInfo() != null) {
            deviceName = details.getDeviceInfo().getName();
        }

        binding.title.setText(deviceName);

        // The pattern gives the abbreviated weekday, day, abbreviated month, four-digit year and
        // 24-hour time with seconds, in the configuration's locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", getContext().getResources().getConfiguration().locale);
        String startDate = simpleDateFormat.format(details.getInvestigation().getInvestigationTimeMillis());

        binding.timestampValue.setText(startDate);

        boolean eventFound = details.getInvestigation().getFirstResultIncidentEventUUID() != null && !details.getInvestigation().getFirstResultIncidentEventUUID().isEmpty();

        binding.viewIncident.setVisibility(eventFound ? View.VISIBLE : View.GONE);
        binding.viewIncident.resetViews();

        binding.investigatedByValue.setText(details.getInvestigation().getCreatingUserName());

        // Status is matched by its raw string. "finished" shows the result section, "failed" hides
        // it, and any other value counts as in progress with the spinner shown.
        if (details.getInvestigation().getStatusRaw().equals("finished")) {
            binding.resultSection.setVisibility(View.VISIBLE);

            // An empty result list reads as no incident in normal text; any result reads as found,
            // in the error color.
            if (details.getInvestigation().getIncidentEventResults().isEmpty()) {
                binding.resultValue.setText(getString(R.string.investigation_no_incident));
                binding.resultValue.setTextColor(requireContext().getColor(R.color.primaryTextOnDark));
            } else {
                binding.resultValue.setText(getString(R.string.investigation_incident_found));
                binding.resultValue.setTextColor(requireContext().getColor(R.color.textColorError));
            }

            binding.statusValue.setText(getString(R.string.finished));
            binding.statusValue.setTextColor(requireContext().getColor(R.color.textColorSuccessful));
            binding.inProgressSpinner.setVisibility(View.GONE);
        } else if (details.getInvestigation().getStatusRaw().equals("failed")) {
            binding.resultSection.setVisibility(View.GONE);
            binding.statusValue.setText(getString(R.string.failed));
            binding.statusValue.setTextColor(requireContext().getColor(R.color.textColorError));
            binding.inProgressSpinner.setVisibility(View.GONE);
        } else {
            binding.resultSection.setVisibility(View.GONE);
            binding.statusValue.setText(getString(R.string.investigation_in_progress_status));
            binding.statusValue.setTextColor(requireContext().getColor(R.color.primaryTextOnDark));
            binding.inProgressSpinner.setVisibility(View.VISIBLE);
        }

        binding.goToDeviceButton.setOnClickListener((view) -> onDeviceClick(details, view));

        binding.viewIncident.setOnClickListener((view) -> onIncidentClick(details, view));

        binding.deleteInvestigation.setOnClickListener((view) -> onDeleteClick(view));

        refreshColors();
    }

    @Override
    protected void applyUpdate(UpdateSource event, FilterCategory... diff) {
        if (event instanceof AIAInvestigationUpdateEvent) {
            AIAInvestigation updated = ((AIAInvestigationUpdateEvent) event).getInvestigation();

            if (updated.getInvestigationId().equals(requireArguments().getString(ARG_INVESTIGATION_UUID))) {
                AIAInvestigationWithDetails current = viewModel.getDetails().getValue();
                AIAInvestigationWithDetails details = new AIAInvestigationWithDetails(updated, current != null ? current.getDeviceInfo() : null);
                viewModel.setDetails(details);
            }
        }
    }

    @Override
    protected int getPrimaryColor() {
        AIAInvestigationWithDetails details = viewModel.getDetails().getValue();
        boolean eventFound = details != null && details.getInvestigation().getFirstResultIncidentEventUUID() != null && !details.getInvestigation().getFirstResultIncidentEventUUID().isEmpty();

        return eventFound ? ThemeColorUtils.getThreatColor(requireContext(), ThemeColorUtils.ThreatColorScheme.BREACHES, 1f) : requireContext().getColor(R.color.colorPrimaryBackground);
    }

    @Override
    protected int getSecondaryColor() {
        AIAInvestigationWithDetails details = viewModel.getDetails().getValue();
        boolean eventFound = details != null && details.getInvestigation().getFirstResultIncidentEventUUID() != null && !details.getInvestigation().getFirstResultIncidentEventUUID().isEmpty();

        return eventFound ? ThemeColorUtils.getTopBarColor(requireContext(), ThemeColorUtils.ThreatColorScheme.BREACHES, 1f) : requireContext().getColor(R.color.topBarColor);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keyed by activity, fragment class and investigation UUID, so the refreshing state
        // outlives this fragment's view and stays separate for each investigation.
        refreshController = SwipeRefreshViewModel.getForFragmentKeyed(requireActivity(), InvestigationDetailFragment.class, requireArguments().getString(ARG_INVESTIGATION_UUID));
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Scoped to the activity and picked by investigation UUID, not tied to this fragment
        // instance.
        viewModel = InvestigationDetailsViewModel.obtainForInvestigation(requireActivity(), requireArguments().getString(ARG_INVESTIGATION_UUID));

        binding = FragmentInvestigationDetailsBinding.inflate(inflater, container, false);

        refreshController.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);

        binding.swipeRefresh.setOnRefreshListener(this::onRefresh);

        // Observed with the view's lifecycle so updates stop once the view is destroyed; each
        // change redraws through updateUi.
        viewModel.getDetails().sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), this::onViewModelChanged);

        // Loads only when nothing is held yet, so reopening the page reuses details already in the
        // view model.
        if (viewModel.getDetails().getValue() == null) {
            viewModel.loadAllInvestigations(requireContext());
        }

        return binding.getRoot();
    }

    public void onSearchClosed() {}
    public boolean isDetailScreen() { return true; }
    public boolean hasGradientBackground() {
        return true;
    }

    /** A detail page, opened over the list it came from, so a delete can pop back to it. */
    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean shouldShowNavbar() {
        return false;
    }

    @Override
    public void clearFilter() {
    }

    public boolean isSearchable() {
        return false;
    }

    @Override
    public void onQueryTextChange(String newText) {}

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    @Override
    public String getName() {
        return "InvestigationDetail:" + requireArguments().getString(ARG_INVESTIGATION_UUID);
    }

    @Override
    public int getTitleResId() {
        return R.string.investigation_details_page_title;
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.AI_ANALYSTS;
    }

    /**
     * Shows the spinner and reloads; onRefreshDone hides it when the reload's value arrives
     * through SuccessCallback.wrap.
     */
    public void onRefresh() {
        refreshController.setRefreshing(true);
        viewModel.loadAllInvestigations(requireContext()).addListener(SuccessCallback.wrap((res) -> onRefreshDone(res)));
    }

    private void onViewModelChanged(AIAInvestigationWithDetails details) {
        updateUi();
    }

    private void onRefreshDone(Void res) {
        refreshController.setRefreshing(false);
    }

    private void onDeleteClick(View deleteButton) {
        // Nothing is deleted until the user confirms, because only the dialog's callback starts
        // deleteInvestigation.
        AlertUtils.showSimpleDialog(requireActivity(), getString(R.string.investigation_delete_confirm_title), getString(R.string.investigation_delete_confirm_info), (o, res) -> deleteInvestigation(o, res));
    }

    @Override
    public View getBackgroundView() {
        return binding.coloredGradientBackground;
    }
}
