/*
 * Delayed retry step posted by AcknowledgeCallback.failed; it calls acknowledgeBreach again with
 * the same breach and callback and one retry fewer.
 */
package app.imap;

class AcknowledgeRetryTask implements Runnable {
    final AcknowledgeCallback callback;

    AcknowledgeRetryTask(AcknowledgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.manager.acknowledgeBreach(callback.breachId, callback.retries - 1, callback.apiCallback);
    }
}
