/*
 * Binds the tip_generic layout by inflating it straight into a caller-supplied parent and then
 * finding its tip container and overlay view under that parent. The parent itself becomes the
 * binding's root, and bind throws naming the first of the two IDs it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.TipOverlayContainerView;
import com.zallenia.zallenia.ui.views.TipOverlayView;

public final class TipGenericBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TipOverlayContainerView tipContainer;

  @NonNull
  public final TipOverlayView tipOverlayView;

  private TipGenericBinding(@NonNull View rootView, @NonNull TipOverlayContainerView tipContainer,
      @NonNull TipOverlayView tipOverlayView) {
    this.rootView = rootView;
    this.tipContainer = tipContainer;
    this.tipOverlayView = tipOverlayView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TipGenericBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Enforces the @NonNull contract at run time, failing with the message "parent" before any
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument call attaches the inflated views to parent; bind then searches parent, so
    // getRoot returns the caller's ViewGroup.
    inflater.inflate(R.layout.tip_generic, parent);
    return bind(parent);
  }

  @NonNull
  public static TipGenericBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its ID.
    int id;
    missingId: {
      id = R.id.tip_container;
      TipOverlayContainerView tipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipContainer == null) {
        break missingId;
      }

      id = R.id.tip_overlay_view;
      TipOverlayView tipOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (tipOverlayView == null) {
        break missingId;
      }

      // No cast is made, so any View that holds both children is accepted as the root.
      return new TipGenericBinding(rootView, tipContainer, tipOverlayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
