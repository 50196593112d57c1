/*
 * Binds the solriria_swipe_cell_right layout, holding two ProgressImage actions and a LinearLayout
 * progress group under a ConstraintLayout root. Callers get an instance either through one of the
 * inflate overloads or by calling bind on a view that is already in place. The inflate overloads
 * create the root and pass it to bind. All paths meet in bind, which must find all three children
 * before a holder is created.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;

/**
 * Binding for solriria_swipe_cell_right. Only bind constructs it, so both ProgressImage fields and
 * progressGroup are never null.
 */
public final class SolririaSwipeCellRightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressImage solririaAction1;

  @NonNull
  public final ProgressImage solririaAction2;

  @NonNull
  public final LinearLayout progressGroup;

  private SolririaSwipeCellRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressImage solririaAction1, @NonNull ProgressImage solririaAction2,
      @NonNull LinearLayout progressGroup) {
    this.rootView = rootView;
    this.solririaAction1 = solririaAction1;
    this.solririaAction2 = solririaAction2;
    this.progressGroup = progressGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolririaSwipeCellRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a parent, so the caller attaches
    // getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SolririaSwipeCellRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root is added exactly once, by addView below. attachToParent
    // true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.solriria_swipe_cell_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks solriria_action_1, then solriria_action_2, then progress_group, and reports only the
   * first one missing. The root must be a ConstraintLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static SolririaSwipeCellRightBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.solriria_action_1;
      ProgressImage solririaAction1 = ViewBindings.findChildViewById(rootView, id);
      if (solririaAction1 == null) {
        break missingId;
      }

      id = R.id.solriria_action_2;
      ProgressImage solririaAction2 = ViewBindings.findChildViewById(rootView, id);
      if (solririaAction2 == null) {
        break missingId;
      }

      id = R.id.progress_group;
      LinearLayout progressGroup = ViewBindings.findChildViewById(rootView, id);
      if (progressGroup == null) {
        break missingId;
      }

      return new SolririaSwipeCellRightBinding((ConstraintLayout) rootView, solririaAction1,
          solririaAction2, progressGroup);
    }
    // Example: with solriria_action_1 present and solriria_action_2 absent, id holds
    // R.id.solriria_action_2. The message names that id, and progress_group is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
