/*
 * Binds the fragment_models layout, whose FrameLayout root holds a ListView, a SwipeRefreshLayout
 * and a text view. inflate() inflates the resource and passes its root to bind(). bind() finds the
 * three children by id and fails on the first absent one, so callers get either a complete binding
 * or an exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class FragmentModelsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView modelsActivityList;

  /**
   * Looked up by the swiperefresh id below the root; in this layout it is a child, not the root.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Bound from the tv_empty_list id while the field is named emptyListText; renaming either side
   * must keep bind() pointing at the id the layout actually declares.
   */
  @NonNull
  public final TextView emptyListText;

  private FragmentModelsBinding(@NonNull FrameLayout rootView,
      @NonNull ListView modelsActivityList, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView emptyListText) {
    this.rootView = rootView;
    this.modelsActivityList = modelsActivityList;
    this.swipeRefresh = swipeRefresh;
    this.emptyListText = emptyListText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it, so the returned view is always the layout's own root.
    View root = inflater.inflate(R.layout.fragment_models, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModelsBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.models_activity_list;
      ListView modelsActivityList = ViewBindings.findChildViewById(rootView, id);
      if (modelsActivityList == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_empty_list;
      TextView emptyListText = ViewBindings.findChildViewById(rootView, id);
      if (emptyListText == null) {
        break missingId;
      }

      return new FragmentModelsBinding((FrameLayout) rootView, modelsActivityList, swipeRefresh,
          emptyListText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
