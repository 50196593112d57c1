package com.zallenia.zallenia.base;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.state.PendingActionFlag;

/**
 * Observes lifecycle events: ON_START maps to onEnterForeground and ON_STOP to onEnterBackground.
 */
public class AppLifecycleObserver implements LifecycleObserver {
	private final Toast foregroundToast;
	private final Toast backgroundToast;
	private Context context;
	private PendingActionFlag settings;

	public AppLifecycleObserver(Context context, PendingActionFlag settings) {
		this.context = context;
		this.settings = settings;

		// Both toasts are built once, here, with the given context, not once per event.
		foregroundToast = Toast.makeText(context, "foreground", Toast.LENGTH_SHORT);
		backgroundToast = Toast.makeText(context, "background", Toast.LENGTH_SHORT);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	void onEnterForeground() {
	}

	/**
	 * Leaving the app ends the unlocked visit that the lock screen marked, so on return the session
	 * check runs again and an expired session gets the lock screen.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	void onEnterBackground() {
		settings.clearPending();
	}
}
