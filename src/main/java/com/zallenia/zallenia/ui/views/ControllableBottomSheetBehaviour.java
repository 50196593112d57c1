package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
    public static <V extends View> ControllableBottomSheetBehaviour<V> from(@NonNull V view) {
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
     * A mechanism for third party logic to take control over BottomSheet behaviour: a gesture that
     * another view received is handled as if it had touched the sheet. Its first event starts the
     * gesture the way the behaviour's own interception does (start point, leading pointer, drag
     * helper); every event then goes to the behaviour's touch handling.
     */
    @SuppressWarnings("unused")
    public void forwardTouchEvent(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V v, @NonNull MotionEvent userLogicTouchEvent) {
        if (userLogicTouchEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(coordinatorLayout, v, userLogicTouchEvent);
        }
        onTouchEvent(coordinatorLayout, v, userLogicTouchEvent);
    }
}
