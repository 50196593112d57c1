/*
 * Binds the item_collapsible_section layout, pairing a CollapsibleSectionView with a RecyclerView
 * for the section's contents under a LinearLayout root. bind finds both children below the root,
 * contents first, and throws a NullPointerException naming the first missing id. inflate builds
 * the tree and binds it.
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
import com.zallenia.zallenia.ui.views.CollapsibleSectionView;

/**
 * View binding for R.layout.item_collapsible_section.
 */
public final class ItemCollapsibleSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerView sectionContents;

  @NonNull
  public final CollapsibleSectionView sectionView;

  private ItemCollapsibleSectionBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView sectionContents, @NonNull CollapsibleSectionView sectionView) {
    this.root = root;
    this.sectionContents = sectionContents;
    this.sectionView = sectionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCollapsibleSectionBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the exception can name it; if both children are missing, only
    // sectionContents is reported because it is checked first.
    int id;
    missingId: {
      id = R.id.sectionContents;
      RecyclerView sectionContents = ViewBindings.findChildViewById(rootView, id);
      if (sectionContents == null) {
        break missingId;
      }

      id = R.id.sectionView;
      CollapsibleSectionView sectionView = ViewBindings.findChildViewById(rootView, id);
      if (sectionView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemCollapsibleSectionBinding((LinearLayout) rootView, sectionContents,
          sectionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemCollapsibleSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_collapsible_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollapsibleSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
