/*
 * A provider that asks AppModule for a PendingActionFlag on each get, so each call creates a new
 * flag. A null result fails with NullPointerException.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.state.PendingActionFlag;

public final class AppModule_ProvideSettingsFactory implements Provider {
  private final AppModule module;

  public AppModule_ProvideSettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PendingActionFlag get() {
    return provideSettings(module);
  }

  public static AppModule_ProvideSettingsFactory create(AppModule module) {
    return new AppModule_ProvideSettingsFactory(module);
  }

  public static PendingActionFlag provideSettings(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSettings());
  }
}
