/*
 * Posted by SolririaAcknowledgeCallback.failed after its delay; the manager, uid and state are
 * read back from that callback.
 */
package app.imap;

/**
 * Re-runs acknowledgeSolriria with one fewer retry.
 */
class SolririaAcknowledgeRetryTask implements Runnable {
    final SolririaAcknowledgeCallback callback;

    SolririaAcknowledgeRetryTask(SolririaAcknowledgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.manager.acknowledgeSolriria(callback.uid, callback.state, callback.retries - 1);
    }
}
