/*
 * Shows the list of AI analyst investigations. It observes the filtered list of the
 * activity-scoped IncidentsViewModel and feeds it to a single-type MultiTypeAdapter. Each cell
 * shows the investigation's status: finished with or without incidents, failed, or anything else
 * as in progress. Tapping a cell stores that row's details in the per-investigation view model
 * before navigating to the detail fragment, so the detail screen starts with data. The list
 * reloads on INVESTIGATIONS updates, on first view when nothing is loaded, and on pull-to-refresh.
 * A contextual action opens the launch dialog and tracks whether that dialog is open.
 */
package app.zalvonor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import callbacks.CompletionCallback;
import app.databinding.AiaInvestigationsBinding;
import app.databinding.IncidentInvestigationListCellBinding;
import app.icons.IconDrawables;
import threading.MainThread;
import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.TitledPage;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationWithDetails;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ui.FilterCategory;
import ui.SpacingItemDecoration;
import ui.UpdateSource;

public class ZalvoNorInvestigationsFragment extends NavbarFragment implements TitledPage {

    /**
     * Obtained in onCreate from the activity, so it is shared beyond this fragment and must exist
     * before onCreateView or applyUpdate runs.
     */
    private IncidentsViewModel incidentsViewModel;
    private SwipeRefreshViewModel refreshViewModel;
    /**
     * Set in onCreateView.
     */
    private AiaInvestigationsBinding binding;

