/*
 * Binds the pager item layout for an email top category, a RelativeLayout root holding one custom
 * category view. The one-argument inflate uses no parent and does not attach. The three-argument
 * form inflates against parent without attaching, adds the root only when asked, and then calls
 * bind. bind finds the category view by id and casts the root. It throws a NullPointerException
 * naming the id when the view is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.email.EmailTopInCategoryView;

public final class ItemPagerEmailTopCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmailTopInCategoryView emailTopCategory;

  private ItemPagerEmailTopCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull EmailTopInCategoryView emailTopCategory) {
    this.rootView = rootView;
    this.emailTopCategory = emailTopCategory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPagerEmailTopCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no parent, so any attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagerEmailTopCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters here. Attaching happens separately and
    // needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.item_pager_email_top_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagerEmailTopCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    missingId: {
      id = R.id.email_top_category;
      EmailTopInCategoryView emailTopCategory = ViewBindings.findChildViewById(rootView, id);
      if (emailTopCategory == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root. Any other root type throws a ClassCastException even
      // though the child was found.
      return new ItemPagerEmailTopCategoryBinding((RelativeLayout) rootView, emailTopCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
