/*
 * When run, waits 150 ms on the main thread, then clears the fragment's saved scroll state and
 * starts the parent fragment's postponed enter transition, if the fragment has a parent.
 */
package app.devices;

import androidx.fragment.app.Fragment;

import threading.MainThread;

class StartTransitionRunnable implements Runnable {
    final DeviceBreachesFragment fragment;

    private void clearStateAndStartTransition() {
        // Clear saved list state
        fragment.listState = null;
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            // Start the parent's postponed enter transition
            parentFragment.startPostponedEnterTransition();
        }
    }

    StartTransitionRunnable(DeviceBreachesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The delay lets the list settle before the transition starts.
        MainThread.postDelayed(this::clearStateAndStartTransition, 150L);
    }
}
