/*
 * A provider that asks AppModule for a NetworkHealthMonitor on each get, so each call builds a new
 * monitor. A null result from the module fails with NullPointerException.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;

public final class AppModule_ProvideAppStateFactory implements Provider {
  private final AppModule module;

  public AppModule_ProvideAppStateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NetworkHealthMonitor get() {
    return provideAppState(module);
  }

  public static AppModule_ProvideAppStateFactory create(AppModule module) {
    return new AppModule_ProvideAppStateFactory(module);
  }

  public static NetworkHealthMonitor provideAppState(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppState());
  }
}
