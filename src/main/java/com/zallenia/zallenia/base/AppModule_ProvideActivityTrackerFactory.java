/*
 * A provider that calls AppModule.provideActivityTracker on each get, so every call yields a new
 * tracker. The static method rejects a null result with NullPointerException.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideActivityTrackerFactory implements Provider {
  private final AppModule module;

  public AppModule_ProvideActivityTrackerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActivityTracker get() {
    return provideActivityTracker(module);
  }

  public static AppModule_ProvideActivityTrackerFactory create(AppModule module) {
    return new AppModule_ProvideActivityTrackerFactory(module);
  }

  public static ActivityTracker provideActivityTracker(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideActivityTracker());
  }
}
