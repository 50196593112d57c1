/*
 * A single-method contract that turns a value into display text, using a Context for resources.
 */
package app.suggest;

import android.content.Context;

public interface LabelFormatter<T> {
    String format(Context context, T value);
}
