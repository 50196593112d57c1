/*
 * Binds the left-hand device list cell: a progress image and a share image, each inside its own
 * linear container, all under a ConstraintLayout root. Both inflate overloads create the layout
 * detached and then call bind. bind finds the four children by id and only then casts the root, so
 * a missing child is reported before a wrong root type would be.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;

public final class DeviceCellLeftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressImage deviceCellLeftRead;

  @NonNull
  public final LinearLayout deviceCellLeftReadContainer;

  @NonNull
  public final ImageView deviceCellLeftShare;

  @NonNull
  public final LinearLayout deviceCellLeftShareContainer;

  private DeviceCellLeftBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressImage deviceCellLeftRead,
      @NonNull LinearLayout deviceCellLeftReadContainer, @NonNull ImageView deviceCellLeftShare,
      @NonNull LinearLayout deviceCellLeftShareContainer) {
    this.rootView = rootView;
    this.deviceCellLeftRead = deviceCellLeftRead;
    this.deviceCellLeftReadContainer = deviceCellLeftReadContainer;
    this.deviceCellLeftShare = deviceCellLeftShare;
    this.deviceCellLeftShareContainer = deviceCellLeftShareContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceCellLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and is not attached. The caller must add the root to a
    // view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceCellLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false for attach, so it returns the layout's own root rather
    // than parent. Attaching is done separately below. The parent is still used here to build the
    // root's layout parameters when one is given.
    View root = inflater.inflate(R.layout.device_list_cell_left, parent, false);
    // This step needs a non-null parent: calling it with attachToParent true and a null parent
    // throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceCellLeftBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The lookups run in a fixed order, and only the first absent view is reported. If both share
    // views are missing, for example, the error names device_cell_left_share, not its container.
    missingId: {
      id = R.id.device_cell_left_read;
      ProgressImage deviceCellLeftRead = ViewBindings.findChildViewById(rootView, id);
      if (deviceCellLeftRead == null) {
        break missingId;
      }

      id = R.id.device_cell_left_read_container;
      LinearLayout deviceCellLeftReadContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceCellLeftReadContainer == null) {
        break missingId;
      }

      id = R.id.device_cell_left_share;
      ImageView deviceCellLeftShare = ViewBindings.findChildViewById(rootView, id);
      if (deviceCellLeftShare == null) {
        break missingId;
      }

      id = R.id.device_cell_left_share_container;
      LinearLayout deviceCellLeftShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceCellLeftShareContainer == null) {
        break missingId;
      }

      // This cast is reached only after all four children were found. It throws ClassCastException
      // if the root passed to bind is not a ConstraintLayout.
      return new DeviceCellLeftBinding((ConstraintLayout) rootView, deviceCellLeftRead,
          deviceCellLeftReadContainer, deviceCellLeftShare, deviceCellLeftShareContainer);
    }
    // id still holds the last id that was tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
