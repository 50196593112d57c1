/*
 * Wraps a span that draws and measures text in a supplied Typeface instead of a family name,
 * imitating any bold or italic the paint had that the new typeface lacks.
 */
package app.icons;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public FontTypefaceSpan(String family, Typeface type, Context context) {
        super(family);
        typeface = type;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface oldTf = paint.getTypeface();
        int oldStyle = oldTf == null ? 0 : oldTf.getStyle();
        // Style bits the old typeface had that tf lacks: an old BOLD_ITALIC (3) over a plain tf
        // (0) gives 3, so fake bold and a -0.25 skew both apply; a null old typeface fakes
        // nothing.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
