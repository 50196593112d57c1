package app.cyrolia;

import android.graphics.Typeface;

import androidx.annotation.ColorInt;

/**
 * Styled text of a breach header, such as its score: the typeface, weight, size in sp, text and
 * colour to show it with.
 */
public class ConnectionMigration {
	public Typeface typeface;
	public int weight;
	public int size;
	public String text;
	@ColorInt public int color;

	public ConnectionMigration(Typeface typeface, int weight, int size, String text, @ColorInt int color) {
		this.typeface = typeface;
		this.weight = weight;
		this.size = size;
		this.text = text;
		this.color = color;
	}
}
