/*
 * Places overlay views on top of the image drawn by its single TipOverlayView child. Each other
 * child sits at a point given as a fraction of the drawable's intrinsic size, mapped into view
 * pixels through the TipOverlayView's image matrix and then shifted for its alignment. onMeasure
 * stores the measure specs so that onLayout can first lay out the TipOverlayView, which refreshes
 * its matrix, and then measure again. Measuring gives each TextView child a text size scaled with
 * the image. TipLayoutParams carries the offsets and alignment, read from XML or defaulted.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ScopedFrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;

import app.icons.StyleableAttrs;

/**
 * A container that positions its children over the image of a TipOverlayView
 *
 * Child offsets (see TipLayoutParams) are fractions of the drawable's intrinsic size,
 * mapped through the image matrix of the TipOverlayView
 */
public class TipOverlayContainerView extends ScopedFrameLayout {
    /**
     * Set once by addView; while it is null, onLayout falls back to plain FrameLayout placement.
     */
    private TipOverlayView tipView = null;

    /**
     * Scratch arrays reused for every child in onLayout: the drawable-space point goes in and the
     * view-space point comes out.
     */
    final float[] pointBuffer = new float[2];
    final float[] mappedPoints = new float[2];

    /**
     * Maps the drawable points (0,0) and (1,1) through the image matrix; their difference is how
     * many view pixels one drawable pixel spans. Only the x scale is used. With a scale of 0.5 and
     * a hint_text_size of 20 px, the size becomes 0.5 × 1.7499999 × 20 ≈ 17.5 px. Needs tipView,
     * which addView guarantees exists before any other child is added.
     */
    private void setTextSize(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;

            float[] origin = new float[2];
            float[] pixelSize = new float[2];
            tipView.getImageMatrix().mapPoints(origin, new float[] {0f, 0f});
            tipView.getImageMatrix().mapPoints(pixelSize, new float[] {1f, 1f});

            for (int i = 0; i < 2; i += 1) pixelSize[i] -= origin[i];

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize[0] * 1.7499999f * getResources().getDimensionPixelSize(R.dimen.hint_text_size));
        }
    }

    public TipOverlayContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // GONE children are measured too, so they also get their text size.
        setMeasureAllChildren(true);
    }

    /**
     * The first added view must be a TipOverlayView
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other ViewGroup.addView overloads end in this one, so every child passes this check.
        // A second TipOverlayView throws, and so does any other view while the container is still
        // empty.
        if (child instanceof TipOverlayView) {
            if (tipView != null)
                throw new IllegalArgumentException("Can only have ONE TipOverlayView per TipOverlayContainerView!");
            tipView = (TipOverlayView) child;
        } else if (getChildCount() < 1) {
            throw new IllegalArgumentException("First child must be TipOverlayView!");
        }

        super.addView(child, index, params);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // The text size is set before the child measures, so its measured size reflects it.
        setTextSize(child);
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        setTextSize(child);
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /**
     * The last specs from onMeasure, replayed in onLayout.
     */
    private int widthSpec = 0, heightSpec = 0;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (tipView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        // Laying out the TipOverlayView first can change its size, and its onSizeChanged then
        // rebuilds the matrix before the matrix is read below.
        tipView.layout(0, 0, tipView.getMeasuredWidth(), tipView.getMeasuredHeight());

        Matrix imageMatrix = tipView.getImageMatrix();

        // Measures again with the stored specs so that TextView sizes follow the matrix just
        // rebuilt.
        super.measure(widthSpec, heightSpec);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i += 1) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            // Children without TipLayoutParams are placed using the default params.
            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            TipLayoutParams params = childParams instanceof TipLayoutParams ? (TipLayoutParams) childParams : generateDefaultLayoutParams();
            if (child instanceof TipOverlayView) continue;

            // Converts the fraction to drawable pixels: offsetX 0.25 on a 400 px wide drawable
            // gives 100.
            pointBuffer[0] = params.offsetX * tipView.getDrawableIntrinsicWidth(); // pixels
            pointBuffer[1] = params.offsetY * tipView.getDrawableIntrinsicHeight(); // pixels

            imageMatrix.mapPoints(mappedPoints, pointBuffer);
            int nextLeft = (int) mappedPoints[0];
            int nextTop = (int) mappedPoints[1];

            int childWidth = child.getMeasuredWidth();
            // RIGHT ends the child at the point and CENTER centres it on the point, both clamped
            // at 0. A point at x 50 with a 120 px child under CENTER gives 50 − 60 = −10, so 0.
            if (params.alignment.equals(TipLayoutParams.Alignment.RIGHT)) {
                nextLeft = Math.max(0, nextLeft - childWidth);
            } else if (params.alignment.equals(TipLayoutParams.Alignment.CENTER)) {
                nextLeft = (int) Math.max(0, nextLeft - 0.5f * childWidth);
            }
            // With a container 300 px wide, nextLeft 250 and a 100 px child, the width shrinks to
            // 50; it never drops below 1.
            if (nextLeft + childWidth > right - left) childWidth = Math.max(1, right - left - nextLeft); // Keep the child within the right edge
            child.layout(nextLeft, nextTop, nextLeft + childWidth, nextTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected TipLayoutParams generateDefaultLayoutParams() {
        // Zero offsets with LEFT put the child's top-left corner at the drawable's top-left
        // corner.
        return new TipLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, TipLayoutParams.Alignment.LEFT);
    }

    @Override
    public TipLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TipLayoutParams(getContext(), attrs);
    }

    /**
     * Extension of FrameLayout params with an offset relative to the drawable
     * and a horizontal alignment
     */
    public static class TipLayoutParams extends FrameLayout.LayoutParams {
        /**
         * Fractions of the drawable's intrinsic width and height: 0 is the left or top edge, 1 the
         * right or bottom edge.
         */
        public float offsetX, offsetY;
        public enum Alignment { LEFT, CENTER, RIGHT }
        public Alignment alignment;

        public TipLayoutParams(int width, int height, int offsetX, int offsetY, Alignment alignment) {
            super(width, height);

            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.alignment = alignment;
        }

        public TipLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Indices 0, 1 and 2 of the styleable array hold offsetX, offsetY and alignment;
            // absent values default to 0, 0 and LEFT.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TipOverlayContainerView_Layout);

            offsetX = typedArray.getFloat(0, 0f);
            offsetY = typedArray.getFloat(1, 0f);
            int index = typedArray.getInt(2, 0);
            // The integer is used as an ordinal: 0 is LEFT, 1 is CENTER and 2 is RIGHT. Any other
            // value throws ArrayIndexOutOfBoundsException.
            this.alignment = TipLayoutParams.Alignment.values()[index];

            typedArray.recycle();
        }
    }
}
