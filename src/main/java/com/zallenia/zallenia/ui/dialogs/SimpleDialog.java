/*
 * A confirmation dialog with a title, body text, an OK button and an optional cancel button. The
 * constructors only store the texts and flags. onCreate inflates the layout, binds the views,
 * applies the base dialog's default size and then fills in the views. OK calls the listener, if
 * one is set, and then dismisses; cancel cancels the dialog.
 */
package com.zallenia.zallenia.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.google.android.material.color.MaterialColors;

import org.jetbrains.annotations.Nullable;

import app.ixnolin.BaseDialog;

public class SimpleDialog extends BaseDialog {

    @BindView(R.id.dialog) LinearLayout container;
    @BindView(R.id.dialog_title) TextView title;
    @BindView(R.id.dialog_info) TextView info;
    @BindView(R.id.dialog_ok) Button ok;
    @BindView(R.id.dialog_cancel) Button cancel;
    @BindView(R.id.dialog_card)
    ConstraintLayout dialogCard;

    private Activity activity;
    private String titleText;
    private String infoText;
    private final @Nullable String okText;
    private @Nullable String cancelText;
    private boolean showCancel;
    private SimpleDialog.ConfirmListener listener;

    /**
     * Cancel button hidden and the layout's default OK text.
     */
    public SimpleDialog(Activity activity, @Nullable String title, @Nullable String info) {
        this(activity, title, info, false, null);
        this.activity = activity;
    }

    public SimpleDialog(Activity activity, @Nullable String title, @Nullable String info, boolean showCancel, @Nullable String okText) {
        this(activity, title, info, showCancel, okText, null);
    }

    public SimpleDialog(Activity activity, @Nullable String title, @Nullable String info, boolean showCancel, @Nullable String okText, @Nullable String cancelText) {
        super(activity);
        this.titleText = title;
        this.infoText = info;
        this.showCancel = showCancel;
        this.activity = activity;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        ButterKnife.bind(this);
        applyDefaultSize();
        populateViews();
    }

    @Override
    protected ViewGroup getContentView() {
        return container;
    }

    private void populateViews() {
        // A null text keeps what the layout defines; only provided text gets the themed colors.
        if (titleText != null) {
            title.setText(titleText);
            // Falls back to white when the theme has no textColorPrimary.
            title.setTextColor(MaterialColors.getColor(getContext(), android.R.attr.textColorPrimary, Color.WHITE));
        }

        if (infoText != null) {
            info.setText(infoText);
            info.setTextColor(getContext().getColor(R.color.labelTextColor));
        }

        if (okText != null) {
            ok.setText(okText);
        }

        if (cancelText != null) {
            cancel.setText(cancelText);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog.cancel runs any cancel listener and also dismisses the dialog.
                cancel();
            }
        });

        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked(v.getContext(), v);
            }
        });
    }

    public void onOkClicked(Context context, View v) {
        // The listener runs before dismissal, with the clicked view's context; without a listener
        // OK only closes the dialog.
        if (listener != null) {
            listener.onConfirm(context, v);
        }
        dismiss();
    }

    /**
     * May be set after show, since it is read at click time.
     */
    public void setListener(SimpleDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        public void onConfirm(Context context, View view);
    }
}
