/*
 * Implements the swipe strategy with direction -1, keeping offsets between 0 and the view width.
 */
package swipe;

import android.view.View;
import android.widget.OverScroller;

public class SwipeLeftBehavior extends SwipeBehavior {

    //value range: 0 -> vieww
    //0: view is completely closed
    //vieww: view is completely opened
    public SwipeLeftBehavior(View content) {
        super(-1, content);
    }

    @Override
    public void animateOpen(OverScroller overScroller, int delta, int duration) {
        // Starts at -|delta| and scrolls |delta| rightward, so x ends at 0 after the given
        // duration. The sign of delta is ignored.
        overScroller.startScroll(-Math.abs(delta), 0, Math.abs(delta), 0, duration);
    }

    @Override
    public void animateClose(OverScroller overScroller, int delta, int duration) {
        // Starts at |delta| and moves by width minus |delta|, ending exactly at the view width.
        // With width 300 and delta -100, x runs from 100 to 300.
        overScroller.startScroll(Math.abs(delta), 0, getView().getWidth() - Math.abs(delta), 0, duration);
    }

    @Override
    public ScrollState computeScrollState(int left, int top) {
        // velocity takes the top argument as passed. settled is decided from the raw left before
        // clamping, and position is then clamped into [0, width]. With width 300, left -40 gives
        // position 0 but settled stays false.
        state.position = left;
        state.velocity = top;
        state.settled = false;

        if (left == 0) {
            state.settled = true;
        }
        if (state.position < 0) {
            state.position = 0;
        }
        if (state.position > getView().getWidth()) {
            state.position = getView().getWidth();
        }
        return state;
    }

    @Override
    public boolean isFastSwipe(View view, float vel) {
        // Fast only when the velocity is more negative than minus the view width. The view
        // parameter is not used.
        return vel < -getView().getWidth();
    }

    @Override
    public boolean isAtOrPastEdge(int left) {
        // With direction -1 the threshold becomes +width, so this is true once left reaches the
        // view width.
        return left >= -getView().getWidth() * getDirection();
    }

    @Override
    public boolean isPastEdge(int left) {
        // Strict form of the edge test: true only when left lies beyond the view width.
        return left > -getView().getWidth() * getDirection();
    }
}
