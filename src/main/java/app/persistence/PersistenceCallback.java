/*
 * Function object that binds an EventStore and a TransportContext. A later apply with an
 * SQLiteDatabase runs the store's work for that context against the database and returns its
 * result.
 */
package app.persistence;

import android.database.sqlite.SQLiteDatabase;

import transport.TransportContext;

final class PersistenceCallback implements EventStore.Function {

  private final EventStore owner;
  private final TransportContext transportContext;

  private PersistenceCallback(EventStore owner, TransportContext transportContext) {
    this.owner = owner;
    this.transportContext = transportContext;
  }

  public static EventStore.Function create(EventStore owner, TransportContext transportContext) {
    return new PersistenceCallback(owner, transportContext);
  }

  @Override
  public Object apply(Object input) {
    return EventStore.access$5600(this.owner, transportContext, (SQLiteDatabase)input);
  }
}
