package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zallenia.zallenia.ui.CustomBottomSheetBehaviour;

import org.jetbrains.annotations.NotNull;

/**
 * A helper for when an outside context needs to take over control of the BottomSheet behaviour.
 */
@SuppressWarnings("unused")
public class ControllableBottomSheetBehaviour<V extends View> extends CustomBottomSheetBehaviour<V> {

    @SuppressWarnings("unused")
    public ControllableBottomSheetBehaviour() {
        super();
    }

    @SuppressWarnings({"unchecked", "unused"})
    public ControllableBottomSheetBehaviour(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param view - an associated view
     * @param <V>  - the view type (generics... UGH)
     * @return - a ControllableBottomSheetBehaviour if any
     * @throws IllegalArgumentException - if the view is not a child of CoordinatorLayout or ControllableBottomSheetBehaviour is not present.
     */
    @SuppressWarnings({"unchecked", "unused"})
    @NonNull
    public static <V extends View> ControllableBottomSheetBehaviour<V> findBehavior(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ControllableBottomSheetBehaviour)) {
            throw new IllegalArgumentException("The view is not associated with ControllableBottomSheetBehaviour");
        }
        return (ControllableBottomSheetBehaviour) behavior;
    }

    /**
     * A mechanism for third party logic to take control over BottomSheet behaviour.
     */
    @SuppressWarnings("unused")
    public void handleTouchEvent(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V v, @NonNull MotionEvent userLogicTouchEvent) {
        // On ACTION_DOWN this is overwritten below, so it only gates the later events of a
        // gesture.
        if (!(v.isShown() && F)) {
            I = true;
        }

        int action = userLogicTouchEvent.getActionMasked();

        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with reset() before the event is added to the tracker.
            reset();
        }
        // The tracker is created lazily and then reused, and every event, including the first, is
        // recorded in it.
        if (R_2 == null) {
            R_2 = VelocityTracker.obtain();
        }
        R_2.addMovement(userLogicTouchEvent);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                T = (int) userLogicTouchEvent.getY();
                // 2 is the settling state
                if (G != 2) {
                    // A pointer id is captured and U set only when P still holds a view.
                    View scroll = P != null ? (View) P.get() : null;
                    if (scroll != null) {
                        S = userLogicTouchEvent.getPointerId(userLogicTouchEvent.getActionIndex());
                        U = true;
                    }
                }
                I = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                U = false;
                S = MotionEvent.INVALID_POINTER_ID;
                if (I) {
                    I = false;
                    return;
                }
                break;
        }

        if (!I && H != null) {
            super.onTouchEvent(coordinatorLayout, v, userLogicTouchEvent);
        }
    }


}
