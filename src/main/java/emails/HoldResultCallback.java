package emails;

import com.zallenia.zallenia.utilities.Action;

class HoldResultCallback implements Action<Boolean> {
    final OnHoldClickListener listener;

    HoldResultCallback(OnHoldClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void apply(Boolean item) {
        // Skips UI updates once the fragment is inactive or this cell's hold button is no longer
        // attached to a window.
        if (!listener.fragment.isActive() || !listener.binding.rightMenu.button.isAttachedToWindow())
            return;

        listener.binding.rightMenu.button.hideLoading();
        listener.binding.getRoot().closeSwipe();

        if (item)
            listener.fragment.refreshEmailDetails();
    }
}
