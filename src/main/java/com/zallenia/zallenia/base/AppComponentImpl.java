/*
 * Implements the app-wide component by keeping one provider field per shared binding, each built
 * from an AppModule factory and wrapped with DoubleCheck.provider. Builder is the only way to
 * create it: it requires an AppModule, the private constructor runs initialize, and initialize
 * wires later providers from earlier ones. Each public inject method hands its argument to a
 * private injectMembers overload. That overload calls get() on the providers the target needs and
 * passes the results to static setter classes. The inner factory and ActivityComponentImpl reuse
 * the same providers for AuthCheckActivity, adding only a client taken from a per-component
 * ClientModule.
 */
package com.zallenia.zallenia.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallenia.zallenia.DeviceActivityFragment;
import com.zallenia.zallenia.DeviceActivityInjector;
import com.zallenia.zallenia.LockActivity;
import com.zallenia.zallenia.LockActivityInjector;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.SplashActivityInjector;
import com.zallenia.zallenia.auth.AuthCheckActivity;
import com.zallenia.zallenia.auth.AuthCheckActivityInjector;
import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.auth.AuthWelcomeActivityInjector;
import com.zallenia.zallenia.auth.AuthenticationActivity;
import com.zallenia.zallenia.auth.AuthenticationActivityInjector;
import com.zallenia.zallenia.auth.PasswordAuthenticationActivity;
import com.zallenia.zallenia.auth.PasswordAuthenticationActivityInjector;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.breach.BreachDetailsInjector;
import com.zallenia.zallenia.breach.BreachFieldSetter;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.comments.CommentsFragment;
import com.zallenia.zallenia.comments.CommentsFragmentSetter;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.devices.DeviceDetailsFragmentInjector;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.MainActivityInjector;
import com.zallenia.zallenia.main.solriria.SolririaDetailsFragment;
import com.zallenia.zallenia.main.solriria.SolririaEpoxyController;
import com.zallenia.zallenia.main.solriria.SolririaEpoxyControllerInjector;
import com.zallenia.zallenia.main.solriria.SolririaListFragment;
import com.zallenia.zallenia.main.solriria.SolririaListFragmentInjector;
import com.zallenia.zallenia.main.solriria.SolririaPresenterInjector;
import com.zallenia.zallenia.main.incidentpager.IncidentFragment;
import com.zallenia.zallenia.main.incidentpager.IncidentFragmentInjector;
import com.zallenia.zallenia.main.incidentpager.IncidentPagerFragment;
import com.zallenia.zallenia.main.incidentpager.IncidentPagerFragmentInjector;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;
import com.zallenia.zallenia.main.models.ModelDetailsFragmentInjector;
import com.zallenia.zallenia.main.summary.SummaryFragment;
import com.zallenia.zallenia.main.summary.SummaryFragmentInjector;
import com.zallenia.zallenia.services.ZalleniaMessagingService;
import com.zallenia.zallenia.services.ZalleniaMessagingServiceInjector;
import com.zallenia.zallenia.services.workers.PurgeSolririaWorker;
import com.zallenia.zallenia.services.workers.PurgeSolririaWorkerInjector;
import com.zallenia.zallenia.services.workers.SyncWorker;
import com.zallenia.zallenia.services.workers.SyncWorkerInjector;
import com.zallenia.zallenia.services.workers.UpdateSolririaDataWorker;
import com.zallenia.zallenia.services.workers.UpdateSolririaDataWorkerInjector;
import com.zallenia.zallenia.services.workers.UpdateBreachStateWorker;
import com.zallenia.zallenia.services.workers.UpdateBreachStateWorkerInjector;
import com.zallenia.zallenia.services.workers.UpdateIncidentsWorker;
import com.zallenia.zallenia.services.workers.UpdateIncidentsWorkerInjector;
import com.zallenia.zallenia.services.notifications.NotificationDispatcher;
import com.zallenia.zallenia.services.notifications.NotificationDispatcherInjector;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;
import com.zallenia.zallenia.utilities.ValueSource;
import com.google.gson.Gson;

