package app.zensavex;

import ui.UpdateSource;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAcknowledgeRequest;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.ui.adapters.BaseListAdapter;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.views.noc.NocAlertCell;
import com.zallenia.zallenia.utilities.Stringifiable;

import callbacks.ResultCallback;

import app.ui.fragments.BaseUpdatableFragment;
import app.ui.binding.NocAlertCellBinder;
import app.ui.binding.NocAlertContentBinder;
import app.databinding.ItemNocAlertBinding;
import app.databinding.NocSectionTitleBinding;
import app.databinding.NocListBinding;
import app.zensavex.viewmodel.NocAlertDetailViewModel;
import app.zensavex.viewmodel.NocAlertListViewModel;

import threading.MainThread;

import ui.FilterCategory;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Alert list screen. The "fragment_type" argument picks the archived list (true) or the
 * non-archived list (false), and the list data comes from the view model obtained with the host
 * activity.
 */
public class NocAlertListFragment extends BaseUpdatableFragment {
    private boolean fragmentType;

    private NocAlertCellBinder alertAdapter;
    private NocListBinding binding;
    private NocAlertListViewModel viewModel;
    private MultiTypeAdapter<Object> adapter;

    /**
     * Must run after onCreate has built alertAdapter and after onCreateView has inflated binding.
     * It reads both, and a null in either throws here.
     */
    private void setupAdapter() {

        adapter = new MultiTypeAdapter.Builder<>()
                .registerBinding(NocAlertAndMetadata.class, ItemNocAlertBinding.class, alertAdapter)
                .registerBinding(NocAlertListViewModel.SectionTitle.class, NocSectionTitleBinding.class,
                        NocAlertListFragment::bindSectionTitle)
                .setAnimateChanges(true)
                .setHeader(new BaseListAdapter.TwoPartText(Stringifiable.fromResource(R.string.noc_alerts_empty), Stringifiable.fromResource(R.string.empty_generic_filters_swipe_help_text)))
                .setFooterEnabled(true)
                .build();

                binding.nocList.setLayoutManager(new LinearLayoutManager(requireContext()));
                binding.nocList.setAdapter(adapter);

    }

    /**
     * Each action first pushes the row's metadata into the detail view model for that uuid, so the
     * dialog or details screen starts from the row's data.
     */
    private final NocAlertCellBinder.NocAlertActions alertActionListener = new NocAlertCellBinder.NocAlertActions() {
        @Override
        public void showAlert(NocAlertCell cell, @Nullable NocAlertAndMetadata metadata) {
            FragmentActivity context = requireActivity();
            // Only MainActivity can show the details fragment. A null metadata means there is no
            // alert to open, so the tap does nothing.
            if (!(context instanceof MainActivity) || metadata == null) {
                return;
            }
            // When the list view is recreated on return, this flag makes onCreateView postpone its
            // enter transition until items are rebound.
            viewModel.setAwaitReturnAnimation(true);
            NocAlertDetailViewModel.obtain(context, metadata.getNocAlert().getUuid()).updateMetadata(metadata);
            NavbarFragment detailsFragment = NocDetailsFragment.newInstance(metadata.getNocAlert().getUuid());
            ((MainActivity) context).showFragment(detailsFragment, new com.zallenia.zallenia.utilities.Action<FragmentTransaction>() {
                @Override
                public void apply(FragmentTransaction transaction) {
                    View view = cell.getIconView();
                    // Without an icon view the details screen still opens, but with no shared
                    // element transition.
                    if (view != null) {
                        // The transition name includes the alert uuid, so each row's icon gets a
                        // distinct name.
                        transaction.addSharedElement(view, "icon_transition" + metadata.getNocAlert().getUuid());
                        Transition transition = TransitionInflater.from(requireContext())
                                .inflateTransition(R.transition.shared_image);
                        detailsFragment.setSharedElementEnterTransition(transition);
                    }
                }
            }, true);
        }

        @Override
        public void acknowledge(View view, boolean ack, @NonNull NocAlertAndMetadata metadata, ResultCallback<Void> callback) {
            NocAlertDetailViewModel.obtain(requireActivity(), metadata.getNocAlert().getUuid())
                    .updateMetadata(metadata);
            // ack selects acknowledge or unacknowledge. The NocAction tells the dialog which of
            // acknowledge, suppress or dismiss is being done.
            NocAlertAckDialog.show(requireActivity(), metadata.getNocAlert().getUuid(), ack
                            ? NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE
                            : NocAlertAcknowledgeRequest.Task.UNACKNOWLEDGE, NocAlertAckDialog.NocAction.ACKNOWLEDGE,
                    new com.zallenia.zallenia.utilities.Action<Boolean>() {
                        @Override
                        public void apply(Boolean object) {
                            // The Boolean result is ignored. The list refreshes and the cell
                            // callback completes whatever the dialog reports.
                            viewModel.refreshAlerts();
                            callback.onSuccess(null);
                        }
                    });
        }

        @Override
        public void suppress(View view, boolean ack, @NonNull NocAlertAndMetadata metadata, ResultCallback<Void> callback) {
            NocAlertDetailViewModel.obtain(requireActivity(), metadata.getNocAlert().getUuid())
                    .updateMetadata(metadata);
            NocAlertAckDialog.show(requireActivity(), metadata.getNocAlert().getUuid(), ack
                            ? NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE
                            : NocAlertAcknowledgeRequest.Task.UNACKNOWLEDGE, NocAlertAckDialog.NocAction.SUPPRESS,
                    new com.zallenia.zallenia.utilities.Action<Boolean>() {
                        @Override
                        public void apply(Boolean object) {
                            viewModel.refreshAlerts();
                            callback.onSuccess(null);
                        }
                    });
        }

        @Override
        public void dismiss(View view, boolean ack, @NonNull NocAlertAndMetadata metadata, ResultCallback<Void> callback) {
            NocAlertDetailViewModel.obtain(requireActivity(), metadata.getNocAlert().getUuid())
                    .updateMetadata(metadata);
            NocAlertAckDialog.show(requireActivity(), metadata.getNocAlert().getUuid(), ack
                            ? NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE
                            : NocAlertAcknowledgeRequest.Task.UNACKNOWLEDGE, NocAlertAckDialog.NocAction.DISMISS,
                    new com.zallenia.zallenia.utilities.Action<Boolean>() {
                        @Override
                        public void apply(Boolean object) {
                            viewModel.refreshAlerts();
                            callback.onSuccess(null);
                        }
                    });
        }
    };

