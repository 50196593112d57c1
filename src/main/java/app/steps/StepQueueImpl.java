/*
 * Runs queued steps one at a time on a Handler, the main looper's by default. start posts the head
 * step 250 ms later and records its name in the history. The step's own code must then call
 * completeStep, which removes the step and may post the next one. The StepView must be set before
 * start, because each transition calls it.
 */
package app.steps;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import threading.HandlerUtils;

/* Runs a series of one-time, asynchronous steps */
public class StepQueueImpl implements StepQueue {
    /* We use a standalone helper class for keeping track of runnables for steps so that */
    /* we can store important information about each step like the step name and */
    /* whether we should keep going in the case of error */
    private static class Step {
        String name;
        Runnable action;
        /**
         * When true, a failed completion stops the queue; when false, the next step runs even
         * after a failure.
         */
        boolean delayed;

        Step(String n, Runnable a, boolean d) {
            name = n;
            action = a;
            delayed = d;
        }
    }

    private static class HistoryEntry {
        String stepName;
        String result;

        HistoryEntry(String s, String r) {
            stepName = s;
            result = r;
        }
    }

    private final Handler handler;

    private final ArrayList<Step> steps = new ArrayList<>();
    private final ArrayList<HistoryEntry> history = new ArrayList<>();


    private StepView view;

    public StepQueueImpl() {
        this(new Handler(Looper.getMainLooper()));
    }

    public StepQueueImpl(Handler h) {
        handler = h;
    }

    @Override
    public void setView(StepView view) {
        this.view = view;
    }

    @Override
    public void addStep(String stepName, Runnable action, boolean delayed) {
        steps.add(new Step(stepName, action, delayed));
    }

    @Override
    public void completeStep(boolean success, String result) {
        // Work runs through HandlerUtils.runOnHandler on the queue's handler, so the step list and
        // view are updated on that handler.
        HandlerUtils.runOnHandler(handler, () -> {
            view.updateStep(success, result);

            // A non-null result replaces the result of the most recently recorded step; a null
            // result leaves it unchanged.
            if (!history.isEmpty() && result != null) {
                history.get(history.size() - 1).result = result;
            }

            if (steps.size() > 0) {
                // The head is the step that just ran, because runNext only peeks at it.
                Step current = steps.remove(0);

                if (success || !current.delayed) {
                    runNext();
                }

                if (success) {
                    // The view hears onQueueEmpty only when the last step succeeds; a failing last
                    // step ends the queue without that call.
                    if (steps.size() == 0) {
                        view.onQueueEmpty();
                    }
                }
            }
        });
    }

    @Override
    public void postDelayed(Runnable r, long millis) {
        handler.postDelayed(r, millis);
    }

    private void runNext() {
        if (steps.size() > 0) {
            Step next = steps.get(0);

            recordStep(next.name);
            // Each step starts 250 ms after the previous completion or after start.
            handler.postDelayed(next.action, 250);
        }
    }

    private void recordStep(String s) {
        history.add(new HistoryEntry(s, null));

        view.showStep(s);
    }

    @Override
    public void cancelAll() {
        // Drops every pending post on this handler, including step actions and anything sent
        // through postDelayed. The steps list is not cleared.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void start() {
        runNext();
    }
}
