/*
 * A tab item that inflates its binding and sets its icon, label, accessibility text and tooltip
 * from XML attributes. Callers then attach a click listener and toggle the selected look. Clicks,
 * the content description and the tooltip all target the inner buttonLayout rather than this
 * frame. setSelection is the only runtime state change: it recolors the icon and text and shows or
 * hides the selection strip.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;

import app.icons.StyleableAttrs;

import app.databinding.TabItemBinding;

public class TabItemView extends ScopedFrameLayout {

    boolean selected;

    TabItemBinding binding;

    public TabItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        binding = TabItemBinding.inflate(LayoutInflater.from(context), this, true);

        TypedArray a = context
            .getTheme()
            .obtainStyledAttributes(attrs, StyleableAttrs.TabItemView, 0, 0);
        // Index 1 is the icon text. The icon font alias at index 2 is read only when an icon is
        // present, and a missing icon removes the icon view from layout.
        if (a.hasValue(1)) {
            showIcon();
            setButtonIcon(a.getString(1));
            if (a.hasValue(2)) {
                String fontPath = a.getString(2);
                setButtonIconTypefaceAlias(fontPath);
            }
        } else {
            hideIcon();
        }

        // The label at index 3 follows the same rule: when present it is shown, and when absent it
        // is set to GONE.
        if (a.hasValue(3)) {
            showText();
            setButtonText(a.getString(3));
        } else {
            hideText();
        }

        if (a.hasValue(0)) {
            setButtonContentDescription(a.getString(0));
        }
        if (a.hasValue(4)) {
            setButtonTooltipText(a.getString(4));
        }

        a.recycle();
    }

    private void setButtonTooltipText(String buttonTooltipText) {
        // setTooltipText exists only from API 26 (O); on older devices the tooltip attribute has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.buttonLayout.setTooltipText(buttonTooltipText);
        }
    }

    /**
     * Clicks are forwarded to the inner layout, the same view that carries the content description
     * and tooltip.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        binding.buttonLayout.setOnClickListener(l);
    }

    public void setSelection(boolean selection) {
        this.selected = selection;

        if (this.selected) {
            binding.buttonIcon.setTextColor(getResources().getColor(R.color.colorPageTabIconSelected, null));
            binding.buttonText.setTextColor(getResources().getColor(R.color.colorPageTabIconSelected, null));
            binding.selectionStrip.setVisibility(View.VISIBLE);
        } else {
            binding.buttonIcon.setTextColor(getResources().getColor(R.color.colorPageTabIconUnselected, null));
            binding.buttonText.setTextColor(getResources().getColor(R.color.colorPageTabIconUnselected, null));
            // INVISIBLE rather than GONE keeps the strip's space, so layout does not shift when
            // selection toggles.
            binding.selectionStrip.setVisibility(View.INVISIBLE);
        }
    }

    private void hideIcon() {
        binding.buttonIcon.setVisibility(GONE);
    }

    private void hideText() {
        binding.buttonText.setVisibility(GONE);
    }

    private void showIcon() {
        binding.buttonIcon.setVisibility(VISIBLE);
    }

    private void showText() {
        binding.buttonText.setVisibility(VISIBLE);
    }

    /**
     * Sets the accessibility string for this tab
     *
     * @param contentDescription The new contentDescription
     */
    private void setButtonContentDescription(String contentDescription) {
        binding.buttonLayout.setContentDescription(contentDescription);
    }

    /**
     * Sets the icon text shown on the tab
     *
     * @param icon the new icon to display
     */
    private void setButtonIcon(String icon) {
        binding.buttonIcon.setText(icon);
    }

    private void setButtonIconTypefaceAlias(String fontPath) {
        binding.buttonIcon.setCustomTypefaceAlias(fontPath);
    }

    /**
     * Sets the text shown on the tab
     *
     * @param label the new text label for the tab
     */
    private void setButtonText(String label) {
        binding.buttonText.setText(label);
    }
}
