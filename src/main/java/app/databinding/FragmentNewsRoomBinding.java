/*
 * Binds the fragment_news_room layout, whose root is a SwipeRefreshLayout wrapping a RecyclerView
 * and a LinearLayout. inflate() creates the tree and hands the root to bind(). bind() finds the
 * two children by id and reuses the root as the swipe-refresh view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class FragmentNewsRoomBinding implements ViewBinding {
  /**
   * Holds the same object as swipeRefresh, so getRoot() and swipeRefresh can be used
   * interchangeably.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView newsroomList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout verticalContainer;

  private FragmentNewsRoomBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView newsroomList, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout verticalContainer) {
    this.rootView = rootView;
    this.newsroomList = newsroomList;
    this.swipeRefresh = swipeRefresh;
    this.verticalContainer = verticalContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's SwipeRefreshLayout root, which bind()
    // then expects.
    View root = inflater.inflate(R.layout.fragment_news_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsRoomBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.newsroom_list;
      RecyclerView newsroomList = ViewBindings.findChildViewById(rootView, id);
      if (newsroomList == null) {
        break missingId;
      }

      // The swipe-refresh view is the root itself, so it needs no id lookup, which would not match
      // the root anyway; the cast throws ClassCastException if the root is another type.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.vertical_container;
      LinearLayout verticalContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalContainer == null) {
        break missingId;
      }

      // rootView and swipeRefresh are the same cast object, passed twice to fill both fields.
      return new FragmentNewsRoomBinding((SwipeRefreshLayout) rootView, newsroomList, swipeRefresh,
          verticalContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
