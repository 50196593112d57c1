package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.databinding.GroupSwitchBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of switches (R.layout.group_switch), one per option; the checked options form
 * the selection handed to the listener on every change.
 */
public class GroupedSwitchView extends FrameLayout {
    private final GroupSwitchBinding binding;

    public GroupedSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = GroupSwitchBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setTitle(String title) {
        binding.groupTitle.setText(title);
    }

    /**
     * One switch per option, checked when the selection holds it. Switching one hands a new list
     * of the checked options, in option order, to the listener.
     */
    public <T> void setOptions(List<T> options, @Nullable List<T> selected, Consumer<List<T>> listener) {
        binding.switchContainer.removeAllViews();
        List<SwitchMaterial> switches = new ArrayList<>();
        for (T option : options) {
            SwitchMaterial optionSwitch = new SwitchMaterial(getContext());
            optionSwitch.setText(option instanceof Stringifiable
                    ? ((Stringifiable) option).getLocalizedString(getContext()) : String.valueOf(option));
            optionSwitch.setChecked(selected != null && selected.contains(option));
            switches.add(optionSwitch);
            binding.switchContainer.addView(optionSwitch);
        }
        for (SwitchMaterial optionSwitch : switches) {
            optionSwitch.setOnCheckedChangeListener((button, checked) -> {
                List<T> newValue = new ArrayList<>();
                for (int i = 0; i < options.size(); i++) {
                    if (switches.get(i).isChecked()) {
                        newValue.add(options.get(i));
                    }
                }
                listener.accept(newValue);
            });
        }
    }
}
