/*
 * Binds the affected asset item layout, a FrameLayout root wrapping a single affected asset cell.
 * Both inflate overloads end in bind. bind finds the cell by id and then casts the root, throwing
 * a NullPointerException with the id's name if the cell is missing. If the root is not a
 * FrameLayout, the cast throws a ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.newsroom.AffectedAssetCell;

public final class ItemAffectedAssetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AffectedAssetCell affectedAssetCell;

  private ItemAffectedAssetBinding(@NonNull FrameLayout rootView,
      @NonNull AffectedAssetCell affectedAssetCell) {
    this.rootView = rootView;
    this.affectedAssetCell = affectedAssetCell;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAffectedAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent, for callers that attach it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAffectedAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_affected_asset, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAffectedAssetBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    missingId: {
      id = R.id.affected_asset_cell;
      AffectedAssetCell affectedAssetCell = ViewBindings.findChildViewById(rootView, id);
      if (affectedAssetCell == null) {
        break missingId;
      }

      // The cast requires the layout's root element to remain a FrameLayout.
      return new ItemAffectedAssetBinding((FrameLayout) rootView, affectedAssetCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
