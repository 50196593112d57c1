/*
 * Handles the IRIS registration response. A success decrypts the extra details with the
 * registration key and applies them to global state. If the state is then configured, it fetches
 * the server time and clears notifications before SabreTimeCallback passes the step. Every other
 * path fails the step with the given message. Two ValueHolders carry the pass flag and message
 * between these async stages.
 */
package com.zallenia.zallenia.auth;

import android.util.Base64;

import app.api.request.ApiCallback;
import app.api.request.IrisMessageManager;

import callbacks.ResultCallback;

import app.logging.Logger;

import app.cyrolia.ConnectorType;

import errors.ApiError;

import app.state.AppState;
import app.state.GlobalAppState;

import com.zallenia.zallenia.models.json.EncryptedRegistration;
import com.zallenia.zallenia.models.response.RegistrationSuccess;
import com.zallenia.zallenia.utilities.ValueHolder;

import threading.MainThread;

class RegistrationCallback extends ApiCallback<RegistrationSuccess> {
    final IrisRegistrationTask owner;
    final String failMessage;
    final IrisMessageManager manager;

    private static void resetRegistrationState(AppState state) {
        state.connectionType = ConnectorType.INVALID;
        state.sessionToken = null;
        state.sessionCookie = null;
    }

    /**
     * Runs inside a global state update. Only a decrypted, parsed payload that is registered and
     * has an encryption key makes the connection IRIS; every other case leaves it invalid with no
     * session token or cookie.
     */
    private void applyIrisRegistration(String decrypted, RegistrationSuccess success, AppState state) {
        if (decrypted != null) {
            EncryptedRegistration additionalRegistration = owner.activity.gson.fromJson(decrypted, EncryptedRegistration.class);
            if (!(additionalRegistration == null)) {
                if (!(!additionalRegistration.registered || null == additionalRegistration.encryptionKey)) {
                    state.registrationKey = owner.activity.registrationDetails.registrationKey;
                    state.connectionType = ConnectorType.IRIS;
                    // The key comes as Base64 without line breaks and is stored as raw bytes.
                    state.deviceKey = Base64.decode(additionalRegistration.encryptionKey, Base64.NO_WRAP);
                    // The access token is the session token the signed requests send.
                    state.sessionToken = success.accessToken;
                    state.secondaryToken = success.authenticationKey;
                    state.sessionCookie = null;
                    state.applyIrisRegistration(owner.activity.registrationDetails);
                    return;
                } else {
                    Logger.verbose("Registration failed");
                    state.connectionType = ConnectorType.INVALID;
                    state.sessionToken = null;
                    state.sessionCookie = null;
                    return;
                }
            }
        }
        Logger.verbose("Failed to decrypt further registration details in IRIS registration response");
        state.connectionType = ConnectorType.INVALID;
        state.sessionToken = null;
        state.sessionCookie = null;
    }

    @Override
    public void onSuccess(RegistrationSuccess success) {
        // The decrypted text may be null, which applyIrisRegistration treats as a failure.
        String decrypted = AppState.decryptBase64(success.encryptedRegistrationDetails, this.owner.activity.registrationDetails.registrationKey);
        // Both start at failure values, so a stage that never sets them still reports the failure
        // message.
        ValueHolder<Boolean> successHolder = new ValueHolder<>(false);
        ValueHolder<String> messageHolder = new ValueHolder<>(failMessage);
        GlobalAppState.getInstance()
                .update(state -> applyIrisRegistration(decrypted, success, state));
        // A refused registration fails the step here, as onError does. An accepted one completes
        // after both the cache clear and the notification clear have finished.
        if (!GlobalAppState.getInstance().copyState().isConfigured()) {
            this.owner.activity.presenter.completeStep(false, failMessage);
            return;
        }
        this.manager.pullSabreTime().handleAsync((x, throwable) ->
                onSabreTimeHandled(messageHolder, successHolder, manager, x, throwable));
    }

    @Override
    public void onError(ApiError error) {
        Logger.verbose("User Authentication failed %s %s", error.getErrorCode(), error.getErrorDescription());
        // The step fails before the state is reset, as the reset runs after completeStep returns.
        this.owner.activity.presenter.completeStep(false, failMessage);
        GlobalAppState.getInstance()
                .update(RegistrationCallback::resetRegistrationState);
    }

    /**
     * On an error the IRIS pass is cleared and the step fails on the main thread with a fixed
     * text. Otherwise clearing notifications follows, and its success goes to SabreTimeCallback.
     * It returns null only because handleAsync needs a return value.
     */
    private Object onSabreTimeHandled(ValueHolder messageHolder, ValueHolder successHolder, IrisMessageManager manager, Void x, Throwable throwable) {
        if (throwable != null) {
            Logger.verbose("Error updating sabre time!");
            this.owner.activity.authPassed.set(false);
            messageHolder.value = "Error fetching server info";
            MainThread.post(() -> showFailure(successHolder, messageHolder));
            return null;
        }

        manager.clearNotifications()
                .addListener(ResultCallback.asListener(new SabreTimeCallback(this, successHolder, messageHolder)));
        return null;
    }

    RegistrationCallback(IrisRegistrationTask irisRegistrationTask, String string, IrisMessageManager irisMessageManager) {
        this.owner = irisRegistrationTask;
        this.failMessage = string;
        this.manager = irisMessageManager;
    }

    /**
     * Reads the holders as a Boolean and a String; they must hold those types when this runs.
     */
    private void showFailure(ValueHolder success, ValueHolder resultHolder) {
        this.owner.activity.presenter.completeStep((Boolean)success.value, (String)resultHolder.value);
    }
}
