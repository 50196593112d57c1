package com.zallenia.zallenia.base;

import android.content.Context;

import app.state.PendingActionFlag;

/**
 * Builds an AppLifecycleObserver from the context provider and the PendingActionFlag provider.
 */
public final class AppModule_ProvideLifecycleObserverFactory implements v5.a {
  private final AppModule module;

  private final v5.a<Context> contextProvider;

  private final v5.a<PendingActionFlag> settingsProvider;

  public AppModule_ProvideLifecycleObserverFactory(AppModule module,
      v5.a<Context> contextProvider, v5.a<PendingActionFlag> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AppLifecycleObserver get() {
    return provideLifecycleObserver(module, contextProvider.get(), settingsProvider.get());
  }

  public static AppModule_ProvideLifecycleObserverFactory create(AppModule module,
      v5.a<Context> contextProvider, v5.a<PendingActionFlag> settingsProvider) {
    return new AppModule_ProvideLifecycleObserverFactory(module, contextProvider, settingsProvider);
  }

  public static AppLifecycleObserver provideLifecycleObserver(AppModule instance, Context context,
      PendingActionFlag settings) {
    return s5.b.c(instance.provideLifecycleObserver(context, settings));
  }
}
