package com.zallenia.zallenia.base;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppModule_ProvideSharedPreferencesFactory implements v5.a {
  private final AppModule module;

  private final v5.a<Context> contextProvider;

  public AppModule_ProvideSharedPreferencesFactory(AppModule module,
      v5.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static AppModule_ProvideSharedPreferencesFactory create(AppModule module,
      v5.a<Context> contextProvider) {
    return new AppModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(AppModule instance, Context context) {
    return s5.b.c(instance.provideSharedPreferences(context));
  }
}
