/*
 * Handles a tap on a data source row in the graph selector dialog. The chosen source takes the
 * place of the source that one graph view shows. The new list of graph sources is then saved on a
 * background thread, and the dashboard is fetched again. ReplaceDataSourceOperator reads this
 * listener's view and item fields to make the swap.
 */
package com.zallenia.zallenia.main.emails;

import android.view.View;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfoToDisplay;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.ui.views.email.EmailActivityGraphView;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import executors.BackgroundExecutor;

class AddDataSourceClickListener implements View.OnClickListener {

    final EmailsDashboardFragment fragment;
    final FilterDialog dialog;
    final EmailsDashboardFragment.DataSourceItem item;
    final EmailActivityGraphView view;

    /**
     * Runs on the background executor. It stores the ids as the graph list, then reloads the
     * dashboard with fetchEmailSummary's default error handling.
     */
    private void saveGraphDataSources(List<String> ids) {
        AppServices.getRoomDb().getModelDao().setActivityGraphs(ids);
        fragment.fetchEmailSummary(null);
    }

    AddDataSourceClickListener(EmailsDashboardFragment fragment, FilterDialog dialog, EmailsDashboardFragment.DataSourceItem item, EmailActivityGraphView view) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        EmailDashboardInfoToDisplay data = fragment.viewModel.getDashboardData().getValue();

        // With no dashboard data yet, the tap only closes the dialog.
        if (data != null) {
            List<String> dataSourceIds = data.getEmailGraphDisplayData().stream().map(EmailActivityGraphView.EmailActivityGraphDisplayData::getDataSourceID)
                    .collect(Collectors.toList());

            // A source already shown in any graph is refused with an error dialog, so no two
            // graphs share a source.
            if (dataSourceIds.contains(item.getDataSourceId())) {
                AlertUtils.showErrorDialogSimple(
                        fragment.requireActivity(),
                        fragment.getString(R.string.age_data_source_already_selected_title),
                        fragment.getString(R.string.age_data_source_already_selected_info)
                );
                return;
            }

            // Collectors.toList promises no mutable list, so the edits below work on an explicit
            // ArrayList copy.
            List<String> updatedIds = new ArrayList<>(dataSourceIds);

            // Example: shown ["inbound", placeholder], graph showing "inbound", item "outbound"
            // gives ["outbound", placeholder], and removing the placeholder leaves ["outbound"].
            // If the graph showed the placeholder, the result is ["inbound", "outbound"]. Only the
            // first placeholder entry is removed.
            updatedIds.replaceAll(new ReplaceDataSourceOperator(this));
            updatedIds.remove(EmailDashboardInfoToDisplay.ADD_NEW_GRAPH_DATA_ID);

            fragment.binding.graphPagerLoader.setLoading(true);

            BackgroundExecutor.get().execute(() -> saveGraphDataSources(updatedIds));
        }
    }
}
