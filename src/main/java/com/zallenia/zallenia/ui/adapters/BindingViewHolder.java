/*
 * Holds a view binding inside a RecyclerView view holder, so adapters can reach typed child views
 * through getBinding().
 */
package com.zallenia.zallenia.ui.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.jetbrains.annotations.NotNull;

// Wrapper for viewBinding
public class BindingViewHolder<T extends ViewBinding> extends RecyclerView.ViewHolder {
    @NotNull private final T binding;

    public BindingViewHolder(@NonNull T binding) {
        // The binding's root becomes the holder's itemView.
        super(binding.getRoot());
        this.binding = binding;
    }

    public T getBinding() {
        return this.binding;
    }
}
