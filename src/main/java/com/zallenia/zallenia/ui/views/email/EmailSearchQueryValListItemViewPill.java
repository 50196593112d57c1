package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.Stringifiable;

import app.databinding.AgeFilterSearchQueryValPillBinding;

/**
 * A pill above the email results: a set filter with its label and value, and a button that
 * removes it. A flag filter shows its label alone.
 */
public class EmailSearchQueryValListItemViewPill extends FrameLayout {
    private final AgeFilterSearchQueryValPillBinding binding;

    public EmailSearchQueryValListItemViewPill(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = AgeFilterSearchQueryValPillBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setLabel(Stringifiable label) {
        binding.label.setText(label.getLocalizedString(getContext()));
    }

    public void setValue(Stringifiable value) {
        binding.value.setText(value.getLocalizedString(getContext()));
    }

    public void setFlagType(boolean flagType) {
        binding.value.setVisibility(flagType ? GONE : VISIBLE);
    }

    public void setOnClickCancelListener(View.OnClickListener listener) {
        binding.endButton.setOnClickListener(listener);
    }
}
