package com.zallenia.zallenia;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import app.icons.IconDrawables;

/**
 * Icon-font helpers of the older screens, on the typeface cache of {@link IconDrawables}.
 */
public final class FontUtils {
	private FontUtils() {
	}

	/**
	 * The typeface in the font asset at the given path.
	 */
	public static Typeface getTypeface(Context context, String fontPath) {
		return IconDrawables.getTypeface(context, fontPath);
	}

	public static Typeface loadFont(Context context, String fontPath) {
		return getTypeface(context, fontPath);
	}

	/**
	 * A drawable of one glyph of the font at the given path, sizeDp high, in the given colour.
	 */
	public static Drawable getIcon(Context context, String fontPath, float sizeDp, @StringRes int glyph, @ColorRes int colour) {
		return IconDrawables.buildIcon(context, fontPath, sizeDp, glyph, colour);
	}

	public static Drawable createIconDrawable(Context context, String fontPath, float sizeDp, @StringRes int glyph, @ColorRes int colour) {
		return getIcon(context, fontPath, sizeDp, glyph, colour);
	}
}
