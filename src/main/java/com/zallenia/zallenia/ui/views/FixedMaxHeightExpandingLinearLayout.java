package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout which can have a fixed max height or
 * expand up to a given height
 */
public class FixedMaxHeightExpandingLinearLayout extends LinearLayout {

    /**
     * A negative value means the parent's height spec is used unchanged.
     */
    private int maxHeight = -1;
    private int heightMode = MeasureSpec.AT_MOST;

    public FixedMaxHeightExpandingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight >= 0) {
            // The parent's height spec is replaced outright. With AT_MOST, e.g. 300, the layout
            // grows with its content up to 300 px; with EXACTLY it is always 300 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExactSize(int size) {
        // A size of 0 is ignored and leaves the previous height and mode.
        if (size == 0)
            return;

        // A relayout is requested when the size or the mode changes.
        boolean requestLayout = Math.abs(size - maxHeight) > 0.001f || heightMode != MeasureSpec.EXACTLY;
        maxHeight = size;
        heightMode = MeasureSpec.EXACTLY;
        if (requestLayout) {
            invalidate();
            requestLayout();
        }
    }

    /**
     * Set the layout to be able to expand up to a size.
     */
    public void setSizeExpandUpTo(int size) {
        // Unlike setExactSize, 0 is accepted here and caps the height at 0; a negative size
        // removes the cap.
        boolean requestLayout = Math.abs(size - maxHeight) > 0.001f || heightMode != MeasureSpec.AT_MOST;
        maxHeight = size;
        heightMode = MeasureSpec.AT_MOST;
        if (requestLayout) {
            invalidate();
            requestLayout();
        }
    }
}
