/*
 * Inflates fragment_solriria_list and resolves its children into a holder rooted at a FrameLayout.
 * The inflate overloads create the view tree and call bind. bind looks ids up one by one in field
 * order and keeps the last id tried. When any lookup returns null, it stops and throws a
 * NullPointerException whose message carries that id's resource name. The tab buttons and lists
 * are only referenced here; nothing in this class links a button to its list.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.TabItemView;

/**
 * Binding for fragment_solriria_list. Four tab buttons (active, pending, cleared, expired) pair
 * with four recycler views of the same suffix. All eleven child views are required.
 */
public final class SolririaListFragmentBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as FrameLayout, and bind's final cast requires the
   * layout root to be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TabItemView activeButton;

  @NonNull
  public final RecyclerView solririaActivityListActive;

  @NonNull
  public final RecyclerView solririaActivityListCleared;

  @NonNull
  public final RecyclerView solririaActivityListExpired;

  @NonNull
  public final RecyclerView solririaActivityListPending;

  @NonNull
  public final ConstraintLayout solririaContainer;

  @NonNull
  public final LinearLayout buttonList;

  @NonNull
  public final TabItemView clearedButton;

  @NonNull
  public final TabItemView expiredButton;

  @NonNull
  public final TabItemView pendingButton;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * Private; only bind calls it, after every lookup succeeded, so no argument is null.
   */
  private SolririaListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull TabItemView activeButton, @NonNull RecyclerView solririaActivityListActive,
      @NonNull RecyclerView solririaActivityListCleared,
      @NonNull RecyclerView solririaActivityListExpired,
      @NonNull RecyclerView solririaActivityListPending,
      @NonNull ConstraintLayout solririaContainer, @NonNull LinearLayout buttonList,
      @NonNull TabItemView clearedButton, @NonNull TabItemView expiredButton,
      @NonNull TabItemView pendingButton, @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.activeButton = activeButton;
    this.solririaActivityListActive = solririaActivityListActive;
    this.solririaActivityListCleared = solririaActivityListCleared;
    this.solririaActivityListExpired = solririaActivityListExpired;
    this.solririaActivityListPending = solririaActivityListPending;
    this.solririaContainer = solririaContainer;
    this.buttonList = buttonList;
    this.clearedButton = clearedButton;
    this.expiredButton = expiredButton;
    this.pendingButton = pendingButton;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolririaListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SolririaListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed false so the FrameLayout itself comes back from inflate. addView then
    // attaches it when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_solriria_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SolririaListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order, not tab order: active_button first, then the four lists, then
    // the container, button_list, the other three tabs, and swiperefresh last. The first null
    // wins.
    missingId: {
      // findChildViewById searches each child's subtree, so these views may sit at any depth below
      // the root, but the root itself is never matched.
      id = R.id.active_button;
      TabItemView activeButton = ViewBindings.findChildViewById(rootView, id);
      if (activeButton == null) {
        break missingId;
      }

      id = R.id.solriria_activity_list_active;
      // Assigned through the generic lookup, so a view with this id but of another class throws
      // ClassCastException here rather than being reported as missing.
      RecyclerView solririaActivityListActive = ViewBindings.findChildViewById(rootView, id);
      if (solririaActivityListActive == null) {
        break missingId;
      }

      id = R.id.solriria_activity_list_cleared;
      RecyclerView solririaActivityListCleared = ViewBindings.findChildViewById(rootView, id);
      if (solririaActivityListCleared == null) {
        break missingId;
      }

      id = R.id.solriria_activity_list_expired;
      RecyclerView solririaActivityListExpired = ViewBindings.findChildViewById(rootView, id);
      if (solririaActivityListExpired == null) {
        break missingId;
      }

      id = R.id.solriria_activity_list_pending;
      RecyclerView solririaActivityListPending = ViewBindings.findChildViewById(rootView, id);
      if (solririaActivityListPending == null) {
        break missingId;
      }

      // A layout with all four lists but no solriria_container reaches this sixth check, breaks
      // out, and reports R.id.solriria_container even though the five earlier views were found.
      id = R.id.solriria_container;
      ConstraintLayout solririaContainer = ViewBindings.findChildViewById(rootView, id);
      if (solririaContainer == null) {
        break missingId;
      }

      id = R.id.button_list;
      LinearLayout buttonList = ViewBindings.findChildViewById(rootView, id);
      if (buttonList == null) {
        break missingId;
      }

      id = R.id.cleared_button;
      TabItemView clearedButton = ViewBindings.findChildViewById(rootView, id);
      if (clearedButton == null) {
        break missingId;
      }

      id = R.id.expired_button;
      TabItemView expiredButton = ViewBindings.findChildViewById(rootView, id);
      if (expiredButton == null) {
        break missingId;
      }

      id = R.id.pending_button;
      TabItemView pendingButton = ViewBindings.findChildViewById(rootView, id);
      if (pendingButton == null) {
        break missingId;
      }

      // Checked last, so a missing swiperefresh is reported only when the other ten views are all
      // present.
      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Twelve arguments, root first. The four RecyclerView parameters and the four TabItemView
      // parameters share types, so their order must match the constructor exactly.
      return new SolririaListFragmentBinding((FrameLayout) rootView, activeButton,
          solririaActivityListActive, solririaActivityListCleared, solririaActivityListExpired,
          solririaActivityListPending, solririaContainer, buttonList, clearedButton, expiredButton,
          pendingButton, swiperefresh);
    }
    // Only reached via break, with id naming the absent view. The message reads Missing required
    // view with ID: followed by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
