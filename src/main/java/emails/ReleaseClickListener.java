/*
 * Runs the release action for the email in a swiped row, mirroring the hold listener but on the
 * left menu. onClick checks the manual-action permission on a copy of the global app state and
 * shows a no-permission dialog when it is missing. Otherwise it shows progress on the left button
 * and opens the release dialog for this email. The callback returns early once the list is
 * inactive or the button is detached. Otherwise it restores the button, closes the menu and runs
 * the caller's runnable on a true result.
 */
package emails;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.databinding.EmailListCellSwipeBinding;
import app.state.AppState;
import app.state.GlobalAppState;

import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.ui.dialogs.EmailActionDialog;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Action;

import javax.inject.Provider;

class ReleaseClickListener implements View.OnClickListener {
    /**
     * Captured when the row is bound. A recycled row gets a new listener, so this one keeps
     * pointing at its original email.
     */
    final Provider<FragmentActivity>        activityProvider;
    final EmailListCellSwipeBinding         binding;
    final EmailSummaryInfo                  data;
    final Provider<Boolean>                 isActiveProvider;
    final Runnable                          runnable;

    ReleaseClickListener(final Provider<FragmentActivity> activityProvider,
                         final EmailListCellSwipeBinding binding,
                         final EmailSummaryInfo data,
                         final Provider<Boolean> isActiveProvider,
                         final Runnable runnable) {
        this.activityProvider = activityProvider;
        this.binding = binding;
        this.data = data;
        this.isActiveProvider = isActiveProvider;
        this.runnable = runnable;
    }

    @Override
    public void onClick(final View v) {
        // The permission check reads a copy of the state taken when the button is clicked.
        AppState appState = GlobalAppState.getInstance().copyState();

        if (!appState.hasAnyPermission(UserPermission.EMAIL_MANUAL_ACTIONS)) {
            AlertUtils.showNoPermissionDialog(activityProvider.get(), UserPermission.EMAIL_MANUAL_ACTIONS);
            return;
        }

        // The progress shown here lasts until the callback calls updateVisibility. An early return
        // in the callback leaves the progress showing.
        binding.menuLeft.swipeCellLeftBtn.showProgress();
        EmailActionDialog.show(activityProvider.get(), data.getId(), EmailActionDialog.ActionType.RELEASE,
                null, data, new Action<Boolean>() {
                    @Override
                    public void apply(final Boolean result) {
                        // Both conditions are evaluated when the dialog reports back, not when the
                        // click happened.
                        if (!isActiveProvider.get() || !binding.menuLeft.swipeCellLeftBtn.isAttachedToWindow()) {
                            return;
                        }

                        binding.menuLeft.swipeCellLeftBtn.updateVisibility();
                        binding.getRoot().smoothCloseMenu();

                        // The runnable, supplied when the adapter was created, runs only when the
                        // release succeeded.
                        if (result) {
                            runnable.run();
                        }
                    }
                });
    }
}
