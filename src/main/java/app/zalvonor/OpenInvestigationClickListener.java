/*
 * Opens the detail screen of a freshly launched investigation. A tap dismisses the launch dialog,
 * then posts navigation to the investigation's detail fragment on the main thread.
 */
package app.zalvonor;

import android.app.Activity;
import android.view.View;

import threading.MainThread;

import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;

class OpenInvestigationClickListener implements View.OnClickListener {
    final LaunchCallback callback;
    final AIAInvestigation investigation;

    private static void openInvestigation(Activity activity, String investigationId) {
        // Navigation happens only when the host is a MainActivity that has not been destroyed;
        // otherwise the tap just closes the dialog.
        if (activity instanceof MainActivity && !activity.isDestroyed()) {
            InvestigationDetailFragment detailFragment = InvestigationDetailFragment.newInstance(investigationId);
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigateToFragment(detailFragment);
        }
    }

    @Override
    public void onClick(View v) {
        String investigationId = this.investigation.getInvestigationId();
        // The activity is read before dismiss() so that the lambda keeps the reference after the
        // dialog is removed.
        Activity activity = this.callback.dialog.getActivity();
        this.callback.dialog.dismiss();

        MainThread.postDelayed(() -> openInvestigation(activity, investigationId), 2L);
    }

    OpenInvestigationClickListener(LaunchCallback callback, AIAInvestigation investigation) {
        this.callback = callback;
        this.investigation = investigation;
    }
}
