/*
 * Holds typed references to the views of the generic_list_cell_left layout, whose root is a
 * ConstraintLayout. Inflate loads the layout and passes the root to bind. Bind finds the two
 * required children, a ProgressImage and a LinearLayout, or throws a NullPointerException naming
 * whichever is missing first.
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
 * View binding for the generic_list_cell_left layout.
 */
public final class GenericListCellLeftBinding implements ViewBinding {
  /**
   * The root from bind, cast to ConstraintLayout, and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressImage swipeCellLeftBtn;

  @NonNull
  public final LinearLayout swipeCellLeftContainer;

  private GenericListCellLeftBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressImage swipeCellLeftBtn,
      @NonNull LinearLayout swipeCellLeftContainer) {
    this.rootView = rootView;
    this.swipeCellLeftBtn = swipeCellLeftBtn;
    this.swipeCellLeftContainer = swipeCellLeftContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericListCellLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericListCellLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generic_list_cell_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericListCellLeftBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // swipe_cell_left_btn is checked before swipe_cell_left_container, so if both are missing the
    // message names the button.
    missingId: {
      ProgressImage swipeCellLeftBtn = ViewBindings.findChildViewById(rootView, R.id.swipe_cell_left_btn);
      if (swipeCellLeftBtn == null) {
        id = R.id.swipe_cell_left_btn;
        break missingId;
      }

      LinearLayout swipeCellLeftContainer = ViewBindings.findChildViewById(rootView, R.id.swipe_cell_left_container);
      if (swipeCellLeftContainer == null) {
        id = R.id.swipe_cell_left_container;
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new GenericListCellLeftBinding((ConstraintLayout) rootView, swipeCellLeftBtn,
          swipeCellLeftContainer);
    }
    // The resource name makes the message name the missing view, for example with an ending of
    // id/swipe_cell_left_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
