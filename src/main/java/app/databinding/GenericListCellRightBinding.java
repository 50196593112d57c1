/*
 * Binds the generic_list_cell_right layout, whose root must be a LinearLayout, to its
 * ProgressImage and its inner container. inflate builds a detached root, adds it to the parent
 * when asked, and calls bind, which throws naming the first of the two IDs it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;

public final class GenericListCellRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressImage swipeCellRightBtn;

  @NonNull
  public final LinearLayout swipeCellRightContainer;

  private GenericListCellRightBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressImage swipeCellRightBtn, @NonNull LinearLayout swipeCellRightContainer) {
    this.rootView = rootView;
    this.swipeCellRightBtn = swipeCellRightBtn;
    this.swipeCellRightContainer = swipeCellRightContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericListCellRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericListCellRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, lends only layout parameters here; attaching is done by addView below, so
    // bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.generic_list_cell_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericListCellRightBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its ID.
    int id;
    missingId: {
      id = R.id.swipe_cell_right_btn;
      // swipe_cell_right_btn is checked first, so if both children are missing the message names
      // it rather than the container.
      ProgressImage swipeCellRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (swipeCellRightBtn == null) {
        break missingId;
      }

      id = R.id.swipe_cell_right_container;
      LinearLayout swipeCellRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeCellRightContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when both children were
      // found.
      LinearLayout rootView_ = (LinearLayout) rootView;
      return new GenericListCellRightBinding(rootView_, swipeCellRightBtn, swipeCellRightContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
