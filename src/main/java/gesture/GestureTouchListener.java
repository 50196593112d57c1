package gesture;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

/**
 * Lets a view be swiped away in one direction: the view follows the finger, and on release beyond
 * a quarter of its size (in that direction) the callback's onSwiped runs; otherwise it slides
 * back. A release without movement counts as a click.
 */
public class GestureTouchListener implements View.OnTouchListener {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    public interface SwipeCallback {
        boolean canSwipe(Object item);

        void onSwiped(View view, Object item);
    }

    private final View view;
    @Nullable private final Object item;
    private final Direction direction;
    private final SwipeCallback callback;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public GestureTouchListener(View view, @Nullable Object item, Direction direction, SwipeCallback callback) {
        this.view = view;
        this.item = item;
        this.direction = direction;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** The distance moved in the swipe direction; negative when moved the other way. */
    private float distance(MotionEvent event) {
        switch (direction) {
            case UP:
                return downY - event.getRawY();
            case DOWN:
                return event.getRawY() - downY;
            case LEFT:
                return downX - event.getRawX();
            default:
                return event.getRawX() - downX;
        }
    }

    private void moveBy(float distance) {
        float d = Math.max(0, distance);
        switch (direction) {
            case UP:
                view.setTranslationY(-d);
                break;
            case DOWN:
                view.setTranslationY(d);
                break;
            case LEFT:
                view.setTranslationX(-d);
                break;
            default:
                view.setTranslationX(d);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = distance(event);
                if (!dragging && moved > touchSlop && callback.canSwipe(item)) {
                    dragging = true;
                }
                if (dragging) {
                    moveBy(moved);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    v.performClick();
                    return true;
                }
                dragging = false;
                boolean vertical = direction == Direction.UP || direction == Direction.DOWN;
                float size = vertical ? view.getHeight() : view.getWidth();
                if (distance(event) > size / 4f) {
                    callback.onSwiped(view, item);
                } else {
                    view.animate().translationX(0).translationY(0).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                view.animate().translationX(0).translationY(0).start();
                return true;
            default:
                return false;
        }
    }
}
