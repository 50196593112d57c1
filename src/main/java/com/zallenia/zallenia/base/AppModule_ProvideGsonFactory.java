/*
 * A provider that returns AppModule's Gson, which the module takes from AppServices. A null result
 * fails with NullPointerException.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.google.gson.Gson;

public final class AppModule_ProvideGsonFactory implements Provider {
  private final AppModule module;

  public AppModule_ProvideGsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static AppModule_ProvideGsonFactory create(AppModule module) {
    return new AppModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
