/*
 * Dialog showing the dialog_touch_id layout, whose only wired control, cancel, dismisses it.
 */
package com.zallenia.zallenia.touchid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ZalleniaDialog;

import org.jetbrains.annotations.NotNull;

public class TouchIdDialog extends ZalleniaDialog implements View.OnClickListener {

    @BindView(R.id.dialog_touch_cancel)
    TextView cancel;

    public TouchIdDialog(@NotNull final Activity context) {
        super(context);
    }

    public void reset() {

    }

    /**
     * Any registered view dismisses the dialog; onCreate registers only cancel.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    /**
     * The title feature must be requested before setContentView, and binding must follow it so
     * cancel and the inherited container exist before the listener and adjustWidth use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_touch_id);
        ButterKnife.bind(this);
        this.cancel.setOnClickListener(this);
        this.adjustWidth();
    }
}
