/*
 * A provider that resolves the context through its own provider at each get, then asks AppModule
 * for a database holder. Because the module wraps a new ValueHolder on each call, two gets return
 * two holders.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;

import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.utilities.ValueSource;

public final class AppModule_ProvideDatabaseHolderFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideDatabaseHolderFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ValueSource<RoomDB> get() {
    // The context is fetched at get time, not when the factory is built, so the context provider
    // must be ready before the first get.
    return provideDatabaseHolder(module, contextProvider.get());
  }

  public static AppModule_ProvideDatabaseHolderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideDatabaseHolderFactory(module, contextProvider);
  }

  public static ValueSource<RoomDB> provideDatabaseHolder(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseHolder(context));
  }
}
