/*
 * A provider that asks ClientModule for a step queue on each get and rejects a null result with
 * NullPointerException.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.steps.StepQueue;

public final class ClientModule_ProvideClientFactory implements Provider {
  private final ClientModule module;

  public ClientModule_ProvideClientFactory(ClientModule module) {
    this.module = module;
  }

  @Override
  public StepQueue get() {
    return provideClient(module);
  }

  public static StepQueue provideClient(ClientModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideClient());
  }
}
