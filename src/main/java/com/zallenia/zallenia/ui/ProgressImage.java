/*
 * Compound view that shows either an image or icon text, plus an optional label, or an
 * indeterminate spinner in their place. The spinner sits in a view stub that is inflated the first
 * time showProgress runs. Color and size set earlier are held in progressColor and progressSize
 * and applied when it inflates. The imageVisible, textVisible and labelVisible flags record what
 * updateVisibility should bring back. The image and text setters flip these flags and call it,
 * which hides the spinner. Spinner color and size survive recreation through the saved Bundle.
 */
package com.zallenia.zallenia.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.icons.IconDrawables;

import app.databinding.ImageProgressBinding;

public class ProgressImage extends LinearLayout {
    /**
     * Null until set or restored. Applied to the spinner at once if it exists, otherwise when the
     * stub inflates.
     */
    @Nullable
    @ColorInt
    Integer progressColor;
    /**
     * The last size passed to setSize or restored from state. It is reapplied to the spinner when
     * the stub inflates.
     */
    @Nullable
    Size progressSize;

    private boolean imageVisible = false;
    private boolean textVisible = false;
    private boolean labelVisible = false;
    private ImageProgressBinding bind;
    /**
     * Null until showProgress first inflates the stub, so every use either checks it or inflates
     * first.
     */
    @Nullable
    ProgressBar progressBar;

