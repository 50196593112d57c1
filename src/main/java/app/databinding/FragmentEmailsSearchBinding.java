/*
 * Binds the fragment_emails_search layout, holding its ProgressButton and RecyclerView list under
 * a LinearLayout root. inflate creates the root, optionally adds it to a parent, and passes it to
 * bind. bind resolves ageSearchButton before search_by_list and constructs the holder only after
 * both lookups return non-null views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;

public final class FragmentEmailsSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressButton ageSearchButton;

  @NonNull
  public final RecyclerView searchByList;

  private FragmentEmailsSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressButton ageSearchButton, @NonNull RecyclerView searchByList) {
    this.rootView = rootView;
    this.ageSearchButton = ageSearchButton;
    this.searchByList = searchByList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailsSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailsSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it is used only for the root's layout params at this step.
    // Attachment happens in the addView call below, which dereferences parent and so requires it
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_emails_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailsSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ageSearchButton;
      ProgressButton ageSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (ageSearchButton == null) {
        break missingId;
      }

      id = R.id.search_by_list;
      RecyclerView searchByList = ViewBindings.findChildViewById(rootView, id);
      if (searchByList == null) {
        break missingId;
      }

      return new FragmentEmailsSearchBinding((LinearLayout) rootView, ageSearchButton,
          searchByList);
    }
    // Example: a root containing search_by_list but no ageSearchButton fails on the first check.
    // The message names ageSearchButton even though the list would have been found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
