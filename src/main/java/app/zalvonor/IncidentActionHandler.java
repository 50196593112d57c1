/*
 * Handles the actions that incident list cells trigger: opening a group's detail screen, and
 * watching, unwatching or dismissing incidents. Opening asks the subclass for its host activity
 * and, only when that is a MainActivity, shows the group fragment with an optional shared-element
 * icon animation. Watch and unwatch send an API request through the message manager. On success
 * they post to the main thread, complete the caller's ResultCallback, update the local incident
 * status and re-fetch the group. Dismiss writes an acknowledged flag to the Room database on the
 * background executor and then posts back to the main thread. Each success path ends by
 * re-applying the INCIDENTS filter on the user session so incident lists reload.
 */
package app.zalvonor;

import callbacks.CompletionCallback;
import callbacks.ResultCallback;

import android.app.Activity;
import android.transition.Transition;
import android.transition.TransitionInflater;

import androidx.fragment.app.FragmentTransaction;

import errors.ApiError;
import app.api.request.ApiCallback;
import executors.BackgroundExecutor;
import app.incident.IncidentRepository;
import app.incidentview.IncidentDetailOpener;
import app.incidentview.IncidentViewer;
import app.logging.Logger;
import threading.MainThread;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.SdkVersionCheck;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentSwipableCell;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.utilities.Action;

import java.util.Arrays;

import ui.FilterCategory;

public abstract class IncidentActionHandler implements IncidentActionListener, IncidentViewer, IncidentDetailOpener {
    /**
     * Supplies the activity that openIncidentDetail navigates in; if it is not a MainActivity,
     * openIncidentDetail does nothing.
     */
    public abstract Activity getHostActivity();

    /**
     * Runs on the background executor (see dismissIncident) and stores the acknowledged flag for
     * the incident in the Room database. Only after that write returns does it post to the main
     * thread, so the callback and the list reload see the new state.
     */
    private static void persistPinAndNotify(final String incidentId, boolean dismissed, ResultCallback<Void> callback) {
        AppServices.getRoomDb().getAppStateDaoHelper().setAcknowledged(incidentId, dismissed);
        MainThread.post(() -> completeAndShowIncidents(callback));
    }

    /**
     * Completes the caller first, then re-applies the INCIDENTS filter with a null first argument
     * so incident lists reload from the updated store.
     */
    private static void completeAndShowIncidents(ResultCallback<Void> callback) {
        callback.onSuccess(null);

        AppServices.getUserSession().applyFilter(null, FilterCategory.INCIDENTS);
    }

    @Override
    public void openIncidentDetail(ViewIncidentSwipableCell cell, IncidentGroupItem incident, int position) {
        Activity activity = getHostActivity();
        if (activity instanceof MainActivity) {
            // The new fragment is built from the group's id and threat score, read from the item's
            // incident group.
            NavbarFragment fragment = IncidentGroupFragment.newInstance(incident.getIncidentGroup()
                    .getId(), incident.getIncidentGroup().getGroupThreatScore());
            ((MainActivity) activity).showFragment(fragment, new Action<FragmentTransaction>() {
                @Override
                public void apply(FragmentTransaction fragmentTransaction) {
                    // The shared-element animation is set up only when a cell is given; with a
                    // null cell the fragment is still shown, just without it. The transition name
                    // joins "icon_transition" with the group id, so group "42" gives
                    // "icon_transition42", and the entering fragment's icon must carry the same
                    // name for the animation to match.
                    if(cell != null) {
                        fragmentTransaction.addSharedElement(cell.cell.getIconView(), "icon_transition" + incident.getIncidentGroup().getId());

                        // One inflated transition serves as both the enter and the return
                        // transition, so the icon animates back the same way when the fragment is
                        // popped.
                        Transition sharedElementTransition = TransitionInflater.from(cell.getContext()).inflateTransition(R.transition.shared_image);

                        fragment.setSharedElementEnterTransition(sharedElementTransition);
                        fragment.setSharedElementReturnTransition(sharedElementTransition);
                    }
                }
            }, true);
        }
    }

    @Override
    public void viewIncidents(ViewIncidentSwipableCell cell, IncidentGroupItem item) {
        // A null item is logged at verbose level and ignored. A null cell is allowed, because
        // openIncidentDetail then skips the animation.
        if (item == null) {
            Logger.verbose("Failed to view incidents : incidents list is null");
            return;
        }

        openIncidentDetail(cell, item, 0);
    }

