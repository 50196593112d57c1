/*
 * Holds an immutable selectable entry with an ID, a label and a selected flag. Equality and
 * hashing use only the label, so items with different IDs or selection states but the same label
 * are equal, and two null labels are equal too. toString wraps the label in double quotes, and the
 * localized string is the label itself, ignoring the context.
 */
package settings;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.Stringifiable;

public class SelectableItem implements Stringifiable {

    public final boolean selected;
    public final long itemId;
    public final String label;

    public SelectableItem(SelectableItem copyFrom) {
        this.itemId = copyFrom.itemId;
        this.label = copyFrom.label;
        this.selected = copyFrom.selected;
    }

    public SelectableItem(long id, String label, boolean selected) {
        this.itemId = id;
        this.label = label;
        this.selected = selected;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof SelectableItem) {
            String name = ((SelectableItem)obj).label;
            if (name != null) {
                return name.equals(label);
            }
            return label == null;

        }

        return false;
    }

    @Override
    public int hashCode() {
        return label == null ? 0 : label.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + label + "\"";
    }

    @Override
    public String getLocalizedString(Context context) {
        return label;
    }
}
