/*
 * Holds two static setters that write straight into non-private fields of the instance passed, so
 * a null instance throws NullPointerException and a null value is stored as given.
 */
package com.zallenia.zallenia.base;

/**
 * Assigns ZalleniaApplication fields directly; AppComponentImpl.injectMembers calls these
 * setters.
 */
public final class ApplicationInjector {
  public static void injectCallbacks(ZalleniaApplication instance, ActivityTracker callbacks) {
    instance.activityCallbacks = callbacks;
  }

  public static void injectLifecycleObserver(ZalleniaApplication instance,
      AppLifecycleObserver lifecycleObserver) {
    instance.lifecycleObserver = lifecycleObserver;
  }
}
