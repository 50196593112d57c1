/*
 * Builds the email dashboard screen and keeps it in step with the dashboard view model.
 * onCreateView creates the view model and binding, wires five MultiTypeAdapters to pagers and a
 * list, subscribes onDisplayUpdated to the dashboard data, and starts a load through
 * fetchEmailSummary. Each data update fills the adapters, hides loaders, and shows tab rows only
 * for pagers with two or more pages. Tapping a graph opens a selector dialog whose rows hand off
 * to the listener classes in this package; these read viewModel and binding, save the new graph
 * list and call fetchEmailSummary again. Tapping a top action, anomaly or data-loss page rewrites
 * the shared email filters and opens the emails list.
 */
package com.zallenia.zallenia.main.emails;

import ui.UpdateSource;
import callbacks.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.emails.EmailAPIFilterQueryValue;
import com.zallenia.zallenia.emails.TimeFilterOptions;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfo;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfoToDisplay;
import com.zallenia.zallenia.ui.adapters.BaseListAdapter;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.ui.views.email.EmailActionsSummaryView;
import com.zallenia.zallenia.ui.views.email.EmailActivityGraphView;
import com.zallenia.zallenia.ui.views.email.EmailTopInCategoryView;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.icons.IconDrawables;
import app.logging.Logger;
import app.state.GlobalAppState;
import app.suggest.DiffCallbacks;
import app.ui.fragments.BaseUpdatableFragment;
import app.databinding.EmailLinearGraphItemBinding;
import app.databinding.EmailSummaryInfoBinding;
import app.databinding.FragmentEmailsDashboardBinding;
import app.databinding.ItemEmailGraphDataSourceSelectBinding;
import app.databinding.ItemEmailPastActionBinding;
import app.databinding.ItemPagerEmailTopCategoryBinding;
import app.emails.viewmodel.EmailDashboardViewModel;
import app.emails.viewmodel.EmailFilterViewModel;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import emails.EmailsListFragment;

import errors.HttpError;

import ui.FilterCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import threading.MainThread;

public class EmailsDashboardFragment extends BaseUpdatableFragment {
    private MultiTypeAdapter<EmailTopActionInfo> topActionsAdapter;
    private MultiTypeAdapter<EmailActionsSummaryView.EmailActionSummaryInfo> actionSummaryAdapter;
    private MultiTypeAdapter<EmailActivityGraphView.EmailActivityGraphDisplayData> activityGraphAdapter;
    private MultiTypeAdapter<EmailTopInCategoryView.TopDataLossInfo> topDataLossAdapter;
    private MultiTypeAdapter<EmailTopInCategoryView.TopUserAnomalyInfo> topUserAnomalyAdapter;

    /**
     * Package-private, like binding, so the click listeners in this package can read the dashboard
     * data and toggle the graph loader. Both stay null until onCreateView runs.
     */
    EmailDashboardViewModel viewModel;

    FragmentEmailsDashboardBinding binding;

    /**
     * Links a tab row to a pager. configureTab leaves every tab without text or icon, and the
     * mediator's auto-refresh flag makes the tab count follow the adapter as its items change.
     */
    private void attachTabs(TabLayout tabs, ViewPager2 pager) {
        new TabLayoutMediator(tabs, pager, true, EmailsDashboardFragment::configureTab).attach();
    }


    private static void configureTab(TabLayout.Tab tab, int position) {

    }

