/*
 * Draws a drawable in an inflated image view and keeps the matrix from drawable pixels to view
 * pixels, which a container reads to place overlays. The scale mode comes from android:scaleType,
 * from two styleable crop flags that keep the top or bottom of the image, or later from setFitType
 * and setScaleType. Each change of size, drawable, mode or restored state calls updateMatrix. In
 * crop modes it builds a custom matrix and gives it to the image view under ScaleType.MATRIX; it
 * then calls computeMatrix for the per-scale-type arithmetic. Saved state holds only the two crop
 * flags.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.icons.StyleableAttrs;

import app.databinding.HelpTipsPopupBinding;

import threading.MainThread;

/**
 * Shows an image scaled by a fit type and exposes the matrix that maps
 * drawable coordinates to view coordinates
 */
public class TipOverlayView extends ScopedFrameLayout {
    /**
     * Indexed by the integer value of the android:scaleType attribute, so the order must stay
     * matrix (0) through centerInside (7).
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    /**
     * toScaleToFit picks from this array for FIT_XY, FIT_START, FIT_CENTER and FIT_END, in that
     * order.
     */
    private static final Matrix.ScaleToFit[] SCALE_TO_FIT = {
            Matrix.ScaleToFit.FILL,
            Matrix.ScaleToFit.START,
            Matrix.ScaleToFit.CENTER,
            Matrix.ScaleToFit.END
    };

    /**
     * The two CROP entries set the crop flags; every other entry maps to the ImageView scale type
     * of the same name.
     */
    public enum FitType {
        CROP_KEEP_TOP, CROP_KEEP_BOTTOM,
        FIT_XY, FIT_START, FIT_CENTER, FIT_END,
        CENTER, CENTER_CROP, CENTER_INSIDE,
    }

    HelpTipsPopupBinding binding;

    /**
     * Replaced by a new object on each updateMatrix call and never changed in place.
     */
    private Matrix imageMatrix = new Matrix();

    /**
     * At most one of these is true. The constructor rejects both being set, and setFitType and
     * setScaleType clear both first.
     */
    private boolean cropTopFit;
    private boolean cropBottomFit;

    public TipOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        final int[] ATTRS = { android.R.attr.scaleType };

        binding = HelpTipsPopupBinding.inflate(LayoutInflater.from(context), this, true);

        // Counts the scale modes given in XML; more than one throws below.
        int tipCount = 0;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        if (typedArray.hasValue(0)) {
            int typeIndex = typedArray.getInt(0, -1);
            if (typeIndex >= 0) {
                ImageView.ScaleType scaleType = SCALE_TYPES[typeIndex];
                binding.imageView.setScaleType(scaleType);
            }
            tipCount += 1;
        }
        typedArray.recycle();

