/*
 * Displays an anomaly card: a title and a vertical RecyclerView of description rows spaced apart
 * by an item decoration. The constructor sets the layout manager and decoration once; callers
 * supply the adapter and may pass a RecycledViewPool shared across cards so rows are reused
 * between them.
 */
package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.EmailAnomalyIndicatorBinding;

import ui.SpacingItemDecoration;

public class EmailAnomalyIndicatorView extends ScopedFrameLayout {

	private final EmailAnomalyIndicatorBinding binding;

	public EmailAnomalyIndicatorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		binding = EmailAnomalyIndicatorBinding.inflate(LayoutInflater.from(context), this, true);
		// Set once here, so later binds only swap adapters without re-adding the decoration.
		binding.anomalyDescriptionRecycler.setLayoutManager(new LinearLayoutManager(context));
		binding.anomalyDescriptionRecycler.addItemDecoration(new SpacingItemDecoration());
	}

	public RecyclerView.Adapter<?> getDescriptionAdapter() {
		return binding.anomalyDescriptionRecycler.getAdapter();
	}

	public void setDescriptionAdapter(RecyclerView.Adapter<?> descriptionAdapter) {
		binding.anomalyDescriptionRecycler.setAdapter(descriptionAdapter);
	}

	public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
		binding.anomalyDescriptionRecycler.setRecycledViewPool(recycledViewPool);
	}

	public void setTitle(String title) {
		binding.anomalyTitle.setText(title);
	}
}