    /**
     * Sets an empty arguments bundle; no state is passed in.
     */
    public static EmailsDashboardFragment newInstance() {
        EmailsDashboardFragment fragment = new EmailsDashboardFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The diff callback treats any two summary items as the same item, so a new list rebinds the
     * existing pages instead of removing and inserting them.
     */
    private void setupActionSummaryAdapter() {
        actionSummaryAdapter = new MultiTypeAdapter.Builder<EmailActionsSummaryView.EmailActionSummaryInfo>()
                .registerBinding(EmailActionsSummaryView.EmailActionSummaryInfo.class, EmailSummaryInfoBinding.class, EmailsDashboardFragment::bindActionSummaryItem)
                .setDiffCallback(new BaseListAdapter.DefaultDiffCallback<EmailActionsSummaryView.EmailActionSummaryInfo>() {
                    @Override
                    public boolean areItemsTheSame(@NonNull EmailActionsSummaryView.EmailActionSummaryInfo oldItem, @NonNull EmailActionsSummaryView.EmailActionSummaryInfo newItem) {
                        return true;
                    }
                })
                .setLargeLayout(true)
                .build();

        binding.summaryInfoViewpager.setAdapter(actionSummaryAdapter);
        attachTabs(binding.summaryInfoIndicatorContainer, binding.summaryInfoViewpager);
    }

    /**
     * Does nothing for a null item; every bind method in this class opens with the same guard.
     */
    private static void bindActionSummaryItem(EmailSummaryInfoBinding binding, EmailActionsSummaryView.EmailActionSummaryInfo info) {
        if (info == null) {
            return;
        }

        binding.actionsSummary.bind(info);
    }

    /**
     * Top actions use a vertical list rather than a pager. With no item animator, list updates
     * appear without change animations.
     */
    private void setupTopActionsAdapter() {
        topActionsAdapter = new MultiTypeAdapter.Builder<EmailTopActionInfo>()
                .registerBinding(EmailTopActionInfo.class, ItemEmailPastActionBinding.class, this::bindTopActionItem)
                .build();

        binding.emailTopActionsList.setAdapter(topActionsAdapter);
        binding.emailTopActionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.emailTopActionsList.setItemAnimator(null);
    }

    /**
     * Navigates only when the action's summary entry and its filter both exist. applyFilterQuery
     * then also ignores an empty filter array.
     */
    private void onTopActionClicked(EmailTopActionInfo info, View v) {
        EmailDashboardInfo.EmailDashboardActionSummaryItem action = info.getSummaryItem();

        if (action != null && action.getFilterForSearchToExplore() != null) {
            applyFilterQuery(action.getFilterForSearchToExplore());
        }
    }

    /**
     * The volume text is the summary count as a string, or "0" when the item has no summary entry.
     * The click listener captures this item, so rebinding the row replaces it.
     */
    private void bindTopActionItem(ItemEmailPastActionBinding binding, EmailTopActionInfo action) {
        if (action == null) {
            return;
        }

        binding.actionTitle.setText(action.getTitle().getLocalizedString(requireContext()));
        binding.actionVolume.setText(action.getVolumeText());

        binding.getRoot().setOnClickListener(v -> onTopActionClicked(action, v));
    }

    private void setupTopUserAnomalyAdapter() {
        topUserAnomalyAdapter = new MultiTypeAdapter.Builder<EmailTopInCategoryView.TopUserAnomalyInfo>()
                .registerBinding(EmailTopInCategoryView.TopUserAnomalyInfo.class, ItemPagerEmailTopCategoryBinding.class, this::bindTopUserAnomalyItem)
                .setLargeLayout(true)
                .build();
        binding.emailTopAnomaliesViewpager.setAdapter(topUserAnomalyAdapter);
        attachTabs(binding.emailTopAnomaliesIndicatorContainer, binding.emailTopAnomaliesViewpager);
    }

    /**
     * A null or empty filter array is ignored inside applyFilterQuery, so no check is needed here.
     */
    private void onUserAnomalyClicked(EmailTopInCategoryView.TopUserAnomalyInfo topAnomalyInfo, View v) {
        applyFilterQuery(topAnomalyInfo.getFilterForSearchToExplore());
    }

    private void bindTopUserAnomalyItem(ItemPagerEmailTopCategoryBinding binding, EmailTopInCategoryView.TopUserAnomalyInfo info) {
        if (info == null) {
            return;
        }
        binding.emailTopCategory.bindUserAnomalyInfo(info);
        binding.getRoot().setOnClickListener(v -> onUserAnomalyClicked(info, v));
    }

    /**
     * Unlike the other pagers, this adapter turns off change animation and gets a header text
     * resource for the no-data case. onDisplayUpdated also empties it when loss data is missing,
     * whereas the anomaly pager keeps its old pages.
     */
    private void setupTopDataLossAdapter() {
        topDataLossAdapter = new MultiTypeAdapter.Builder<EmailTopInCategoryView.TopDataLossInfo>()
                .setAnimateChanges(false)
                .setHeaderText(Stringifiable.fromResource(R.string.emails_top_data_loss_no_data))
                .registerBinding(EmailTopInCategoryView.TopDataLossInfo.class, ItemPagerEmailTopCategoryBinding.class, this::bindTopDataLossItem)
                .setLargeLayout(true)
                .build();
        binding.emailTopDataLossViewpager.setAdapter(topDataLossAdapter);
        attachTabs(binding.emailTopDataLossIndicatorContainer, binding.emailTopDataLossViewpager);
    }

    private void onDataLossClicked(EmailTopInCategoryView.TopDataLossInfo topLossInfo, View v) {
        applyFilterQuery(topLossInfo.getFilterForSearchToExplore());
    }

    private void bindTopDataLossItem(ItemPagerEmailTopCategoryBinding binding, EmailTopInCategoryView.TopDataLossInfo info) {
        if (info == null) {
            return;
        }
        binding.emailTopCategory.bindDataLossInfo(info);
        binding.getRoot().setOnClickListener(v -> onDataLossClicked(info, v));
    }

    private void setupActivityGraphAdapter() {
        activityGraphAdapter = new MultiTypeAdapter.Builder<EmailActivityGraphView.EmailActivityGraphDisplayData>()
                .registerBinding(EmailActivityGraphView.EmailActivityGraphDisplayData.class, EmailLinearGraphItemBinding.class, this::bindActivityGraphItem)
                .setDiffCallback(new BaseListAdapter.DefaultDiffCallback<EmailActivityGraphView.EmailActivityGraphDisplayData>() {
                    //every graph page counts as the same item, so updates rebind in place
                    @Override
                    public boolean areItemsTheSame(@NonNull EmailActivityGraphView.EmailActivityGraphDisplayData oldItem, @NonNull EmailActivityGraphView.EmailActivityGraphDisplayData newItem) {
                        return true;
                    }
                })
                .setLargeLayout(true)
                .build();

        binding.emailGraphViewpager.setAdapter(activityGraphAdapter);
        attachTabs(binding.emailGraphsIndicatorContainer, binding.emailGraphViewpager);

    }

    private void onGraphDataChangeRequested(EmailLinearGraphItemBinding binding) {
        showGraphDataSelector(binding.emailGraph);
    }

    /**
     * The change-request listener captures this binding. It is replaced on every bind, so the
     * selector opens for whichever graph view the binding holds at that moment.
     */
    private void bindActivityGraphItem(EmailLinearGraphItemBinding binding, EmailActivityGraphView.EmailActivityGraphDisplayData data) {
        if (data == null) {
            return;
        }
        binding.emailGraph.bindData(data);
        binding.emailGraph.setGraphDataChangeRequestListener(() -> onGraphDataChangeRequested(binding));
    }

    /**
     * TAG keys get the tag icon and every other key type gets the bullseye. The row's data source
     * id is the key, not the display name.
     */
    private static void addDashKeyItem(List<Object> list, EmailDashboardInfo.DashKey dk) {
        list.add(new DataSourceItem(
                dk.getKeyType() == EmailDashboardInfo.DashKey.KeyType.TAG ? R.string.fa_tag : R.string.fa_bullseye,
                Stringifiable.fromString(dk.getName()),
                dk.getKey()
        ));
    }

    /**
     * Only DataSourceItem rows can match, so the remove and clear rows always survive the
     * filtering in showGraphDataSelector.
     */
    private static boolean isDataSourceShown(List<String> shownDataSources, Object item) {
        return item instanceof DataSourceItem && shownDataSources.contains(((DataSourceItem) item).dataSourceId);
    }

    /**
     * Builds the selector rows for one graph view in this order: the remove-current-graph row
     * (bound by bindAddGraphItem), unless the graph shows the add-new placeholder; the clear row;
     * inbound and outbound; then dashboard tags and actions. Rows whose id already appears in some
     * graph are then dropped. For example, with graphs showing "inbound" and the placeholder, the
     * inbound row goes and outbound stays.
     */
    private void showGraphDataSelector(EmailActivityGraphView graphView) {
        FilterDialog dialog = new FilterDialog(requireActivity());

        MultiTypeAdapter<Object> adapter = new MultiTypeAdapter.Builder<>()
                .registerBinding(AddGraphItem.class, ItemEmailGraphDataSourceSelectBinding.class, (binding, item) -> bindAddGraphItem(dialog, graphView, binding, item))
                .registerBinding(ClearGraphsItem.class, ItemEmailGraphDataSourceSelectBinding.class, (binding, item) -> bindClearGraphsItem(dialog, binding, item))
                .registerBinding(DataSourceItem.class, ItemEmailGraphDataSourceSelectBinding.class, (binding, item) -> bindDataSourceItem(dialog, graphView, binding, item))
                .build();


        List<Object> items = new ArrayList<>();

        if (!Objects.equals(graphView.getDataSourceIDShowing(), EmailDashboardInfoToDisplay.ADD_NEW_GRAPH_DATA_ID)) {
            items.add(new AddGraphItem());
        }
        items.add(new ClearGraphsItem());

        items.add(new DataSourceItem(R.string.fa_arrow_right, Stringifiable.fromResource(R.string.age_action_inbound), "inbound"));
        items.add(new DataSourceItem(R.string.fa_arrow_left, Stringifiable.fromResource(R.string.age_action_outbound), "outbound"));

        EmailDashboardInfoToDisplay displayedData = viewModel.getDashboardData().getValue();

        if (displayedData != null) {
            // reversed() applies only to the key type comparison: key types sort in descending
            // natural order, and names within a type sort ascending.
            displayedData.getDashboardTagsAndActions().stream()
                    .sorted(Comparator.comparing(EmailDashboardInfo.DashKey::getKeyType).reversed().thenComparing(EmailDashboardInfo.DashKey::getName))
                    .forEach(dk -> addDashKeyItem(items, dk));

            // A null graph list counts as no graphs shown, so no source row is filtered out.
            List<String> shownDataSources = displayedData.getEmailGraphDisplayData() == null
                    ? new ArrayList<>()
                    : displayedData.getEmailGraphDisplayData().stream().map(EmailActivityGraphView.EmailActivityGraphDisplayData::getDataSourceID).collect(Collectors.toList());

            items.removeIf( d -> isDataSourceShown(shownDataSources, d));
        }

        adapter.setItems(items);

        // A placeholder graph gets the select-new message; any other graph gets the
        // replace-current message.
        int contentTextId = Objects.equals(graphView.getDataSourceIDShowing(), EmailDashboardInfoToDisplay.ADD_NEW_GRAPH_DATA_ID)
                ? R.string.email_graph_select_data_new
                : R.string.email_graph_select_data_current;

        dialog.setFloating();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.email_graph_select_data_title);
        dialog.setMessage(getString(contentTextId));
        dialog.show();
        dialog.setAdapter(adapter);
    }

