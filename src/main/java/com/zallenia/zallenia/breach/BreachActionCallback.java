/*
 * Wraps a result callback for a breach action. On success it asks the user session to refilter
 * models and devices and then passes null on. Errors are forwarded unchanged.
 */
package com.zallenia.zallenia.breach;

import callbacks.ResultCallback;

import com.zallenia.zallenia.base.AppServices;

import ui.FilterCategory;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

class BreachActionCallback implements ResultCallback<Void> {
    final BreachListHost listHost;
    final ResultCallback callback;

    BreachActionCallback(BreachListHost listHost, ResultCallback callback) {
        this.listHost = listHost;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void result) {
        AppServices.getUserSession().filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
        callback.onSuccess(null);
    }

    @Override
    public void onError(@NotNull ApiError error) {
        callback.onError(error);
    }

}
