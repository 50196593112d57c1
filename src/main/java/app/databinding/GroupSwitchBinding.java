/*
 * Binds the group_switch layout, a LinearLayout root holding a title TextView and a LinearLayout
 * container, both found by id. inflate inflates R.layout.group_switch and calls bind. bind either
 * returns a binding with both children set or throws, naming the first missing id.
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

public final class GroupSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView groupTitle;

  /**
   * Looked up once by id as a LinearLayout; any views added inside it later are not tracked by
   * this binding.
   */
  @NonNull
  public final LinearLayout switchContainer;

  private GroupSwitchBinding(@NonNull LinearLayout root, @NonNull TextView groupTitle,
      @NonNull LinearLayout switchContainer) {
    this.root = root;
    this.groupTitle = groupTitle;
    this.switchContainer = switchContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static GroupSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attaching is left to the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.group_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupSwitchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view is named in the exception.
    int id;
    // group_title is checked before switch_container, so when both are missing the exception names
    // group_title.
    missingId: {
      id = R.id.group_title;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      id = R.id.switch_container;
      LinearLayout switchContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root view is not a LinearLayout.
      return new GroupSwitchBinding((LinearLayout) rootView, groupTitle, switchContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
