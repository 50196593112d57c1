/*
 * Binds the fab_generic layout: a LinearLayout root containing a clickable LinearLayout, a
 * FloatingActionButton, a ProgressImage icon and a text label. inflate() inflates without
 * attaching, optionally adds the root to a parent, and then calls bind(). bind() resolves the four
 * children by id in order and throws NullPointerException naming the first missing id's resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabGenericBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A separate LinearLayout found by id below the root; it cannot be the root, since the lookup
   * never matches the root view itself.
   */
  @NonNull
  public final LinearLayout clickableParent;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ProgressImage icon;

  @NonNull
  public final TextView label;

  private FabGenericBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clickableParent,
      @NonNull FloatingActionButton fab, @NonNull ProgressImage icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.clickableParent = clickableParent;
    this.fab = fab;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FabGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fab_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabGenericBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.clickableParent;
      LinearLayout clickableParent = ViewBindings.findChildViewById(rootView, id);
      if (clickableParent == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // This id constant comes from butterknife.R rather than the app's R; like the others it is
      // an int matched against the inflated children, and a miss reports whatever resource name
      // that int resolves to.
      id = butterknife.R.id.icon;
      ProgressImage icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is not a LinearLayout throws
      // ClassCastException here, after all four children were found.
      return new FabGenericBinding((LinearLayout) rootView, clickableParent, fab, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
