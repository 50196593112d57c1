/*
 * A vertical legend row for a pie chart that inflates its own layout and exposes setters and
 * getters for a name, a count and a percentage, plus an active or inactive background. The name
 * can also come from the android:text attribute in layout XML.
 */
package com.zallenia.zallenia.ui.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.zallenia.zallenia.R;

import java.util.Locale;

import app.databinding.PieChartLegendItemBinding;

public class PieChartLegendItem extends LinearLayout {

    private final PieChartLegendItemBinding binding;

    public PieChartLegendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = PieChartLegendItemBinding.inflate(inflater, this);

        // Only android:text is requested, so index 0 refers to it; the TypedArray is recycled
        // right after use.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});

        if (a.hasValue(0)) {
            setAttackPhaseName(a.getText(0));
        }

        a.recycle();
    }

    public void setActiveStyle(boolean active) {
        // Swaps between the active and inactive background drawables.
        if (active) {
            binding.container.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.pie_chart_legend_active, null));
        } else {
            binding.container.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.pie_chart_legend_inactive, null));
        }
    }

    public CharSequence getAttackPhaseName() {
        return binding.attackPhaseName.getText();
    }

    /**
     * Returns the text currently shown, as set by setValueNumber.
     */
    public String getValueNumber() {
        return binding.attackPhaseNumber.getText().toString();
    }

    public String getValuePercent() {
        return binding.attackPhasePercent.getText().toString();
    }

    public void setAttackPhaseName(CharSequence attackPhaseName) {
        binding.attackPhaseName.setText(attackPhaseName);
    }

    public void setBadgeColor(int color) {
        // The argument is applied as an image resource id.
        binding.ivBadge.setImageResource(color);
    }

    public void setValueNumber(Long number) {
        // Formats with the default locale, so digits follow the device locale; a null number is
        // shown as "null".
        binding.attackPhaseNumber.setText(String.format(Locale.getDefault(), "%d", number));
    }

    public void setValuePercent(String valuePercent) {
        binding.attackPhasePercent.setText(valuePercent);
    }

}
