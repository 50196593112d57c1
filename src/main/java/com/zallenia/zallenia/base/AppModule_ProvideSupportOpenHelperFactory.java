/*
 * A provider that reads a Room database holder from its provider and asks AppModule for the
 * database's open helper as a CacheDatabaseHelper. A helper of another type throws
 * ClassCastException inside the module. A null helper fails the not-null check.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.utilities.ValueSource;

import solriria.CacheDatabaseHelper;

public final class AppModule_ProvideSupportOpenHelperFactory implements Provider {
  private final AppModule module;

  private final Provider<ValueSource<RoomDB>> databaseHolderProvider;

  public AppModule_ProvideSupportOpenHelperFactory(AppModule module,
      Provider<ValueSource<RoomDB>> databaseHolderProvider) {
    this.module = module;
    this.databaseHolderProvider = databaseHolderProvider;
  }

  @Override
  public CacheDatabaseHelper get() {
    // The holder is fetched on every get, so the helper comes from the database the holder holds
    // at that moment.
    return provideSupportOpenHelper(module, databaseHolderProvider.get());
  }

  public static AppModule_ProvideSupportOpenHelperFactory create(AppModule module,
      Provider<ValueSource<RoomDB>> databaseHolderProvider) {
    return new AppModule_ProvideSupportOpenHelperFactory(module, databaseHolderProvider);
  }

  public static CacheDatabaseHelper provideSupportOpenHelper(AppModule instance,
      ValueSource<RoomDB> roomDBValueSource) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideSupportOpenHelper(roomDBValueSource));
  }
}
