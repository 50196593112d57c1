/*
 * Smooth scrolling here leaves the target item centred instead of just visible. The scroller works
 * out the offset that would align the item to the start and the offset that would align it to the
 * end, then moves by the average of the two.
 */
package app.suggest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenteredRecyclerView extends RecyclerView {
    public CenteredRecyclerView(
            @NonNull Context context,
            @Nullable
                    AttributeSet attrs
    ) {
        super(context, attrs);

    }

    @Override
    public void smoothScrollToPosition(int position) {
        // A new scroller is made on each call, and its target position is set just before it is
        // handed to the layout manager.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                int dxLeft = super.calculateDxToMakeVisible(view, SNAP_TO_START);
                int dxRight = super.calculateDxToMakeVisible(view, SNAP_TO_END);
                // The average of the two snap offsets puts the view in the middle. For example, if
                // start alignment needs -100 and end alignment needs 300, the view moves by 100.
                // The snapPreference the caller passes is ignored.
                int centerDelta = (dxLeft + dxRight) / 2;

                return centerDelta;
            }
        };
        smoothScroller.setTargetPosition(position);
        // With no layout manager attached there is nothing to drive the scroll, so the call does
        // nothing.
        if (getLayoutManager() == null) {
            return;
        }
        getLayoutManager().startSmoothScroll(smoothScroller);
    }
}
