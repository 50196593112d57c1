package com.zallenia.zallenia.auth;

import app.solriria.BreachManager;

public final class PasswordAuthenticationActivityInjector {

  /**
   * Sets userManager, which onCreate passes to ZalleniaMessagingService.initialize.
   */
  public static void setUserManager(PasswordAuthenticationActivity instance, BreachManager userManager) {
    instance.userManager = userManager;
  }
}