    @Override
    public void watchIncidents(String incidentId, boolean dismissed, String[] watchedLevels, final ResultCallback<Void> callback) {
        if (SdkVersionCheck.isFeatureEnabled(8)) {
            Arrays.toString(watchedLevels);
        }
        // The API callback may arrive off the main thread, so both outcomes are posted to
        // MainThread before the caller's callback runs.
        AppServices.getUserSession().getMessageManager().setEmailsFlagged(dismissed, watchedLevels, new ApiCallback<BaseSuccess>() {
            @Override
            public void onSuccess(BaseSuccess result) {
                MainThread.post(() -> markAndRefresh(watchedLevels, dismissed, callback, incidentId));
            }

            // The caller hears success before any local work. Next the repository status is
            // updated, with dismissed in the third argument and null in the second, and the filter
            // is re-applied when that finishes. At the same time the group is re-fetched and
            // cached, and the filter is re-applied again once that completes.
            private static void markAndRefresh(String[] watchedLevels, boolean dismissed, ResultCallback<Void> callback, String incidentId) {
                callback.onSuccess(null);

                IncidentRepository.updateIncidentStatus(watchedLevels, null, dismissed, () -> refreshIncidents());

                AppServices.getUserSession().pushManager.fetchAndCacheIncidentGroup(incidentId).addListener(CompletionCallback.wrap(group -> refreshIncidentsFor(group)));
            }

            @Override
            public void onError(final ApiError error) {
                // On failure no local state changes: the error is logged and handed to the caller
                // on the main thread.
                MainThread.post(() -> reportFailure(callback, error));
            }

            private static void reportFailure(ResultCallback<Void> callback, ApiError error) {
                Logger.verbose("Failed to pin incidents");
                callback.onError(error);
            }

            private static void refreshIncidents() {
                AppServices.getUserSession().applyFilter(null, FilterCategory.INCIDENTS);
            }

            private static void refreshIncidentsFor(IncidentGroup group) {
                AppServices.getUserSession().applyFilter(null, FilterCategory.INCIDENTS);
            }
        });
    }

    @Override
    public void unwatchIncidents(String incidentId, boolean dismissed, String[] watchedLevels, final ResultCallback<Void> callback) {
        if (SdkVersionCheck.isFeatureEnabled(8)) {
            Arrays.toString(watchedLevels);
        }
        // Follows the same flow as watchIncidents, but sends the request through setEmailsRead.
        AppServices.getUserSession().getMessageManager().setEmailsRead(dismissed, watchedLevels, new ApiCallback<BaseSuccess>() {
            @Override
            public void onError(final ApiError error) {
                MainThread.post(() -> reportFailure(callback, error));
            }

            private static void reportFailure(ResultCallback<Void> callback, ApiError error) {
                Logger.verbose("Failed to pin incidents");
                callback.onError(error);
            }

            @Override
            public void onSuccess(BaseSuccess success) {
                MainThread.post(() -> markAndRefresh(callback, watchedLevels, dismissed, incidentId));
            }

            // This differs from the watch path in one argument order: dismissed goes into the
            // second argument of updateIncidentStatus and null into the third.
            private static void markAndRefresh(ResultCallback<Void> callback, String[] watchedLevels, boolean dismissed, String incidentId) {
                callback.onSuccess(null);
                IncidentRepository.updateIncidentStatus(watchedLevels, dismissed, null, () -> refreshIncidents());

                AppServices.getUserSession().pushManager.fetchAndCacheIncidentGroup(incidentId).addListener(CompletionCallback.wrap(group -> refreshIncidentsFor(group)));
            }

            private static void refreshIncidents() {
                AppServices.getUserSession().applyFilter(null, FilterCategory.INCIDENTS);
            }

            private static void refreshIncidentsFor(IncidentGroup group) {
                AppServices.getUserSession().applyFilter(null, FilterCategory.INCIDENTS);
            }
        });
    }

    @Override
    public void dismissIncident(String incidentId, boolean dismissed, final ResultCallback<Void> callback) {
        // dismissIncident returns at once. The database write happens on the executor, and the
        // callback arrives later on the main thread.
        BackgroundExecutor.get().execute(() -> persistPinAndNotify(incidentId, dismissed, callback));
    }
}
