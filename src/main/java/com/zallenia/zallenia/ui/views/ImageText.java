package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import app.icons.IconDrawables;

/**
 * A text view that shows one glyph of an icon font as an image.
 */
public class ImageText extends AppCompatTextView {
	public ImageText(@NonNull Context context) {
		this(context, null);
	}

	public ImageText(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setIncludeFontPadding(false);
	}

	/**
	 * Shows the glyph in the font at the given asset path, sizeSp high, in the given colour resource.
	 */
	public void setIcon(@StringRes int glyph, int sizeSp, @ColorRes int colour, String fontPath) {
		setTypeface(IconDrawables.getTypeface(getContext(), fontPath));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		setTextColor(getResources().getColor(colour, getContext().getTheme()));
		setText(glyph);
	}

	/**
	 * Shows the glyph in the font at the given asset path, sizeSp high, keeping the current colour.
	 */
	public void setIconText(@StringRes int glyph, int sizeSp, String fontPath) {
		setTypeface(IconDrawables.getTypeface(getContext(), fontPath));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		setText(glyph);
	}

	public void setIconTextResource(@StringRes int glyph, int weight, @ColorInt int textColour, Typeface typeface) {
		setIconText(getContext().getString(glyph), weight, textColour, typeface);
	}

	/**
	 * Shows the text in the typeface at the given weight (100 to 1000).
	 */
	public void setIconText(String text, int weight, @ColorInt int textColour, Typeface typeface) {
		setTypeface(Typeface.create(typeface, weight, false));
		setTextColor(textColour);
		setText(text);
	}
}
