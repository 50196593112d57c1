/*
 * Shows and sends the comments shared by a set of incident events, whose ids come from the
 * "incidentEventIDs" argument. There are two fetch paths. fetchComments() asks the data manager to
 * pull from the server and, on success, calls fetchComments(true), which reads IncidentCommentDao
 * on the background executor and posts the list to the main thread. A new comment is stored as
 * pending and linked to every id, then found again by its text, time and user, marked pending and
 * sent for each linked incident.
 */
package com.zallenia.zallenia.comments;

import ui.UpdateSource;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import adapters.ObservableListener;
import com.zallenia.zallenia.models.json.comments.Comment;

import app.api.request.ApiCallback;

import callbacks.ResultCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.SdkVersionCheck;
import com.zallenia.zallenia.breach.BreachContext;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.comments.IncidentComment;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.comments.IncidentCommentDao;
import app.comments.IncidentCommentLinkDao;

import errors.NotFoundError;

import executors.BackgroundExecutor;

import ui.FilterCategory;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.logging.Logger;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;


import app.state.GlobalAppState;

import threading.MainThread;

public class IncidentCommentsFragment extends CommentsFragment {

    private String[] incidentEventIds;

    public IncidentCommentsFragment() {
    }

    public static IncidentCommentsFragment newInstance(@NotNull String[] alertIds) {
        IncidentCommentsFragment fragment = new IncidentCommentsFragment();
        Bundle args = new Bundle();
        // The key must match the one initData reads back.
        args.putStringArray("incidentEventIDs", alertIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        adapter.showLoading();
        // May be null when the argument was missing; sendComment and fetchComments(boolean) check
        // for that and only log.
        incidentEventIds = requireArguments().getStringArray("incidentEventIDs");
        onLoaded();
        // Local read with scroll; the server pull follows from setupRefresh.
        fetchComments(true);
    }

    @Override
    protected void sendComment(@NotNull String comment) {
        if (incidentEventIds == null) {
            Logger.verbose("Failed to send comment : incidents null");
            return;
        }

        addCommentView.text.setText("");
        // The timestamp is taken on the main thread and later used, with the text and user, to
        // find the stored comment again.
        long time = new Date().getTime();

        BackgroundExecutor.get().execute(() -> sendIncidentComment(time, comment));
    }

    @Override
    public void applyUpdate(UpdateSource category, FilterCategory... filters) {
    }

    protected void onLoaded() {

    }

    @Override
    protected void fetchComments() {
        // Server pull; its result reaches the screen only through the local reload in onSuccess.
        dataManager.pullIncidentComments(incidentEventIds).addListener(new ResultCallback<Void>() {
            @Override
            public void onError(@NotNull ApiError error) {
                // A not-found reply gets no log and no dialog.
                if (error instanceof NotFoundError) {
                    return;
                }

                Logger.verbose("Error fetching incident comments: " + error);

                FragmentActivity activity = getActivity();
                // The dialog is shown only while attached to an activity, since getString needs an
                // attached context.
                if (activity != null) {
                    Logger.verbose("Comment fetch error: " + error.getErrorMessage(activity));
                    AlertUtils.showErrorDialogSimple(activity,
                            getString(R.string.error_fetch_incident_comments_title),
                            getString(R.string.error_fetch_incident_comments_info));
                }
            }

            @Override
            public void onSuccess(Void model) {
                // Reloads the local list after the pull succeeds and scrolls to the last item.
                fetchComments(true);
            }
        });
    }

    @Override
    public void onQueryTextChange(String newText) {
    }

    @Override
    public void clearFilter() {
    }

    @Override
    protected void createAdapter() {
        adapter = new ObservableListener(new BreachContext() {
        });
    }

    private void sendIncidentComment(long time, String comment) {
        // Stored as pending and linked to every id in incidentEventIds.
        IncidentCommentDao.storePendingComment(new IncidentComment(GlobalAppState.getInstance().copyState().username, time, comment), incidentEventIds);
        dataManager.onIncidentCommentsUpdated(incidentEventIds, true);
        sendPendingComment(comment, time, GlobalAppState.getInstance().copyState().username);
    }

    private void scrollToBottom() {
        // unbind nulls list, and this runs 300 ms after being posted, possibly after the views are
        // gone.
        if (list == null) {
            return;
        }
        list.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void updateComments(List<Comment> comments, boolean scroll) {
        // the page's views are gone once it is left, though the fragment stays added
        if (getView() == null || adapter == null) {
            return;
        }

        adapter.hideLoading();
        adapter.setItems(comments);

        // A null or empty list shows the empty-state view.
        noCommentsYetView.setVisibility(comments != null && comments.size() > 0 ? View.GONE : View.VISIBLE);
        if (scroll) {
            list.postDelayed(this::scrollToBottom, 300);
        }
    }

    public void fetchComments(boolean scroll) {
        // Without ids there is nothing to query, so the call only logs.
        if (incidentEventIds == null) {
            Logger.verbose("Failed to update comments : null iids");
            return;
        }
        BackgroundExecutor.get().execute(() -> loadComments(scroll));
    }

    private void loadComments(boolean scroll) {
        new StringBuilder().append("Fetching from DB comments for: ").append(Arrays.toString(incidentEventIds));
        // comments.size() is called on the result just below, so this relies on the DAO returning
        // a non-null list.
        List<Comment> comments = IncidentCommentDao.getCommentsForIds(incidentEventIds);
        new StringBuilder().append("Database returned ").append(comments.size()).append(" comments for incident events!");
        MainThread.post(() -> updateComments(comments, scroll));
    }

    @Override
    public String getName() {
        // Unlike the breach page, the name carries no ids, so every incident comment page shares
        // it.
        return "INCIDENT_COMMENTS";
    }

    // Sends a stored comment to the server for every incident it is linked to
    private void sendPendingComment(String text, long time, String user) {
        // Looked up by the exact text, time and user given to storePendingComment.
        IncidentComment comment = IncidentCommentDao.getUnsentComment(text, time, user);

        if (comment == null) {
            return;
        }
        // Comments with a negative id are not sent.
        if (comment.id < 0) {
            return;
        }
        // Marked before the request so onError can clear the mark.
        IncidentCommentDao.markPending(comment.id);

        // The ids come from the link table rather than incidentEventIds, so the send covers
        // exactly the incidents the stored comment is linked to.
        final List incidentIds = IncidentCommentLinkDao.getIncidentIdsForComment(comment.id);

        if (incidentIds == null) {
            return;
        }

        dataManager.getMessageManager().addIncidentComment(comment, incidentIds, new ApiCallback<BaseSuccess>() {
            @Override
            public void onError(ApiError error) {
                Logger.verbose("Failed to send comment %s", comment.id);
                if (SdkVersionCheck.isFeatureEnabled(8)) {
                    comment.toString();
                    incidentIds.toString();
                }
                // Clearing the mark keeps the comment stored as unsent.
                IncidentCommentDao.clearPending(comment.id);
            }

            @Override
            public void onSuccess(BaseSuccess response) {
                long sentId = comment.id;
                // The local copy is dropped and a new pull fetches the server's version; no
                // listener is attached, so pull errors are not shown here.
                IncidentCommentDao.deleteComment(comment.id);
                dataManager.pullIncidentComments(incidentEventIds);
            }
        });
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.AI_ANALYSTS;
    }

    @Override
    public int getTitleResId() {
        return R.string.comments;
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isSearchEnabled() {
        return false;
    }

    public String[] getIncidentEventIds() {
        // Returns the field itself, not a copy; it is null until initData runs.
        return this.incidentEventIds;
    }
}
