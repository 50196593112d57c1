/*
 * Shows and sends the comments for one breach, whose id comes from the fragment arguments under
 * "pbid". Reads and writes go to BreachCommentDao on the background executor, and results return
 * to the main thread through MainThread.post. A new comment is first stored as pending. It is then
 * looked up by its row id, marked pending and sent with BreachCommentCallback, which removes it or
 * clears the mark once the server answers.
 */
package com.zallenia.zallenia.comments;

import ui.UpdateSource;
import android.os.Bundle;
import android.view.View;

import adapters.ObservableListener;
import com.zallenia.zallenia.models.json.comments.Comment;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.BreachContext;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.comments.BreachComment;

import app.comments.BreachCommentDao;

import executors.BackgroundExecutor;

import ui.FilterCategory;

import java.util.Collections;
import java.util.List;

import app.logging.Logger;

import net.sqlcipher.Cursor;

import org.jetbrains.annotations.NotNull;

import app.cyrolia.BreachDetails;

import app.state.GlobalAppState;

import threading.MainThread;

public class BreachCommentsFragment extends CommentsFragment {

    private long breachId;

    protected BreachCommentsFragment() {

    }

    /**
     * The breach id is given to the fragment only through its arguments. initData and getName read
     * "pbid" back with requireArguments, which throws when no arguments were set.
     */
    public static BreachCommentsFragment newInstance(long breachId) {
        Bundle args = new Bundle();
        args.putLong("pbid", breachId);

        BreachCommentsFragment fragment = new BreachCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public long getBreachId() {
        // Re-reads the argument on each call and refreshes the field as a side effect.
        breachId = requireArguments().getLong("pbid");
        return breachId;
    }

    @Override
    public void initData() {
        // Set before the background tasks below are queued, since they all read breachId.
        breachId = getBreachId();

        // The spinner stays until updateComments hides it. Breach details load alongside the local
        // comment read, and neither waits for the other.
        adapter.showLoading();
        BackgroundExecutor.get().execute(this::loadBreachDetails);
        // Reads stored comments only; the server pull comes from setupRefresh in the base class,
        // after initData returns.
        fetchBreachComments(true);
    }

    private void scrollToBottom() {
        list.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void postComment(long id) {
        BackgroundExecutor.get().execute(() -> sendPendingComment(id));
    }

    @Override
    protected void sendComment(@NotNull String comment) {
        // The input is cleared at once on the main thread; the text to store was already captured
        // in the parameter.
        addCommentView.text.setText("");

        BackgroundExecutor.get().execute(() -> saveComment(comment));
    }

    /**
     * Filtering and search do nothing on this page, and isSearchEnabled reports false.
     */
    @Override
    public void applyUpdate(UpdateSource category, FilterCategory... filters) {

    }

    @Override
    public void clearFilter() {

    }

    @Override
    public void onQueryTextChange(String newText) {

    }

    private void updateComments(List<Comment> comments, boolean scroll) {
        // Results arrive from a posted task, possibly after the fragment was detached or before
        // the adapter exists, so both are checked.
        if (!isAdded() || adapter == null) {
            return;
        }

        adapter.hideLoading();
        adapter.setItems(comments);

        // A null or empty list shows the empty-state view: zero comments gives VISIBLE, three
        // gives GONE.
        noCommentsYetView.setVisibility(comments != null && comments.size() > 0 ? View.GONE : View.VISIBLE);
        if (scroll) {
            // Delayed 300 ms so the scroll runs after the new items were handed to the adapter.
            list.postDelayed(this::scrollToBottom, 300);
        }
    }

    public void fetchBreachComments(boolean scroll) {
        BackgroundExecutor.get().execute(() -> loadComments(scroll));
    }

    protected void onDetailsLoaded() {
    }

    @Override
    protected void fetchComments() {
        // Server pull; fetchBreachComments is the separate local database read.
        dataManager.pullBreachComments(breachId);
    }

    @Override
    protected void createAdapter() {
        adapter = new ObservableListener(new BreachContext() {
        });
    }

    private void saveComment(String comment) {
        // The comment is built from breachId, the text and the username in a copy of the global
        // state.
        BreachComment c = new BreachComment(breachId, comment, GlobalAppState.getInstance().copyState().username);
        // Returns the new row id; -1 is treated as a failed insert, and nothing is sent.
        long id = BreachCommentDao.insertPendingComment(c);
        dataManager.onBreachCommentsUpdated(breachId, true);
        new StringBuilder().append("Inserted comment to send ID: ").append(id);
        if (id != -1) {
            postComment(id);
        }
    }

    private void sendPendingComment(long id) {
        BreachComment c = BreachCommentDao.getUnsentCommentById(id);
        if (c == null) {
            return;
        }
        // Marked before the request so BreachCommentCallback can clear the mark on failure.
        BreachCommentDao.markPending(c.id);
        dataManager.getMessageManager().performAction(c.pbid, c.message, new BreachCommentCallback(this, c));
        // Same empty update as in loadComments, here after markPending changed stored state.
        GlobalAppState.getInstance().update(state -> { });
    }

    private void loadBreachDetails() {
        // Queries details for just this breach, passed as a one-item id list.
        Cursor cursor = dataManager.getDataStore().queryBreachDetails(Collections.singletonList(breachId));
        if (cursor == null) {
            Logger.verbose("Failed to add breach details to adapter : Cursor was null");
            return;
        }

        // Assigned on the background thread into the field shared with the base class.
        cursorReader = new BreachDetails();
        if (!cursorReader.load(getContextSafe(), cursor)) {
            Logger.verbose("Failed to add breach details to adapter : Failed to parse cursor");
            // The cursor is closed on the parse-failure path and after a successful parse alike.
            cursor.close();
            return;
        }
        cursor.close();

        // The hook runs on the main thread; this class leaves it empty.
        MainThread.post(this::onDetailsLoaded);
    }

    private void loadComments(boolean scroll) {
        // Local database only; reached through fetchBreachComments on the background executor.
        List<Comment> comments = BreachCommentDao.getCommentsForBreach(breachId);
        MainThread.post(() -> updateComments(comments, scroll));

        // Persist the state changed by BreachCommentDao
        GlobalAppState.getInstance().update(state -> { });
    }

    @Override
    public String getName() {
        // Calls getBreachId, so the name follows the arguments: breach 42 gives
        // "BREACH_COMMENTS_42".
        return "BREACH_COMMENTS_" + getBreachId();
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.ALERTS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_breach_comments;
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
}
