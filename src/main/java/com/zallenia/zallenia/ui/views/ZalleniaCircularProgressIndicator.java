/*
 * Circular progress ring, drawn as a full track circle plus an arc from the top, sized to a fixed
 * indicatorSize rather than to its layout constraints. setProgress stores the target and either
 * redraws at once or animates the drawn value toward it over one second; onDraw maps that drawn
 * value onto degrees. Only the target progress is saved with the view state, and it is restored
 * without animation.
 */
package com.zallenia.zallenia.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;

import app.icons.StyleableAttrs;

public class ZalleniaCircularProgressIndicator extends View {

    /**
     * progress is the target value and visibleProgress the value currently drawn; a full circle
     * corresponds to 1000.
     */
    private float strokeWidth = 2, progress = 0, visibleProgress = 0;
    private @ColorInt
    int indicatorColor = Color.DKGRAY;
    private float indicatorSize = 0;
    private Paint progressPaint, trackPaint;
    private RectF arcBounds;

    private ObjectAnimator progressAnimator = null;

    public ZalleniaCircularProgressIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attrs) {
        arcBounds = new RectF();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.ZalleniaCircularProgressIndicator, 0, 0);

        try {
            // Attribute 1 sets the stroke width and attribute 0 the indicator size; absent
            // attributes keep the defaults of 2 and 0.
            strokeWidth = a.getDimension(1, strokeWidth);
            indicatorSize = a.getDimension(0, indicatorSize);
        } finally {
            a.recycle();
        }

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(indicatorColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The track starts with the transparent color resource until setTrackBackgroundColour
        // replaces it.
        trackPaint.setColor(getResources().getColor(R.color.transparent, /* theme= */ null));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
    }

    private void setProgressInternal(float progress) {
        this.visibleProgress = progress;
        invalidate();
    }

    public void setProgress(float progress, boolean animate) {
        this.progress = progress;

        // Any running animation is cancelled first, so two animators never drive visibleProgress
        // at once.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (animate) {
            // The animator starts from the current visibleProgress through the getter and writes
            // through setProgressInternal, which redraws on each frame.
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, new FloatProperty<ZalleniaCircularProgressIndicator>("visible_progress") {
                @Override
                public Float get(ZalleniaCircularProgressIndicator progressIndicator) {
                    return progressIndicator.visibleProgress;
                }

                @Override
                public void setValue(ZalleniaCircularProgressIndicator progressIndicator, float v) {
                    progressIndicator.setProgressInternal(v);
                }
            }, progress);

            anim.setAutoCancel(true);
            anim.setDuration(1000);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            anim.start();
            progressAnimator = anim;
        } else {
            setProgressInternal(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress is measured in thousandths of a turn: 250 gives 90 degrees and 1000 a full
        // circle.
        float degrees = (visibleProgress * 360.0f) / 1000;

        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0f, trackPaint);
        // A start angle of -90 degrees puts the beginning of the arc at the top, and it sweeps
        // clockwise.
        canvas.drawArc(arcBounds, -90, degrees, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always indicatorSize square.
        setMeasuredDimension(Math.round(indicatorSize), Math.round(indicatorSize));

        // The bounds are inset by half the stroke so the stroke stays inside the view: a size of
        // 48 with a stroke of 4 gives bounds from 2 to 46.
        arcBounds.set(strokeWidth / 2.0f, strokeWidth / 2.0f, indicatorSize - (strokeWidth / 2.0f), indicatorSize - (strokeWidth / 2.0f));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is ignored entirely.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            progress = bundle.getFloat("progress");
            setProgress(progress, false);
        }
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putFloat("progress", progress);
        return bundle;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        progressPaint.setColor(indicatorColor);
        invalidate();
        requestLayout();
    }

    public void setIndicatorSize(float indicatorSize) {
        // The new size takes effect at the next measure, which also recomputes arcBounds.
        this.indicatorSize = indicatorSize;
        invalidate();
        requestLayout();
    }

    public void setTrackBackgroundColour(@ColorInt int colour) {
        this.trackPaint.setColor(colour);
        invalidate();
        requestLayout();
    }

    public void setTrackThickness(float thickness) {
        this.strokeWidth = thickness;
        // Both paints share one stroke width, and arcBounds picks up the new inset at the next
        // measure.
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.trackPaint.setStrokeWidth(this.strokeWidth);
        invalidate();
        requestLayout();
    }

    public float getIndicatorSize() {
        return this.indicatorSize;
    }
}
