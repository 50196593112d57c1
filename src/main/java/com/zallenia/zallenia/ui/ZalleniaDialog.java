/*
 * Abstract dialog base whose bound container can be resized by subclasses to a share of the screen
 * width.
 */
package com.zallenia.zallenia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.zallenia.zallenia.R;

public abstract class ZalleniaDialog extends Dialog {

    @BindView(R.id.dialog)
    ConstraintLayout container;

    public ZalleniaDialog(Activity context) {
        super(context);
    }

    /**
     * Sets the container width to 80 percent of the display width, truncated, e.g. 1080 pixels
     * give 864; container must already be bound.
     */
    protected void adjustWidth() {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final ViewGroup.LayoutParams layout = this.container.getLayoutParams();
        layout.width = (int) (((float) metrics.widthPixels) * 0.8f);
        this.container.setLayoutParams(layout);
    }
}
