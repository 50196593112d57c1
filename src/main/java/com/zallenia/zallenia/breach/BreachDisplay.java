/*
 * Holds what a breach list entry shows: title, optional subtitle, icon text, color and an optional
 * typeface for the icon. The no-argument form starts white with everything else empty, and the
 * four-argument form leaves typeface unset.
 */
package com.zallenia.zallenia.breach;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.AlertUtils;

public class BreachDisplay {
    public @Nullable String title;
    public @Nullable String subtitle;
    public @Nullable String icon;
    public @ColorInt int color;
    public @Nullable Typeface typeface;

    public BreachDisplay() {
        this.title = null;
        this.subtitle = null;
        this.icon = null;
        this.color = Color.WHITE;
        this.typeface = null;
    }

    public BreachDisplay(@Nullable String title, @Nullable String subtitle, @Nullable String icon, @ColorInt int color) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.color = color;
        this.typeface = null;
    }

    /**
     * Equality uses title, subtitle, icon and color only, so two entries that differ just in
     * typeface count as equal; hashCode combines the same four fields.
     */
    @Override
    public boolean equals(Object other) {
        return (other instanceof BreachDisplay) &&
               AlertUtils.objectEquals(this.title, ((BreachDisplay) other).title) &&
               AlertUtils.objectEquals(this.subtitle, ((BreachDisplay) other).subtitle) &&
               AlertUtils.objectEquals(this.icon, ((BreachDisplay) other).icon) &&
               AlertUtils.objectEquals(this.color, ((BreachDisplay) other).color);
    }

    @Override
    public int hashCode() {
        return AlertUtils.combineHashCodes(0, title, subtitle, icon, color);
    }
}
