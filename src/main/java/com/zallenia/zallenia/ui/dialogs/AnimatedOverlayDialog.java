/*
 * Shows a dialog with a transparent window background that displays either a loading view or a
 * text line, and ties its closing to an operation's outcome. showWithFont creates and shows the
 * dialog in the loading state, schedules a dismissal after 30 seconds and returns a
 * DialogCallback. On success the callback shows the text and closes the dialog 500 ms later. On
 * error it closes at once without animation and, if the activity is resumed and an error title
 * exists, shows an error dialog.
 */
package com.zallenia.zallenia.ui.dialogs;

import callbacks.ResultCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.LoadingView;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.icons.IconDrawables;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import threading.MainThread;

public class AnimatedOverlayDialog extends Dialog {
    /**
     * Bound by ButterKnife in onCreate and null before that, which updateVisibility checks.
     */
    @BindView(R.id.animated_overlay_loading)
    LoadingView loadingView;
    @BindView(R.id.animated_overlay_text)
    TextView overlayText;
    private String message;
    /**
     * Passed to IconDrawables.getTypeface for overlayText's typeface; null keeps the layout's
     * default.
     */
    private String icon;
    @ColorInt
    @Nullable
    private Integer textColor;
    /**
     * Starts false; showWithFont sets it true before show, and onCreate applies it through
     * updateVisibility.
     */
    private boolean isLoading = false;
    private long shownAtMillis = 0;

    public AnimatedOverlayDialog(@NonNull Context context, String message, @Nullable String icon) {
        this(context, message, icon, null);
    }

    private void updateVisibility() {
        // setLoading may run before onCreate binds the views; the stored state is then applied
        // when onCreate calls this method.
        if (loadingView == null) {
            return;
        }

        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        overlayText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    public interface OverlayCallback {
        void onSuccess();
        void onError();
        void setErrorMessage(String message);

        /**
         * Only onSuccess and onError are forwarded, both posted through MainThread; the result
         * value and the ApiError are ignored.
         */
        default ResultCallback<Void> asCallback() {
            return new ResultCallback<>() {
                @Override
                public void onSuccess(Void result) {
                    MainThread.post(OverlayCallback.this::onSuccess);
                }

                @Override
                public void onError(@NotNull ApiError apiError) {
                    MainThread.post(OverlayCallback.this::onError);
                }
            };
        }
    }

    /**
     * Holds the dialog and the activity so the operation's outcome can close the dialog and
     * optionally report an error.
     */
    protected static class DialogCallback implements OverlayCallback {
        @NotNull
        private Activity activity;
        @NotNull
        private AnimatedOverlayDialog dialog;
        @Nullable
        private String title;
        @Nullable
        private String message;

        public DialogCallback(@NotNull Activity activity, @NotNull AnimatedOverlayDialog dialog, @Nullable String title, @Nullable String message) {
            this.activity = activity;
            this.dialog = dialog;
            this.title = title;
            this.message = message;
        }

        @Override
        public void onSuccess() {
            MainThread.assertMainThread();
            // Does nothing if the dialog has already closed, for example after the 30-second
            // timeout.
            if (!dialog.isShowing()) {
                return;
            }

            // Shows the message text in place of the loading view for 500 ms before closing.
            dialog.setLoading(false);
            dialog.dismissAfter(500);
        }

        @Override
        public void onError() {
            MainThread.assertMainThread();
            if (dialog.isShowing()) {
                dialog.dismissWithoutAnimation();
            }

            // No error dialog is shown unless AlertUtils reports the activity as resumed.
            if (!AlertUtils.isActivityResumed(activity)) {
                return;
            }

            String errorTitle = title;
            String errorMessage = message;
            if (errorMessage == null) {
                errorMessage = "";
            }
            // A null or empty title suppresses the error dialog entirely; a null message becomes
            // an empty string.
            if (errorTitle == null || errorTitle.isEmpty()) {
                return;
            }
            AlertUtils.showErrorDialogSimple(activity, errorTitle, errorMessage);
        }

        @Override
        public void setErrorMessage(@Nullable String message) {
            this.message = message;
        }
    }

    public static OverlayCallback show(
        @NotNull Activity activity,
        String loadingMessage,
        String errorTitle,
        String errorMessage
    ) {
        // Uses a bundled font asset as the icon typeface.
        return showWithFont(activity, loadingMessage, "fonts/fontawesome_5_pro_solid.otf", errorTitle, errorMessage);
    }

    public static OverlayCallback showWithFont(
        @NotNull Activity activity,
        String loadingMessage,
        @Nullable String font,
        String errorTitle,
        String errorMessage
    ) {
        AnimatedOverlayDialog dialog = new AnimatedOverlayDialog(activity, loadingMessage, font);
        dialog.setLoading(true);
        dialog.show();
        // The dialog is dismissed after 30 s even if no outcome arrives; this posted dismissal is
        // not cancelled by an earlier close.
        dialog.dismissAfter(30000);

        return new DialogCallback(activity, dialog, errorTitle, errorMessage);
    }

    public void dismissWithoutAnimation() {
        // Clears the window animations so the dismissal is immediate.
        getWindow().setWindowAnimations(R.style.ZalleniaBase_NoAnimTheme);
        dismiss();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        updateVisibility();
    }

    public AnimatedOverlayDialog(
        @NonNull Context context,
        String message,
        @Nullable String icon,
        @ColorInt @Nullable Integer textColor
    ) {
        super(context, R.style.Zallenia_Theme_SlideInOutDialog);
        this.message = message;
        this.icon = icon;
        this.textColor = textColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.animated_overlay_dialog);
        ButterKnife.bind(this);

        if (icon != null) {
            overlayText.setTypeface(IconDrawables.getTypeface(getContext(), icon));
        }

        overlayText.setText(message);

        if (textColor != null) {
            overlayText.setTextColor(textColor);
        }

        // Transparent window background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateVisibility();
    }

    @Override
    public void show() {
        super.show();
        shownAtMillis = System.currentTimeMillis();
    }

    public void dismissAfter(long millis) {
        // The dismissal is posted with a delay and runs even if the dialog was closed or shown
        // again in the meantime.
        MainThread.postDelayed(this::dismiss, millis);
    }
}
