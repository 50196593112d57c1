/*
 * Contract for a queue of named steps that run in order and are reported to a StepView, with
 * delayed posting and cancellation.
 */
package app.steps;

public interface StepQueue {
    void setView(StepView view);

    void addStep(String stepName, Runnable step, boolean showStopButton);

    void completeStep(boolean showStopButton, String note);

    void postDelayed(Runnable r, long millis);

    void cancelAll();

    void start();
}
