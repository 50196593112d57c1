/*
 * Pairs a typeface, loaded from a font asset path, with glyph text and a size. Every overload
 * passes through the first constructor: resource ids become text, the size defaults to 24 with a
 * resource id and to -1 with literal text.
 */
package app.cyrolia;

import android.content.Context;
import android.graphics.Typeface;

import app.icons.IconDrawables;

public class FontIcon {
	public Typeface typeface;
	public int size;
	public String text;

	public FontIcon(Context ctx, String font, int size, String text) {
		typeface =  IconDrawables.getTypeface(ctx, font);
		this.size = size;
		this.text = text;
	}

	public FontIcon(Context ctx, String font, int size, int textId) {
		this(ctx, font, size, ctx.getResources().getText(textId).toString());
	}

	public FontIcon(Context ctx, String font, int textId) {
		this(ctx, font, 24, ctx.getResources().getText(textId).toString());
	}

	public FontIcon(Context ctx, String font, String text) {
		this(ctx, font, -1, text);
	}
}
