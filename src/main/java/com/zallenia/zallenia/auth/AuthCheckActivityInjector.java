/*
 * Static setters that inject a StepQueue, a BreachManager and a Gson into an AuthCheckActivity.
 * setSessionManager fills the presenter field, and setLoginManager fills the session field.
 */
package com.zallenia.zallenia.auth;

import com.google.gson.Gson;

import app.solriria.BreachManager;
import app.steps.StepQueue;

public final class AuthCheckActivityInjector {

  public static void setSessionManager(AuthCheckActivity instance, StepQueue stepQueue) {
    instance.presenter = stepQueue;
  }

  public static void setLoginManager(AuthCheckActivity instance, BreachManager loginManager) {
    instance.session = loginManager;
  }

  public static void setGson(AuthCheckActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