        typedArray = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.src });
        if (typedArray.hasValue(0)) {
            setImageResource(typedArray.getResourceId(0, 0));
        }
        typedArray.recycle();

        typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.TipOverlayView, 0, 0);
        // Index 0 is crop-bottom and index 1 is crop-top. Crop-top defaults to true only when
        // nothing else was given, so a view with no scale attributes crops keeping the top. With a
        // scaleType set, the count is already 1 and the default is false.
        if (cropBottomFit = typedArray.getBoolean(0, false)) tipCount += 1;
        if (cropTopFit = typedArray.getBoolean(1, tipCount == 0)) tipCount += 1;
        // For example, scaleType plus crop-bottom, or crop-bottom plus an explicit crop-top,
        // counts 2.
        if (tipCount > 1) throw new IllegalArgumentException("Cannot specify conflicting scale types!");
        typedArray.recycle();

        // Runs before the first layout, while the width is 0; onSizeChanged recomputes once a size
        // is known. The image view's drawable is read without a null check here and in
        // computeMatrix, so one must be set by now.
        updateMatrix();
    }

    /**
     * Computes the matrix the image view applies for the given scale type
     *
     * @param scaleType Scale type
     * @param customMatrix Matrix returned for ScaleType.MATRIX
     * @return An appropriate matrix
     */
    private Matrix computeMatrix(ImageView.ScaleType scaleType, @Nullable Matrix customMatrix) {
        // Drawables without an intrinsic size report -1.
        int dWidth = binding.imageView.getDrawable().getIntrinsicWidth();
        int dHeight = binding.imageView.getDrawable().getIntrinsicHeight();
        // Content size inside the padding.
        int vWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // A dimension fits when it is unknown or equals the view's; both dimensions must fit.
        boolean fits = (dWidth < 0 || vWidth == dWidth) && (dHeight < 0 || vHeight == dHeight);

        Matrix matrix = new Matrix();
        // An unknown or zero drawable size, or FIT_XY, stretches the drawable over the whole view.
        if (dWidth <= 0 || dHeight <= 0 || ImageView.ScaleType.FIT_XY == scaleType) {
            matrix.setRectToRect(new RectF(0, 0, dWidth, dHeight), new RectF(0, 0, vWidth, vHeight), Matrix.ScaleToFit.FILL);
        } else {
            if (ImageView.ScaleType.MATRIX == scaleType) {
                // Returns the caller's matrix object itself.
                return customMatrix;
            } else if (fits) {
                // Exact fit, so the identity matrix is used.
                matrix = new Matrix();
            } else if (ImageView.ScaleType.CENTER == scaleType) {
                // Centres without scaling: a 200 px drawable in a 300 px view shifts by 50.
                matrix.setTranslate(Math.round((vWidth - dWidth) * 0.5f), Math.round((vHeight - dHeight) * 0.5f));
            } else if (ImageView.ScaleType.CENTER_CROP == scaleType) {
                float scale;
                float dx = 0, dy;
                // Cross-multiplied aspect test: a drawable wider than the view is scaled to the
                // view's height and centred horizontally. For a 400×200 drawable in a 200×200
                // view, the scale is 1 and dx is (200 − 400) / 2 = −100.
                if (dWidth * vHeight > vWidth * dHeight) {
                    scale = (float) vHeight / (float) dHeight;
                    dx = (vWidth - dWidth * scale) * 0.5f;
                    dy = 0;
                } else {
                    scale = (float) vWidth / (float) dWidth;
                    dy = (vHeight - dHeight * scale) * 0.5f;
                }
                matrix.setScale(scale, scale);
                matrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ImageView.ScaleType.CENTER_INSIDE == scaleType) {
                float scale;
                // Never enlarges. A 400×100 drawable in a 200×200 view gets min(0.5, 2) = 0.5,
                // then dx 0 and dy round((200 − 50) / 2) = 75.
                if (dWidth <= vWidth && dHeight <= vHeight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min((float) vWidth/(float) dWidth,
                            (float) vHeight/(float) dHeight);
                }

                float dx = Math.round((vWidth - dWidth * scale) * 0.5f);
                float dy = Math.round((vHeight - dHeight * scale) * 0.5f);

                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            } else {
                // The remaining types arrive here; toScaleToFit supports only the four FIT types.
                matrix.setRectToRect(new RectF(0.0F, 0.0F, (float)dWidth, (float)dHeight), new RectF(0.0F, 0.0F, (float)vWidth, (float)vHeight), toScaleToFit(scaleType));
            }
        }

        return matrix;
    }

    /**
     * Builds the custom matrix for the crop modes from the full view size, ignoring padding, then
     * stores the result of computeMatrix. Outside crop modes, userMatrix stays the identity and
     * matters only if the image view's scale type is MATRIX.
     */
    private void updateMatrix() {
        Matrix userMatrix = new Matrix();
        if (cropTopFit) {
            // Crop top
            float dWidth = binding.imageView.getDrawable().getIntrinsicWidth();
            float vWidth = getWidth();
            // Scales to the view width without translation, so the top edge stays in place: a 500
            // px wide drawable in a 250 px view scales by 0.5.
            float scale = vWidth / dWidth;

            binding.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            userMatrix.setScale(scale, scale);
            binding.imageView.setImageMatrix(userMatrix);
        } else if (cropBottomFit) {
            // Crop Bottom
            float dWidth = binding.imageView.getDrawable().getIntrinsicWidth();
            float dHeight = binding.imageView.getDrawable().getIntrinsicHeight();
            float vWidth = getWidth();
            float vHeight = getHeight();

            float scale;
            // Picks the scale that covers the view. The source rect is the bottom part of the
            // drawable that the view can show, filled onto the view, so the bottom edge stays in
            // place. For a 400×800 drawable in a 200×200 view, 400·200 < 200·800, so the scale is
            // 200/400 = 0.5 and the rect (0, 400, 400, 800) fills the whole view.
            if (dWidth * vHeight > vWidth * dHeight) {
                scale = vHeight / dHeight;
            } else {
                scale = vWidth / dWidth;
            }

            binding.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            userMatrix.setRectToRect(
                    new RectF(0f, dHeight - (vHeight / scale), vWidth / scale, dHeight),
                    new RectF(0, 0, vWidth, vHeight),
                    Matrix.ScaleToFit.FILL
            );

            binding.imageView.setImageMatrix(userMatrix);
        }

        // In crop modes the scale type was just set to MATRIX, so computeMatrix returns
        // userMatrix.
        imageMatrix = computeMatrix(binding.imageView.getScaleType(), userMatrix);
    }

    /**
     * Only the four FIT types have a ScaleToFit; every other value throws.
     */
    private static Matrix.ScaleToFit toScaleToFit(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case MATRIX: throw new IllegalArgumentException();
            case FIT_XY: return SCALE_TO_FIT[0];
            case FIT_START: return SCALE_TO_FIT[1];
            case FIT_CENTER: return SCALE_TO_FIT[2];
            case FIT_END: return SCALE_TO_FIT[3];
            case CENTER: throw new IllegalArgumentException();
            case CENTER_CROP: throw new IllegalArgumentException();
            case CENTER_INSIDE: throw new IllegalArgumentException();
            default: throw new IllegalArgumentException();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores only the crop flags; a state that is not a Bundle is skipped, apart from
        // recomputing the matrix.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));

            cropTopFit = bundle.getBoolean("cropTopFit");
            cropBottomFit = bundle.getBoolean("cropBottomFit");
        }

        updateMatrix();
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // These keys must match the ones read in onRestoreInstanceState.
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", superState);

        bundle.putBoolean("cropTopFit", cropTopFit);
        bundle.putBoolean("cropBottomFit", cropBottomFit);

        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Every matrix depends on the view size.
        updateMatrix();
    }

    public void setFitType(FitType fitType) {
        MainThread.assertMainThread();

        // Clears both flags so that only the chosen mode is active. The crop modes leave the image
        // view's scale type for updateMatrix to switch to MATRIX.
        cropBottomFit = false;
        cropTopFit = false;
        switch (fitType) {
            case CROP_KEEP_TOP:
                cropTopFit = true;
                break;
            case CROP_KEEP_BOTTOM:
                cropBottomFit = true;
                break;
            case FIT_XY:
                binding.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case FIT_START:
                binding.imageView.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case FIT_CENTER:
                binding.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case FIT_END:
                binding.imageView.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case CENTER:
                binding.imageView.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case CENTER_CROP:
                binding.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case CENTER_INSIDE:
                binding.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
        }
        updateMatrix();

        // Requests layout so a parent container re-places its overlays with the new matrix.
        requestLayout();
    }

    public void setImageResource(@DrawableRes int resId) {
        binding.imageView.setImageResource(resId);

        // A new drawable size changes the matrix.
        updateMatrix();

        requestLayout();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Choosing an ImageView scale type directly leaves any crop mode.
        cropBottomFit = false;
        cropTopFit = false;
        binding.imageView.setScaleType(scaleType);

        updateMatrix();

        requestLayout();
    }

    /**
     * The intrinsic height of the drawable, not of the view
     *
     * @return The drawable height
     */
    public int getDrawableIntrinsicHeight() {
        // Needs a drawable, since there is no null check. The value can be -1 for drawables
        // without an intrinsic height.
        return binding.imageView.getDrawable().getIntrinsicHeight();
    }

    /**
     * The intrinsic width of the drawable, not of the view
     *
     * @return The drawable width
     */
    public int getDrawableIntrinsicWidth() {
        return binding.imageView.getDrawable().getIntrinsicWidth();
    }

    /**
     * Returns the field itself, not a copy. Because updateMatrix replaces it, callers should read
     * it again after any change.
     */
    public Matrix getImageMatrix() {
        return imageMatrix;
    }
}
