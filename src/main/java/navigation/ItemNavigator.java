package navigation;

import android.view.View;

/**
 * Opens the item shown at a list position.
 */
public interface ItemNavigator<T> {
    void onItemClick(View view, int position, T item);
}