    /**
     * Built when the fragment object is created; setAnimateChanges lets setItems animate
     * differences between lists.
     */
    private MultiTypeAdapter<AIAInvestigationWithDetails> adapter = new MultiTypeAdapter.Builder<AIAInvestigationWithDetails>()
            .registerBinding(AIAInvestigationWithDetails.class, IncidentInvestigationListCellBinding.class,
                    new ViewBinder<IncidentInvestigationListCellBinding, AIAInvestigationWithDetails>() {
                        @Override
                        public void bind(@NonNull IncidentInvestigationListCellBinding binding, @Nullable AIAInvestigationWithDetails data) {
                            // A null item returns before any setter runs, so a recycled cell keeps
                            // what it last showed.
                            if(data == null) {
                                return;
                            }

                            binding.cellContainerView.setTimestamp(new Date(data.getInvestigation().getInvestigationTimeMillis()));
                            binding.cellContainerView.setTimestampStripVisible(true);
                            binding.investigatedBy.setText(getString(R.string.investigated_by, data.getInvestigation().getCreatingUserName()));
                            // The default covers investigations paired with a null device, which
                            // happens when the investigation has no device id.
                            String deviceName = getString(R.string.unknown_device);
                            if(data.getDeviceInfo() != null) {
                                deviceName = data.getDeviceInfo().getName();
                            }

                            // Status is matched exactly against "finished" and "failed"; any other
                            // raw value, including a different letter case, is shown as in
                            // progress.
                            if (data.getInvestigation().getStatusRaw().equals("finished")) {
                                binding.result.setVisibility(View.VISIBLE);
                                // A finished run with no incident event results gets a neutral
                                // check icon. If at least one result exists, it gets an
                                // error-coloured exclamation icon and text.
                                if(data.getInvestigation().getIncidentEventResults().isEmpty()) {
                                    binding.result.setText(getString(R.string.investigation_no_incident));
                                    binding.result.setTextColor(requireContext().getColor(R.color.primaryTextOnDark));
                                    binding.primaryIcon.setTextColor(requireContext().getColor(R.color.primaryTextOnDark));
                                    binding.primaryIcon.setTypeface(IconDrawables.getTypeface(requireContext(), "fonts/fontawesome_5_pro_solid.otf"));
                                    binding.circleIconHighlight.setImageTintList(ColorStateList.valueOf(requireContext().getColor(R.color.cellCircleNeutralColor)));
                                    binding.primaryIcon.setText(getString(R.string.fa_icon_check_circle));
                                }
                                else {
                                    binding.result.setText(getString(R.string.investigation_incident_found));
                                    binding.result.setTextColor(requireContext().getColor(R.color.textColorError));
                                    binding.primaryIcon.setTextColor(requireContext().getColor(R.color.primaryTextOnDark));
                                    binding.primaryIcon.setTypeface(IconDrawables.getTypeface(requireContext(), "fonts/fontawesome_5_pro_solid.otf"));
                                    binding.circleIconHighlight.setImageTintList(ColorStateList.valueOf(requireContext().getColor(R.color.textColorError)));
                                    binding.primaryIcon.setText(R.string.fa_circle_exclamation);
                                }
                                // These settings are shared by both finished outcomes.
                                binding.status.setText(getString(R.string.finished));
                                binding.primaryIcon.setVisibility(View.VISIBLE);
                                binding.status.setTextColor(requireContext().getColor(R.color.textColorSuccessful));
                                binding.spinner.setVisibility(View.GONE);
                            }
                            else if(data.getInvestigation().getStatusRaw().equals("failed")) {
                                // The result line is shown only for finished runs, so it is hidden
                                // here.
                                binding.result.setVisibility(View.GONE);
                                binding.status.setText(getString(R.string.failed));
                                binding.status.setTextColor(requireContext().getColor(R.color.textColorError));
                                binding.primaryIcon.setTypeface(IconDrawables.getTypeface(requireContext(), "fonts/fontawesome_5_pro_solid.otf"));
                                binding.primaryIcon.setText(R.string.fa_circle_exclamation);
                                binding.primaryIcon.setTextColor(requireContext().getColor(R.color.textColorError));
                                binding.primaryIcon.setVisibility(View.VISIBLE);
                                binding.spinner.setVisibility(View.GONE);
                            }
                            else {
                                // The icon is made INVISIBLE rather than GONE, so it keeps its
                                // space while the spinner shows.
                                binding.result.setVisibility(View.GONE);
                                binding.status.setText(getString(R.string.investigation_in_progress_status));
                                binding.status.setTextColor(requireContext().getColor(R.color.tertiaryTextOnDark));
                                binding.primaryIcon.setVisibility(View.INVISIBLE);
                                binding.spinner.setVisibility(View.VISIBLE);
                            }

                            binding.primaryTitle.setText(deviceName);
                            // The listener is set again on every bind, so a recycled cell opens
                            // the item it currently shows.
                            binding.getRoot().setOnClickListener((View v) -> {
                                InvestigationDetailsViewModel inv =
                                        InvestigationDetailsViewModel.obtainForInvestigation(requireActivity(), data.getInvestigation().getInvestigationId());
                                // Filling the per-investigation view model here lets the detail
                                // screen show this row's details before any reload.
                                inv.setDetails(data);

                                InvestigationDetailFragment fragment = InvestigationDetailFragment.newInstance(data.getInvestigation().getInvestigationId());
                                FragmentActivity activity = getActivity();
                                // Navigation happens only inside a MainActivity; elsewhere the
                                // view model is still updated but no screen opens.
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).navigateToFragmentAnimated(fragment, true);
                                }
                            });
                        }
                    }
            )
            .setAnimateChanges(true)
            .setHeaderText(Stringifiable.fromResource(R.string.no_investigations_found))
            .setFooterEnabled(true)
            .build();

    /**
     * Arguments are an empty bundle.
     */
    public static ZalvoNorInvestigationsFragment newInstance() {
       ZalvoNorInvestigationsFragment fragment = new ZalvoNorInvestigationsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyUpdate(UpdateSource targetCategory, FilterCategory... subCategories) {
        // Only updates whose subcategories include INVESTIGATIONS trigger a reload; all other
        // updates are ignored.
        if(FilterCategory.matchesAny(FilterCategory.INVESTIGATIONS, subCategories)) {
            incidentsViewModel.refresh(requireContext());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both view models are scoped to the activity. The refresh state is keyed by
        // ZalvoNorFragment, so it is shared with that page.
        incidentsViewModel = IncidentsViewModel.obtain(requireActivity());
        refreshViewModel = SwipeRefreshViewModel.getForFragment(requireActivity(), ZalvoNorFragment.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldShowNavbar() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = AiaInvestigationsBinding.inflate(inflater, container, false);

        binding.investigationsList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(requireContext()));
        binding.investigationsList.addItemDecoration(new SpacingItemDecoration());
        binding.investigationsList.setAdapter(adapter);

        // Observation is bound to the view's lifecycle owner, so it stops when the view is
        // destroyed, not the fragment.
        incidentsViewModel.getFilteredIncidents()
                .sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), this::showInvestigations);

        // Loads only when nothing has been loaded yet; otherwise the list already held by the view
        // model is shown.
        if(incidentsViewModel.getIncidents().getValue() == null) {
            incidentsViewModel.refresh(requireContext());
        }

        return binding.getRoot();
    }

    @Override
    public String getName() {
        return "AIAInvestigations";
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.AI_ANALYSTS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_aia_investigations;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public String getSearchQuery() {
        return incidentsViewModel.getSearchQuery();
    }

    @Override
    public int getSearchHintResId() {
        return R.string.search_hint_aia_investigations;
    }

    @Override
    public void onQueryTextChange(String query) {
        // Only stores the query in the shared view model.
        incidentsViewModel.setSearchQuery(query);
    }

    @Override
    public void clearFilter() {

    }
    /**
     * Read each time getContextualActions builds the action, so a change only shows after
     * notifyMainActivity causes the actions to be rebuilt.
     */
    private boolean launchInProgress = false;
    @NotNull
    @Override
    public List<ContextualAction> getContextualActions() {
        return Arrays.asList(
                new BaseContextualAction(Stringifiable.fromResource(R.string.dt_icon_incidents), "fonts/icomoon.ttf", R.string.action_launch_investigation, launchInProgress, ContextualAction.ButtonStyle.PRIMARY) {
                    @Override
                    public void onClick(@NotNull Context context) {
                        // The click is posted to the main thread, and showLaunchDialog runs there.
                        MainThread.post(() -> showLaunchDialog());
                    }

                    private void showLaunchDialog() {
                        FragmentActivity activity = getActivity();
                        // When the fragment is detached or inactive, it returns before setting the
                        // flag, so launchInProgress stays false.
                        if(activity == null) return;
                        if(!isActive()) return;
                        launchInProgress = true;
                        notifyMainActivity();
                        LaunchInvestigationDialog dialog = LaunchInvestigationDialog.newInstance(activity);
                        // Dismissing the dialog resets the flag and notifies again, so the rebuilt
                        // action reflects that no launch is open.
                        dialog.setOnDismissListener(dialogInterface -> {
                            onDialogDismissed(dialogInterface);
                        });
                        dialog.show(getParentFragmentManager(), "investigation_launch");
                    }

                    private void onDialogDismissed(DialogInterface dialogInterface) {
                        launchInProgress = false;
                        notifyMainActivity();
                    }
                });
    }

    public void refreshInvestigations() {
        // The refreshing state is set before the request and cleared in onLoadingFinished once it
        // completes, whether it succeeded or failed.
        refreshViewModel.setRefreshing(true);

        incidentsViewModel.refresh(requireContext())
                .addListener(CompletionCallback.wrap(this::onLoadingFinished));
    }

    private void showInvestigations(List<AIAInvestigationWithDetails> investigations) {
        // Replaces the adapter's items with the new list each time the filtered incidents change.
        adapter.setItems(investigations);
    }

    private void onLoadingFinished(Void _void) {
        refreshViewModel.setRefreshing(false);
    }
}
