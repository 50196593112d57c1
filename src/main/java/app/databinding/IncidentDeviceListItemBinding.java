/*
 * Binds the incident device list item layout, a FrameLayout root holding one AlertCell exposed as
 * alertCell. inflateWithParent and inflate create the layout and pass its root to bind, which
 * throws if the cell is absent.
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
import com.zallenia.zallenia.ui.views.AlertCell;

public final class IncidentDeviceListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlertCell alertCell;

  private IncidentDeviceListItemBinding(@NonNull FrameLayout rootView,
      @NonNull AlertCell alertCell) {
    this.rootView = rootView;
    this.alertCell = alertCell;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncidentDeviceListItemBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not parent. Parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.incident_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncidentDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static IncidentDeviceListItemBinding bind(@NonNull View rootView) {
    // With a single required child, the check is inline and needs no labeled block. The
    // FrameLayout cast at the return fails with ClassCastException if the root is another class.
    AlertCell alertCell = ViewBindings.findChildViewById(rootView, R.id.alertCell);
    if (alertCell == null) {
      String missingId = rootView.getResources().getResourceName(R.id.alertCell);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new IncidentDeviceListItemBinding((FrameLayout) rootView, alertCell);
  }
}
