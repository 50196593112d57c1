/*
 * Shows a sync-style dialog that can close itself when a pending operation finishes. When a
 * PendingResult is given, onCreate registers a listener that posts a dismissal to the main thread,
 * and the dismissal is skipped if the activity has already been destroyed. The title/body
 * constructor passes no result, so that dialog only shows text.
 */
package app.ixnolin;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.databinding.DialogSyncBinding;

import data.fetch.PendingResult;

import threading.MainThread;

import org.jetbrains.annotations.Nullable;

public class ResponseDialog extends BaseDialog {
    private final Activity activity;
    private final DialogSyncBinding binding;
    private final PendingResult<Void> onResult;

    /**
     * The binding is inflated here rather than in onCreate, so the other constructor can set text
     * before the dialog is shown.
     */
    public ResponseDialog(Activity activity, @Nullable PendingResult<Void> onResult) {
        super(activity);
        this.activity = activity;
        this.binding = DialogSyncBinding.inflate(LayoutInflater.from(activity));
        this.onResult = onResult;
    }

    /**
     * Null title or body keeps the layout's own text. With no result attached, this dialog does
     * not dismiss itself.
     */
    public ResponseDialog(Activity activity, @Nullable String title, @Nullable String body) {
        this(activity, null);
        if (title != null) {
            binding.dialogTitle.setText(title);
        }
        if (body != null) {
            binding.dialogInfo.setText(body);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // The listener is attached only once the dialog is created.
        if (onResult != null) {
            onResult.addListener(SuccessCallback.wrap(this::onResultReceived));
        }
        showDialog();
    }

    private void onResultReceived(Void result) {
        // The dismissal runs on the main thread through a post rather than directly from the
        // listener.
        MainThread.post(this::dismissIfAlive);
    }

    private void dismissIfAlive() {
        // Skips the dismissal when the owning activity is already destroyed.
        if (activity.isDestroyed()) {
            return;
        }
        dismiss();
    }

    private void showDialog() {
        applyDefaultSize();
    }

    @Override
    protected ViewGroup getContentView() {
        return binding.dialogLl;
    }
}
