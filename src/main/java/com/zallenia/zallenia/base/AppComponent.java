/*
 * Declares the app-wide injection component. Each target type has a void method that takes an
 * already-built instance and fills its fields from bindings shared across the app, so the caller
 * still creates the object and only field assignment happens here. Activities, fragments, workers,
 * a service and several helper types all go through this same interface. Per-activity
 * AuthCheckComponent instances come from the factory method, and the default newActivityComponent
 * pairs that factory with a fresh ClientModule. The default inject overloads and
 * authCheckComponent only forward to the abstract methods, so all the real work is in the
 * implementation.
 */
package com.zallenia.zallenia.base;

import com.zallenia.zallenia.DeviceActivityFragment;
import com.zallenia.zallenia.LockActivity;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.auth.AuthenticationActivity;
import com.zallenia.zallenia.auth.PasswordAuthenticationActivity;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.comments.CommentsFragment;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.solriria.SolririaDetailsFragment;
import com.zallenia.zallenia.main.solriria.SolririaEpoxyController;
import com.zallenia.zallenia.main.solriria.SolririaListFragment;
import com.zallenia.zallenia.main.incidentpager.IncidentFragment;
import com.zallenia.zallenia.main.incidentpager.IncidentPagerFragment;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;
import com.zallenia.zallenia.main.summary.SummaryFragment;
import com.zallenia.zallenia.services.ZalleniaMessagingService;
import com.zallenia.zallenia.services.notifications.NotificationDispatcher;
import com.zallenia.zallenia.services.workers.PurgeSolririaWorker;
import com.zallenia.zallenia.services.workers.SyncWorker;
import com.zallenia.zallenia.services.workers.UpdateSolririaDataWorker;
import com.zallenia.zallenia.services.workers.UpdateBreachStateWorker;
import com.zallenia.zallenia.services.workers.UpdateIncidentsWorker;

import app.zalvonor.ZalvoNorFragment;
import app.zalvonor.IncidentGroupFragment;
import app.api.request.CallbackHolder;
import app.api.request.IrisMessageManager;
import app.breach.BreachEventParser;
import app.devices.DeviceBreachesFragment;
import app.devices.list.DeviceListFragment;
import app.filters.ui.FilterGroupFragment;
import app.imap.ImapManager;
import app.security.StableKeyStore;
import app.state.GlobalAppState;
import app.state.AppState;
import app.breach.list.ModelsListFragment;
import emails.EmailDetailsPagerFragment;
import settings.NotificationSettingsFragment;
import settings.SettingsFragment;
import ui.FilterViewModel;

/**
 * Component for singleton-scoped objects.
 */
public interface AppComponent {
  /** Returns the factory for {@link AuthCheckComponent}. */
  AuthCheckComponent.Factory newActivityComponentBuilder();

  /** Creates an {@link AuthCheckComponent} with a new {@link ClientModule}. */
  default AuthCheckComponent newActivityComponent() {
    // A new ClientModule is made on every call, so two calls give two components that each hold
    // their own module.
    return newActivityComponentBuilder().create(new ClientModule());
  }

  /**
   * Injects dependencies into a {@link ZalleniaApplication} instance.
   */
  void injectZalleniaApplication(ZalleniaApplication instance);
  /**
   * The messaging service, the workers and NotificationDispatcher are filled the same way as the
   * screens. These methods return nothing, so callers keep using the reference they passed in.
   */
  void injectZalleniaMessagingService(ZalleniaMessagingService instance);
  void injectUpdateIncidentsWorker(UpdateIncidentsWorker instance);
  void injectSyncWorker(SyncWorker instance);
  void injectPurgeSolririaWorker(PurgeSolririaWorker instance);
  void injectUpdateSolririaDataWorker(UpdateSolririaDataWorker instance);
  void injectNotificationDispatcher(NotificationDispatcher instance);
  void injectUpdateBreachStateWorker(UpdateBreachStateWorker instance);

  void injectFilterViewModel(FilterViewModel instance);
  void injectSettingsFragment(SettingsFragment instance);
  void injectCallbackHolder(CallbackHolder instance);

