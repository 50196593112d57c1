/*
 * Draws one line of text as a Drawable sized to the measured text. The constructor seeds size,
 * typeface and colour from the theme's textAppearance, and callers then override them. Each setter
 * that changes the layout rebuilds the StaticLayout and the intrinsic bounds, which draw() renders
 * at the top-left of the drawable's bounds. Text colour is a ColorStateList resolved again on each
 * state change. Alpha and colour filter go straight to the shared TextPaint.
 */
package app.icons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class TextIconDrawable extends Drawable {
    /**
     * Read first to find the theme's textAppearance style, if any.
     */
    private static final int[] textAppearanceAttrs = {android.R.attr.textAppearance};
    /**
     * Order matters: the constructor's switch relies on positions 0 to 3 being size, typeface,
     * style and colour.
     */
    private static final int[] textAttrs = {android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor};
    /**
     * When non-null, text is drawn along this path and no layout or intrinsic size is kept.
     */
    private Path textPath = null;
    /**
     * Measured layout size in pixels; when empty, both intrinsic dimensions report -1.
     */
    private Rect bounds;
    private ColorStateList textColor;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private CharSequence text = "";
    private Resources resources;
    private StaticLayout layout;
    private TextPaint paint;

    TextIconDrawable(final Context context) {
        resources = context.getResources();
        bounds = new Rect();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Gives the paint the display density used when measuring and drawing text.
        paint.density = resources.getDisplayMetrics().density;
        paint.setDither(true);

        ColorStateList inputTextColor = null;
        // Default of 15 pixels when the theme supplies no text size.
        float inputTextSize = 15;
        Typeface inputTypeface = null;
        int inputTypefaceStyle = -1;
        int inputTypefaceIndex = -1;
        int textAppearanceId;
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(textAppearanceAttrs);
        // -1 means the theme has no textAppearance, so the second lookup is skipped.
        textAppearanceId = typedArray.getResourceId(0, -1);
        typedArray.recycle();

        final TypedArray textAppearanceTypedArray;
        if (textAppearanceId != -1) {
            textAppearanceTypedArray = context.obtainStyledAttributes(textAppearanceId, textAttrs);
        } else {
            textAppearanceTypedArray = null;
        }
        if (textAppearanceTypedArray != null) {
            // getIndex returns a position within textAttrs, so case 0 is textSize and so on. Only
            // attributes the style defines are visited; the rest keep their defaults.
            for (int i = 0; i < textAppearanceTypedArray.getIndexCount(); ++i) {
                int attr = textAppearanceTypedArray.getIndex(i);
                switch (attr) {
                    case 0:
                        // Dimension resolved to whole pixels.
                        inputTextSize = textAppearanceTypedArray.getDimensionPixelSize(attr, (int) inputTextSize);
                        break;
                    case 1:
                        inputTypefaceIndex = textAppearanceTypedArray.getInt(attr, inputTypefaceIndex);
                        break;
                    case 2:
                        inputTypefaceStyle = textAppearanceTypedArray.getInt(attr, inputTypefaceStyle);
                        break;
                    case 3:
                        inputTextColor = textAppearanceTypedArray.getColorStateList(attr);
                        break;
                }
            }
            textAppearanceTypedArray.recycle();
        }

        // Falls back to opaque black when no colour was found.
        textColor = inputTextColor == null ? ColorStateList.valueOf(Color.BLACK) : inputTextColor;

        setTextColor(textColor);
        setTextSizePx(inputTextSize);

        // Typeface index values 1 to 3 pick sans, serif or monospace. Any other value leaves it
        // null, so setTypefaceStyle uses the default family.
        switch (inputTypefaceIndex) {
            case 1:
                inputTypeface = Typeface.SANS_SERIF;
                break;
            case 2:
                inputTypeface = Typeface.SERIF;
                break;
            case 3:
                inputTypeface = Typeface.MONOSPACE;
                break;
        }
        setTypefaceStyle(inputTypeface, inputTypefaceStyle);
    }

    /**
     * Without a path, the layout width is the text's desired width rounded up, so the text stays
     * on one line. For example, a glyph measuring 23.2 pixels gets a 24-pixel layout. It always
     * invalidates so the host redraws.
     */
    private void rebuildLayout() {
        if (textPath != null) {
            layout = null;
            bounds.setEmpty();
        } else {
            final double w = Math.ceil(Layout.getDesiredWidth(text, paint));
            layout = new StaticLayout(text, paint, (int) w, alignment, 1, 0, false);
            bounds.set(0, 0, layout.getWidth(), layout.getHeight());
        }
        invalidateSelf();
    }

    private void setTextSizePx(final float textSizePx) {
        // Skips the rebuild when the size is unchanged.
        if (textSizePx != paint.getTextSize()) {
            paint.setTextSize(textSizePx);
            rebuildLayout();
        }
    }

    private boolean updateTextColor(final int[] stateSet) {
        // States the list does not cover resolve to -1, which is opaque white.
        final int color = textColor.getColorForState(stateSet, -1);
        final int oldColor = paint.getColor();
        // Reports whether the colour changed, so callers invalidate only when needed.
        if (oldColor != color) {
            paint.setColor(color);
            return true;
        }
        return false;
    }

    public void setText(final CharSequence chars) {
        // Null becomes empty text; the layout is always rebuilt, even for identical text.
        text = chars == null ? "" : chars;
        rebuildLayout();
    }

    public void setAlignment(final Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            rebuildLayout();
        }
    }

    @Override
    public void draw(final @NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        // save and restoreToCount keep the translation from leaking into the caller's canvas.
        final int layer = canvas.save();
        canvas.translate(bounds.left, bounds.top);

        if (textPath == null) {
            // The layout is drawn at its own measured size, not scaled to the bounds.
            layout.draw(canvas);
        } else {
            canvas.drawTextOnPath(text.toString(), textPath, 0, 0, paint);
        }
        canvas.restoreToCount(layer);
    }

    public void setTextColor(final ColorStateList color) {
        textColor = color;
        if (updateTextColor(getState())) {
            invalidateSelf();
        }
    }

    public void setTextSize(final int unit, final float size) {
        // Converts to pixels: for example, 24 dip at density 2.0 gives 48 pixels.
        final float sizePx = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        setTextSizePx(sizePx);
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 tells the host the drawable has no intrinsic size.
        return bounds.isEmpty() ? -1 : bounds.bottom - bounds.top;
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.isEmpty() ? -1 : bounds.right - bounds.left;
    }

    public void setTypeface(final Typeface tf) {
        // Compares by reference, so only a different Typeface object triggers a rebuild.
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);
            rebuildLayout();
        }
    }

    public void setTypefaceStyle(final Typeface tf, final int tfStyle) {
        // A positive style asks for a styled face, and any style bits that face lacks are faked:
        // bold through fake-bold and italic through a -0.25 skew. For example, BOLD_ITALIC (3) on
        // a face whose style is BOLD (1) gives fake = 2, so only the skew is applied.
        if (tfStyle > 0) {
            final Typeface typeface;
            if (tf == null) {
                typeface = Typeface.defaultFromStyle(tfStyle);
            } else {
                typeface = Typeface.create(tf, tfStyle);
            }

            setTypeface(typeface);
            final int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
            final int fake = tfStyle & ~typefaceStyle;
            paint.setFakeBoldText((fake & Typeface.BOLD) != 0);
            paint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        } else {
            // A zero or negative style, including the constructor's -1 default, clears both fakes
            // and uses tf as given.
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        if (paint.getColorFilter() != cf) {
            paint.setColorFilter(cf);
            invalidateSelf();
        }
    }

    public void setTextColorValue(final int textColor) {
        setTextColor(ColorStateList.valueOf(textColor));
    }

    @Override
    public int getOpacity() {
        final int alpha = paint.getAlpha();
        // Only alpha 0 reports TRANSPARENT; every other value reports TRANSLUCENT.
        switch (alpha) {
            case 0:
                return PixelFormat.TRANSPARENT;
            default:
                return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public boolean isStateful() {
        // Stateful only when the colour list varies by state.
        return textColor.isStateful();
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        // Only updates the base class; the layout is not rebuilt on a bounds change.
        super.onBoundsChange(bounds);
    }

    @Override
    protected boolean onStateChange(final int[] stateSet) {
        // Returns true only when the resolved colour changed, which signals the framework to
        // redraw.
        return updateTextColor(stateSet);
    }
}
