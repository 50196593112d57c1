package com.zallenia.zallenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom sheet behaviour of the main screen's sheets, with the app's name for its state
 * callbacks.
 */
public class CustomBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {
	public CustomBottomSheetBehaviour() {
		super();
	}

	public CustomBottomSheetBehaviour(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void addCallback(@NonNull BottomSheetStateCallback callback) {
		addBottomSheetCallback(callback);
	}

	/**
	 * Told when the sheet changes state and while it slides.
	 */
	public abstract static class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
	}
}
