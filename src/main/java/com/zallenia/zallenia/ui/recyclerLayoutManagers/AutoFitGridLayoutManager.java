package com.zallenia.zallenia.ui.recyclerLayoutManagers;

import android.content.Context;

import androidx.annotation.Px;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that keeps the columns a fixed width.
 *
 * If the grid is vertically scrolling, the columnWidth is a width and the column num will be
 * recalculated on the next layout after the column width changes. Similarly for horizontally
 * scrolling, the columnWidth is a height.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private boolean needsRecalc = true;
    private int columnWidth;

    public AutoFitGridLayoutManager(Context context, @Px int columnWidth) {
        // The num of columns does not matter, it will be repopulated
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Span count is recomputed only after the column width changes, not on every size change;
        // 1080 px width, 40 px padding and 300 px columns give 1040 / 300 = 3 spans.
        if (needsRecalc && columnWidth > 0) {
            int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            }
            else {
                totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // At least one span, even when the space is narrower than one column or not yet
            // measured.
            setSpanCount(Math.max(1, totalSpace / columnWidth));
            needsRecalc = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(@Px int columnWidth) {
        // Non-positive or unchanged widths are ignored and keep the current span count.
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            needsRecalc = true;
        }
    }
}
