/*
 * Text view that takes a font alias from its XML attributes, turns it into a font path and then
 * into a Typeface through IconDrawables, and applies it. The alias can also be changed later
 * through setCustomTypefaceAlias.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.logging.Logger;
import app.icons.IconDrawables;
import app.icons.StyleableAttrs;

/**
 * Version of {@link android.widget.TextView} which allows
 * us to specify a font by its alias
 * for the text view in XML
 */
public class CustomTypefaceTextView extends AppCompatTextView {
    private String typefaceAlias;

    public CustomTypefaceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the styled attributes holds the alias; if it is absent or empty, the default
        // typeface is kept.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.CustomTypefaceTextView, 0, 0);
        typefaceAlias = a.getString(0);
        a.recycle();

        applyTypefaceAlias();
    }

    private void applyTypefaceAlias() {
        if (typefaceAlias == null || typefaceAlias.isEmpty()) return;
        // During construction, failures while resolving the alias are logged rather than thrown,
        // so inflation carries on; the public setter itself does not catch them.
        try {
            setCustomTypefaceAlias(typefaceAlias);
        } catch (Exception e) {
            Logger.wtf(e);
        }
    }

    public void setCustomTypefaceAlias(String typefaceAlias) {
        Typeface typeface = IconDrawables.getTypeface(
            getContext(),
            IconDrawables.fontPathForAlias(getContext(), typefaceAlias)
        );
        setTypeface(typeface);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
