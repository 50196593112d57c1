package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.Stringifiable;

import app.databinding.ViewAgeFilterSearchQueryValBinding;

/**
 * A row of the email search page: one filter with its label and, once set, its value. A flag
 * filter shows a switch in place of the value; the end button clears the value.
 */
public class EmailSearchQueryValListItemView extends FrameLayout {
    private final ViewAgeFilterSearchQueryValBinding binding;
    private boolean active;
    private boolean flagType;

    public EmailSearchQueryValListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = ViewAgeFilterSearchQueryValBinding.inflate(LayoutInflater.from(context), this, true);
        binding.switchIndicator.setClickable(false);
        updateState();
    }

    public void setLabel(Stringifiable label) {
        String text = label.getLocalizedString(getContext());
        binding.labelActive.setText(text);
        binding.labelInactive.setText(text);
    }

    public void setValue(Stringifiable value) {
        binding.value.setText(value.getLocalizedString(getContext()));
    }

    public void setActive(boolean active) {
        this.active = active;
        updateState();
    }

    public void setFlagType(boolean flagType) {
        this.flagType = flagType;
        updateState();
    }

    public void setOnClickCancelListener(View.OnClickListener listener) {
        binding.endBtn.setOnClickListener(listener);
    }

    private void updateState() {
        binding.switchIndicator.setVisibility(flagType ? VISIBLE : GONE);
        binding.switchIndicator.setChecked(active);
        binding.labelAndValueActiveGroup.setVisibility(active && !flagType ? VISIBLE : GONE);
        binding.labelInactive.setVisibility(active && !flagType ? GONE : VISIBLE);
        binding.endBtn.setVisibility(active && !flagType ? VISIBLE : GONE);
    }
}
