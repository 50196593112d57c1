/*
 * Base screen for a comment thread. It binds the views, registers with the event bus, builds the
 * list with an adapter the subclass makes, then has the subclass load its data, wires the send
 * button and starts an initial fetch. Subclasses supply the adapter and the loading, fetching and
 * submitting. This class handles the send guards, swipe-to-refresh and sliding in the add-comment
 * view. The order in onCreate matters: views are bound before setupViews, and the adapter exists
 * before loadData runs.
 */
package com.zallenia.zallenia.comments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.EventBusProvider;
import com.zallenia.zallenia.models.json.comments.Comment;
import com.zallenia.zallenia.ui.views.AddCommentView;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;
import com.zallenia.zallenia.ui.views.BreachView;

import java.util.List;

import m.BreachDetailsModel;

import o.DataStore;

import k4.ModelStore;

import u.DeviceFilter;

import org.jetbrains.annotations.NotNull;

public abstract class CommentsActivity extends AppCompatActivity {

  DataStore dataRepository;
  ModelStore eventBus;

  @BindView(R.id.comment_add)
  AddCommentView addCommentView;
  @BindView(R.id.comment_breach_details)
  BreachView breachView;
  @BindView(R.id.comment_list)
  BaseRecyclerView list;
  @BindView(R.id.comment_swipe)
  SwipeRefreshLayout swipe;

  protected CommentsAdapter adapter = null;
  protected DeviceFilter appContext;
  protected BreachDetailsModel breachModel;

  protected List<Comment> comments;

  /**
   * Only ever set to false here, so the slide-in animation runs at most once per activity.
   */
  private boolean addCommentHidden = true;

  protected abstract void fetchComments();

  protected abstract void submitComment(@NotNull String inputText);

  private void onSendClicked(View view) {
    String str = addCommentView.text.getText().toString();
    // Sends nothing for empty text, a missing API or a logged-out session; text of only spaces is
    // not empty and does go through.
    if (str.isEmpty() || dataRepository.getApi() == null || !dataRepository.isLoggedIn()) {
      return;
    }

    submitComment(str);
  }

  protected abstract void initAdapter();

  private void hideRefreshIndicator() {
    swipe.setRefreshing(false);
  }

  private void onRefresh() {
    dataRepository.getApi().refresh();
    fetchComments();

    // The indicator is hidden after one second whether or not the fetch has finished.
    swipe.postDelayed(this::hideRefreshIndicator, 1000);
  }

  protected void setupSwipeRefresh() {
    // The first fetch happens right away, before the listener is attached, so the list fills
    // without a pull.
    dataRepository.getApi().refresh();
    fetchComments();

    swipe.setOnRefreshListener(this::onRefresh);
  }

  public void setupViews() {
    setTitle(new DeviceFilter().load().context.getString(R.string.comments));

    addCommentView.setup();

    // Must run before setAdapter, since adapter stays null until the subclass creates it.
    initAdapter();

    LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    list.setLayoutManager(lm);
    list.setAdapter(adapter);
  }

  public void showAddComment() {
    if (addCommentHidden) {
      animateAddCommentView(0, 1000);
      addCommentHidden = false;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comments);
    ButterKnife.bind(this);

    EventBusProvider.get().register(this);

    // Loaded before loadData and the send button are set up; subclasses read it, for example for
    // the username of a new comment.
    appContext = new DeviceFilter().load();

    setupViews();
    loadData();
    bindSendButton();
    setupSwipeRefresh();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    return super.onCreateView(parent, name, context, attrs);
  }

  @Override
  protected void onDestroy() {
    EventBusProvider.get().unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.action_add:
        onAddCommentClicked();
        break;
    }

    // Returns true for every item, including ones not handled above.
    return true;
  }

  public void onAddCommentClicked() {
    showAddComment();
  }

  public void animateAddCommentView(final float translationY, int duration) {
    ObjectAnimator commentAnimation =
        ObjectAnimator.ofFloat(addCommentView, "translationY", translationY);
    commentAnimation.setDuration(duration);
    // Both end and cancel apply the final visibility, so a cancelled slide still leaves the view
    // shown or hidden to match its target.
    commentAnimation.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator a) {
      }

      @Override
      public void onAnimationEnd(Animator a) {
        updateAddCommentVisibility(translationY);
      }

      @Override
      public void onAnimationCancel(Animator a) {
        updateAddCommentVisibility(translationY);
      }

      @Override
      public void onAnimationRepeat(Animator a) {
      }
    });
    commentAnimation.start();
  }

  private void updateAddCommentVisibility(float translationY) {
    // A target offset of 0 or more means the view has slid in, so it is shown and the text field
    // takes focus. A negative offset hides it while keeping its layout space.
    if (translationY >= 0) {
      addCommentView.setVisibility(View.VISIBLE);
      addCommentView.text.requestFocus();
    } else {
      addCommentView.setVisibility(View.INVISIBLE);
    }
  }

  private void bindSendButton() {
    addCommentView.btn.setOnClickListener(v -> {
      onSendClicked(v);
    });
  }

  public abstract void loadData();
}
