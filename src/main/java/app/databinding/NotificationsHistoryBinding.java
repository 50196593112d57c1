/*
 * Inflates or wraps the fragment_notifications_history layout and exposes its RecyclerView and
 * SwipeRefreshLayout as typed fields. Both inflate overloads pass the new root to bind. bind looks
 * up each child by id and builds the binding only when both are found; otherwise it throws, naming
 * the absent id.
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

public final class NotificationsHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView notificationsList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private NotificationsHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView notificationsList, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.notificationsList = notificationsList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater take layout params from it. When
    // attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_notifications_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.notifications_list;
      RecyclerView notificationsList = ViewBindings.findChildViewById(rootView, id);
      if (notificationsList == null) {
        break missingId;
      }

      // The id is shared with fragment_solriria_details; the lookup stays inside this rootView.
      id = R.id.swiperefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a LinearLayout.
      return new NotificationsHistoryBinding((LinearLayout) rootView, notificationsList,
          swipeRefresh);
    }
    // Reached only by break, so id is the first lookup that failed: if the list is present but
    // swiperefresh is absent, the message ends with the swiperefresh resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