    public static class ClearGraphsItem { }

    /**
     * Tapping this row resets every custom graph through ClearGraphsClickListener. The icon text
     * is enlarged to 18sp.
     */
    private void bindClearGraphsItem(FilterDialog dialog, ItemEmailGraphDataSourceSelectBinding binding, ClearGraphsItem item) {
        if (item == null) {
            return;
        }

        binding.icon.setText(R.string.fa_xmark);
        binding.icon.setTextSize(18);
        binding.label.setText(binding.icon.getContext().getString(R.string.age_clear_all_custom_graphs));

        binding.getRoot().setOnClickListener(new ClearGraphsClickListener(this, dialog));
    }

    /**
     * This row removes the graph the dialog was opened from. It uses the trash icon in the solid
     * icon font and the error colour, and binds a RemoveGraphClickListener to graphView.
     */
    private void bindAddGraphItem(FilterDialog dialog, EmailActivityGraphView graphView, ItemEmailGraphDataSourceSelectBinding binding, AddGraphItem item) {
        if (item == null) {
            return;
        }

        binding.icon.setText(R.string.fa_trash);
        binding.icon.setTypeface(IconDrawables.getTypeface(requireContext(), IconDrawables.fontPathForAlias(requireContext(), getString(R.string.typefaceAlias_fontawesome_solid))));
        binding.icon.setTextColor(getResources().getColor(R.color.textInputErrorColour, requireActivity().getTheme()));

        binding.label.setText(binding.icon.getContext().getString(R.string.age_remove_current_graph));

        binding.getRoot().setOnClickListener(new RemoveGraphClickListener(this, dialog, graphView));
    }

