package com.zallenia.zallenia.utilities;

import android.content.Context;

import androidx.annotation.ColorInt;

/**
 * App-wide overrides of the page colours. None is set, so each page keeps its own colours.
 */
public final class ThemeOverrides {
	@ColorInt private static Integer statusBarColor = null;

	private ThemeOverrides() {
	}

	public static boolean isActive() {
		return statusBarColor != null;
	}

	@ColorInt
	public static int getStatusBarColor(Context context) {
		return statusBarColor == null ? 0 : statusBarColor;
	}
}
