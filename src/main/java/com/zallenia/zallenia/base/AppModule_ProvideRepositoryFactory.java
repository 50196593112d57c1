/*
 * A provider for the BreachManager repository. It holds six dependency providers and calls every
 * one of them again on each get. It passes the results to AppModule.provideRepository and rejects
 * a null repository. The repository combines the context, the SQLite helper, Gson, the
 * pending-action flag, the filters manager and the Room database holder.
 */
package com.zallenia.zallenia.base;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;

import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.utilities.ValueSource;
import com.google.gson.Gson;

import solriria.CacheDatabaseHelper;
import app.solriria.BreachManager;
import app.state.PendingActionFlag;

public final class AppModule_ProvideRepositoryFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the helper that AppModule derives by casting the Room database's open helper. That
   * cast can throw while this provider is being resolved.
   */
  private final Provider<CacheDatabaseHelper> openHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<PendingActionFlag> settingsProvider;

  private final Provider<FiltersManager> filtersManagerProvider;

  /**
   * The repository is also given the holder itself, so it can reach the database after
   * BaseActivity swaps the holder's value.
   */
  private final Provider<ValueSource<RoomDB>> databaseHolderProvider;

  public AppModule_ProvideRepositoryFactory(AppModule module, Provider<Context> contextProvider,
      Provider<CacheDatabaseHelper> openHelperProvider, Provider<Gson> gsonProvider,
      Provider<PendingActionFlag> settingsProvider, Provider<FiltersManager> filtersManagerProvider,
      Provider<ValueSource<RoomDB>> databaseHolderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.openHelperProvider = openHelperProvider;
    this.gsonProvider = gsonProvider;
    this.settingsProvider = settingsProvider;
    this.filtersManagerProvider = filtersManagerProvider;
    this.databaseHolderProvider = databaseHolderProvider;
  }

  @Override
  public BreachManager get() {
    // Arguments are evaluated left to right: the context is resolved first and the database holder
    // last. A failure in any provider stops the repository from being built.
    return provideRepository(module, contextProvider.get(), openHelperProvider.get(), gsonProvider.get(), settingsProvider.get(), filtersManagerProvider.get(), databaseHolderProvider.get());
  }

  public static AppModule_ProvideRepositoryFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<CacheDatabaseHelper> openHelperProvider,
      Provider<Gson> gsonProvider, Provider<PendingActionFlag> settingsProvider,
      Provider<FiltersManager> filtersManagerProvider,
      Provider<ValueSource<RoomDB>> databaseHolderProvider) {
    return new AppModule_ProvideRepositoryFactory(module, contextProvider, openHelperProvider, gsonProvider, settingsProvider, filtersManagerProvider, databaseHolderProvider);
  }

  public static BreachManager provideRepository(AppModule instance, Context context,
      CacheDatabaseHelper helper, Gson gson, PendingActionFlag settings,
      FiltersManager manager, ValueSource<RoomDB> db) {
    // The module builds a new BreachManager on each call; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRepository(context, helper, gson, settings, manager, db));
  }
}
