package com.zallenia.zallenia.ui.recyclerLayoutManagers;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scales each view in a carousel depending on proximity from horizontal center of the view.
 */
public class CarouselLayoutManager extends LinearLayoutManager {

    public interface OnItemSelectedListener {
        void onNoneSelected();

        void onItemSelected(View view, int position);
    }

    private float scaleRange;
    private float shrinkAmount;
    private @Px int snapDistance;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private @Nullable OnItemSelectedListener listener;

    /**
     * Defaults scale over 1.5 half-widths, shrink views by at most 15%, and select within 100 dp
     * of center.
     */
    public CarouselLayoutManager(Context context) {
        this(context,
                1.5f,
                0.15f,
                (int)(100 * context.getResources().getDisplayMetrics().density));
    }

    public CarouselLayoutManager(Context context, float scaleRange, float shrinkAmount, @Px int snapDistance) {
        super(context, RecyclerView.HORIZONTAL, false);
        this.scaleRange = scaleRange;
        this.shrinkAmount = shrinkAmount;
        this.snapDistance = snapDistance;
    }

    /**
     * For a 1000 px wide list the radius is 750 px, so a view 375 px off center scales to 1 - 0.15
     * * 0.5 = 0.925, and any view 750 px or more off center stays at 0.85.
     */
    private void applyTransforms() {
        float viewportX = getWidth() / 2f;
        float scaleRadius = scaleRange * viewportX;

        int selectedIndex = RecyclerView.NO_POSITION;
        float leastDistanceToCenter = Float.MAX_VALUE;

        float previousViewDisplacement = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            float centerX = (view.getLeft() + view.getRight()) / 2f;

            float distanceToCenter = Math.abs(centerX - viewportX);
            if (distanceToCenter < leastDistanceToCenter) {
                leastDistanceToCenter = distanceToCenter;
                selectedIndex = i;
            }

            float displacement = Math.min(distanceToCenter / scaleRadius, 1f);
            float scale = 1 - shrinkAmount * displacement;

            view.setScaleX(scale);
            view.setScaleY(scale);

            // Two changes need to happen here
            // 1. The displacement due to scaling must also be applied to translation
            // 2. Each view must compensate for the displacement of each previous view

            // The additional displacement to the left edge is w * (1 - s), for right edge this is -1
            // Divide by two as each view scales around it's own horizontal center
            float viewDisplacement = (centerX > viewportX ? -1 : 1) * view.getWidth() * (1 - scale) / 2;
            // Views left of center move right and views right of center move left, each by half
            // the width they lost.
            view.setTranslationX(previousViewDisplacement + viewDisplacement);

            // Compensate for previous view scale only if this view shifts inwards
            if (viewDisplacement > 0 && i >= 1) {
                View theView = getChildAt(i - 1);
                theView.setTranslationX(theView.getTranslationX() + 2 * viewDisplacement);
                previousViewDisplacement = 0;
                continue;
            }

            previousViewDisplacement = viewDisplacement < 0 ? 2 * viewDisplacement : 0;
        }

        // Nothing counts as selected when even the closest view is farther than snapDistance from
        // center.
        if (selectedIndex != RecyclerView.NO_POSITION && leastDistanceToCenter > snapDistance) {
            selectedIndex = RecyclerView.NO_POSITION;
        }

        // Fires only when the selection changes; the value passed is the selected view's adapter
        // position, since child indexes shift as views are recycled.
        int position = selectedIndex == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : getPosition(getChildAt(selectedIndex));
        if (position != selectedPosition) {
            selectedPosition = position;
            if (listener != null) {
                if (selectedPosition < 0) {
                    listener.onNoneSelected();
                }
                else {
                    listener.onItemSelected(getChildAt(selectedIndex), selectedPosition);
                }
            }
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        applyTransforms();
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // With 15% shrink, a 1000 px wide list gets about 1176 px of extra layout space.
        return (int)(getWidth() / ( 1f - shrinkAmount));
    }

    /**
     * Scale depends on position, so transforms are redone after every scroll as well as every
     * layout.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int amount = super.scrollHorizontallyBy(dx, recycler, state);
        applyTransforms();
        return amount;
    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
