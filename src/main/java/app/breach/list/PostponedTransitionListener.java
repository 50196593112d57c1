/*
 * Waits for the models list's next pre-draw and unregisters itself. About 100 ms later it clears
 * the fragment's saved list state and starts the parent's postponed enter transition.
 */
package app.breach.list;

import android.view.ViewTreeObserver;

import threading.MainThread;

class PostponedTransitionListener implements ViewTreeObserver.OnPreDrawListener {

    final ModelsListFragment fragment;

    private void finishRestore() {
        fragment.listState = null;
        if (fragment.getParentFragment() != null) {
            fragment.getParentFragment().startPostponedEnterTransition();
        }
    }


    @Override
    public boolean onPreDraw() {
        // With the view destroyed, it cancels this draw and stays registered.
        if (fragment.binding == null)
            return false;
        fragment.binding.modelsActivityList.getViewTreeObserver().removeOnPreDrawListener(this);
        MainThread.postDelayed(this::finishRestore, 100L);
        return true;
    }

    PostponedTransitionListener(ModelsListFragment fragment) {
        this.fragment = fragment;
    }
}
