/*
 * Saves and restores this layout's children inside its own state entry instead of the shared
 * container the window passes down, so child ids only need to be unique within one instance.
 * During a save, dispatchSaveInstanceState calls onSaveInstanceState, which packs the frame state
 * and each child's state into a Bundle, then stores it under this view's id. A restore reads that
 * Bundle back and replays each child's state from the nested array. Children are reached through
 * View's protected dispatch methods by reflection. In edit mode every override falls back to the
 * default behavior.
 */
package android.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.logging.Logger;

import java.lang.reflect.Method;

public class ScopedFrameLayout extends FrameLayout {
    private static final String CHILD_STATES_KEY = "CHILD_STATES";
    private static final String SUPER_STATE_KEY = "SUPER_STATE";
    /**
     * Per-instance cache, looked up on the first restore and reused afterwards; the save handle
     * below works the same way.
     */
    private Method dispatchRestoreInstanceStateMethod = null;
    private Method dispatchSaveInstanceStateMethod = null;

    public ScopedFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Calls the child's protected View#dispatchRestoreInstanceState through reflection.
    private void invokeDispatchRestoreInstanceState(View view, SparseArray<Parcelable> container) {
        try {
            if (dispatchRestoreInstanceStateMethod == null) {
                // The method is protected in View, so it is looked up on View.class and made
                // accessible before invoking it on a child.
                dispatchRestoreInstanceStateMethod = View.class.getDeclaredMethod("dispatchRestoreInstanceState", SparseArray.class);
                dispatchRestoreInstanceStateMethod.setAccessible(true);
            }
            dispatchRestoreInstanceStateMethod.invoke(view, container);
        } catch (Exception e) {
            // Any lookup or invocation failure is logged and rethrown unchecked, aborting the
            // whole restore.
            Logger.wtf(e);
            throw new RuntimeException(e);
        }
    }

    // Calls the child's protected View#dispatchSaveInstanceState through reflection.
    private void invokeDispatchSaveInstanceState(View view, SparseArray<Parcelable> container) {
        try {
            if (dispatchSaveInstanceStateMethod == null) {
                dispatchSaveInstanceStateMethod = View.class.getDeclaredMethod("dispatchSaveInstanceState", SparseArray.class);
                dispatchSaveInstanceStateMethod.setAccessible(true);
            }
            dispatchSaveInstanceStateMethod.invoke(view, container);
        } catch (Exception e) {
            Logger.wtf(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (isInEditMode()) {
            super.dispatchRestoreInstanceState(container);
            return;
        }

        // Super is not called here, so children are never restored from the shared container.
        // Without an id nothing is restored, children included.
        if (getId() != NO_ID) {
            Parcelable p = container.get(getId());
            if (p != null) {
                onRestoreInstanceState(p);
            }
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (isInEditMode()) {
            super.dispatchSaveInstanceState(container);
            return;
        }

        // Both an id and save-enabled are required; otherwise neither this view nor its children
        // write anything.
        if (getId() != NO_ID && isSaveEnabled()) {
            Parcelable state = onSaveInstanceState();
            if (state != null) {
                container.put(getId(), state);
            }
        }
    }

    @Nullable
    protected Activity getActivity() {
        Context context = getContext();
        // Walks the wrapper chain, e.g. a theme wrapper around an Activity yields the Activity on
        // the second pass; returns null if none is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (isInEditMode()) {
            super.onRestoreInstanceState(state);
            return;
        }

        // Expects the Bundle built by onSaveInstanceState: super state plus nested child states.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE_KEY));
        SparseArray<Parcelable> childStates = bundle.getSparseParcelableArray(CHILD_STATES_KEY);
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            // Skips the same children the save skipped, so only states written there are replayed.
            if (child.isSaveFromParentEnabled()) {
                invokeDispatchRestoreInstanceState(child, childStates);
            }
        }
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        if (isInEditMode()) {
            return super.onSaveInstanceState();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());

        // A fresh array per save keeps child ids scoped to this layout, so two instances holding
        // the same child ids don't overwrite each other.
        SparseArray<Parcelable> childStates = new SparseArray<>();
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.isSaveFromParentEnabled()) {
                invokeDispatchSaveInstanceState(child, childStates);
            }
        }
        bundle.putSparseParcelableArray(CHILD_STATES_KEY, childStates);
        return bundle;
    }
}
