/*
 * Handles the server's reply to sending one breach comment. On failure it logs the error and
 * clears the comment's pending mark, so the comment stays stored as unsent. On success it deletes
 * the local copy and has the fragment pull this breach's comments from the server again.
 */
package com.zallenia.zallenia.comments;

import app.api.request.ApiCallback;

import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.comments.BreachComment;

import app.comments.BreachCommentDao;

import app.logging.Logger;

import errors.ApiError;

class BreachCommentCallback extends ApiCallback<BaseSuccess> {
    final BreachCommentsFragment fragment;
    final BreachComment comment;

    BreachCommentCallback(BreachCommentsFragment fragment, BreachComment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onError(ApiError error) {
        Logger.verbose("Failed to send comment for pbid %s: %s", String.valueOf(comment.pbid), error.getMessage());
        BreachCommentDao.clearPending(comment.id);
    }

    @Override
    public void onSuccess(BaseSuccess response) {
        String.valueOf(comment.pbid);
        BreachCommentDao.deleteComment(comment.id);
        fragment.fetchComments();
    }
}
