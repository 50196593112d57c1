/*
 * Creates RecyclerView holders wrapping a ViewBinding of the class given at construction, inflated
 * into the parent by AlertUtils with the dark flag passed through.
 */
package com.zallenia.zallenia.ui.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.utilities.AlertUtils;

import org.jetbrains.annotations.NotNull;

public class ViewBindingFactory<T extends ViewBinding> implements ViewHolderFactory<BindingViewHolder<T>> {

    @NotNull
    private final Class<T> viewBindingClass;

    public ViewBindingFactory(@NotNull Class<T> viewBindingClass) {
        this.viewBindingClass = viewBindingClass;
    }

    @Override
    public BindingViewHolder<T> createViewHolder(@NonNull ViewGroup parent, boolean isDark) {
        // Each call inflates a new binding; only the class object is reused.
        return new BindingViewHolder<>(AlertUtils.inflateViewBinding(viewBindingClass, parent, isDark));
    }
}