import app.zalvonor.ZalvoNorFragment;
import app.zalvonor.FilterBindings;
import app.zalvonor.IncidentGroupFragment;
import app.zalvonor.ViewModelFieldSetters;

import app.solriria.BreachManager;

import app.api.request.CallbackHolder;
import app.api.request.CallbackHolderInjector;
import app.api.request.GsonConfigurer;
import app.api.request.IrisMessageManager;

import app.breach.BreachEventParser;
import app.breach.ClientFieldSetter;

import app.breach.list.ModelsListFragment;
import app.breach.list.ServiceInjector;

import app.devices.DeviceBreachesFragment;
import app.devices.DeviceBreachesInjector;
import app.devices.list.DeviceListFragment;
import app.devices.list.DeviceListInjector;

import app.filters.ui.FilterGroupFragment;
import app.filters.ui.FilterGroupInjector;

import app.imap.ImapManager;
import app.imap.ImapManagerInjector;

import app.security.StableKeyStore;
import app.security.StablePrefsBinder;

import app.state.AppStateInjector;
import app.state.GlobalAppState;
import app.state.GsonInjector;
import app.state.PendingActionFlag;
import app.state.AppState;

import solriria.CacheDatabaseHelper;

import emails.EmailDetailsPagerFragment;
import emails.FiltersManagerInjector;

import settings.NotificationSettingsFragment;
import settings.NotificationSettingsInjector;
import settings.SettingsFragment;
import settings.SettingsPrefsInjector;

import ui.FilterViewModel;
import ui.FilterViewModelInjector;

