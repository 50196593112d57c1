/*
 * Lets a component expose its scrollable view, or null when it has none.
 */
package app.suggest;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface ViewProvider {
    @Nullable View getScrollableView();
}
