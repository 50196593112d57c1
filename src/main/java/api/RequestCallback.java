package api;

import org.jetbrains.annotations.NotNull;

import callbacks.ResultCallback;
import errors.ApiError;

/**
 * The result callback of a queued request, whose error side is named onFailure.
 */
public interface RequestCallback<T> extends ResultCallback<T> {
	void onFailure(@NotNull ApiError error);

	@Override
	default void onError(@NotNull ApiError error) {
		onFailure(error);
	}
}
