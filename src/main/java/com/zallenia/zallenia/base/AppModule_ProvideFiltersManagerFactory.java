/*
 * A provider that builds a FiltersManager from the shared preferences supplied by another
 * provider. The preferences are requested again on every get. Each get yields a new manager from
 * the module.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.SharedPreferences;

import com.zallenia.zallenia.filtering.FiltersManager;

public final class AppModule_ProvideFiltersManagerFactory implements Provider {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppModule_ProvideFiltersManagerFactory(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public FiltersManager get() {
    // Through the preferences provider, the module receives preferences from whatever binding the
    // component wires in, usually the default preferences for the context.
    return provideFiltersManager(module, sharedPreferencesProvider.get());
  }

  public static AppModule_ProvideFiltersManagerFactory create(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppModule_ProvideFiltersManagerFactory(module, sharedPreferencesProvider);
  }

  public static FiltersManager provideFiltersManager(AppModule instance,
      SharedPreferences sharedPreferences) {
    // A null manager from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideFiltersManager(sharedPreferences));
  }
}
