/*
 * Confirmation callback for the reset-tips dialog. On confirm it hands HelpTipStore.resetHelpTips
 * to the background executor, so the reset does not run on the thread that delivers the dialog
 * callback.
 */
package settings;

import android.content.Context;
import android.view.View;

import com.zallenia.zallenia.ui.dialogs.SimpleDialog;

import solriria.HelpTipStore;
import executors.BackgroundExecutor;

class ResetTipsListener implements SimpleDialog.ConfirmListener {
    final SettingsFragment fragment;

    ResetTipsListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(Context context, View view) {
        BackgroundExecutor.get().execute(HelpTipStore::resetHelpTips);
    }
}
