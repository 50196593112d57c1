/*
 * Binds the views of the dismissible search layout: a clear-search text view and an edit field
 * inside a ConstraintLayout root. The inflate methods create the layout unattached, add it to the
 * parent only when asked, and pass the root to bind. bind checks both children in order and fails
 * with a NullPointerException naming the first ID it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.ZalleniaEditText;

public final class SearchDismissibleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTypefaceTextView buttonClearSearch;

  @NonNull
  public final ZalleniaEditText search;

  private SearchDismissibleBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTypefaceTextView buttonClearSearch, @NonNull ZalleniaEditText search) {
    this.rootView = rootView;
    this.buttonClearSearch = buttonClearSearch;
    this.search = search;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchDismissibleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchDismissibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the returned view the layout's own
    // root, which bind expects.
    View root = inflater.inflate(R.layout.searchview_dismissible, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchDismissibleBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, the resource name built below refers to
    // the missing view; the clear button is checked first, so if both are absent only its ID is
    // reported.
    missingId: {
      id = R.id.button_clear_search;
      CustomTypefaceTextView buttonClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearSearch == null) {
        break missingId;
      }

      id = R.id.search;
      ZalleniaEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a non-ConstraintLayout root fails
      // here with ClassCastException.
      return new SearchDismissibleBinding((ConstraintLayout) rootView, buttonClearSearch, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
