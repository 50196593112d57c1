/*
 * The application entry point. It builds the dependency component, injects the activity tracker
 * and lifecycle observer, and registers both. Slower start-up work runs on a background thread.
 * The static initialized flag, guarded by initLock, marks when that work ends: awaitInitialization
 * blocks until then, and runWhenInitialized queues tasks until then. When the worker ends, whether
 * or not it succeeded, it sets the flag, wakes the waiters and runs the queued tasks on its own
 * thread. The class also creates the notification channel, passes locale changes to GlobalAppState
 * and supplies the WorkManager configuration.
 */
package com.zallenia.zallenia.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.List;

import solriria.ModelFilters;
import app.state.GlobalAppState;
import settings.SettingsFragment;

public class ZalleniaApplication extends Application implements androidx.work.Configuration.Provider {
	/**
	 * Volatile so the unlocked fast-path read in awaitInitialization sees the worker's write; all
	 * writes happen under initLock.
	 */
	public static volatile boolean initialized;
	private static final Object initLock = new Object();
	/**
	 * Holds tasks submitted before start-up ends; it is touched only under initLock and drained by
	 * the worker.
	 */
	private static volatile List<Runnable> pendingTasks = new ArrayList<>();

	/**
	 * Both fields are filled by injectZalleniaApplication in onCreate and must be set before the
	 * registration calls that follow it.
	 */
	ActivityTracker activityCallbacks;
	AppLifecycleObserver lifecycleObserver;

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		synchronized (initLock) {
			// Reset under the lock on each onCreate, so a flag left true by an earlier Application
			// in the process does not release waiters before this start-up's work ends.
			initialized = false;
		}
		super.onCreate();
		long endTime;
		long startTime = System.currentTimeMillis();
		AppComponent component = buildComponent();
		// endTime holds elapsed milliseconds, not a clock time, and the same value is reused in
		// the later message.
		endTime = System.currentTimeMillis() - startTime;
		new StringBuilder().append("Dagger component initialization took ").append(endTime).append(" millis");
		component.injectZalleniaApplication(this);
		// The component is published only after injection, so anything reading it through
		// InjectorHolder sees an application whose fields are already set.
		InjectorHolder.initialize(component);
		// Services of an earlier Application object in this process belong to its component. They
		// are dropped once this one's component is in place, under the lock that builds them, so a
		// lookup from another thread meanwhile can't rebuild them from the earlier component.
		synchronized (AppServices.class) {
			AppServices.instance = null;
		}
		registerActivityLifecycleCallbacks(activityCallbacks);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
		// A null status is posted before the worker starts, since the worker may post an error
		// status during start-up.
		SplashActivity.postStatus(null);
		// Start-up work runs off the main thread, so code that needs it must go through
		// awaitInitialization or runWhenInitialized.
		new Thread(this::runInitialization).start();
		createNotificationChannel(this);
		new StringBuilder().append("Main thread setup total took ").append(endTime).append(" millis");
	}

	public static void awaitInitialization() {
		// Once the volatile flag is true, this returns without taking the lock.
		if (initialized) {
			return;
		}

		synchronized (initLock) {
			while (!initialized) {
				try {
					// Each wait lasts at most one second before the flag is checked again, so a
					// missed notify costs at most a second; an interrupt is printed and the loop
					// keeps waiting.
					initLock.wait(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * WorkManager starts on demand from this configuration: its own start-up initializer sits in the
	 * library's manifest, which is not merged here.
	 */
	@NonNull
	@Override
	public androidx.work.Configuration getWorkManagerConfiguration() {
		// Only the builder's defaults are used.
		return new androidx.work.Configuration.Builder().build();
	}

	protected AppComponent buildComponent() {
		return AppComponentImpl.builder()
				.appModule(new AppModule(this))
				.build();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		new StringBuilder().append("User switched system locale to: ").append(newConfig.getLocales().get(0));
		// The first entry of the new locale list, the primary locale, is passed on.
		GlobalAppState.setLocale(newConfig.getLocales().get(0));
	}

	@SuppressLint("LogNotTimber")
	@WorkerThread
	private void runInitialization() {
		try {
			AppServices.initialize();
			SettingsFragment.ThemeOption.loadTheme(AppServices.getInstance().getSharedPreferences()).applyNightMode();
			ModelFilters.addDefaultFilters();
			GlobalAppState.getInstance();
			AppServices.refreshData();
			// The session's pending-action store starts cleared, so the first screen after start is locked.
			AppServices.getUserSession().appState.clearPending();
		} catch (Exception e) {
			app.logging.Logger.error(e);
			// Only a Room migration failure, recognised by its message text, gets a splash status;
			// any other exception is only logged, and the finally block still marks start-up as
			// done.
			if (e instanceof IllegalStateException && e.getMessage() != null
					&& e.getMessage().contains("Migration didn't properly handle")) {
				Log.e("Northwind", e.getMessage());
				SplashActivity.postStatus(Stringifiable.fromString("Migrated DB schema illegal! Did you upgrade from an unsupported version?"));
			}
		} finally {
			List<Runnable> pending;
			synchronized (initLock) {
				// Set in finally so waiters are released even when start-up threw; this flag alone
				// does not tell success from failure.
				initialized = true;
				initLock.notifyAll();
				// The tasks are copied and cleared under the lock and then run outside it, so
				// initLock is not held while they run, and a task that calls runWhenInitialized
				// itself runs at once.
				pending = new ArrayList<>(pendingTasks);
				pendingTasks.clear();
			}
			for (Runnable runnable : pending) {
				// Each task is guarded on its own, so one failing task does not stop the rest.
				try {
					runnable.run();
				} catch (Exception e) {
					app.logging.Logger.error(e);
				}
			}
		}
	}

	public static void createNotificationChannel(Context context) {
		// Notification channels only exist on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				// The channel is created only when missing, so repeated calls leave an existing
				// channel as it is.
				if (notificationManager.getNotificationChannel("Zallenia") == null) {
					NotificationChannel channel = new NotificationChannel("Zallenia", context.getString(R.string.default_notification_channel_id), NotificationManager.IMPORTANCE_HIGH);
					channel.setDescription("Northwind Notifications Channel");
					notificationManager.createNotificationChannel(channel);
				}
			}
		}
	}

	public static void runWhenInitialized(@AnyThread Runnable runnable) {
		synchronized (initLock) {
			// The check and the enqueue share the lock with the worker's drain, so a task cannot
			// be added after the drain and left unrun; once initialized, the task runs on the
			// caller's thread outside the lock.
			if (!initialized) {
				ZalleniaApplication.pendingTasks.add(runnable);
				return;
			}
		}
		runnable.run();
	}
}
