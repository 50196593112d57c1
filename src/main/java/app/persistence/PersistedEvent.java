/*
 * Immutable value holding a stored event's row id, its transport context and the event, with
 * equality and hashing over all three.
 */
package app.persistence;

import transport.Event;
import transport.TransportContext;

final class PersistedEvent extends ObservableListener {
  private final long id;
  private final TransportContext transportContext;
  private final Event event;

  /**
   * A null context or event is rejected with NullPointerException, so later methods can use both
   * without checks.
   */
  PersistedEvent(long id, TransportContext transportContext, Event event) {
    this.id = id;
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    } else {
      this.transportContext = transportContext;
      if (event == null) {
        throw new NullPointerException("Null event");
      } else {
        this.event = event;
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else {
      // Equality accepts any ObservableListener and compares through its getters rather than by
      // concrete class.
      if (o instanceof ObservableListener) {
        ObservableListener that = (ObservableListener)o;
        if (this.id == that.getId() && this.transportContext.equals(that.getTransportContext()) && this.event.equals(that.getEvent())) {
          return true;
        }
      }

      return false;
    }
  }

  @Override
  public int hashCode() {
    long h = this.id;
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into an int by XORing its two halves; for example, id 0x100000002 gives
    // 2 ^ 1 = 3.
    h$ ^= (int)(h ^ h >>> 32);
    h$ *= 1000003;
    h$ ^= this.transportContext.hashCode();
    h$ *= 1000003;
    h$ ^= this.event.hashCode();
    return h$;
  }

  @Override
  public Event getEvent() {
    return this.event;
  }

  @Override
  public long getId() {
    return this.id;
  }

  @Override
  public TransportContext getTransportContext() {
    return this.transportContext;
  }

  @Override
  public String toString() {
    return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
  }
}