    /**
     * Tapping a source puts its id in place of graphView's current source, or fills the
     * placeholder, via AddDataSourceClickListener.
     */
    private void bindDataSourceItem(FilterDialog dialog, EmailActivityGraphView graphView, ItemEmailGraphDataSourceSelectBinding binding, DataSourceItem item) {
        if (item == null) {
            return;
        }

        binding.icon.setText(item.iconRes);
        binding.label.setText(item.getLabel().getLocalizedString(binding.getRoot().getContext()));

        binding.getRoot().setOnClickListener(new AddDataSourceClickListener(this, dialog, item, graphView));
    }


    /**
     * Passed to setItems as a completion callback, so the loader hides once the new items are
     * applied; onActivityGraphLoaded does the same for graphs.
     */
    private void onActionSummaryLoaded() {
        binding.summaryInfoLoader.setLoading(false);
    }

    private void onActivityGraphLoaded() {
        binding.graphPagerLoader.setLoading(false);
    }

    /**
     * A null value means no data yet, so the whole layout shows loading. Otherwise each section is
     * filled on its own. Missing summary or graph data just hides that section's loader. Missing
     * anomaly data leaves the anomaly pager as it was. Missing loss data empties the loss pager
     * and hides its tabs.
     */
    private void onDisplayUpdated(EmailDashboardInfoToDisplay displayedData) {
        if (displayedData != null) {
            binding.loadableLayout.setLoading(false);


            if (displayedData.getEmailActionSummaryInfos() != null) {
                actionSummaryAdapter.setItems(displayedData.getEmailActionSummaryInfos(), this::onActionSummaryLoaded);
                setTabLayoutVisibility(binding.summaryInfoIndicatorContainer, displayedData.getEmailActionSummaryInfos().size());
            } else {
                binding.summaryInfoLoader.setLoading(false);
            }

            topActionsAdapter.setItems(displayedData.getTopActionsList());

            if (displayedData.getEmailGraphDisplayData() != null) {
                activityGraphAdapter.setItems(displayedData.getEmailGraphDisplayData(), this::onActivityGraphLoaded);
                setTabLayoutVisibility(binding.emailGraphsIndicatorContainer, displayedData.getEmailGraphDisplayData().size());
            } else {
                binding.graphPagerLoader.setLoading(false);
            }

            if (displayedData.getTopUserAnomaliesDisplayData() != null) {
                topUserAnomalyAdapter.setItems(displayedData.getTopUserAnomaliesDisplayData());
                setTabLayoutVisibility(binding.emailTopAnomaliesIndicatorContainer, displayedData.getTopUserAnomaliesDisplayData().size());
            }
            if (displayedData.getTopLossDisplayData() != null) {
                topDataLossAdapter.setItems(displayedData.getTopLossDisplayData());
                setTabLayoutVisibility(binding.emailTopDataLossIndicatorContainer, displayedData.getTopLossDisplayData().size());
            } else {
                topDataLossAdapter.setItems(new ArrayList<>());
                setTabLayoutVisibility(binding.emailTopDataLossIndicatorContainer, 0);
            }

        } else {
            binding.loadableLayout.setLoading(true);
        }
    }


