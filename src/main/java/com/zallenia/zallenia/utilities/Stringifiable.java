package com.zallenia.zallenia.utilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.io.Serializable;
import java.util.Objects;

/**
 * A text that is resolved for display only once a Context is at hand: a string resource or a
 * plain string.
 */
public interface Stringifiable {
    String getLocalizedString(Context context);

    static SerializableResourceOrStringStringifiable fromResource(@StringRes int resId) {
        return new SerializableResourceOrStringStringifiable(resId);
    }

    /** A string resource with format arguments, e.g. "%1$s more". */
    static Stringifiable fromResource(@StringRes int resId, Object... formatArgs) {
        return context -> context.getString(resId, formatArgs);
    }

    static Literal fromString(@Nullable String text) {
        return new Literal(text);
    }

    static Literal[] fromStrings(@NonNull String[] texts) {
        Literal[] result = new Literal[texts.length];
        for (int i = 0; i < texts.length; i++) result[i] = new Literal(texts[i]);
        return result;
    }

    /** A plain string, shown as it is. */
    final class Literal implements Stringifiable, Serializable {
        @Nullable private final String text;

        public Literal(@Nullable String text) {
            this.text = text;
        }

        @Nullable public String getText() {
            return text;
        }

        @Override public String getLocalizedString(Context context) {
            return text;
        }

        @Override public boolean equals(Object o) {
            return o instanceof Literal && Objects.equals(text, ((Literal) o).text);
        }

        @Override public int hashCode() {
            return Objects.hashCode(text);
        }

        @NonNull @Override public String toString() {
            return String.valueOf(text);
        }
    }

    /** A string resource or a plain string that can be kept in a Bundle or in JSON. */
    final class SerializableResourceOrStringStringifiable implements Stringifiable, Serializable {
        @StringRes private final int resId;
        @Nullable private final String text;

        public SerializableResourceOrStringStringifiable(@StringRes int resId) {
            this.resId = resId;
            this.text = null;
        }

        public SerializableResourceOrStringStringifiable(@NonNull String text) {
            this.resId = 0;
            this.text = text;
        }

        @Override public String getLocalizedString(Context context) {
            return text != null ? text : context.getString(resId);
        }

        @Override public boolean equals(Object o) {
            if (!(o instanceof SerializableResourceOrStringStringifiable)) return false;
            SerializableResourceOrStringStringifiable other = (SerializableResourceOrStringStringifiable) o;
            return resId == other.resId && Objects.equals(text, other.text);
        }

        @Override public int hashCode() {
            return Objects.hash(resId, text);
        }
    }
}
