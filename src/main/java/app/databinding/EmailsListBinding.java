/*
 * Binds layout fragment_emails_list: a SwipeRefreshLayout root that holds a header LinearLayout
 * and two RecyclerViews. inflate produces the tree and delegates to bind, which resolves the three
 * children in order and fails with a NullPointerException naming the first id absent. The
 * swipeRefresh field is the root view itself, not a separate child, so getRoot() and swipeRefresh
 * return the same instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class EmailsListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout emailsGradientBgHeader;

  @NonNull
  public final RecyclerView emailsList;

  @NonNull
  public final RecyclerView searchQueryRecycler;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private EmailsListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout emailsGradientBgHeader, @NonNull RecyclerView emailsList,
      @NonNull RecyclerView searchQueryRecycler, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emailsGradientBgHeader = emailsGradientBgHeader;
    this.emailsList = emailsList;
    this.searchQueryRecycler = searchQueryRecycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no LayoutParams and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached only when attachToParent is true, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_emails_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailsListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so a layout missing every child reports this header id.
      id = R.id.emailsGradientBgHeader;
      LinearLayout emailsGradientBgHeader = ViewBindings.findChildViewById(rootView, id);
      if (emailsGradientBgHeader == null) {
        break missingId;
      }

      id = R.id.emails_list;
      RecyclerView emailsList = ViewBindings.findChildViewById(rootView, id);
      if (emailsList == null) {
        break missingId;
      }

      // Both RecyclerViews are looked up by distinct ids. Having two lists in the layout does not
      // make either one optional.
      id = R.id.search_query_recycler;
      RecyclerView searchQueryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (searchQueryRecycler == null) {
        break missingId;
      }

      // The root serves as the refresh container, so no lookup or null check is needed for this
      // field.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      // Constructed only after all three lookups succeed. The root must be a SwipeRefreshLayout,
      // or the cast on the line above throws ClassCastException first.
      return new EmailsListBinding((SwipeRefreshLayout) rootView, emailsGradientBgHeader,
          emailsList, searchQueryRecycler, swipeRefresh);
    }
    // Resolves the failing id to its full resource name so the exception identifies which of the
    // three views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
