/*
 * Wraps a non-null list of LogRequest objects as a LogRequestBatch value whose equality, hash and
 * text come only from that list.
 */
package app.clientlog;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The collection of log requests into one batch.
 */
final class BatchedLogRequest extends LogRequestBatch {
  private final List<LogRequest> logRequests;

  BatchedLogRequest(List<LogRequest> logRequests) {
    // Rejects null at construction, so the getters and equals can use the list without null
    // checks.
    if (logRequests == null) {
      throw new NullPointerException("Null logRequests");
    }
    // The list is kept by reference, so later changes by the caller show through getLogRequests
    // and change equals and hashCode.
    this.logRequests = logRequests;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LogRequestBatch) {
      LogRequestBatch that = (LogRequestBatch) o;
      // Matches any LogRequestBatch whose list is equal element by element, in order.
      return this.logRequests.equals(that.getLogRequests());
    }
    return false;
  }

  @Override
  @NonNull
  public List<LogRequest> getLogRequests() {
    return logRequests;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= logRequests.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "BatchedLogRequest{"
        + "logRequests=" + logRequests
        + "}";
  }

}
