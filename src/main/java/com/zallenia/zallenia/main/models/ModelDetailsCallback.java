/*
 * Handles the result of a model toggle request: both outcomes are posted to the main thread, where
 * the overlay callback hears of success or error and the fragment's toggle display changes only
 * while the fragment is active.
 */
package com.zallenia.zallenia.main.models;

import callbacks.ResultCallback;

import errors.ApiError;

import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;

import threading.MainThread;

import ui.FilterCategory;

class ModelDetailsCallback implements ResultCallback<Void> {
    final AnimatedOverlayDialog.OverlayCallback callback;
    final ModelDetailsFragment fragment;
    final boolean value;

    private void handleError(final boolean value, final AnimatedOverlayDialog.OverlayCallback callback) {
        if (fragment.isActive()) {
            fragment.updateToggleState(value);
        }
        callback.onError();
    }

    private void handleSuccess(final AnimatedOverlayDialog.OverlayCallback callback, final boolean value) {
        callback.onSuccess();
        if (fragment.isActive()) {
            // Success shows the opposite of value while an error shows value itself: value true
            // gives false on success, true on error.
            fragment.updateToggleState(!value);
        }
        fragment.refreshData(FilterCategory.MODELS);
    }

    @Override
    public void onSuccess(Void result) {
        // Written on the calling thread before the post, so it changes even if the fragment is
        // inactive by then.
        fragment.toggleState = value;
        MainThread.post(() -> handleSuccess(callback, value));
    }

    ModelDetailsCallback(ModelDetailsFragment fragment, boolean modelValue, AnimatedOverlayDialog.OverlayCallback callback) {
        this.fragment = fragment;
        this.value = modelValue;
        this.callback = callback;
    }

    @Override
    public void onError(ApiError exception) {
        MainThread.post(() -> handleError(value, callback));
    }
}
