/*
 * Holds typed references to the email_list_cell_swipe layout, whose root is a
 * SwipeHorizontalMenuLayout containing a content cell and a left and a right menu view. bind finds
 * each child by id and wraps both menu views in their own nested bindings before building the
 * instance. The inflate methods follow the same order as the other bindings here: inflate
 * detached, optionally attach, then bind.
 */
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
import com.zallenia.zallenia.ui.views.email.EmailCellView;

public final class EmailListCellSwipeBinding implements ViewBinding {
  @NonNull
  private final SwipeHorizontalMenuLayout rootView;

  @NonNull
  public final EmailCellView emailCell;

  /**
   * This is a nested binding object, not a view; its root is the child found under smMenuViewLeft.
   */
  @NonNull
  public final GenericListCellLeftBinding menuLeft;

  @NonNull
  public final GenericListCellRightBinding menuRight;

  /**
   * This is the root view itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final SwipeHorizontalMenuLayout swipeRoot;

  private EmailListCellSwipeBinding(@NonNull SwipeHorizontalMenuLayout rootView,
      @NonNull EmailCellView emailCell, @NonNull GenericListCellLeftBinding menuLeft,
      @NonNull GenericListCellRightBinding menuRight,
      @NonNull SwipeHorizontalMenuLayout swipeRoot) {
    this.rootView = rootView;
    this.emailCell = emailCell;
    this.menuLeft = menuLeft;
    this.menuRight = menuRight;
    this.swipeRoot = swipeRoot;
  }

  @Override
  @NonNull
  public SwipeHorizontalMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailListCellSwipeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.smContentView;
      EmailCellView emailCell = ViewBindings.findChildViewById(rootView, id);
      if (emailCell == null) {
        break missingId;
      }

      id = R.id.smMenuViewLeft;
      // The lookup is typed as a plain View, because the nested binding's bind does its own
      // casting of this child.
      View menuLeft = ViewBindings.findChildViewById(rootView, id);
      if (menuLeft == null) {
        break missingId;
      }
      // The left menu's nested binding is built before the right menu is looked up, so any problem
      // inside the left menu surfaces first.
      GenericListCellLeftBinding binding_menuLeft = GenericListCellLeftBinding.bind(menuLeft);

      id = R.id.smMenuViewRight;
      View menuRight = ViewBindings.findChildViewById(rootView, id);
      if (menuRight == null) {
        break missingId;
      }
      GenericListCellRightBinding binding_menuRight = GenericListCellRightBinding.bind(menuRight);

      // The root is cast with no lookup; a root of any other type throws a ClassCastException
      // rather than the missing-view error.
      SwipeHorizontalMenuLayout swipeRoot = (SwipeHorizontalMenuLayout) rootView;

      return new EmailListCellSwipeBinding((SwipeHorizontalMenuLayout) rootView, emailCell,
          binding_menuLeft, binding_menuRight, swipeRoot);
    }
    // id still holds the last id tried, such as R.id.smMenuViewRight when only the right menu is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EmailListCellSwipeBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the swipe layout itself, as bind and its cast
    // require.
    View root = inflater.inflate(R.layout.email_list_cell_swipe, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailListCellSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }
}
