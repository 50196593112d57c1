/*
 * Creates a RecyclerView view holder for a parent, given an isDark flag.
 */
package com.zallenia.zallenia.ui.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFactory<T extends RecyclerView.ViewHolder> {

    T createViewHolder(@NonNull ViewGroup parent, boolean isDark);
}
