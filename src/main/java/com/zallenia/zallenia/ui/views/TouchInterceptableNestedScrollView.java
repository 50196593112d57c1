package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * Custom NestedScrollView that lets a {@link TouchInterceptListener} decide whether
 * incoming {@link MotionEvent}s are intercepted, passed to the children or handled
 * by the default NestedScrollView logic.
 */
public class TouchInterceptableNestedScrollView extends NestedScrollView {

    /**
     * The minimum distance a users finger should have to move from the location they
     * {@link MotionEvent#ACTION_DOWN} in order for a "drag" gesture to be counted as
     * a "scroll" gesture.
     */
    private int touchSlop;

    /**
     * {@link com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView.TouchInterceptListener}
     * instance to handle {@link MotionEvent}s sent to the NestedScrollView.
     */
    private TouchInterceptListener touchInterceptListener;

    /**
     * Default constructor for {@link TouchInterceptableNestedScrollView} that initialises the
     * touchSlop value, and ensures that this NestedScrollView will not overscroll.
     *
     * @param context the Context to interpret colours, icons and such from by looking into
     *                the application themes.
     * @param attrs the Attributes specified in the XML {@code <layout>} for this View.
     */
    public TouchInterceptableNestedScrollView(final Context context, final AttributeSet attrs) {
        // init() runs after super() because getContext() and setOverScrollMode() need the
        // constructed view.
        super(context, attrs);
        init();
    }

