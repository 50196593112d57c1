/*
 * Callback that treats every error as an update: onError ignores the ApiError and calls
 * handleUpdate.
 */
package app.breach;

import callbacks.ResultCallback;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

public interface ActionListener extends ResultCallback<Void> {
	@Override
	default void onError(@NotNull ApiError apiError) {
		handleUpdate();
	}

	void handleUpdate();
}
