package com.zallenia.zallenia.base;

import android.content.SharedPreferences;

import com.zallenia.zallenia.filtering.FiltersManager;

public final class AppModule_ProvideFiltersManagerFactory implements v5.a {
  private final AppModule module;

  private final v5.a<SharedPreferences> sharedPreferencesProvider;

  public AppModule_ProvideFiltersManagerFactory(AppModule module,
      v5.a<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public FiltersManager get() {
    return provideFiltersManager(module, sharedPreferencesProvider.get());
  }

  public static AppModule_ProvideFiltersManagerFactory create(AppModule module,
      v5.a<SharedPreferences> sharedPreferencesProvider) {
    return new AppModule_ProvideFiltersManagerFactory(module, sharedPreferencesProvider);
  }

  public static FiltersManager provideFiltersManager(AppModule instance,
      SharedPreferences sharedPreferences) {
    return s5.b.c(instance.provideFiltersManager(sharedPreferences));
  }
}
