/*
 * A frame with a clickable header and a contents container that expands and collapses, with or
 * without animation. Once the binding exists, addView sends children declared inside this view in
 * layout XML into the contents container. The expanded field is the only state. setExpanded
 * updates it at once, then brings the contents' visibility and the header's checked-state icon in
 * line, either immediately or when the animation ends.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.ViewAnimations;

import app.icons.StyleableAttrs;

import app.databinding.CollapsibleSectionBinding;

public class CollapsibleSectionView extends ScopedFrameLayout {

    private boolean expanded = false;
    CollapsibleSectionBinding binding;

    public CollapsibleSectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflation adds the layout's own views through addView while binding is still null, so
        // they go into the frame itself. Only children added after this line go into contents.
        binding = CollapsibleSectionBinding.inflate(LayoutInflater.from(context), this);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, StyleableAttrs.CollapsibleSection, 0, 0);
        // Attribute 1 sets the starting state; a label is applied only when attribute 0 is
        // present.
        expanded = a.getBoolean(1, false);
        if (a.hasValue(0)) {
            this.setSectionLabel(a.getString(0));
        }
        a.recycle();

        // A second lookup with the platform textAppearance and textColor attributes, where indices
        // 0 and 1 follow this array's order. The colour is applied after the appearance, so it
        // overrides the appearance's colour.
        a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textAppearance, android.R.attr.textColor});
        if (a.hasValue(0)) {
            binding.sectionLabel.setTextAppearance(a.getResourceId(0, 0));
        }

        if (a.hasValue(1)) {
            binding.sectionLabel.setTextColor(a.getColor(1, 0));
        }

        a.recycle();

        binding.toggleSection.setOnClickListener(this::onHeaderClick);

        // The layout preview always shows the section expanded.
        if (this.isInEditMode()) {
            expanded = true;
        }
        // Applied without animation, so the first frame already shows the chosen state.
        setExpanded(expanded, false);
    }

    private void setExpandIconState(boolean expanded) {
        // A positive state_checked entry means checked and a negative one means not checked, so
        // the icon's state list picks its drawable from this single entry.
        int[] state = new int[1];
        state[0] = (expanded ? 1 : -1) * android.R.attr.state_checked;
        binding.expandCollapse.setImageState(state, true);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (binding == null) {
            super.addView(child, index, params);
        } else {
            binding.contents.addView(child, index, params);
        }
    }

    protected void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        Animation animation = null;
        if (expanded) {
            // Contents become visible before the expand animation starts, so the animation has a
            // visible view to grow.
            binding.contents.setVisibility(View.VISIBLE);
            animation = animate ? ViewAnimations.expand(binding.contents) : null;
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reads the field rather than the parameter, so a toggle during the
                        // animation shows the latest state.
                        setExpandIconState(CollapsibleSectionView.this.expanded);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                setExpandIconState(this.expanded);
            }

        } else {
            // When collapsing with animation, the contents stay visible until it ends and are
            // hidden only then.
            animation = animate ? ViewAnimations.collapse(binding.contents) : null;
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setExpandIconState(CollapsibleSectionView.this.expanded);
                        binding.contents.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                setExpandIconState(expanded);
                binding.contents.setVisibility(View.GONE);
            }
        }
    }

    private void onHeaderClick(View view) {
        toggle(true);
    }

    public void toggle(boolean animate) {
        setExpanded(!expanded, animate);
    }

    public void setSectionLabel(String label) {
        binding.sectionLabel.setText(label);
    }

}
