/*
 * Shared base for the comment pages. It binds the list, swipe-refresh layout, add-comment view and
 * empty-state view, then lets a subclass supply the adapter, the first data load, the server fetch
 * and the send. onCreateView fixes the call order: views are bound, setupList creates the adapter,
 * initData loads, then the send button and refresh are wired and a first server fetch runs.
 * Sending needs non-empty text and a message manager, and the add-comment view slides in and out
 * with a translation animation.
 */
package com.zallenia.zallenia.comments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.ObservableListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.ui.views.AddCommentView;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;

import app.solriria.BreachManager;

import java.util.concurrent.ScheduledFuture;

import app.suggest.ViewProvider;

import org.jetbrains.annotations.NotNull;

import app.cyrolia.BreachDetails;

public abstract class CommentsFragment extends NavbarFragment implements ViewProvider {
    @BindView(R.id.comment_list)
    BaseRecyclerView list;
    @BindView(R.id.comment_swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.comment_add)
    AddCommentView addCommentView;
    @BindView(R.id.no_comments_yet_view)
    View noCommentsYetView;
    /**
     * Used for every server call here, so it must be set before onCreateView runs setupRefresh.
     */
    BreachManager dataManager;

    protected ObservableListener adapter = null;
    // True while the add-comment view is slid out of sight
    private boolean hidden = true;
    protected final Object lock = new Object();
    protected ScheduledFuture<?> pendingTask = null;
    protected BreachDetails cursorReader;

    public CommentsFragment() {
        // Injection runs in the constructor, so injected fields are filled before any lifecycle
        // callback.
        InjectorHolder.getInjector().inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the add action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comments, container, false);
        unbinder = ButterKnife.bind(this, root);
        // setupList must come before initData: createAdapter assigns adapter, and both subclasses
        // call adapter.showLoading in initData.
        setupList();
        initData();
        setupSendButton();
        // Last step: cancels pending requests and starts the first server fetch after the local
        // load was queued.
        setupRefresh();
        return root;
    }

    private void onSendClick(View view) {
        String text = addCommentView.text.getText().toString();
        // Only a zero-length string is rejected; text made only of whitespace still goes to
        // sendComment.
        if (text.isEmpty()) {
            return;
        }
        // The click is silently ignored when there is no message manager or isIrisOrDemo is false.
        if (dataManager.getMessageManager() == null || !dataManager.isIrisOrDemo()) {
            return;
        }
        sendComment(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            showAddComment();
            return true;
        }
        return true;
    }

    private void refreshData() {
        reloadComments();
        // The spinner stops after a fixed 1000 ms, whether or not the fetch has finished.
        swipe.postDelayed(this::stopRefreshing, 1000L);
    }

    public void reloadComments() {
        // A hook that leaves the client running and cancels no call (BaseApiClient.cancelRequests);
        // DemoApiService overrides it as a no-op.
        dataManager.getMessageManager().cancelRequests();
        fetchComments();
    }

    protected void setupRefresh() {
        dataManager.getMessageManager().cancelRequests();
        fetchComments();
        swipe.setOnRefreshListener(this::refreshData);
    }

    public void setupList() {
        addCommentView.resetComment();
        createAdapter();
        // A vertical, non-reversed layout puts the last adapter item at the bottom, which is the
        // position the subclasses' scrollToBottom targets.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    public void hideAddCommentView() {
        // The guard keeps a repeated hide from animating again.
        if (hidden) {
            return;
        }
        // Slides the view down by its own height over 1000 ms.
        animateAddCommentView(addCommentView.getHeight(), 1000);
        hidden = true;
    }

    @Nullable
    @Override
    public View getScrollableView() {
        return list;
    }

    private void stopRefreshing() {
        swipe.setRefreshing(false);
    }

    private void setupSendButton() {
        addCommentView.btn.setOnClickListener(this::onSendClick);
    }

    public void showAddComment() {
        // Translation 0 returns the view to its laid-out place; hidden is set at once, not when
        // the animation ends.
        animateAddCommentView(0, 1000);
        hidden = false;
    }

    public abstract void initData();

    public void animateAddCommentView(final float translation, int duration) {
        ObjectAnimator commentAnimator = ObjectAnimator.ofFloat(addCommentView, "translationY", translation);
        commentAnimator.setDuration(duration);
        commentAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // Visibility is applied on end and on cancel alike, so a cancelled slide still
                // leaves a defined state.
                setAddCommentVisible(translation);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                setAddCommentVisible(translation);
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });

        commentAnimator.start();
    }

    private void setAddCommentVisible(float translation) {
        // A non-negative translation makes the view visible and focuses its text field; only a
        // negative one hides it.
        if (translation >= 0) {
            addCommentView.setVisibility(View.VISIBLE);
            addCommentView.text.requestFocus();
        } else {
            addCommentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Implementations pull from the server; setupRefresh and reloadComments call this.
     */
    protected abstract void fetchComments();

    /**
     * Must assign adapter; setupList hands it to the list right after.
     */
    protected abstract void createAdapter();

    /**
     * Receives non-empty text from onSendClick.
     */
    protected abstract void sendComment(@NotNull String text);
}
