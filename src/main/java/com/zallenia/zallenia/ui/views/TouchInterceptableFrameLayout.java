/*
 * Frame layout that tracks, in static state shared by every instance, whether a finger is down and
 * when one last went down or up. It runs Runnables queued by postWhenIdle on the main thread once
 * touching stops. dispatchTouchEvent updates that state for each event. A change to not touching
 * drains the queue, and a delayed retry keeps a long press from holding tasks back indefinitely.
 * An optional listener chooses per event whether to intercept, pass to children or defer to
 * FrameLayout, and may replace the onTouchEvent result.
 */
package com.zallenia.zallenia.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zallenia.zallenia.utilities.oberservableData.ObservableData;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;

import app.logging.Logger;

import threading.MainThread;

/**
 * FrameLayout that lets a listener decide about touch interception and defers
 * queued tasks while the user is touching the screen.
 */
public class TouchInterceptableFrameLayout extends FrameLayout {

    /**
     * Shared by all instances; a thread-safe FIFO queue, so tasks run in the order they were
     * posted.
     */
    private static final Queue<Runnable> pendingTasks = new LinkedBlockingQueue<Runnable>();
    /**
     * Time of the last down or up; volatile, so reads on any thread see the latest write.
     */
    private static volatile long lastTouchTime;
    /**
     * Public and static, so a change applies to every instance.
     */
    public static long interceptDelayMs = 1500L;
    /**
     * Recreated as false by every constructor, so all instances read and write the latest one; it
     * is null until the first instance exists.
     */
    private static ObservableData<Boolean> touchState;

    public interface TouchInterceptListener {
        enum InterceptAction {
            INTERCEPT,       // return true from onInterceptTouchEvent
            PASS_TO_CHILD,   // return false from onInterceptTouchEvent
            DELEGATE_TO_SUPER
        }

        InterceptAction intercept(TouchInterceptableFrameLayout view, MotionEvent event);
        boolean onTouch(MotionEvent event, boolean handled);
    }

    /**
     * Read once from ViewConfiguration and exposed through getTouchSlop; nothing in this class
     * uses it.
     */
    private int touchSlop;
    private TouchInterceptListener interceptListener;

    public TouchInterceptableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        observeTouchState();
    }

    private static void observeTouchState() {
        // The class lock keeps the replacement and the observer registration together when views
        // are built on several threads.
        synchronized (TouchInterceptableFrameLayout.class) {
            touchState = new ObservableData<>(false);
            touchState.addObserver(state -> onTouchStateChanged((boolean) state));
        }
    }

    private static void runPendingTasks() {
        // Skips only while a finger is down and the last touch is under interceptDelayMs old. With
        // the default 1500 ms, a drain 1000 ms into a press does nothing, while one at 1600 ms
        // runs even if the finger is still down.
        if (TouchInterceptableFrameLayout.touchState.getValue()
            && System.currentTimeMillis() - lastTouchTime < interceptDelayMs) return;

        Runnable task;
        // Drains the whole queue, including tasks added meanwhile; a task that throws is logged
        // and the rest still run.
        while (!pendingTasks.isEmpty()) {
            task = pendingTasks.poll();
            // A null poll means another drain emptied the queue first.
            if (task != null) {
                try {
                    task.run();
                } catch (Exception e) {
                    Logger.wtf(e);
                }
            } else break;
        }
    }

    private static void onTouchStateChanged(boolean state) {
        // Only a release with tasks waiting schedules a drain.
        if (!state && !pendingTasks.isEmpty()) {
            schedulePendingTasks();
        }
    }

    protected void updateTouchState(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchTime = System.currentTimeMillis();
                touchState.setValue(true);
                break;
            // Any pointer going up sets the state to not touching, even while another finger is
            // still down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchTime = System.currentTimeMillis();
                touchState.setValue(false);
                break;
        }
    }

    public void postWhenIdle(@NotNull Runnable runnable) {
        pendingTasks.add(runnable);
        // While a recent press lasts, a drain is retried 1 ms past the delay (1501 ms by default),
        // when runPendingTasks no longer blocks; the release observer may drain sooner. Otherwise
        // a drain is posted at once.
        if (isTouching() && System.currentTimeMillis() - lastTouchTime < interceptDelayMs) {
            MainThread.postDelayed(TouchInterceptableFrameLayout::schedulePendingTasks, interceptDelayMs + 1);
        } else {
            schedulePendingTasks();
        }
    }

    /**
     * Every event passes here, also the release of a gesture that a child keeps from
     * onInterceptTouchEvent (a seek bar or list calls requestDisallowInterceptTouchEvent), so the
     * touch state never stays down after the finger lifts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        updateTouchState(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        TouchInterceptListener.InterceptAction action = TouchInterceptListener.InterceptAction.DELEGATE_TO_SUPER;
        TouchInterceptListener interceptListener = this.interceptListener;
        // The field is read once, so the null check and the call use the same listener; without a
        // listener, FrameLayout decides.
        if (interceptListener != null) action = interceptListener.intercept(this, ev);

        switch (action) {
            case DELEGATE_TO_SUPER:
                intercept = super.onInterceptTouchEvent(ev);
                break;
            case INTERCEPT:
                intercept = true;
                break;
            case PASS_TO_CHILD:
            default:
                intercept = false;
        }
        return intercept;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // FrameLayout handles the event first; the listener sees that result, and its return value
        // replaces it.
        boolean handled = super.onTouchEvent(event);
        TouchInterceptListener interceptListener = this.interceptListener;
        if (interceptListener != null) return interceptListener.onTouch(event, handled);
        return handled;
    }

    protected static void schedulePendingTasks() {
        // Tasks always run later on the main thread, never inside the caller.
        MainThread.post(TouchInterceptableFrameLayout::runPendingTasks);
    }

    public boolean isTouching() {
        return touchState.getValue();
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public void setTouchInterceptListener(TouchInterceptListener listener) {
        interceptListener = listener;
    }
}
