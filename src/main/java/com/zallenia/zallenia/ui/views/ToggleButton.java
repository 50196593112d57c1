/*
 * Toggle-style view that inflates its layout into itself and binds three child views with
 * ButterKnife. Each setToggle call gives the inner container and the label either an active or a
 * bordered look. The view keeps no toggled state of its own.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.DateTimeUtils;

/**
 * This is a interactable button to toggle options on and off
 */
public class ToggleButton extends LinearLayout {
    /**
     * Filled by ButterKnife.bind in the constructor and cleared by the binding's unbind.
     */
    @BindView(R.id.btn_toggle_container)
    LinearLayout container;

    @BindView(R.id.btn_toggle_text)
    TextView text;

    @BindView(R.id.parent_container)
    LinearLayout parentContainer;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come first, since bind looks the ids up among the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_toggle_btn, this, true);
        ButterKnife.bind(this);
        // Sets a minimum size of 80 × 38 dp, converted to pixels.
        setMinimumWidth(DateTimeUtils.dpToPx(context, 80.0F));
        setMinimumHeight(DateTimeUtils.dpToPx(context, 38.0F));
    }

    /**
     * Active look: a filled ripple background with text in the primary background colour.
     */
    private void applyActiveStyle() {
        container.setBackground(ResourcesCompat.getDrawable(
                getResources(),
                R.drawable.bg_active_btn_ripple,
                null));
        text.setTextColor(getResources().getColor(R.color.colorPrimaryBackground, null));
    }

    /**
     * Bordered look: a bordered ripple background with text in the label colour.
     */
    private void applyBorderedStyle() {
        container.setBackground(ResourcesCompat.getDrawable(
                getResources(),
                R.drawable.bg_bordered_btn_ripple,
                null));
        text.setTextColor(getResources().getColor(R.color.labelTextColor, null));
    }

    public void setToggle(boolean toggled) {
        if (toggled) {
            applyActiveStyle();
        } else {
            applyBorderedStyle();
        }
    }

    public void setCaps(boolean caps) {
        text.setAllCaps(caps);
    }

    public void setText(String value) {
        text.setText(value);
    }
}
