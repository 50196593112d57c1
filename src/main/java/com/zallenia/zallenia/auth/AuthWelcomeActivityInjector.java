/*
 * A static setter that injects the BreachManager into an AuthWelcomeActivity.
 */
package com.zallenia.zallenia.auth;

import app.solriria.BreachManager;

public final class AuthWelcomeActivityInjector {

  public static void setLoginManager(AuthWelcomeActivity instance, BreachManager loginManager) {
    instance.loginManager = loginManager;
  }
}
