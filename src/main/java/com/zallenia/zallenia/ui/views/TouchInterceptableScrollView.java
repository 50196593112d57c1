/*
 * A ScrollView that lets a pluggable listener decide, for each touch event, whether to intercept
 * it, leave it to the children, or fall back to ScrollView's own interception.
 * ScrollInterceptHandler is a stateful listener. It records where a gesture starts on ACTION_DOWN,
 * and on ACTION_MOVE it intercepts vertical drags past the touch slop that began inside a target
 * view. Its fields carry over between calls, so it relies on seeing a gesture's DOWN before that
 * gesture's MOVEs.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

public class TouchInterceptableScrollView extends ScrollView {

    /**
     * Scaled touch slop from the device configuration, read once in init and used as the drag
     * threshold.
     */
    private int touchSlop;
    private TouchInterceptListener touchInterceptListener;

    public TouchInterceptableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();

       // Don't allow ScrollView to overscroll
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Works in screen coordinates: the view's top-left comes from getLocationOnScreen and its size
     * from the measured dimensions. Edges are inclusive, so a view at left 100 with width 50
     * accepts x from 100 to 150. Callers must pass raw screen positions.
     */
    private static boolean isPointInside(final View view, final int x, final int y) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);

        final int viewLeft = location[0];
        final int viewTop = location[1];
        final int viewWidth = view.getMeasuredWidth();
        final int viewHeight = view.getMeasuredHeight();

        return x >= viewLeft
                && x <= viewLeft + viewWidth
                && y >= viewTop
                && y <= viewTop + viewHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener set, every event falls back to ScrollView's own logic.
        final TouchInterceptListener.TouchInterceptResult action = touchInterceptListener != null
                ? touchInterceptListener.interceptTouchEvent(this, ev)
                : TouchInterceptListener.TouchInterceptResult.DELEGATE_TO_SUPER;

        switch (action) {
            case INTERCEPT:
                return true;

            case DELEGATE_TO_SUPER:
                return super.onInterceptTouchEvent(ev);

            // PASS_TO_CHILD ends up here; returning false leaves the event with the children.
            default:
                return false;
        }
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public void setTouchInterceptListener(final TouchInterceptListener listener) {
        this.touchInterceptListener = listener;
    }

    public interface TouchInterceptListener {

        enum TouchInterceptResult {
            INTERCEPT,
            PASS_TO_CHILD,
            DELEGATE_TO_SUPER
        }
        TouchInterceptResult interceptTouchEvent(final TouchInterceptableScrollView child, MotionEvent event);
    }

    public abstract static class ScrollInterceptHandler implements TouchInterceptListener {

        //Store y position on ACTION_DOWN
        float startY = 0.0f;

        //Store Boolean to indicate if ACTION_DOWN was inside the target view
        boolean startedInside = false;
        @Override
        public TouchInterceptResult interceptTouchEvent(
                final TouchInterceptableScrollView child,
                final MotionEvent event
        ) {
            final View scrollableView = getTargetView();

            if (scrollableView == null) {
                return TouchInterceptResult.DELEGATE_TO_SUPER;
            }

            final int action = event.getAction();

            // Expects the scroll view to have a child. The outer view is at its bottom when this
            // child's bottom equals scrollY plus its height, for example 2000 against 1200 + 800.
            // It also counts as at the bottom when it cannot scroll down at all. The operands are
            // ints, so the tolerance amounts to an exact equality test.
            final View containingScrollView = child.getChildAt(0);

            //Check if the container hit the bottom of the scroll range
            final boolean containingScrolledToBottom =
                    Math.abs(containingScrollView.getBottom() - (
                    child.getScrollY() + child.getMeasuredHeight()
                    )) < 0.00001
                            || !child.canScrollVertically(1);
            // Direction -1 asks whether the target can still scroll up, so this is true when the
            // target is at its top.
            final boolean dragScrolledToTop = !scrollableView.canScrollVertically(-1);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are used for the bounds test because isPointInside compares
                    // screen positions. startY keeps the view-relative Y that later MOVE events
                    // are measured against.
                    startedInside = isPointInside(scrollableView, (int) event.getRawX(), (int) event.getRawY());
                    startY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (startedInside) {
                        // A negative delta means the finger moved up. For example, with a slop of
                        // 24, a start at 500 and the finger now at 470, the delta is -30, which is
                        // below -24.
                        final float deltaY = event.getY() - startY;

                        if (deltaY < -child.getTouchSlop()) {
                            //User is dragging up on the container
                            if (!containingScrolledToBottom) {
                                // An upward drag is intercepted only while the outer view still
                                // has room to scroll down. A downward drag is intercepted only
                                // when the target is at its top.
                                return TouchInterceptResult.INTERCEPT;
                            }
                        } else if (deltaY > child.getTouchSlop() && dragScrolledToTop) {
                            //User is dragging down on the container
                            return TouchInterceptResult.INTERCEPT;
                        }
                    }
                    // A drag within the slop, a disallowed direction, or a gesture that began
                    // outside the target reaches here and is left to ScrollView.
                    break;
            }

            // Other actions such as UP and CANCEL are delegated as well. startedInside is not
            // reset, so it holds until the next DOWN.
            return TouchInterceptResult.DELEGATE_TO_SUPER;
        }

        /**
         * Get the Target {@link View} whose drags are evaluated by this handler
         *
         * @return the target View, or null to delegate all events to the superclass.
         */
        @Nullable
        public abstract View getTargetView();
    }
}
