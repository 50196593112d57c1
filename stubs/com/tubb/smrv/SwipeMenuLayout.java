// Stand-in for SwipeMenuRecyclerView's com.tubb.smrv.SwipeMenuLayout (not served by a registry): a small working
// swipe menu. Its children with the ids smMenuViewLeft, smContentView and smMenuViewRight are laid out side by side;
// dragging the content sideways reveals a menu, which opens on release once mAutoOpenPercent of it shows and closes
// otherwise. The swipers are the project's swipe.SwipeBehavior classes (they clamp the scroll and tell the open edge).
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import swipe.SwipeBehavior;
import swipe.SwipeLeftBehavior;
import swipe.SwipeRightBehavior;

public class SwipeMenuLayout extends FrameLayout {
    /** Share of a menu that must show on release for it to open. */
    protected float mAutoOpenPercent = 0.5f;
    protected int mScrollerDuration = 250;
    protected int mDownX;
    protected int mDownY;
    protected int mLastX;
    protected int mLastY;
    protected View mContentView;
    /** Swiper of the left menu (opens with a negative scroll), of the right menu, and of the one last moved. */
    protected SwipeBehavior mBeginSwiper;
    protected SwipeBehavior mEndSwiper;
    protected SwipeBehavior mCurrentSwiper;
    protected OverScroller mScroller;
    private int touchSlop;
    private boolean swipeEnable = true;
    private boolean dragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        mScroller = new OverScroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = child("smContentView");
        View left = child("smMenuViewLeft");
        View right = child("smMenuViewRight");
        mBeginSwiper = left == null ? null : new SwipeRightBehavior(left);
        mEndSwiper = right == null ? null : new SwipeLeftBehavior(right);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        if (mBeginSwiper != null) {
            View menu = mBeginSwiper.getView();
            menu.layout(-menu.getMeasuredWidth(), 0, 0, menu.getMeasuredHeight());
        }
        if (mEndSwiper != null) {
            View menu = mEndSwiper.getView();
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsDrag(x, y);
            default:
                return false;
        }
    }

    private boolean startsDrag(int x, int y) {
        if (swipeEnable && Math.abs(x - mDownX) > touchSlop && Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
            dragging = true;
            cancelLongPress();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                dragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(x, y)) {
                    scrollMenuTo(getScrollX() + mLastX - x);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (mCurrentSwiper != null
                            && Math.abs(getScrollX()) >= mCurrentSwiper.getViewWidth() * mAutoOpenPercent) {
                        smoothOpenMenu(mScrollerDuration);
                    } else {
                        smoothCloseMenu(mScrollerDuration);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollMenuTo(int x) {
        SwipeBehavior swiper = x < 0 ? mBeginSwiper : x > 0 ? mEndSwiper : mCurrentSwiper;
        if (swiper == null) {
            scrollTo(0, 0);
            return;
        }
        mCurrentSwiper = swiper;
        scrollTo(swiper.computeScrollState(x, 0).position, 0);
    }

    /** Opens the menu last moved. */
    public void smoothOpenMenu(int duration) {
        if (mCurrentSwiper == null) {
            return;
        }
        int open = -mCurrentSwiper.getDirection() * mCurrentSwiper.getViewWidth();
        mScroller.startScroll(getScrollX(), 0, open - getScrollX(), 0, duration);
        postInvalidateOnAnimation();
    }

    public void smoothCloseMenu() {
        smoothCloseMenu(mScrollerDuration);
    }

    /** Closes the open menu; a duration of 0 closes it at once. */
    public void smoothCloseMenu(int duration) {
        mScroller.abortAnimation();
        if (duration <= 0) {
            scrollTo(0, 0);
            return;
        }
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, duration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