    /**
     * Initialises the touchSlop value for the default {@link ViewConfiguration} that is
     * associated with the Context provided to the class constructor by the Android system.
     */
    private void init() {
        // The scaled slop is in pixels for this display's density, so it can be compared directly
        // with differences of MotionEvent coordinates.
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();

        // Don't allow NestedScrollView to overscroll.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Checks whether a point is within the bounds of a specified {@link View},
     * given the coordinates (x,y) of the point.
     *
     * The coordinates should be in units that are absolute, i.e. if a point were
     * to generate a {@link MotionEvent} then two methods in {@link MotionEvent} are:
     * {@link MotionEvent#getRawX()} and {@link MotionEvent#getRawY()}.
     *
     * @param view the view in which to check bounds for.
     * @param x    the x position of a touch event.
     * @param y    the y position of a touch event.
     * @return {@code true} if the point was within bounds of the View,
     * otherwise {@code false}.
     */
    private static boolean isPointInside(final View view, final int x, final int y) {
        // getLocationOnScreen gives screen coordinates, matching getRawX()/getRawY(). Event
        // getX()/getY() values are local to the receiving view and must not be passed here.
        final int[] location = new int[2];
        view.getLocationOnScreen(location);

        final int viewLeft = location[0];
        final int viewTop = location[1];
        final int viewWidth = view.getMeasuredWidth();
        final int viewHeight = view.getMeasuredHeight();

        // Bounds are inclusive, so a point exactly at left + width or top + height counts as
        // inside. The size comes from the last measure pass, not from the current layout.
        return x >= viewLeft && x <= viewLeft + viewWidth && y >= viewTop && y <= viewTop + viewHeight;
    }

    /**
     * Calculate the scroll range of this NestedScrollView.
     * @return the scroll range above 0 available to this view.
     */
    public int getNestedScrollRange() {
        // Example: child height 1500 with margins 10 and 20, view height 600 with padding 50 and
        // 50, gives 1530 - 500 = 1030. Content shorter than the padded viewport clamps to 0. The
        // cast assumes the child's params are FrameLayout.LayoutParams; any other type throws
        // ClassCastException.
        return (getChildCount() > 0) ? Math.max(
                0,
                getChildAt(0).getHeight()
                        + ((FrameLayout.LayoutParams)getChildAt(0).getLayoutParams()).topMargin
                        + ((FrameLayout.LayoutParams)getChildAt(0).getLayoutParams()).bottomMargin
                        - (getHeight() - getPaddingTop() - getPaddingBottom())
        ) : 0;
    }

    /**
     * Method inherited from {@link NestedScrollView}, where an event is determined whether
     * to intercept it, while the {@link MotionEvent} is propagating from the parent to the
     * child view.
     *
     * @param ev the {@link MotionEvent} to be decided whether to accept for processing.
     * @return {@code true} if the event is to be handled by this class,
     * otherwise {@code false}.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener set, every event follows the normal NestedScrollView rules.
        final TouchInterceptListener.TouchInterceptResult action = touchInterceptListener != null
                ? touchInterceptListener.interceptTouchEvent(this, ev)
                : TouchInterceptListener.TouchInterceptResult.DELEGATE_TO_SUPER;

        switch (action) {
            case INTERCEPT:
                return true;

            case DELEGATE_TO_SUPER:
                return super.onInterceptTouchEvent(ev);

            // PASS_TO_CHILD ends here: returning false leaves the event for the children.
            default:
                return false;
        }
    }

    /**
     * Get the touch slop value for this {@link TouchInterceptableNestedScrollView}.
     *
     * @return the current touchSlop value.
     */
    public int getTouchSlop() {
        return touchSlop;
    }

    /**
     * Set the current {@link TouchInterceptListener} for this
     * {@link TouchInterceptableNestedScrollView}.
     * @param listener the listener to use.
     */
    public void setTouchInterceptListener(final TouchInterceptListener listener) {
        this.touchInterceptListener = listener;
    }

    /**
     * A listener to indicate whether an incoming {@link MotionEvent} is to be intercepted
     * by the {@link TouchInterceptableNestedScrollView}, or the
     * {@link TouchInterceptableNestedScrollView}'s children should handle the event.
     *
     * Or if the {@link TouchInterceptableNestedScrollView} should delegate the evaluation
     * of the {@link MotionEvent} to its superclass.
     */
    public interface TouchInterceptListener {

        /**
         * Possible results of the callback from {@link #interceptTouchEvent}.
         */
        enum TouchInterceptResult {
            /**
             * Intercept the {@link MotionEvent} in the {@link TouchInterceptableNestedScrollView}.
             */
            INTERCEPT,

            /**
             * Pass the event onto the current viewing Child of the {@link TouchInterceptableNestedScrollView}
             */
            PASS_TO_CHILD,

            /**
             * Let the superclass' {@link NestedScrollView#onInterceptTouchEvent} decide
             * whether the {@link MotionEvent} is intercepted.
             */
            DELEGATE_TO_SUPER
        }

        /**
         * Callback method to evaluate an incoming {@link MotionEvent} reaching the
         * {@link TouchInterceptableNestedScrollView}.
         *
         * @param child the {@link TouchInterceptableNestedScrollView} receiving the event.
         * @param event a {@link MotionEvent} reaching this class.
         * @return one of the processing actions defined in {@link TouchInterceptResult}.
         */
        TouchInterceptResult interceptTouchEvent(final TouchInterceptableNestedScrollView child, MotionEvent event);
    }

    /**
     * Implementation of {@link TouchInterceptListener} that intercepts vertical drags which
     * started inside the target {@link View} given by {@link #getTargetView()}, when the
     * scroll view can still scroll down or the target view is scrolled to its top.
     */
    public abstract static class ScrollInterceptHandler implements TouchInterceptListener {

        /**
         * Stores the y-position where {@link MotionEvent#ACTION_DOWN} was last called for
         * this {@link TouchInterceptableNestedScrollView}.
         */
        float startY = 0.0f;

        /**
         * True or false value that stores whether {@link MotionEvent#ACTION_DOWN} was last called
         * for this {@link TouchInterceptableNestedScrollView} was called within the bounds of
         * the target {@link View} given by {@link #getTargetView()}.
         */
        boolean startedInside = false;


        /**
         * Callback method to evaluate an incoming {@link MotionEvent} reaching the
         * {@link TouchInterceptableNestedScrollView}.
         *
         * The target view must be defined by overriding the method
         * {@link #getTargetView()}.
         *
         * @param child the {@link TouchInterceptableNestedScrollView} receiving the event.
         * @param event a {@link MotionEvent} reaching this class.
         * @return one of the processing actions defined in {@link TouchInterceptResult}.
         */
        @Override
        public TouchInterceptResult interceptTouchEvent(
                final TouchInterceptableNestedScrollView child,
                final MotionEvent event
        ) {
            // A null target delegates every event and leaves startY and startedInside unchanged
            // from the last gesture.
            final View scrollableView = getTargetView();

            if (scrollableView == null) {
                return TouchInterceptResult.DELEGATE_TO_SUPER;
            }

            final int action = event.getAction();

            // The scroll view must have a child; getChildAt(0) returns null otherwise and the
            // bottom check below throws. The bottom test treats the view as at the end when the
            // child's bottom equals scrollY plus measured height (e.g. 1530 == 930 + 600), or when
            // it cannot scroll down. The values are ints, so the tolerance means exact equality.
            final View nestedScrollView = child.getChildAt(0);

            //Check if the scroll view already hit the bottom of its scroll range.
            final boolean childScrolledToBottom =
                    Math.abs(nestedScrollView.getBottom() - (
                            child.getScrollY() + child.getMeasuredHeight()
                    )) < 0.00001
                    || !child.canScrollVertically(1);
            // True when the target's own content is already at its top and cannot scroll up any
            // further.
            final boolean containingScrolledToTop = !scrollableView.canScrollVertically(-1);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The hit test uses raw screen coordinates, while startY uses coordinates
                    // local to this scroll view, matching the getY() used for deltaY later.
                    startedInside = isPointInside(scrollableView, (int) event.getRawX(), (int) event.getRawY());
                    startY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (startedInside) {
                        // Negative deltaY means the finger moved up. Example: slop 24, start 500,
                        // now 470 gives -30 < -24, a drag up.
                        final float deltaY = event.getY() - startY;

                        // Movement within the touch slop in either direction is never intercepted
                        // here, so taps and small jitters still reach the children.
                        if (deltaY < -child.getTouchSlop()) {
                            //User is dragging up on the container.
                            if (!childScrolledToBottom) {
                                // Once onInterceptTouchEvent returns true, the rest of the gesture
                                // goes to this view's onTouchEvent and the target receives a
                                // cancel.
                                return TouchInterceptResult.INTERCEPT;
                            }
                        } else if (deltaY > child.getTouchSlop() && containingScrolledToTop) {
                            //User is dragging down on the container.
                            return TouchInterceptResult.INTERCEPT;
                        }
                    }
                    break;
            }

            // ACTION_UP, ACTION_CANCEL and any other action code always fall through to the
            // superclass.
            return TouchInterceptResult.DELEGATE_TO_SUPER;
        }

        /**
         * Get the target {@link View} that is {@linkplain Nullable} and whose drags are
         * evaluated by this handler.
         *
         * @return the {@linkplain View} that is the target View to handle scrolling
         * interactions from.
         */
        @Nullable
        public abstract View getTargetView();
    }
}
