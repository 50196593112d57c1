/*
 * Holds references to the item_ptn_item_comment layout: a LinearLayout root containing a
 * link-allowing text view and a collapsible section view. bind looks up the text view and then the
 * section view by id, and throws naming the first that is absent. The inflate methods inflate the
 * layout detached, may attach it to a parent, and then bind it.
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
import com.zallenia.zallenia.ui.views.CollapsibleSectionView;
import com.zallenia.zallenia.ui.views.LinkAllowingTextView;

public final class ItemPtnItemCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from the id comment_value; sectionView is bound from the id sectionView.
   */
  @NonNull
  public final LinkAllowingTextView commentValue;

  @NonNull
  public final CollapsibleSectionView sectionView;

  private ItemPtnItemCommentBinding(@NonNull LinearLayout rootView,
      @NonNull LinkAllowingTextView commentValue, @NonNull CollapsibleSectionView sectionView) {
    this.rootView = rootView;
    this.commentValue = commentValue;
    this.sectionView = sectionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPtnItemCommentBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, it holds the id that failed.
    int id;
    // A failed lookup breaks past the return. If both views are missing, only comment_value is
    // reported, because it is checked first.
    missingId: {
      id = R.id.comment_value;
      LinkAllowingTextView commentValue = ViewBindings.findChildViewById(rootView, id);
      if (commentValue == null) {
        break missingId;
      }

      id = R.id.sectionView;
      CollapsibleSectionView sectionView = ViewBindings.findChildViewById(rootView, id);
      if (sectionView == null) {
        break missingId;
      }

      // The root is cast with no lookup, so a non-LinearLayout root throws a ClassCastException
      // here even after both children were found.
      return new ItemPtnItemCommentBinding((LinearLayout) rootView, commentValue, sectionView);
    }
    // Resolves the failing id to its full package:type/entry name, for example one ending in
    // "id/sectionView", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemPtnItemCommentBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the layout's own LinearLayout rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_ptn_item_comment, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPtnItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }
}
