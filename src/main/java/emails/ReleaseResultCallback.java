/*
 * Handles the release dialog's result for one cell: if the fragment is active and the button still
 * attached, it updates the button, closes the menu and reloads on a true result.
 */
package emails;

import com.zallenia.zallenia.utilities.Action;

class ReleaseResultCallback implements Action<Boolean> {
    final OnReleaseClickListener listener;

    ReleaseResultCallback(OnReleaseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void apply(Boolean item) {
        if (!listener.fragment.isActive() || !listener.binding.leftMenu.swipeCellLeftBtn.isAttachedToWindow())
            return;

        listener.binding.leftMenu.swipeCellLeftBtn.updateVisibility();
        listener.binding.getRoot().smoothCloseMenu();

        if (item)
            listener.fragment.refreshEmailDetails();
    }
}
