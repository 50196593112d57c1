/*
 * A provider that builds an AppLifecycleObserver from a context and a pending-action flag. It
 * obtains both from providers on every get. The observer clears the flag it receives, so it acts
 * on the flag instance supplied here.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;

import app.state.PendingActionFlag;

public final class AppModule_ProvideLifecycleObserverFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PendingActionFlag> settingsProvider;

  public AppModule_ProvideLifecycleObserverFactory(AppModule module,
      Provider<Context> contextProvider, Provider<PendingActionFlag> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AppLifecycleObserver get() {
    // Java evaluates arguments left to right, so the context provider is called before the
    // settings provider.
    return provideLifecycleObserver(module, contextProvider.get(), settingsProvider.get());
  }

  public static AppModule_ProvideLifecycleObserverFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<PendingActionFlag> settingsProvider) {
    return new AppModule_ProvideLifecycleObserverFactory(module, contextProvider, settingsProvider);
  }

  public static AppLifecycleObserver provideLifecycleObserver(AppModule instance, Context context,
      PendingActionFlag settings) {
    // The module builds a new observer, and each call also creates the observer's two toasts; a
    // null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLifecycleObserver(context, settings));
  }
}
