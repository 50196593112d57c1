package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.noc.NocAlertCell;

/**
 * Binding for item_noc_alert, whose root is a SwipeHorizontalMenuLayout holding a content cell and
 * a right-hand menu view.
 */
public final class ItemNocAlertBinding implements ViewBinding {
  @NonNull
  private final SwipeHorizontalMenuLayout rootView;

  @NonNull
  public final NocAlertCell smContentView;

  @NonNull
  public final SolririaSwipeCellRightBinding smMenuViewRight;

  /**
   * Same object as rootView, because bind passes the root for both parameters.
   */
  @NonNull
  public final SwipeHorizontalMenuLayout swipeMenuLayout;

  private ItemNocAlertBinding(@NonNull SwipeHorizontalMenuLayout rootView,
      @NonNull NocAlertCell smContentView, @NonNull SolririaSwipeCellRightBinding smMenuViewRight,
      @NonNull SwipeHorizontalMenuLayout swipeMenuLayout) {
    this.rootView = rootView;
    this.smContentView = smContentView;
    this.smMenuViewRight = smMenuViewRight;
    this.swipeMenuLayout = swipeMenuLayout;
  }

  @Override
  @NonNull
  public SwipeHorizontalMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNocAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNocAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_noc_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNocAlertBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its ID.
    int id;
    missingId: {
      id = R.id.smContentView;
      NocAlertCell smContentView = ViewBindings.findChildViewById(rootView, id);
      if (smContentView == null) {
        break missingId;
      }

      id = R.id.smMenuViewRight;
      View smMenuViewRight = ViewBindings.findChildViewById(rootView, id);
      if (smMenuViewRight == null) {
        break missingId;
      }
      // The right-hand menu is exposed as a binding, not a bare View. Its children are reached
      // through that object.
      SolririaSwipeCellRightBinding binding_smMenuViewRight = SolririaSwipeCellRightBinding.bind(smMenuViewRight);

      // Throws ClassCastException if the root is not a SwipeHorizontalMenuLayout, even though both
      // children were found.
      SwipeHorizontalMenuLayout rootView_ = (SwipeHorizontalMenuLayout) rootView;
      return new ItemNocAlertBinding(rootView_, smContentView, binding_smMenuViewRight, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
