package com.zallenia.zallenia.base;

import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.utilities.ValueSource;

import solriria.CacheDatabaseHelper;

public final class AppModule_ProvideSupportOpenHelperFactory implements v5.a {
  private final AppModule module;

  private final v5.a<ValueSource<RoomDB>> databaseHolderProvider;

  public AppModule_ProvideSupportOpenHelperFactory(AppModule module,
      v5.a<ValueSource<RoomDB>> databaseHolderProvider) {
    this.module = module;
    this.databaseHolderProvider = databaseHolderProvider;
  }

  @Override
  public CacheDatabaseHelper get() {
    return provideSupportOpenHelper(module, databaseHolderProvider.get());
  }

  public static AppModule_ProvideSupportOpenHelperFactory create(AppModule module,
      v5.a<ValueSource<RoomDB>> databaseHolderProvider) {
    return new AppModule_ProvideSupportOpenHelperFactory(module, databaseHolderProvider);
  }

  public static CacheDatabaseHelper provideSupportOpenHelper(AppModule instance,
      ValueSource<RoomDB> roomDBValueSource) {
    return s5.b.c(
        instance.provideSupportOpenHelper(roomDBValueSource));
  }
}
