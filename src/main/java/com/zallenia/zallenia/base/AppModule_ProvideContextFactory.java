package com.zallenia.zallenia.base;

import android.content.Context;

public final class AppModule_ProvideContextFactory implements v5.a {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static AppModule_ProvideContextFactory create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    return s5.b.c(instance.provideContext());
  }
}
