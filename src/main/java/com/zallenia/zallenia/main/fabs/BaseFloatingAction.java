/*
 * Holds the display data for one floating action button (icon text, icon font path, title,
 * selected flag, style and display state) and the diff callbacks used to compare lists of actions.
 * The first two constructors chain into the third, turning string resource ids into Stringifiable
 * values and defaulting the font path. Subclasses supply only onClick. Equality and hashing cover
 * all six fields plus the exact runtime class.
 */
package com.zallenia.zallenia.main.fabs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFloatingAction implements FloatingAction {
    @Nullable
    private Stringifiable icon;
    private String fontPath;
    private Stringifiable title;
    private boolean selected;
    private ActionStyle style;
    private ActionDisplay state;


    public BaseFloatingAction(@StringRes @Nullable Integer icon,
                              @StringRes int title,
                              boolean selected,
                              @NotNull ActionStyle style,
                              @NotNull ActionDisplay state) {
        // A null icon id stays null instead of being resolved. The font path is passed as null so
        // the constructor's default applies.
        this(icon == null ? null : Stringifiable.fromResource(icon.intValue()), null, title, selected, style, state);
    }

    public BaseFloatingAction(@Nullable Stringifiable icon,
                              @Nullable String fontPath,
                              @StringRes int title,
                              boolean selected,
                              @NotNull ActionStyle style,
                              @NotNull ActionDisplay state) {
        this(icon, fontPath, Stringifiable.fromResource(title), selected, style, state);
    }

    public BaseFloatingAction(@Nullable Stringifiable icon,
                              @Nullable String fontPath,
                              Stringifiable title,
                              boolean selected,
                              @NotNull ActionStyle style,
                              @NotNull ActionDisplay state) {
        this.icon = icon;
        // A null path becomes the same font as FloatingAction's default getFontPath, so
        // getFontPath never returns null.
        this.fontPath = fontPath == null ? "fonts/fontawesome_5_pro_solid.otf" : fontPath;
        this.title = title;
        this.selected = selected;
        this.style = style;
        this.state = state;
    }

    @NotNull
    @Override
    public String getTitle(Context context) {
        return title.getLocalizedString(context);
    }

    @Nullable
    @Override
    public String getSubtitle(Context context) {
        // The subtitle is the resolved icon string, meant to be drawn with fontPath. It is null
        // when no icon was given.
        return icon == null ? null : icon.getLocalizedString(context);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @NotNull
    @Override
    public String getFontPath() {
        return fontPath;
    }

    @Override
    public boolean areItemsTheSame(@NonNull FloatingAction oldItem, @NonNull FloatingAction newItem) {
        if (oldItem instanceof BaseFloatingAction && newItem instanceof BaseFloatingAction) {
            // Between two base actions, identity for diffing is the title alone. A change only in
            // selection or style is reported as the same item with different contents.
            return Objects.equals(((BaseFloatingAction)oldItem).title, ((BaseFloatingAction) newItem).title);
        }

        // If either action is some other FloatingAction implementation, identity falls back to
        // full equality.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull FloatingAction oldItem, @NonNull FloatingAction newItem) {
        return oldItem.equals(newItem);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This requires the exact class. Each anonymous subclass is its own class, so an expand
        // button never equals a close button, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        BaseFloatingAction that = (BaseFloatingAction) o;
        return selected == that.selected &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(fontPath, that.fontPath) &&
                Objects.equals(title, that.title) &&
                style == that.style &&
                state == that.state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(icon, fontPath, title, selected, style, state);
    }

    @Override
    public ActionDisplay getState() {
        return state;
    }
}
