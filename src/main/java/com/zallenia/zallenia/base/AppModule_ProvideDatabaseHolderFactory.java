package com.zallenia.zallenia.base;

import android.content.Context;

import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.utilities.ValueSource;

public final class AppModule_ProvideDatabaseHolderFactory implements v5.a {
  private final AppModule module;

  private final v5.a<Context> contextProvider;

  public AppModule_ProvideDatabaseHolderFactory(AppModule module,
      v5.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ValueSource<RoomDB> get() {
    return provideDatabaseHolder(module, contextProvider.get());
  }

  public static AppModule_ProvideDatabaseHolderFactory create(AppModule module,
      v5.a<Context> contextProvider) {
    return new AppModule_ProvideDatabaseHolderFactory(module, contextProvider);
  }

  public static ValueSource<RoomDB> provideDatabaseHolder(AppModule instance, Context context) {
    return s5.b.c(instance.provideDatabaseHolder(context));
  }
}
