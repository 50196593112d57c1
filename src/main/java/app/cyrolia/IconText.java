/*
 * An icon paired with text; the empty constructor leaves both null.
 */
package app.cyrolia;

public class IconText {
	public FontIcon icon;
	public String text;

	public IconText(FontIcon icon, String text) {
		this.icon = icon;
		this.text = text;
	}

	public IconText() {
		icon = null;
		text = null;
	}
}
