package app.breach;

import ui.AffectedAssetsFragment;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

public interface ActionListener extends AffectedAssetsFragment {
	/**
	 * Any API error is handled exactly like an update, by calling handleUpdate.
	 */
	@Override
	default void onError(@NotNull ApiError apiError) {
		handleUpdate();
	}

	void handleUpdate();
}
