package app.devices.list;

import android.view.ViewTreeObserver;

import threading.MainThread;

/**
 * Waits for the device list to draw, then clears the saved list state and starts the
 * parent's postponed enter transition.
 */
class ListStateRestorer implements ViewTreeObserver.OnPreDrawListener {
    final DeviceListFragment fragment;
    ListStateRestorer(final DeviceListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onPreDraw() {
        // Removes itself so it runs only once. Returning true lets this frame draw.
        fragment.binding.devicesActivityList.getViewTreeObserver().removeOnPreDrawListener(this);
        // finish after a short delay
        MainThread.postDelayed(this::finishRestore, 100);
        return true;
    }
    private void finishRestore() {
        // Cleared so later refreshes do not jump back to the saved position.
        fragment.listState = null;
        if (fragment.getParentFragment() != null) {
            fragment.getParentFragment().startPostponedEnterTransition();
        }
    }
}
