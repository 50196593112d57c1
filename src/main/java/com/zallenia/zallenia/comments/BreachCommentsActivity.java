/*
 * Comment thread for a single breach. loadData takes the breach id from the BreachSelectedEvent
 * held by the event store, shows the breach from the database and lists its stored comments. A new
 * comment is first written locally, then uploaded. The upload marks it sending, then sent or
 * failed, and a failed one can be retried through the adapter's onRetry with the same local id.
 */
package com.zallenia.zallenia.comments;

import com.zallenia.zallenia.breach.CommentCallbacks;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.comments.BreachComment;

import g.CommentDao;

import java.util.Collections;

import m.BreachDetailsModel;
import m.BreachSelectedEvent;

import net.sqlcipher.Cursor;

import org.jetbrains.annotations.NotNull;

import l4.Logger;

import n.ApiError;

import s.ApiCallback;

public class BreachCommentsActivity extends CommentsActivity {

  private long breachId;

  private void scrollToBottom() {
    list.scrollToPosition(adapter.getItemCount() - 1);
  }

  private void uploadComment(long commentId) {
    BreachComment comment = CommentDao.getComment(commentId);
    if (comment == null) {
      return;
    }
    final BreachComment finalComment = comment;
    CommentDao.setSending(finalComment.id);
    // Only the stored comment's pbid and message are sent; the local id is kept in the callbacks
    // to update its status.
    dataRepository.getApi().postComment(comment.pbid, comment.message, new ApiCallback<BaseSuccess>() {
      @Override
      public void onError(final ApiError error) {
        Logger.error("Failed to send comment for pbid %s", String.valueOf(finalComment.pbid));
        CommentDao.setFailed(finalComment.id);
      }

      @Override
      public void onSuccess(BaseSuccess response) {
        String.valueOf(finalComment.pbid);
        CommentDao.setSent(finalComment.id);
      }
    });
  }

  @Override
  protected void fetchComments() {
    dataRepository.fetchBreachComments(breachId);
  }

  @Override
  protected void submitComment(@NotNull String str) {
    addCommentView.text.setText("");

    long id = CommentDao.insert(new BreachComment(breachId, str, appContext.username));
    dataRepository.setCommentsAvailable(breachId, true);

    // An id of -1 is treated as no stored row, so nothing is uploaded, though the breach has
    // already been marked as having comments.
    if (id != -1) {
      uploadComment(id);
    }
  }

  @Override
  public void initAdapter() {
    adapter = new BreachCommentsAdapter(new CommentCallbacks() {
      @Override
      public void onRetry(long commentId) {
        uploadComment(commentId);
      }

      @Override
      public void onSubmit(String message, long pbid, String username) {
      }

      @Override
      public void onSent(long commentId, long pbid) {
        CommentDao.setSent(commentId);
        dataRepository.setCommentsAvailable(pbid, true);
      }

      @Override
      public void onDelete(String commentUsername, long pbid, String username) {
      }
    });
  }

  public long getBreachId() {
    return breachId;
  }

  protected void loadBreachDetails() {
    Cursor cursor = dataRepository.getDatabase().getBreachCursor(Collections.singletonList(breachId));
    if (cursor == null) {
      Logger.error("Failed to add breach details to adapter : Cursor was null");
      return;
    }

    breachModel = new BreachDetailsModel();
    // The cursor is closed on both the failure and the success path, and the view is bound only
    // after a successful parse.
    if (!breachModel.load(this, cursor)) {
      Logger.error("Failed to add breach details to adapter : Failed to parse cursor");
      cursor.close();
      return;
    }
    cursor.close();

    breachView.bindDevice(breachModel);
  }

  public void loadComments(boolean scrollOnLoad) {
    comments = CommentDao.getComments(breachId);
    adapter.notifyDataChanged();
    adapter.setComments(comments);

    if (scrollOnLoad) {
      // The scroll is posted 300 ms later rather than run at once, so it acts on the list after
      // the new comments have been handed to the adapter.
      list.postDelayed(this::scrollToBottom, 300);
    }
  }

  @Override
  public void loadData() {
    BreachSelectedEvent breachSelectedEvent = eventBus.getEvent(BreachSelectedEvent.class);
    // Without the event there is no breach to show, so the activity closes instead of loading
    // anything.
    if (breachSelectedEvent == null) {
      Logger.error("Failed to get breachId. something went wrong");
      finish();
      return;
    }

    // loadData is called from the base onCreate after setupViews, so adapter is already set when
    // it is cleared below.
    breachId = breachSelectedEvent.pbid;

    // clear previous data from the adapter
    adapter.clear();

    loadBreachDetails();
    loadComments(true);
  }
}
