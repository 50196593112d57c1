/*
 * Defines per-direction swipe logic. Subclasses start OverScroller animations to open or close,
 * clamp a dragged offset into a ScrollState, and test velocity and edge positions. The base class
 * holds the direction sign, the swiped view and one reused ScrollState, and bounds drag sizes by
 * the view's width.
 */
package swipe;

import android.view.View;
import android.widget.OverScroller;

/**
 * Provides default behavior for swiping
 */
public abstract class SwipeBehavior {
    private int direction;
    private View view;
    /**
     * There is one ScrollState per behavior, overwritten by every computeScrollState call, so
     * callers must read it before the next call.
     */
    protected ScrollState state;

    public SwipeBehavior(int direction, View view) {
        this.direction = direction;
        this.view = view;
        state = new ScrollState();
    }

    /**
     * Accepts a drag only when its magnitude is strictly between 0 and the view width. For a
     * 300-pixel view, -120 passes while 0 and 300 do not.
     */
    public boolean isWithinDragRange(int delta) {
        int x = Math.abs(delta);
        return x > 0 && x < getView().getWidth();
    }

    //animate to open
    public abstract void animateOpen(OverScroller overScroller, int delta, int duration);
    //animate to close
    public abstract void animateClose(OverScroller overScroller, int delta, int duration);
    public abstract ScrollState computeScrollState(int left, int top);


    public int getDirection() { return direction; }
    public View getView() { return view; }
    public int getViewWidth() { return getView().getWidth(); }

    public abstract boolean isFastSwipe(View view, float vel);
    public abstract boolean isAtOrPastEdge(int left);
    public abstract boolean isPastEdge(int left);

    /**
     * Mutable holder filled by computeScrollState. position is the clamped offset, velocity
     * receives the top argument, and settled is true only when the raw offset was 0.
     */
    public static final class ScrollState {
        public int position;
        public int velocity;
        public boolean settled;
    }
}