  void injectBreachHolder(BreachHolder instance);
  void injectLockActivity(LockActivity instance);
  void injectAuthWelcomeActivity(AuthWelcomeActivity instance);
  void injectSplashActivity(SplashActivity instance);
  void injectDeviceBreachesFragment(DeviceBreachesFragment instance);
  void injectDeviceListFragment(DeviceListFragment fragment);
  void injectSummaryFragment(SummaryFragment instance);
  void injectMainActivity(MainActivity instance);
  void injectIncidentFragment(IncidentFragment incidentFragment);

  /**
   * Injects dependencies into a {@link BreachDetailsFragment} instance.
   */
  void injectBreachDetailsFragment(BreachDetailsFragment fragment);
  void injectIncidentPagerFragment(IncidentPagerFragment instance);
  void injectEmailDetailsPagerFragment(EmailDetailsPagerFragment fragment);

  /**
   * SolririaListFragment and SolririaDetailsFragment have separate methods and separate setter
   * classes in the implementation, but both receive the same three bindings: CacheDatabaseHelper,
   * BreachManager and FiltersManager.
   */
  void injectSolririaListFragment(SolririaListFragment instance);

  void injectSolririaDetailsFragment(SolririaDetailsFragment instance);

  /**
   * Injects dependencies into a {@link ModelDetailsFragment} instance.
   */
  void injectModelDetailsFragment(ModelDetailsFragment instance);
  void injectZalvoNorFragment(ZalvoNorFragment instance);
  void injectSolririaEpoxyController(SolririaEpoxyController instance);
  /**
   * AppServices's private constructor calls this on itself. The singleton relies on these fields
   * being filled before AppServices.instance is assigned.
   */
  void injectAppServices(AppServices appSingleton);
  void injectAppState(AppState instance);
  /**
   * ModelsListFragment receives the same three bindings as ModelDetailsFragment, through a
   * different setter class.
   */
  void injectModelsListFragment(ModelsListFragment instance);
  void injectStableKeyStore(StableKeyStore instance);
  void injectDeviceActivityFragment(DeviceActivityFragment instance);
  void injectDeviceDetailsFragment(DeviceDetailsFragment instance);
  void injectCommentsFragment(CommentsFragment instance);
  void injectAuthenticationActivity(AuthenticationActivity instance);
  void injectPasswordAuthenticationActivity(PasswordAuthenticationActivity passwordAuthenticationActivity);
  /**
   * GlobalAppState and AppState are distinct targets. The first gets the Context and
   * CacheDatabaseHelper, and the second gets only Gson.
   */
  void injectGlobalAppState(GlobalAppState instance);
  void injectIrisMessageManager(IrisMessageManager instance);
  void injectFilterGroupFragment(FilterGroupFragment fragment);
  void injectImapManager(ImapManager instance);
  void injectBreachEventParser(BreachEventParser instance);
  void injectIncidentGroupFragment(IncidentGroupFragment instance);
  void injectNotificationSettingsFragment(NotificationSettingsFragment dialogFragment);

  /*
   * The screens call the overloads below under these shorter names; each forwards to the method
   * above that fills the same target.
   */
  default AuthCheckComponent authCheckComponent() { return newActivityComponent(); }
  /**
   * Only the twelve types from here to the end have an inject overload. Workers, AppServices and
   * every other target must be passed to their named methods, and the overload is chosen at
   * compile time from the argument's declared type.
   */
  default void inject(SplashActivity instance) { injectSplashActivity(instance); }
  default void inject(LockActivity instance) { injectLockActivity(instance); }
  default void inject(AuthWelcomeActivity instance) { injectAuthWelcomeActivity(instance); }
  default void inject(MainActivity instance) { injectMainActivity(instance); }
  default void inject(SummaryFragment instance) { injectSummaryFragment(instance); }
  default void inject(BreachDetailsFragment instance) { injectBreachDetailsFragment(instance); }
  default void inject(CommentsFragment instance) { injectCommentsFragment(instance); }
  default void inject(DeviceActivityFragment instance) { injectDeviceActivityFragment(instance); }
  default void inject(DeviceDetailsFragment instance) { injectDeviceDetailsFragment(instance); }
  default void inject(DeviceListFragment instance) { injectDeviceListFragment(instance); }
  default void inject(DeviceBreachesFragment instance) { injectDeviceBreachesFragment(instance); }
  default void inject(EmailDetailsPagerFragment instance) { injectEmailDetailsPagerFragment(instance); }
}
