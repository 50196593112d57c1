/*
 * Handles the clear-all row of the graph selector: it closes the dialog, shows the graph loader,
 * then on a background thread stores null as the graph list and fetches the dashboard again.
 */
package com.zallenia.zallenia.main.emails;

import android.view.View;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;

import executors.BackgroundExecutor;

class ClearGraphsClickListener implements View.OnClickListener {
    final EmailsDashboardFragment fragment;
    final FilterDialog dialog;

    private void resetGraphDataSources() {
        AppServices.getRoomDb().getModelDao().setActivityGraphs(null);
        fragment.fetchEmailSummary(null);
    }

    ClearGraphsClickListener(EmailsDashboardFragment fragment, FilterDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The loader is turned on before the background work starts; onDisplayUpdated turns it off
        // when new graph data arrives.
        fragment.binding.graphPagerLoader.setLoading(true);

        BackgroundExecutor.get().execute(this::resetGraphDataSources);
    }
}
