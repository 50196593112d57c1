/*
 * Static setters that place a BreachManager into a LockActivity's sessionManager field and a
 * PendingActionFlag into its lockController field, one dependency per call.
 */
package com.zallenia.zallenia;

import app.solriria.BreachManager;

import app.state.PendingActionFlag;

/**
 * Assigns injected dependencies to a {@link LockActivity}
 */
public final class LockActivityInjector {
  public static void injectMessenger(final LockActivity object, final BreachManager dependency) {
    object.sessionManager = dependency;
  }

  public static void injectDependency(final LockActivity object, final PendingActionFlag dependency) {
    object.lockController = dependency;
  }
}
