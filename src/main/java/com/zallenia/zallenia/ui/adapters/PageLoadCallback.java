/*
 * Listener added to each page load; it ignores successful results and sets any load error as the
 * value of the view model's errors source.
 */
package com.zallenia.zallenia.ui.adapters;

import org.jetbrains.annotations.NotNull;

import callbacks.ResultCallback;
import errors.ApiError;

/**
 * Forwards page load errors to the view model's error observable.
 */
class PageLoadCallback<R> implements ResultCallback<PagedAdapterWrapper.PageDataResponse<R>> {
    final PagedViewModel viewModel;
    PageLoadCallback(PagedViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Nothing is needed on success, as the page was already stored by the transform this listener
     * is attached after.
     */
    @Override
    public void onSuccess(PagedAdapterWrapper.PageDataResponse<R> result) {

    }

    @Override
    public void onError(@NotNull ApiError error) {
        this.viewModel.errors.setValue(error);
    }
}
