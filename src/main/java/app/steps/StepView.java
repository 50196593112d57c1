package app.steps;

/*
 * Presents the steps of a StepQueue
 * */
public interface StepView {
    /**
     * Called once per step, just before its action is posted.
     */
    void showStep(String stepName);

    void updateStep(boolean success, String note);

    /**
     * Called only after the last queued step completes successfully.
     */
    void onQueueEmpty();
}