    /**
     * Creates a new fragment instance, storing the given flag as the "fragment_type" argument.
     *
     * @return An instance of NocAlertListFragment.
     */
    public static NocAlertListFragment newInstance(boolean archived) {
        // The flag goes in the arguments, not a field, so the framework restores it when it
        // recreates the fragment.
        NocAlertListFragment fragment = new NocAlertListFragment();
        Bundle args = new Bundle();
        args.putBoolean("fragment_type", archived);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyUpdate(UpdateSource category, FilterCategory... filters) {

    }

    /**
     * A null title leaves the holder's previous text in place, so a recycled holder may still show
     * an older title.
     */
    private static void bindSectionTitle(NocSectionTitleBinding holder, NocAlertListViewModel.SectionTitle title) {
        if (title != null && title.getTitle() != null) {
            holder.title.setText(title.getTitle());
        }
    }

    @Override
    public void clearFilter() {
        // Do Nothing
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must be created here, before onCreateView calls setupAdapter. Cells refresh through
        // reload(null), not through refreshAlerts.
        this.alertAdapter = new NocAlertCellBinder(alertActionListener, new NocAlertContentBinder(this::refreshData));
        Bundle args = getArguments();
        // Without arguments fragmentType stays false and the non-archived list is shown.
        if (args != null) {
            fragmentType = args.getBoolean("fragment_type");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = NocListBinding.inflate(inflater, container, false);

        viewModel = NocAlertListViewModel.obtain(requireActivity());

        // Both this fragment and its parent wait at most 5000 ms. updateAdapterList starts them
        // earlier, once items are applied. If no list arrives, the timeout starts them.
        if (viewModel.isAwaitingReturnAnimation()) {
            postponeEnterTransition(5000, TimeUnit.MILLISECONDS);

            Fragment fragment = getParentFragment();

            if (fragment != null) {
                fragment.postponeEnterTransition(5000, TimeUnit.MILLISECONDS);
            }
        }

        setupAdapter();

        // This must follow setupAdapter. The current list state is sent straight to
        // updateAdapterList, which uses the adapter.
        observeAlerts(this.fragmentType);

        viewModel.getSessionHandle().observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);

        // Setup swipe to refresh
        binding.swipeRefresh.setOnRefreshListener(this::refreshAlerts);

        return binding.getRoot();
    }

    /**
     * Start the transitions that were postponed
     */
    private void startPostponedTransitions() {
        startPostponedEnterTransition();

        Fragment parent = getParentFragment();

        if (parent != null) {
            parent.startPostponedEnterTransition();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the binding keeps no views alive after the view is destroyed. Code that runs
        // after this point and uses binding would throw.
        this.binding = null;
    }

    @Override
    public void onQueryTextChange(String newText) {
        new StringBuilder().append("Search query: ").append(newText);
        this.viewModel.setSearchQuery(newText);
    }

    private void refreshData() {
        viewModel.reload(null);
    }

    private void observeAlerts(boolean archived) {
        viewModel.getListState(archived)
                .sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), this::updateAdapterList);
    }

private void refreshAlerts() { this.viewModel.refreshAlerts(); }

    /**
     * Start the postponed transitions after a delay of 100ms.
     */
    private void startPostponedTransitionsDelayed() {
        // Posted 100 ms after the adapter reports the items applied, so the rows can lay out
        // before the shared icon transition starts.
        MainThread.postDelayed(
                this::startPostponedTransitions,
                100
        );
    }

private void updateAdapterList(List list) {
    // A null list is ignored. Any postponed transition then waits for the 5000 ms timeout.
    if (list != null) {
        adapter.setItems(list, this::startPostponedTransitionsDelayed);
    }
}
}
