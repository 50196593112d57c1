/*
 * Connects the IRIS deregister API call to the ImmediateResult that deregisterAndThen waits on:
 * success resolves it with null and an error stores the ApiError.
 */
package com.zallenia.zallenia.auth;

import com.zallenia.zallenia.models.json.BaseSuccess;

import app.api.request.ApiCallback;

import data.fetch.ImmediateResult;

import errors.ApiError;

class DeregisterCallback extends ApiCallback<BaseSuccess> {
    final AuthCheckActivity activity;
    final ImmediateResult result;

    DeregisterCallback(AuthCheckActivity activity, ImmediateResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onSuccess(BaseSuccess deregisterSuccess) {
        // The response body is not needed; null only marks completion for the combined result.
        result.setResult(null);
    }


    @Override
    public void onError(ApiError error) {
        result.setError(error);
    }
}
