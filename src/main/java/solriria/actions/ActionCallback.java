package solriria.actions;

import app.api.request.ApiCallback;

import callbacks.ResultCallback;

import com.zallenia.zallenia.models.json.BaseSuccess;

import errors.ApiError;

/**
 * Hands the appliance's answer to an action request on to the sender's caller.
 */
class ActionCallback extends ApiCallback<BaseSuccess> {
    private final ResultCallback<Void> callback;

    ActionCallback(ResultCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(BaseSuccess result) {
        callback.onSuccess(null);
    }

    @Override
    public void onError(ApiError error) {
        callback.onError(error);
    }
}
