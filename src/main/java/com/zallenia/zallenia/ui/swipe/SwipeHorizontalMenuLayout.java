/*
 * Extends a com.tubb.smrv swipe menu layout so a row can also report long clicks, quick horizontal
 * flings and a reset of its menus. onTouchEvent lets the superclass handle each event first, then
 * stores the latest down or move point in downX/downY and the superclass's mLastX/mLastY. On
 * release it checks for a fling. Long clicks go through handleLongClick, which compares the
 * superclass's mDownX/mDownY with the stored point. Each listener is optional, and each path
 * returns early when its listener is null.
 */
package com.zallenia.zallenia.ui.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tubb.smrv.SwipeMenuLayout;

import swipe.OnSwipeListener;

public class SwipeHorizontalMenuLayout extends SwipeMenuLayout {

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private OnSwipeListener swipeListener;

    /**
     * Latest touch point from a down or move event. Both stay 0 until the first event, and that
     * zero pair counts as no recorded movement.
     */
    private float downX = 0;
    private float downY = 0;

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fires the listener without a check when no point was recorded. Otherwise it fires only if
     * the finger stayed under 30 px from the down point on both axes: down at x=100 and last move
     * at x=125 passes, but x=135 returns false.
     */
    private boolean handleLongClick() {
        if (longClickListener == null) {
            return false;
        }
        else if (downX == 0 && downY == 0) {
            return longClickListener.onLongClick(this);
        }
        else {
            int differenceX = Math.abs((int)(mDownX - downX));
            int differenceY = Math.abs((int)(mDownY - downY));
            // Offsets are in pixels so need to compare with pixels instead of dp
            if(differenceX < 30 && differenceY < 30) {
                return longClickListener.onLongClick(this);
            }
            return false;
        }
    }

    private void handleSwipeEnd(MotionEvent event) {
        if (swipeListener == null) {
            return;
        }

        float differenceX = mDownX - event.getX();

        // Offset is in pixels so need to compare with pixels instead of dp
        int loosedOffsetX = Math.abs((int) differenceX);
        // A fling counts only if released within 600 ms of the down event and moved more than 250
        // dp, converted to pixels. At density 2 that means more than 500 px.
        if (event.getEventTime() - event.getDownTime() < 600 && loosedOffsetX > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics())) {
            // Even a qualifying fling is ignored while swiping is disabled.
            if (!isSwipeEnable()) {
                return;
            }
            // A positive difference means the release lies left of mDownX, reported as a left swipe.
            if (differenceX > 0) {
                swipeListener.onSwipeLeft();
            } else {
                swipeListener.onSwipeRight();
            }
        }
    }

    @Override
    public void init() {
        super.init();
        // Set after super.init() so this value is the one that stays.
        mAutoOpenPercent = (float) 0.2;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass sees the event before the positions are overwritten, and its result is
        // returned unchanged.
        boolean bool = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mLastX = (int) downX;
                mLastY = (int) downY;
                break;
            case MotionEvent.ACTION_MOVE:
                downX = event.getX();
                downY = event.getY();
                mLastX = (int) downX;
                mLastY = (int) downY;
                break;
            case MotionEvent.ACTION_UP:
                handleSwipeEnd(event);
                break;
            default:
                break;
        }
        return bool;
    }

    public void resetMenuState() {
        if (mBeginSwiper != null) {
            // When both swipers are set, both are handled with the end one last, so it stays current.
            mCurrentSwiper = mBeginSwiper;
            smoothCloseMenu(0);
        }
        if (mEndSwiper!= null) {
            mCurrentSwiper = mEndSwiper;
            smoothCloseMenu(0);
        }
    }

    public void setClickListener(View.OnClickListener listender) {
        this.clickListener = listender;
        if (listender != null) {
            setOnClickListener(clickListener);
        }
        else {
            setOnClickListener(null);
        }
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
        if (listener != null) {
            // Routes long clicks through handleLongClick, so a press that drifted 30 px or more is
            // not reported.
            setOnLongClickListener(v -> onLongClickView(v));
        }
        else {
            setOnLongClickListener(null);
        }
    }

    private boolean onLongClickView(View v) {
        return handleLongClick();
    }

    /**
     * Read only on ACTION_UP, so a listener set mid-gesture still applies to that gesture's
     * release.
     */
    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }
}
