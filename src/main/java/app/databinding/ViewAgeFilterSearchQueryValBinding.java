/*
 * Binds the age filter search query value layout, with a LinearLayout root, to seven typed fields:
 * an end button frame and icon, active and inactive labels, a ConstraintLayout group, a
 * SwitchMaterial and a value text. Either inflate overload builds the layout and hands its root to
 * bind. Bind finds the children in order and throws, naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ViewAgeFilterSearchQueryValBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout so getRoot returns the concrete class. Bind's cast fails
   * with ClassCastException for any other root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout endBtn;

  @NonNull
  public final CustomTypefaceTextView endBtnIcon;

  @NonNull
  public final TextView labelActive;

  @NonNull
  public final ConstraintLayout labelAndValueActiveGroup;

  @NonNull
  public final TextView labelInactive;

  @NonNull
  public final SwitchMaterial switchIndicator;

  @NonNull
  public final TextView value;

  private ViewAgeFilterSearchQueryValBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout endBtn, @NonNull CustomTypefaceTextView endBtnIcon,
      @NonNull TextView labelActive, @NonNull ConstraintLayout labelAndValueActiveGroup,
      @NonNull TextView labelInactive, @NonNull SwitchMaterial switchIndicator,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.endBtn = endBtn;
    this.endBtnIcon = endBtnIcon;
    this.labelActive = labelActive;
    this.labelAndValueActiveGroup = labelAndValueActiveGroup;
    this.labelInactive = labelInactive;
    this.switchIndicator = switchIndicator;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAgeFilterSearchQueryValBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root, not parent, comes back for bind, while parent still
    // sets layout params. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_age_filter_search_query_val, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAgeFilterSearchQueryValBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAgeFilterSearchQueryValBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.end_btn;
      // The lookup looks only below rootView and casts to FrameLayout, so a different class under
      // end_btn throws ClassCastException rather than breaking out.
      FrameLayout endBtn = ViewBindings.findChildViewById(rootView, id);
      if (endBtn == null) {
        break missingId;
      }

      id = R.id.end_btn_icon;
      CustomTypefaceTextView endBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (endBtnIcon == null) {
        break missingId;
      }

      // labelActive, labelAndValueActiveGroup and labelInactive use camelCase ids while the rest
      // use underscores, so each lookup needs the exact R.id name.
      id = R.id.labelActive;
      TextView labelActive = ViewBindings.findChildViewById(rootView, id);
      if (labelActive == null) {
        break missingId;
      }

      id = R.id.labelAndValueActiveGroup;
      ConstraintLayout labelAndValueActiveGroup = ViewBindings.findChildViewById(rootView, id);
      if (labelAndValueActiveGroup == null) {
        break missingId;
      }

      id = R.id.labelInactive;
      TextView labelInactive = ViewBindings.findChildViewById(rootView, id);
      if (labelInactive == null) {
        break missingId;
      }

      id = R.id.switch_indicator;
      // The cast is to SwitchMaterial, so a plain switch class under this id fails here with
      // ClassCastException.
      SwitchMaterial switchIndicator = ViewBindings.findChildViewById(rootView, id);
      if (switchIndicator == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. labelActive, labelInactive and value are all
      // TextViews, so their argument order must match the constructor or the fields would silently
      // hold each other's views.
      return new ViewAgeFilterSearchQueryValBinding((LinearLayout) rootView, endBtn, endBtnIcon,
          labelActive, labelAndValueActiveGroup, labelInactive, switchIndicator, value);
    }
    // If only switch_indicator is missing, five lookups succeed, the sixth breaks, and the message
    // names switch_indicator; value is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
