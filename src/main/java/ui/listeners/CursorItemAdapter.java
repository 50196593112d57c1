package ui.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import net.sqlcipher.Cursor;

import org.jetbrains.annotations.NotNull;

/**
 * Maps list item clicks to the cursor row behind them. Subclasses supply bindView.
 */
public abstract class CursorItemAdapter<T> {
    protected Activity activity;
    protected ListView listView;

    /**
     * Set the activity and list view to operate on.
     * @param activity - The activity currently attached
     * @param listView - The list view to resolve clicks for
     */
    public CursorItemAdapter(@NotNull Activity activity, @NotNull ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * Detach the adapter and release any attached resources
     */
    public void release() {
        // After release, isAttached returns false. onItemClick still reads listView, so it must
        // only be called while attached.
        activity = null;
        listView = null;
    }

    /**
     * Respond to an item click events in the list view
     * @param view - The view of the item that was clicked
     * @param position - The index of the item that was clicked
     * @param itemClicked - type
     */
    public void onItemClick(View view, int position, T itemClicked) {
        //Extract the cursor for this item and bind it to the view
        Cursor c = (Cursor)listView.getItemAtPosition(position);
        // The cast requires the list's adapter to return net.sqlcipher Cursor items. Any other
        // item type throws ClassCastException.
        bindView(c, view, position, itemClicked);
    }

    /**
     * Respond to an item click events in the list view
     * @param c - The cursor positioned at the selected item
     * @param v - The view selected
     * @param position - The given index of the view
     * @param entityTyped - type
     */
    public abstract void bindView(Cursor c, View v, int position, T entityTyped);

    /**
     * Return true if the adapter is attached
     */
    protected boolean isAttached() {
        return activity != null && listView != null;
    }
}
