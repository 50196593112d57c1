/*
 * Binds the email_recipient_list_cell_swipe layout, whose root is a SwipeHorizontalMenuLayout
 * holding a content cell and a left and right menu. bind finds the three children below the root
 * and wraps each menu view in its own binding by calling that binding's bind. It throws a
 * NullPointerException naming the first missing id. inflate builds the tree from the layout and
 * hands it to bind.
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
import com.zallenia.zallenia.ui.views.email.EmailRecipientCellView;

/**
 * View binding for R.layout.email_recipient_list_cell_swipe.
 */
public final class EmailRecipientListCellSwipeBinding implements ViewBinding {
  @NonNull
  private final SwipeHorizontalMenuLayout root;

  @NonNull
  public final EmailRecipientCellView contentView;

  /**
   * A nested binding over the left menu view, not the view itself; its own fields hold that menu's
   * contents.
   */
  @NonNull
  public final GenericListCellLeftBinding leftMenu;

  @NonNull
  public final GenericListCellRightBinding rightMenu;

  @NonNull
  public final SwipeHorizontalMenuLayout container;

  private EmailRecipientListCellSwipeBinding(@NonNull SwipeHorizontalMenuLayout root,
      @NonNull EmailRecipientCellView contentView, @NonNull GenericListCellLeftBinding leftMenu,
      @NonNull GenericListCellRightBinding rightMenu,
      @NonNull SwipeHorizontalMenuLayout container) {
    this.root = root;
    this.contentView = contentView;
    this.leftMenu = leftMenu;
    this.rightMenu = rightMenu;
    this.container = container;
  }

  @Override
  @NonNull
  public SwipeHorizontalMenuLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmailRecipientListCellSwipeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.smContentView;
      EmailRecipientCellView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.smMenuViewLeft;
      // Looked up as a plain View because only the nested binding below needs its concrete type.
      View smMenuViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (smMenuViewLeft == null) {
        break missingId;
      }
      // Runs before the right menu lookup, so any failure inside GenericListCellLeftBinding.bind
      // comes from that call, not through the missingId path.
      GenericListCellLeftBinding leftMenu = GenericListCellLeftBinding.bind(smMenuViewLeft);

      id = R.id.smMenuViewRight;
      View smMenuViewRight = ViewBindings.findChildViewById(rootView, id);
      if (smMenuViewRight == null) {
        break missingId;
      }
      GenericListCellRightBinding rightMenu = GenericListCellRightBinding.bind(smMenuViewRight);

      // container and root are the same object, the root view cast once for each field.
      SwipeHorizontalMenuLayout container = (SwipeHorizontalMenuLayout) rootView;

      return new EmailRecipientListCellSwipeBinding((SwipeHorizontalMenuLayout) rootView,
          contentView, leftMenu, rightMenu, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id still holds the lookup that failed, so a missing right menu is reported only after the
    // left menu was found and bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EmailRecipientListCellSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true a null parent makes addView throw; otherwise the parent only lends
    // layout parameters.
    View root = inflater.inflate(R.layout.email_recipient_list_cell_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailRecipientListCellSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
