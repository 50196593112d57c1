/*
 * Handles the remove-current-graph row of the graph selector. It drops the source shown by one
 * graph view from the saved graph list, keeping the add-new placeholder only when nothing else
 * remains. It then saves the list on a background thread and fetches the dashboard again.
 */
package com.zallenia.zallenia.main.emails;

import android.view.View;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfoToDisplay;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.ui.views.email.EmailActivityGraphView;

import java.util.List;
import java.util.stream.Collectors;

import executors.BackgroundExecutor;

class RemoveGraphClickListener implements View.OnClickListener {
    final EmailsDashboardFragment fragment;
    final FilterDialog dialog;
    final EmailActivityGraphView view;

    /**
     * Runs on the background executor: it stores the ids, then reloads with fetchEmailSummary's
     * default error handling.
     */
    private void saveGraphDataSources(List<String> ids) {
        AppServices.getRoomDb().getModelDao().setActivityGraphs(ids);
        fragment.fetchEmailSummary(null);
    }

    RemoveGraphClickListener(EmailsDashboardFragment fragment, FilterDialog dialog, EmailActivityGraphView view) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.binding.graphPagerLoader.setLoading(true);

        EmailDashboardInfoToDisplay data = fragment.viewModel.getDashboardData().getValue();

        if (data != null) {
            final List<String> dataSourceIds = data.getEmailGraphDisplayData().stream().map(EmailActivityGraphView.EmailActivityGraphDisplayData::getDataSourceID)
                    .collect(Collectors.toList());
            // List.remove(Object) drops only the first matching id.
            dataSourceIds.remove(view.getDataSourceIDShowing());

            // Example: ["inbound", placeholder] with the graph showing "inbound" leaves
            // [placeholder]. Removing the placeholder gives [], and it is added back, so the saved
            // list is never empty.
            dataSourceIds.remove(EmailDashboardInfoToDisplay.ADD_NEW_GRAPH_DATA_ID);
            if (dataSourceIds.isEmpty()) {
                dataSourceIds.add(EmailDashboardInfoToDisplay.ADD_NEW_GRAPH_DATA_ID);
            }

            BackgroundExecutor.get().execute(() -> saveGraphDataSources(dataSourceIds));
        }
    }
}
