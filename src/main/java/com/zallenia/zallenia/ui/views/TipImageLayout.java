/*
 * Inflates a generic tip layout into this frame view and forwards an image resource and a fit type
 * to the overlay view inside it. The three-argument constructor chains to the two-argument one, so
 * the binding already exists when the two setters run.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.databinding.TipGenericBinding;

import org.jetbrains.annotations.NotNull;

public class TipImageLayout extends ScopedFrameLayout {

    private TipGenericBinding binding;

    public TipImageLayout(
            @NotNull Context context,
            @DrawableRes int imageResource,
            @NotNull TipOverlayView.FitType fitType
    ) {
        // Passing null attrs means no XML attributes are applied.
        this(context, null);

        setTipImageRes(imageResource);
        setFitType(fitType);
    }

    public TipImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Passes this view as the parent. The setters below dereference binding, so they only work
        // after this assignment.
        binding = TipGenericBinding.inflate(LayoutInflater.from(context), this);
    }

    public void setFitType(TipOverlayView.FitType fitType) {
        binding.tipOverlayView.setFitType(fitType);
    }

    public void setTipImageRes(@DrawableRes int imageResource) {
        binding.tipOverlayView.setImageResource(imageResource);
    }
}
