/*
 * Binds a one-view flag cell: a FrameLayout root holding a single custom-typeface text view used
 * as an icon. inflate creates the layout without attaching it unless asked, and bind checks that
 * the icon child exists before casting the root to FrameLayout.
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

import butterknife.R;

import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class EmailListCellFlagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTypefaceTextView icon;

  private EmailListCellFlagBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTypefaceTextView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailListCellFlagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailListCellFlagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is resolved through the fully qualified app R class, because a different R class
    // is imported by this file.
    View root = inflater.inflate(com.zallenia.zallenia.R.layout.email_list_cell_flag, parent,
        false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailListCellFlagBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // With only one required view, the labeled block either returns the binding or falls through
    // to the error with id set to the icon's id.
    missingId: {
      id = R.id.icon;
      CustomTypefaceTextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout. It runs only after
      // the icon lookup has succeeded.
      return new EmailListCellFlagBinding((FrameLayout) rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