    /**
     * Tabs only appear for two or more pages. With 0 or 1 page the row is GONE and takes no space;
     * with 2 or more it is visible.
     */
    private void setTabLayoutVisibility(TabLayout tabLayout, int count) {
        boolean shouldBeVisible = count >= 2;

        if (shouldBeVisible) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * onDisplayUpdated writes to every adapter, so all adapters must be set up before this call.
     */
    private void observeDisplayInfo() {
        viewModel.getDashboardData().sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), this::onDisplayUpdated);
    }

    public static class AddGraphItem {}

    /**
     * Selector row for one data source. Diffing identifies a row by its id alone, while contents
     * compare icon, label and id, so a relabelled source updates in place.
     */
    public static class DataSourceItem implements DiffCallbacks<DataSourceItem> {
        @Override
        public boolean areContentsTheSame(@NonNull DataSourceItem oldItem, @NonNull DataSourceItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull DataSourceItem oldItem, @NonNull DataSourceItem newItem) {
            return oldItem.getDataSourceId().equals(newItem.getDataSourceId());
        }

        @StringRes
        private final int iconRes;

        private final Stringifiable label;
        /**
         * Package-private so isDataSourceShown and ReplaceDataSourceOperator can read it directly.
         */
        final String dataSourceId;

        public DataSourceItem(@StringRes int iconRes, Stringifiable label, String dataSourceId) {
            this.iconRes = iconRes;
            this.label = label;
            this.dataSourceId = dataSourceId;
        }

        public String getDataSourceId() {
            return dataSourceId;
        }

        public Stringifiable getLabel() {
            return label;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataSourceItem that = (DataSourceItem) o;
            return iconRes == that.iconRes && Objects.equals(label, that.label) && Objects.equals(dataSourceId, that.dataSourceId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(iconRes, label, dataSourceId);
        }
    }

    /**
     * A top-action row: a title plus the summary entry that supplies both the count and the filter
     * used on click. Both diff checks use equals, so a changed count is treated as a different
     * item rather than an in-place update.
     */
    @Keep
    @GsonSerializable
    public static class EmailTopActionInfo implements DiffCallbacks<EmailTopActionInfo> {
        private EmailDashboardInfo.EmailDashboardTopActionsReport.TopAction title;
        private EmailDashboardInfo.EmailDashboardActionSummaryItem volume;

        public EmailTopActionInfo(EmailDashboardInfo.EmailDashboardTopActionsReport.TopAction title, EmailDashboardInfo.EmailDashboardActionSummaryItem volume) {
            this.title = title;
            this.volume = volume;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof EmailTopActionInfo)) return false;
            EmailTopActionInfo that = (EmailTopActionInfo) o;
            // Titles compare by reference, and volumes compare with equals.
            return title == that.title && Objects.equals(volume, that.volume);
        }

        @Override
        public int hashCode() {
            return Objects.hash(title, volume);
        }

        @Override
        public boolean areContentsTheSame(@NonNull EmailTopActionInfo oldItem, @NonNull EmailTopActionInfo newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull EmailTopActionInfo oldItem, @NonNull EmailTopActionInfo newItem) {
            return oldItem.equals(newItem);
        }

        /**
         * The no-argument constructor leaves both fields null, so getVolumeText then gives "0".
         */
        public EmailTopActionInfo() {

        }

        public EmailDashboardInfo.EmailDashboardActionSummaryItem getSummaryItem() {
            return volume;
        }

        public EmailDashboardInfo.EmailDashboardTopActionsReport.TopAction getTitle() {
            return title;
        }

        /**
         * A null volume gives "0"; a count of 42 gives "42".
         */
        public String getVolumeText() {
            return String.valueOf(volume == null ? 0 : volume.getCount());
        }

        @NonNull
        @Override
        public String toString() {
            return "EmailTopActionInfo{" +
                    "title=" + title +
                    ", volume=" + volume +
                    '}';
        }
    }


    /**
     * A null callback gets the default below, which ignores success and, on error, logs the
     * message and shows a dialog. Callers that pass their own callback, such as refreshSummary,
     * get no dialog. The listener classes call this from the background executor after saving
     * graph choices.
     */
    final void fetchEmailSummary(@Nullable ResultCallback<Void> callback) {
        ResultCallback<Void> cb = callback;
        if (cb == null) {
            cb = new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    // The activity and resources come from app-wide state rather than this
                    // fragment. The dialog is skipped when either is missing or the activity is
                    // already destroyed.
                    Activity activity = AppServices.getUserSession().getCurrentActivity();
                    Resources res = GlobalAppState.getInstance().copyState().resources;

                    Logger.verbose("Fetch email summary info error: " + error.getErrorMessage());

                    if (res != null && activity != null && !activity.isDestroyed()) {
                        // redirects and missing endpoints point to an unsupported email version
                        boolean isEmailVersionError = error instanceof HttpError
                                && (((HttpError) error).statusCode == 302
                                ||  ((HttpError) error).statusCode == 404);
                        // For an HttpError with status 404, the message is the summary text, then
                        // ".\n", then the version text. Other errors get the summary text alone.
                        AlertUtils.showErrorDialogSimple(activity,
                                res.getString(R.string.error_fetch_email_dashboard_summary_title),
                                res.getString(R.string.error_fetch_email_dashboard_summary_info)
                                        + (isEmailVersionError ? ".\n" + res.getString(R.string.error_email_version) : "")
                        );
                    }
                }
            };
        }
        viewModel.loadDashboard(cb);
    }

    /**
     * The returned result completes when the fetch callback fires. Before onCreateView there is no
     * context or view model, so it completes at once with null and nothing is fetched.
     */
    public PendingResult<Void> refreshSummary() {
        Context context = getContext();
        final ImmediateResult<Void> onCallbackFinished = new ImmediateResult<>();

        if (context != null && viewModel != null) {
            fetchEmailSummary(onCallbackFinished.asListener());
        } else {
            onCallbackFinished.setResult(null);
        }

        return onCallbackFinished;
    }

    /**
     * A later entry with the same filter id overwrites an earlier one.
     */
    private static void addFilterEntry(Map<String, String> filters, EmailDashboardInfo.EmailFilterQueryColumnAndValue entry) {
        filters.put(entry.getApiFilterID(), entry.getApiFilterValue());
    }

    /**
     * Runs on the main thread only, enforced by the assertion. Every filter known to the filter
     * view model is rewritten: the time filter is forced to the last 7 days, filters named in the
     * query take the query value, and all others are unset. For example, query {A: x} over filters
     * time, A and B gives time = last 7 days, A = x, B unset. Recent searches are then saved, and
     * the emails list opens only when the host is MainActivity.
     */
    protected void applyFilterQuery(@Nullable EmailDashboardInfo.EmailFilterQueryColumnAndValue[] filters) {
        MainThread.assertMainThread();

        if (filters == null || filters.length < 1) {
            return;
        }

        Map<String, String> query = new HashMap<>();
        Arrays.stream(filters).forEach(filter -> addFilterEntry(query, filter));

        EmailFilterViewModel filterViewModel = EmailFilterViewModel.getInstance(requireActivity());

        for (Map.Entry<String, EmailAPIFilterQueryValue> filterValue : filterViewModel.getFilterQueryValues().getValue().entrySet()) {
            // The query cannot change the time window, even if it carries a value for the time
            // filter id.
            if (filterValue.getKey().equals(TimeFilterOptions.timeFilterId)) {
                filterValue.getValue().setValue(TimeFilterOptions.TimeFilterOption.LAST_7_DAY.getInternalId());
                continue;
            }

            String newValue = query.get(filterValue.getKey());

            if (newValue != null) {
                filterValue.getValue().setValue(newValue);
            } else {
                filterValue.getValue().unsetValue();
            }
        }

        filterViewModel.saveRecentSearches();


        FragmentActivity activity = getActivity();

        if (activity instanceof MainActivity) {
            EmailsListFragment fragment = EmailsListFragment.newInstance();
            fragment.setSkipPostpone(true);
            ((MainActivity) activity).navigateToFragmentAnimated(fragment, true);
        }
    }

    /**
     * The search, update, clear and query-text hooks below all do nothing on this screen.
     */
    public void onSearchClosed() {

    }

    @Override
    protected void applyUpdate(UpdateSource switchedCategory, FilterCategory... newFilters) {

    }

    /**
     * The view model comes first because observeDisplayInfo and fetchEmailSummary use it. The
     * binding comes next because each setup method attaches an adapter to its views. Every adapter
     * must exist before observeDisplayInfo, because onDisplayUpdated writes to all of them.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = EmailDashboardViewModel.create(requireActivity());
        binding = FragmentEmailsDashboardBinding.inflate(inflater, container, false);

        setupActionSummaryAdapter();
        setupActivityGraphAdapter();
        setupTopUserAnomalyAdapter();
        setupTopDataLossAdapter();
        setupTopActionsAdapter();
        observeDisplayInfo();
        fetchEmailSummary(null);

        return binding.getRoot();
    }

    @Override
    public void clearFilter() { }

    @Override
    public void onQueryTextChange(String newText) {

    }
}
