/*
 * Shows error dialogs on the main thread and tracks the open ones so that they can all be
 * dismissed together. showErrorDialog runs showDialog directly when already on the main thread, or
 * posts it there otherwise. showDialog records each dialog in the list before showing it and
 * registers this manager as its dismiss listener. onDismiss then removes the dialog from the list
 * again. The list is guarded by a lock object shared across all instances.
 */
package com.zallenia.zallenia.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import app.ixnolin.BaseDialog;
import app.ixnolin.ErrorDialog;
import app.logging.Logger;
import threading.MainThread;
import com.zallenia.zallenia.ui.dialogs.SimpleDialog;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class ErrorDialogManager implements DialogInterface.OnDismissListener {

    /**
     * Static, so every manager instance synchronizes on this one object.
     */
    protected static final Object dialogLock = new Object();

    private final ArrayList<BaseDialog> dialogs = new ArrayList<>();

    private void addDialog(BaseDialog dialog) {
        synchronized (dialogLock) {
            dialogs.add(dialog);
        }
    }

    private void showDialog(Activity activity, String title, String message, SimpleDialog.ConfirmListener confirmListener, boolean cancelable) {
        ErrorDialog dialog = new ErrorDialog(activity, title, message);
        // The dialog is recorded before show(), so dismissAll can reach it as soon as it is on
        // screen.
        addDialog(dialog);

        dialog.setListener(confirmListener);
        dialog.setOnDismissListener(this);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * Only asks each tracked dialog to dismiss; entries leave the list through onDismiss, not
     * here.
     */
    public void dismissAll() {
        synchronized (dialogLock) {
            if (!dialogs.isEmpty()) {
                for (BaseDialog dialog : dialogs) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * A null activity is logged and ignored. Title, message and listener may be null and are
     * handed to ErrorDialog as they are.
     */
    public  void showErrorDialog(final Activity activity, @Nullable String title, @Nullable String message, final @Nullable SimpleDialog.ConfirmListener confirmListener, final boolean cancelable) {
        if (activity == null) {
            Logger.verbose("showErrorDialog: activity was null!");
            return;
        }
        Logger.verbose("%s : %s", title, message);
        Runnable show = () -> showDialog(activity, title, message, confirmListener, cancelable);

        if (MainThread.isMainThread()) {
            show.run();
        } else {
            MainThread.post(show);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only BaseDialog instances were ever added, so other dialogs have nothing to remove.
        if (dialog instanceof BaseDialog) {
            synchronized (dialogLock) {
                dialogs.remove(dialog);
            }
        }
    }
}