import providers.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
  /**
   * Shared by the lifecycle observer, RoomDB value source, SharedPreferences and BreachManager
   * factories. It is also handed directly to the messaging service, GlobalAppState and
   * IncidentFragment.
   */
  private Provider<Context> contextProvider;
  /**
   * Supplies PendingActionFlag, which the lifecycle observer, BreachManager, LockActivity and
   * AppServices all receive.
   */
  private Provider<PendingActionFlag> settingsProvider;
  /**
   * Read only when injecting ZalleniaApplication, together with activityTrackerProvider.
   */
  private Provider<AppLifecycleObserver> lifecycleObserverProvider;
  private Provider<ActivityTracker> activityTrackerProvider;
  /**
   * Feeds the CacheDatabaseHelper and BreachManager factories, and AppServices receives the value
   * source itself.
   */
  private Provider<ValueSource<RoomDB>> roomDBValueSourceProvider;
  /**
   * Supplies the CacheDatabaseHelper, built from the RoomDB value source. Targets receive it
   * through setters named as repository, presenter, store, database, router, factory or API
   * service.
   */
  private Provider<CacheDatabaseHelper> apiService;
  private Provider<Gson> gsonProvider;
  /**
   * Feeds the FiltersManager factory and goes straight to SplashActivity, SettingsFragment,
   * StableKeyStore and AppServices.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<FiltersManager> filtersManagerProvider;
  /**
   * Supplies the BreachManager, the binding most targets read. Its factory takes six of the other
   * providers, so it must be assigned after all of them in initialize.
   */
  private Provider<BreachManager> userSessionProvider;
  /**
   * Supplies a NetworkHealthMonitor built from the module alone. Only MainActivity, CallbackHolder
   * and FilterViewModel read it.
   */
  private Provider<NetworkHealthMonitor> preferenceHelperProvider;

  /**
   * Private, so an instance exists only through Builder.build, which has already rejected a
   * missing AppModule. Every provider field is therefore assigned before any inject method can
   * run.
   */
  private AppComponentImpl(AppModule appModuleParam) {
    initialize(appModuleParam);
  }

  /**
   * Each injectMembers overload has this shape: call get() on the needed providers, pass each
   * value to a static setter class, then return the same instance.
   */
  private LockActivity injectMembers(LockActivity instance) {
    LockActivityInjector.injectMessenger(instance, userSessionProvider.get());
    // LockActivity is one of only two targets handed the PendingActionFlag directly; the other is
    // AppServices.
    LockActivityInjector.injectDependency(instance, settingsProvider.get());
    return instance;
  }

  private MainActivity injectMembers(MainActivity instance) {
    // The value passed, not the setter's name, shows what each field gets. For example,
    // injectSettings takes the NetworkHealthMonitor, injectRouter takes the CacheDatabaseHelper
    // and injectViewModel takes the BreachManager.
    MainActivityInjector.injectSettings(instance, preferenceHelperProvider.get());
    MainActivityInjector.injectRouter(instance, apiService.get());
    MainActivityInjector.injectViewModel(instance, userSessionProvider.get());
    MainActivityInjector.injectGson(instance, gsonProvider.get());
    MainActivityInjector.injectFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private ModelDetailsFragment injectMembers(ModelDetailsFragment instance) {
    ModelDetailsFragmentInjector.setPresenter(instance, apiService.get());
    ModelDetailsFragmentInjector.setHelper(instance, userSessionProvider.get());
    ModelDetailsFragmentInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private ModelsListFragment injectMembers(ModelsListFragment instance) {
    ServiceInjector.setRepository(instance, apiService.get());
    ServiceInjector.setDataSource(instance, userSessionProvider.get());
    ServiceInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private SplashActivity injectMembers(SplashActivity instance) {
    SplashActivityInjector.injectMessenger(instance, userSessionProvider.get());
    // SplashActivity gets SharedPreferences directly in addition to BreachManager.
    SplashActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private SummaryFragment injectMembers(SummaryFragment instance) {
    SummaryFragmentInjector.setRepository(instance, apiService.get());
    SummaryFragmentInjector.setUserSession(instance, userSessionProvider.get());
    // SummaryFragment gets Gson where the similar list and detail fragments get FiltersManager.
    SummaryFragmentInjector.setGson(instance, gsonProvider.get());
    return instance;
  }

  /**
   * Order matters because each factory receives the provider fields as they stand at that moment,
   * and a field read before its own assignment is still null. For example, moving the
   * BreachManager line above the CacheDatabaseHelper line would pass a null apiService into that
   * factory.
   */
  private void initialize(final AppModule appModuleParam) {
    this.contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
    // Assigned before the lifecycle observer because that factory takes both contextProvider and
    // settingsProvider.
    this.settingsProvider = DoubleCheck.provider(AppModule_ProvideSettingsFactory.create(appModuleParam));
    this.lifecycleObserverProvider = DoubleCheck.provider(AppModule_ProvideLifecycleObserverFactory.create(appModuleParam, contextProvider, settingsProvider));
    this.activityTrackerProvider = DoubleCheck.provider(AppModule_ProvideActivityTrackerFactory.create(appModuleParam));
    // Chain: contextProvider feeds the RoomDB value source, which feeds CacheDatabaseHelper on the
    // next line. These two lines must stay after contextProvider and in this order.
    this.roomDBValueSourceProvider = DoubleCheck.provider(AppModule_ProvideDatabaseHolderFactory.create(appModuleParam, contextProvider));
    this.apiService = DoubleCheck.provider(AppModule_ProvideSupportOpenHelperFactory.create(appModuleParam, roomDBValueSourceProvider));
    this.gsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create(appModuleParam));
    this.sharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam, contextProvider));
    // Depends on sharedPreferencesProvider from the line above.
    this.filtersManagerProvider = DoubleCheck.provider(AppModule_ProvideFiltersManagerFactory.create(appModuleParam, sharedPreferencesProvider));
    // Takes six providers assigned earlier: context, CacheDatabaseHelper, Gson, PendingActionFlag,
    // FiltersManager and the RoomDB value source.
    this.userSessionProvider = DoubleCheck.provider(AppModule_ProvideRepositoryFactory.create(appModuleParam, contextProvider, apiService, gsonProvider, settingsProvider, filtersManagerProvider, roomDBValueSourceProvider));
    // Needs only the module, so its position does not affect the wiring.
    this.preferenceHelperProvider = DoubleCheck.provider(AppModule_ProvideAppStateFactory.create(appModuleParam));
  }

  private ZalvoNorFragment injectMembers(ZalvoNorFragment instance) {
    ViewModelFieldSetters.setDataSource(instance, userSessionProvider.get());
    ViewModelFieldSetters.setGson(instance, gsonProvider.get());
    ViewModelFieldSetters.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private SolririaDetailsFragment injectMembers(SolririaDetailsFragment instance) {
    SolririaPresenterInjector.setRepository(instance, apiService.get());
    SolririaPresenterInjector.setSolririaManager(instance, userSessionProvider.get());
    SolririaPresenterInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private SolririaEpoxyController injectMembers(SolririaEpoxyController instance) {
    // The epoxy controller takes BreachManager as its handler and CacheDatabaseHelper as its open
    // helper, but no FiltersManager.
    SolririaEpoxyControllerInjector.setHandler(instance, userSessionProvider.get());
    SolririaEpoxyControllerInjector.setCacheOpenHelper(instance, apiService.get());
    return instance;
  }

  private SolririaListFragment injectMembers(SolririaListFragment instance) {
    SolririaListFragmentInjector.setRepository(instance, apiService.get());
    SolririaListFragmentInjector.setSolririaManager(instance, userSessionProvider.get());
    SolririaListFragmentInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private AuthenticationActivity injectMembers(AuthenticationActivity instance) {
    // AuthenticationActivity gets Gson and BreachManager, the same pair AuthCheckActivity gets
    // below but without the client.
    AuthenticationActivityInjector.setGson(instance, gsonProvider.get());
    AuthenticationActivityInjector.setLoginManager(instance, userSessionProvider.get());
    return instance;
  }

  private BreachDetailsFragment injectMembers(BreachDetailsFragment instance) {
    BreachDetailsInjector.setBreachSource(instance, userSessionProvider.get());
    BreachDetailsInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private ZalleniaApplication injectMembers(ZalleniaApplication instance) {
    ApplicationInjector.injectLifecycleObserver(instance, lifecycleObserverProvider.get());
    ApplicationInjector.injectCallbacks(instance, activityTrackerProvider.get());
    return instance;
  }

  /**
   * AppServices's private constructor calls this, so these fields are filled before AppServices.instance
   * is assigned. None of these bindings may call AppServices.getInstance while being created, because
   * it would find instance still null and start constructing another AppServices.
   */
  private AppServices injectMembers(AppServices instance) {
    // AppServices is the only target handed the RoomDB value source directly, alongside
    // BreachManager, PendingActionFlag, FiltersManager and SharedPreferences.
    InjectorSetters.setAppState(instance, userSessionProvider.get());
    InjectorSetters.setSessionStore(instance, settingsProvider.get());
    InjectorSetters.setDatabaseProvider(instance, roomDBValueSourceProvider.get());
    InjectorSetters.setFiltersManager(instance, filtersManagerProvider.get());
    InjectorSetters.setPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private BreachEventParser injectMembers(BreachEventParser instance) {
    // BreachEventParser receives CacheDatabaseHelper as its store, plus Gson, but no
    // BreachManager.
    ClientFieldSetter.setStore(instance, apiService.get());
    ClientFieldSetter.setGson(instance, gsonProvider.get());
    return instance;
  }

  private ZalleniaMessagingService injectMembers(ZalleniaMessagingService instance) {
    ZalleniaMessagingServiceInjector.setBreachManager(instance, userSessionProvider.get());
    ZalleniaMessagingServiceInjector.setContext(instance, contextProvider.get());
    return instance;
  }

  private DeviceActivityFragment injectMembers(DeviceActivityFragment instance) {
    DeviceActivityInjector.injectFactory(instance, apiService.get());
    DeviceActivityInjector.injectMessenger(instance, userSessionProvider.get());
    return instance;
  }

  private DeviceBreachesFragment injectMembers(DeviceBreachesFragment instance) {
    DeviceBreachesInjector.setRepository(instance, userSessionProvider.get());
    DeviceBreachesInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private DeviceListFragment injectMembers(DeviceListFragment instance) {
    DeviceListInjector.setDatabase(instance, apiService.get());
    DeviceListInjector.setAlertsRepository(instance, userSessionProvider.get());
    DeviceListInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private GlobalAppState injectMembers(GlobalAppState instance) {
    // GlobalAppState gets the Context and CacheDatabaseHelper directly and is not given
    // BreachManager.
    AppStateInjector.setContext(instance, contextProvider.get());
    AppStateInjector.setDatabaseHelper(instance, apiService.get());
    return instance;
  }

  private IncidentFragment injectMembers(IncidentFragment instance) {
    IncidentFragmentInjector.setContext(instance, contextProvider.get());
    IncidentFragmentInjector.setHelper(instance, userSessionProvider.get());
    return instance;
  }

  private IncidentGroupFragment injectMembers(IncidentGroupFragment instance) {
    // Here FiltersManager goes to setFilters and BreachManager goes to setFilterState.
    FilterBindings.setFilters(instance, filtersManagerProvider.get());
    FilterBindings.setFilterState(instance, userSessionProvider.get());
    return instance;
  }

  private IncidentPagerFragment injectMembers(IncidentPagerFragment instance) {
    // The pager receives only FiltersManager. IncidentFragment is injected separately with Context
    // and BreachManager.
    IncidentPagerFragmentInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private IrisMessageManager injectMembers(IrisMessageManager instance) {
    GsonConfigurer.setGson(instance, gsonProvider.get());
    return instance;
  }

  private NotificationSettingsFragment injectMembers(NotificationSettingsFragment instance) {
    NotificationSettingsInjector.injectUserSession(instance, userSessionProvider.get());
    return instance;
  }

  private CallbackHolder injectMembers(CallbackHolder instance) {
    // CallbackHolder receives the NetworkHealthMonitor binding, which MainActivity gets as
    // settings and FilterViewModel as source.
    CallbackHolderInjector.setCallbackHandler(instance, preferenceHelperProvider.get());
    return instance;
  }

  private PasswordAuthenticationActivity injectMembers(PasswordAuthenticationActivity instance) {
    PasswordAuthenticationActivityInjector.setUserManager(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * PurgeSolririaWorker, UpdateSolririaDataWorker, UpdateBreachStateWorker and
   * UpdateIncidentsWorker each get only BreachManager. SyncWorker gets only FiltersManager.
   */
  private PurgeSolririaWorker injectMembers(PurgeSolririaWorker instance) {
    PurgeSolririaWorkerInjector.injectDataManager(instance, userSessionProvider.get());
    return instance;
  }

  private SettingsFragment injectMembers(SettingsFragment instance) {
    SettingsPrefsInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private SyncWorker injectMembers(SyncWorker instance) {
    SyncWorkerInjector.injectFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private UpdateSolririaDataWorker injectMembers(UpdateSolririaDataWorker instance) {
    UpdateSolririaDataWorkerInjector.injectDataManager(instance, userSessionProvider.get());
    return instance;
  }

  private UpdateBreachStateWorker injectMembers(UpdateBreachStateWorker instance) {
    UpdateBreachStateWorkerInjector.injectDataManager(instance, userSessionProvider.get());
    return instance;
  }

  private UpdateIncidentsWorker injectMembers(UpdateIncidentsWorker instance) {
    UpdateIncidentsWorkerInjector.injectDataManager(instance, userSessionProvider.get());
    return instance;
  }

  private FilterViewModel injectMembers(FilterViewModel instance) {
    FilterViewModelInjector.injectSource(instance, preferenceHelperProvider.get());
    return instance;
  }

  /**
   * Entry point for creating the component; build fails unless appModule was called first.
   */
  public static Builder builder() {
    return new Builder();
  }

  private AppState injectMembers(AppState instance) {
    GsonInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  private AuthWelcomeActivity injectMembers(AuthWelcomeActivity instance) {
    AuthWelcomeActivityInjector.setLoginManager(instance, userSessionProvider.get());
    return instance;
  }

  private BreachHolder injectMembers(BreachHolder instance) {
    BreachFieldSetter.setTarget(instance, userSessionProvider.get());
    return instance;
  }

  private CommentsFragment injectMembers(CommentsFragment instance) {
    CommentsFragmentSetter.setDataManager(instance, userSessionProvider.get());
    return instance;
  }

  private NotificationDispatcher injectMembers(NotificationDispatcher instance) {
    NotificationDispatcherInjector.setRepository(instance, userSessionProvider.get());
    return instance;
  }

  private StableKeyStore injectMembers(StableKeyStore instance) {
    // StableKeyStore is bound to the same SharedPreferences binding that SplashActivity,
    // SettingsFragment and AppServices receive.
    StablePrefsBinder.bindPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private DeviceDetailsFragment injectMembers(DeviceDetailsFragment instance) {
    DeviceDetailsFragmentInjector.injectModel(instance, userSessionProvider.get());
    return instance;
  }

  private EmailDetailsPagerFragment injectMembers(EmailDetailsPagerFragment instance) {
    FiltersManagerInjector.setFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private FilterGroupFragment injectMembers(FilterGroupFragment instance) {
    FilterGroupInjector.injectFiltersManager(instance, filtersManagerProvider.get());
    return instance;
  }

  private ImapManager injectMembers(ImapManager instance) {
    ImapManagerInjector.setApiService(instance, apiService.get());
    return instance;
  }

  /**
   * The public overrides from here down each forward to the injectMembers overload for the
   * argument's type and drop the returned instance.
   */
  @Override
  public void injectSolririaDetailsFragment(SolririaDetailsFragment solririaDetailsFragment) {
    injectMembers(solririaDetailsFragment);
  }

  @Override
  public void injectCommentsFragment(CommentsFragment commentsFragment) {
    injectMembers(commentsFragment);
  }

  @Override
  public void injectAuthenticationActivity(AuthenticationActivity authenticationActivity) {
    injectMembers(authenticationActivity);
  }

  @Override
  public void injectZalleniaApplication(ZalleniaApplication zalleniaApplication) {
    injectMembers(zalleniaApplication);
  }

  @Override
  public AuthCheckComponent.Factory newActivityComponentBuilder() {
    // A new factory is returned on each call. It holds no state of its own, and because it is an
    // inner class, every component it creates reads this component's providers.
    return new ActivityComponentFactory();
  }

  @Override
  public void injectUpdateIncidentsWorker(UpdateIncidentsWorker updateIncidentsWorker) {
    injectMembers(updateIncidentsWorker);
  }

  @Override
  public void injectDeviceActivityFragment(DeviceActivityFragment deviceActivityFragment) {
    injectMembers(deviceActivityFragment);
  }

  @Override
  public void injectUpdateBreachStateWorker(UpdateBreachStateWorker updateBreachStateWorker) {
    injectMembers(updateBreachStateWorker);
  }

  @Override
  public void injectZalvoNorFragment(ZalvoNorFragment aiFragment) {
    injectMembers(aiFragment);
  }

  @Override
  public void injectModelDetailsFragment(ModelDetailsFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectNotificationSettingsFragment(NotificationSettingsFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectBreachEventParser(BreachEventParser instance) {
    injectMembers(instance);
  }

  @Override
  public void injectGlobalAppState(GlobalAppState instance) {
    injectMembers(instance);
  }

  @Override
  public void injectCallbackHolder(CallbackHolder instance) {
    injectMembers(instance);
  }

  @Override
  public void injectNotificationDispatcher(NotificationDispatcher instance) {
    injectMembers(instance);
  }

  @Override
  public void injectIncidentPagerFragment(IncidentPagerFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectIncidentGroupFragment(IncidentGroupFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectSettingsFragment(SettingsFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectPasswordAuthenticationActivity(PasswordAuthenticationActivity instance) {
    injectMembers(instance);
  }

  @Override
  public void injectBreachDetailsFragment(BreachDetailsFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectZalleniaMessagingService(ZalleniaMessagingService instance) {
    injectMembers(instance);
  }

  @Override
  public void injectSolririaListFragment(SolririaListFragment solririaListFragment) {
    injectMembers(solririaListFragment);
  }

  @Override
  public void injectMainActivity(MainActivity instance) {
    injectMembers(instance);
  }

  @Override
  public void injectEmailDetailsPagerFragment(EmailDetailsPagerFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectIrisMessageManager(IrisMessageManager instance) {
    injectMembers(instance);
  }

  @Override
  public void injectSummaryFragment(SummaryFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectSolririaEpoxyController(SolririaEpoxyController instance) {
    injectMembers(instance);
  }

  @Override
  public void injectSplashActivity(SplashActivity instance) {
    injectMembers(instance);
  }

  @Override
  public void injectDeviceListFragment(DeviceListFragment deviceListFragment) {
    injectMembers(deviceListFragment);
  }

  @Override
  public void injectAuthWelcomeActivity(AuthWelcomeActivity instance) {
    injectMembers(instance);
  }

  @Override
  public void injectIncidentFragment(IncidentFragment incidentFragment) {
    injectMembers(incidentFragment);
  }

  @Override
  public void injectSyncWorker(SyncWorker instance) {
    injectMembers(instance);
  }

  @Override
  public void injectUpdateSolririaDataWorker(UpdateSolririaDataWorker instance) {
    injectMembers(instance);
  }

  @Override
  public void injectDeviceDetailsFragment(DeviceDetailsFragment deviceDetailsFragment) {
    injectMembers(deviceDetailsFragment);
  }

  @Override
  public void injectPurgeSolririaWorker(PurgeSolririaWorker instance) {
    injectMembers(instance);
  }

  @Override
  public void injectImapManager(ImapManager imapManager) {
    injectMembers(imapManager);
  }

  @Override
  public void injectBreachHolder(BreachHolder instance) {
    injectMembers(instance);
  }

  @Override
  public void injectModelsListFragment(ModelsListFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectDeviceBreachesFragment(DeviceBreachesFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectLockActivity(LockActivity instance) {
    injectMembers(instance);
  }

  @Override
  public void injectAppServices(AppServices instance) {
    injectMembers(instance);
  }

  @Override
  public void injectStableKeyStore(StableKeyStore instance) {
    injectMembers(instance);
  }

  @Override
  public void injectFilterGroupFragment(FilterGroupFragment instance) {
    injectMembers(instance);
  }

  @Override
  public void injectFilterViewModel(FilterViewModel instance) {
    injectMembers(instance);
  }

  @Override
  public void injectAppState(AppState instance) {
    injectMembers(instance);
  }

  /**
   * Non-static, so its gsonProvider and userSessionProvider reads go to the enclosing
   * AppComponentImpl. The only state it owns is clientModule, fixed at construction.
   */
  private final class ActivityComponentImpl implements AuthCheckComponent {
    private final ClientModule clientModule;

    private ActivityComponentImpl(ClientModule clientModuleParam) {
      this.clientModule = clientModuleParam;
    }

    @Override
    public void inject(AuthCheckActivity activity) {
      injectMembers(activity);
    }

    private AuthCheckActivity injectMembers(AuthCheckActivity instance) {
      AuthCheckActivityInjector.setGson(instance, gsonProvider.get());
      AuthCheckActivityInjector.setLoginManager(instance, userSessionProvider.get());
      // Unlike the other two values, this one is not read through a stored provider. provideClient
      // is called on this component's own ClientModule each time inject runs.
      AuthCheckActivityInjector.setSessionManager(instance, ClientModule_ProvideClientFactory.provideClient(clientModule));
      return instance;
    }
  }

  private final class ActivityComponentFactory implements AuthCheckComponent.Factory {
    @Override
    public AuthCheckComponent create(ClientModule clientModuleParam) {
      // Dagger's checkNotNull throws NullPointerException for a null module, so
      // ActivityComponentImpl never holds a null clientModule.
      Preconditions.checkNotNull(clientModuleParam);
      return new ActivityComponentImpl(clientModuleParam);
    }
  }

  public static final class Builder {
    /**
     * Stays null until appModule is called, and build checks it.
     */
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected here with a NullPointerException, rather than later at build
      // time.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException when appModule was never set, so initialize never receives a
      // null module.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each build call makes a new component with its own provider fields, so bindings are shared
      // only among users of the same component instance.
      return new AppComponentImpl(appModule);
    }
  }
}
