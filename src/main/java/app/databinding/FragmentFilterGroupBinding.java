/*
 * Binds the filter group layout, whose root must be a LinearLayout holding one RecyclerView.
 * inflate inflates without attaching, adds the root to parent only when asked, and passes it to
 * bind. bind looks up the RecyclerView by id and then casts the root. A missing RecyclerView
 * raises a NullPointerException naming its id, and a root of any other type raises a
 * ClassCastException.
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

public final class FragmentFilterGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView filterListRecycler;

  private FragmentFilterGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView filterListRecycler) {
    this.rootView = rootView;
    this.filterListRecycler = filterListRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filter_group, parent, false);
    // Passing true requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    missingId: {
      // The id is spelled filer_list_recycler while the field is filterListRecycler. Search the
      // layout by the id's spelling.
      id = R.id.filer_list_recycler;
      RecyclerView filterListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (filterListRecycler == null) {
        break missingId;
      }

      // The cast runs only after the lookup has succeeded, so it needs the layout's root to stay a
      // LinearLayout.
      return new FragmentFilterGroupBinding((LinearLayout) rootView, filterListRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
