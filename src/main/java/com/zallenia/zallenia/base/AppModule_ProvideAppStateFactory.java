package com.zallenia.zallenia.base;

import com.zallenia.zallenia.utilities.NetworkHealthMonitor;

public final class AppModule_ProvideAppStateFactory implements v5.a {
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
    return s5.b.c(instance.provideAppState());
  }
}
