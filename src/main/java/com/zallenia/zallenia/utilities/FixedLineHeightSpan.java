package com.zallenia.zallenia.utilities;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

import androidx.annotation.IntRange;
import androidx.annotation.Px;
import androidx.core.util.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Makes each line the font's own height plus a fixed number of extra pixels.
 */
public class FixedLineHeightSpan implements LineHeightSpan {

    @Px
    private final int lineHeight;

    /**
     * @param lineHeight extra height in pixels added to the font height, must be greater than zero
     */
    public FixedLineHeightSpan(@IntRange(from = 1) @Px int lineHeight) {
        Preconditions.checkArgument(lineHeight > 0, "Height: %d must be positive", lineHeight);
        this.lineHeight = lineHeight;
    }

    @Override
    public void chooseHeight(@NotNull CharSequence text, int start, int end, int spanStartV, int lineHeight, @NotNull Paint.FontMetricsInt fm) {
        // Ascent is negative, so this is the full font height. Zero or less leaves fm unchanged
        // and avoids dividing by zero.
        final int actualHeight = fm.descent - fm.ascent;
        if (actualHeight <= 0) return;
        // Target height: the font height plus the configured extra height.
        final int extraHeight = this.lineHeight + actualHeight;
        // Calculate the descent as if actual (font specified) height + extra height
        final float ratio = extraHeight * 1.0f / actualHeight;
        // Descent scales by the ratio and ascent takes the rest: ascent -20, descent 5 and extra
        // 10 give height 35, ratio 1.4, descent 7, ascent -28.
        fm.descent = Math.round(fm.descent * ratio);
        fm.ascent = fm.descent - extraHeight;
    }
}
