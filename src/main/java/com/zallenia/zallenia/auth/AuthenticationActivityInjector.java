/*
 * Static setters that inject the BreachManager and the Gson instance into an
 * AuthenticationActivity.
 */
package com.zallenia.zallenia.auth;

import com.google.gson.Gson;

import app.solriria.BreachManager;

public final class AuthenticationActivityInjector {

  public static void setLoginManager(AuthenticationActivity instance, BreachManager loginManager) {
    instance.loginManager = loginManager;
  }

  public static void setGson(AuthenticationActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
