/*
 * Shows one label/value row through view binding. setBullet hides each text view whose input is
 * null or empty, applies optional text colours, sets or clears a row click listener, and adjusts
 * the bottom margin. setBulletWithoutClick is the same call with no listener, and getValueView
 * hands out the value text view so callers can change it further.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import app.databinding.ViewIncidentBulletPairBinding;

import org.jetbrains.annotations.NotNull;

public class ViewIncidentBulletPair extends FrameLayout {

    private ViewIncidentBulletPairBinding binding;

    public ViewIncidentBulletPair(Context context, AttributeSet attrs) {
        super(context, attrs);

        binding = ViewIncidentBulletPairBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * A null colour leaves the view's current text colour as it is; a non-null one is read as a
     * colour resource id.
     */
    private void bindSpannedValue(@NotNull TextView dest, Spanned source, @ColorRes Integer color) {
        if (source == null || source.length() < 1) {
            dest.setVisibility(GONE);
            return;
        }
        dest.setVisibility(VISIBLE);
        dest.setText(source);
        if (color != null) {
            dest.setTextColor(getResources().getColor(color, null));
        }
    }

    private void bindTextValue(@NotNull TextView dest, String value, @ColorRes Integer color) {
        new StringBuilder().append("Bullet value html: ").append(value);
        if (value == null || value.length() < 1) {
            dest.setVisibility(GONE);
            return;
        }
        dest.setVisibility(VISIBLE);
        dest.setText(value);
        if (color != null) {
            dest.setTextColor(getResources().getColor(color, null));
        }
    }

    /**
     * A null listener also makes the row non-clickable, so a row reused after a clickable bind
     * does not stay clickable.
     */
    private void setRowClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            setOnClickListener(null);
            setClickable(false);
        } else {
            setOnClickListener(onClickListener);
            setClickable(true);
        }
    }

    public void setBullet(String label, @ColorRes Integer labelColor, Spanned content, @ColorRes Integer contentColor, OnClickListener clickListener) {

        bindTextValue(binding.bulletKey, label, labelColor);
        bindSpannedValue(binding.bulletValue, content, contentColor);

        setRowClickListener(clickListener);

        // LayoutParams here means FrameLayout.LayoutParams, taken by name from the superclass, so
        // the cast needs the root to sit in a FrameLayout.
        LayoutParams layoutParams = (LayoutParams) binding.getRoot().getLayoutParams();
        // Both label and value present gives no bottom margin; if either is missing the margin is
        // 5 dp, for example 15 px at density 3.0.
        if (content != null && content.length() >= 1 && label != null && !label.isEmpty()) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = (int)(5 * getContext().getResources().getDisplayMetrics().density);
        }
        binding.getRoot().setLayoutParams(layoutParams);
    }

    public void setBulletWithoutClick(String label, @ColorRes Integer labelColor, Spanned content, @ColorRes Integer contentColor) {
        setBullet(label, labelColor, content, contentColor, null);
    }

    public TextView getValueView() {
        return binding.bulletValue;
    }
}
