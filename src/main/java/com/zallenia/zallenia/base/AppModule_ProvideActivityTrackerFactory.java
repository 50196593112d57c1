package com.zallenia.zallenia.base;

public final class AppModule_ProvideActivityTrackerFactory implements v5.a {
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
    return s5.b.c(instance.provideActivityTracker());
  }
}
