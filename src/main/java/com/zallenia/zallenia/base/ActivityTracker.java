/*
 * Forwards activity lifecycle callbacks to the user session held by AppServices. An activity is
 * registered with the session when it starts and again when it resumes. It is unregistered when it
 * stops. On resume the session is also asked to refresh itself if stale. The remaining callbacks
 * do no session work.
 */
package com.zallenia.zallenia.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public ActivityTracker() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (SdkVersionCheck.isFeatureEnabled(9)) {
            activity.getLocalClassName();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (SdkVersionCheck.isFeatureEnabled(9)) {
            activity.getLocalClassName();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (SdkVersionCheck.isFeatureEnabled(9)) {
            activity.getLocalClassName();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume registers the activity again, so a normal start-then-resume sequence hands the
        // same activity to registerActivity twice.
        AppServices.getUserSession().registerActivity(activity);
        if (SdkVersionCheck.isFeatureEnabled(9)) {
            activity.getLocalClassName();
        }
        // This runs after registration in the same callback, so the session already holds this
        // activity when its staleness check runs.
        AppServices.getUserSession().refreshIfStale();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (SdkVersionCheck.isFeatureEnabled(9)) {
            activity.getLocalClassName();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppServices.getUserSession().registerActivity(activity);
        if (SdkVersionCheck.isFeatureEnabled(9)) {
            activity.getLocalClassName();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stop is the only callback that unregisters; a paused activity stays registered with the
        // session.
        AppServices.getUserSession().unregisterActivity(activity);
        if (SdkVersionCheck.isFeatureEnabled(9)) {
            activity.getLocalClassName();
        }
    }
}
