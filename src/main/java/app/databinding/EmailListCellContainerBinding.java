/*
 * Binds the email list cell container's three views: the cell container view, the email content
 * layout and the flags RecyclerView. The layout is inflated directly into a parent the caller
 * supplies, so inflate attaches it there and then runs bind on that same parent. bind returns a
 * binding whose root is the parent, or throws a NullPointerException naming the first missing id.
 * The lookups run in the order cellContainerView, emailCellContent, flags, so only the earliest
 * absent one is ever reported.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CellContainerView;

public final class EmailListCellContainerBinding implements ViewBinding {
  /**
   * Is the parent given to inflate or the view given to bind; it is never a view created from this
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CellContainerView cellContainerView;

  @NonNull
  public final ConstraintLayout emailCellContent;

  @NonNull
  public final RecyclerView flags;

  private EmailListCellContainerBinding(@NonNull View rootView,
      @NonNull CellContainerView cellContainerView,
      @NonNull ConstraintLayout emailCellContent, @NonNull RecyclerView flags) {
    this.rootView = rootView;
    this.cellContainerView = cellContainerView;
    this.emailCellContent = emailCellContent;
    this.flags = flags;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailListCellContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required, because the views are merged into it rather than placed under a new
    // root of their own.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.email_list_cell_container, parent);
    return bind(parent);
  }

  @NonNull
  public static EmailListCellContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    missingId: {
      id = R.id.cellContainerView;
      CellContainerView cellContainerView = ViewBindings.findChildViewById(rootView, id);
      if (cellContainerView == null) {
        break missingId;
      }

      id = R.id.emailCellContent;
      ConstraintLayout emailCellContent = ViewBindings.findChildViewById(rootView, id);
      if (emailCellContent == null) {
        break missingId;
      }

      id = R.id.flags;
      RecyclerView flags = ViewBindings.findChildViewById(rootView, id);
      if (flags == null) {
        break missingId;
      }

      return new EmailListCellContainerBinding(rootView, cellContainerView, emailCellContent, flags);
    }
    // id still holds the id whose lookup returned null, because each step assigns id before its
    // search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