    public ProgressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        bind = ImageProgressBinding.inflate(LayoutInflater.from(context), this, true);
    }

    private void setVisible(boolean shouldBeVisible, View view) {
        if (shouldBeVisible) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check keeps later calls from inflating it
     * again.
     */
    private void inflateProgressBar() {
        if (this.progressBar == null) {
            progressBar = (ProgressBar) bind.progressIndicatorStub.inflate();
            // Applies a size stored before inflation; setProgressSize now finds progressBar set
            // and updates its params.
            if (progressSize != null) {
                setProgressSize(progressSize);
            }

            // MULTIPLY multiplies the indeterminate drawable's pixels by the stored color, tinting
            // it.
            if (progressColor != null) {
                //noinspection ConstantConditions
                progressBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Records the size even when no spinner exists yet, so inflateProgressBar can apply it later.
     */
    private void setProgressSize(Size progressSize) {
        LayoutParams layoutParams = new LinearLayout.LayoutParams(progressSize.getWidth(), progressSize.getHeight());
        this.progressSize = progressSize;

        if (this.progressBar != null) {
            progressBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Leaves progress mode: the spinner is hidden and each child follows its flag. The label flag
     * is kept because the image and text setters never change it.
     */
    public void updateVisibility() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        setVisible(imageVisible, bind.imageImage);
        setVisible(textVisible, bind.imageText);
        setVisible(labelVisible, bind.imageLabel);

    }

    /**
     * Hides the children without clearing their flags, so a later updateVisibility restores the
     * same content.
     */
    public void showProgress() {
        bind.imageImage.setVisibility(GONE);
        bind.imageText.setVisibility(GONE);
        bind.imageLabel.setVisibility(GONE);
        inflateProgressBar();
        //noinspection ConstantConditions
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Clearing textVisible makes updateVisibility hide the text view, so only the image shows.
     */
    public void setImage(@DrawableRes int res, Size size) {
        textVisible = false;
        imageVisible = true;
        bind.imageImage.setImageResource(res);
        setSize(size);
        updateVisibility();
    }

    public void setTextResource(@StringRes int resId, int weight, int textSize, @ColorInt int textColor, Typeface typeface) {
        imageVisible = false;
        textVisible = true;
        bind.imageText.setIconTextResource(resId, weight, textColor, typeface);
        // textSize is in dp and becomes a square box. If dpToPixels returns 48, setSize gets 48×48
        // and the text height is set to 48 px.
        setSize(new Size((int) ThemeColorUtils.dpToPixels(getContext(), textSize), (int) ThemeColorUtils.dpToPixels(getContext(), textSize)));
        updateVisibility();
    }

    public void setText(String text, int weight, int textSize, @ColorInt int textColor, Typeface typeface) {
        imageVisible = false;
        textVisible = true;
        bind.imageText.setIconText(text, weight, textColor, typeface);
        setSize(new Size((int) ThemeColorUtils.dpToPixels(getContext(), textSize), (int) ThemeColorUtils.dpToPixels(getContext(), textSize)));
        updateVisibility();
    }


    public void setLabelAndColorResource(@StringRes int res, @ColorRes int color) {
        setLabel(res);
        // Resolves the color resource without a theme before applying it.
        bind.imageLabel.setTextColor(getResources().getColor(color));
    }

    public void setLabelAndColor(@Nullable String label, @ColorInt int color) {
        setLabel(label);
        bind.imageLabel.setTextColor(color);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A null state skips the superclass restore as well.
        if (state == null) {
            return;
        }
        // onSaveInstanceState always returns a Bundle, so this cast holds for state this view
        // saved.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        if (bundle.containsKey("progressColor")) {
            progressColor = bundle.getInt("progressColor");
        }
        // Only the width key is checked because width and height are always saved as a pair.
        if (bundle.containsKey("progressWidth")) {
            progressSize = new Size(bundle.getInt("progressWidth"), bundle.getInt("progressHeight"));
        }
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        if (progressColor != null) {
            bundle.putInt("progressColor", progressColor);
        }
        if (progressSize != null) {
            bundle.putInt("progressWidth", progressSize.getWidth());
            bundle.putInt("progressHeight", progressSize.getHeight());
        }

        return bundle;
    }

    /**
     * A null label hides the label and clears its flag, so updateVisibility keeps it hidden.
     */
    public void setLabel(@Nullable String label) {
        if (label == null) {
            bind.imageLabel.setVisibility(GONE);
            labelVisible = false;
        } else {
            bind.imageLabel.setText(label);
            bind.imageLabel.setVisibility(VISIBLE);
            labelVisible = true;
        }
    }

    /**
     * Stored for a later inflation; applied at once only if the spinner exists.
     */
    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        if (this.progressBar != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * One size drives three views: the image's layout params, the spinner size (kept even before
     * inflation) and the text size in pixels, equal to the height.
     */
    public void setSize(Size size) {
        LayoutParams layoutParams = new LinearLayout.LayoutParams(size.getWidth(), size.getHeight());
        bind.imageImage.setLayoutParams(layoutParams);
        setProgressSize(size);
        bind.imageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.getHeight());
    }

    /**
     * Unlike the String overload, this always shows the label.
     */
    public void setLabel(@StringRes int res) {
        bind.imageLabel.setText(res);
        bind.imageLabel.setVisibility(VISIBLE);
        labelVisible = true;
    }

    public void setTextResourceWithColor(@StringRes int resId, int weight, int textSize, @ColorRes int textColor, Typeface typeface) {
        setTextResource(resId, weight, textSize, getResources().getColor(textColor, null), typeface);
    }

    /**
     * Loads the typeface from the named font asset, then resolves textColor as a color resource.
     */
    public void setTextWithFontAsset(@StringRes int resId, int weight, int textSize, @ColorRes int textColor, String fontAsset) {
        setTextResourceWithColor(resId, weight, textSize, textColor, IconDrawables.getTypeface(getContext(), fontAsset));
    }

    public void setLabelSize(int textSize) {
        bind.imageLabel.setTextSize(textSize);
    }

    @Deprecated
    public void setProgressColorResource(@ColorRes int progressColor) {
        setProgressColor(getResources().getColor(progressColor, null));
    }

    public void setTextAppearance(@StyleRes int fontTextAppearance) {
        bind.imageText.setTextAppearance(fontTextAppearance);
    }
}
