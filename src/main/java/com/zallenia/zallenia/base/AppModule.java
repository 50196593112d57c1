/*
 * Creates the application's shared objects from the context it is given. These are the activity
 * tracker, the pending-action flag, the lifecycle observer, the filters manager, Gson, the network
 * monitor, the default shared preferences, the Room database holder and the breach repository.
 * Most methods build a new object on each call; the context, the AppServices Gson and the
 * RoomDB.getInstance value are returned as obtained. The factory classes in this package call
 * these methods and pass in dependencies, so the repository is assembled from the outputs of the
 * other methods.
 */
package com.zallenia.zallenia.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.zallenia.zallenia.utilities.ValueSource;
import com.google.gson.Gson;

import solriria.CacheDatabaseHelper;
import app.solriria.BreachManager;
import app.state.PendingActionFlag;

public class AppModule {
	private final Context context;

	public AppModule(Context context) {
		this.context = context;
	}

	public ActivityTracker provideActivityTracker() {
		return new ActivityTracker();
	}

	public PendingActionFlag provideSettings() {
		return new PendingActionFlag();
	}

	public AppLifecycleObserver provideLifecycleObserver(
			Context context, PendingActionFlag settings) {
		return new AppLifecycleObserver(context, settings);
	}

	public Context provideContext() {
		return context;
	}

	@Deprecated
	public CacheDatabaseHelper provideSupportOpenHelper(ValueSource<RoomDB> roomDBValueSource) {
		// The open helper of the held Room database is cast to CacheDatabaseHelper, so a database
		// built with a different helper type makes this throw ClassCastException.
		return (CacheDatabaseHelper) roomDBValueSource.getValue().getOpenHelper();
	}

	public FiltersManager provideFiltersManager(SharedPreferences sharedPreferences) {
		// The filters manager is backed by whatever preferences it is passed, normally the default
		// ones from provideSharedPreferences.
		return new FiltersManager(sharedPreferences);
	}

	public Gson provideGson() {
		return AppServices.getGson();
	}

	public NetworkHealthMonitor provideAppState() {
		return new NetworkHealthMonitor();
	}

	public SharedPreferences provideSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public BreachManager provideRepository(Context context, CacheDatabaseHelper helper, Gson gson, PendingActionFlag settings, FiltersManager manager, ValueSource<RoomDB> db) {
		return new BreachManager(context, helper, gson, settings, manager, db);
	}

	public ValueSource<RoomDB> provideDatabaseHolder(Context context) {
		// Wrapping the database in a mutable holder lets it be pointed at a rebuilt database
		// later, as BaseActivity's reset does by assigning holder.value.
		return new ValueHolder<>(RoomDB.getInstance(context));
	}
}
