/*
 * Epoxy adapter that can append one loading-spinner model at the end of its models, using
 * loadingShown so the spinner is never added twice or removed when absent.
 */
package com.zallenia.zallenia.ui.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyAdapter;

import ui.widgets.LoadingEpoxyModel;

public class LoadingFooterAdapter extends EpoxyAdapter {
	private final LoadingEpoxyModel loadingModel = new LoadingEpoxyModel();
	/** Is the loading model shown? */
	protected boolean loadingShown = false;

	public void showLoading() {
		if (!loadingShown) {
			models.add(loadingModel);
			loadingShown = true;
		}
	}
	
	/**
	 * Removes every model, the spinner included, so the flag must be reset as well.
	 */
	public void clearAll() {
		removeAllModels();
		loadingShown = false;
	}

	public void hideLoading() {
		if (loadingShown) {
			removeModel(loadingModel);

			loadingShown = false;
		}
	}
	
	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Only linear layout managers are told to recycle their children when detached.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
		}
	}

	public boolean hasModels() {
		return models.size() > 0;
	}

	public int getModelCount() {
		return models.size();
	}
}
