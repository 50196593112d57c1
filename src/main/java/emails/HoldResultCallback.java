/*
 * Handles the hold dialog's result for one cell: if the fragment is active and the button still
 * attached, it updates the button, closes the menu and reloads on a true result.
 */
package emails;

import com.zallenia.zallenia.utilities.Action;

class HoldResultCallback implements Action<Boolean> {
    final OnHoldClickListener listener;

    HoldResultCallback(OnHoldClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void apply(Boolean item) {
        if (!listener.fragment.isActive() || !listener.binding.rightMenu.swipeCellRightBtn.isAttachedToWindow())
            return;

        listener.binding.rightMenu.swipeCellRightBtn.updateVisibility();
        listener.binding.getRoot().smoothCloseMenu();

        if (item)
            listener.fragment.refreshEmailDetails();
    }
}
