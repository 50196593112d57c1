/*
 * Binds a tab item layout. inflate builds R.layout.tab_item and hands its root to bind, which
 * finds the button icon, the button layout, the button text and the selection strip by id and
 * keeps them in final fields. A missing id makes bind throw instead of returning a partial
 * binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

/**
 * A view binding class for the layout tab_item.xml.
 */
public final class TabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTypefaceTextView buttonIcon;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView buttonText;

  /**
   * Typed only as View, so callers get no widget-specific methods for the strip without casting.
   */
  @NonNull
  public final View selectionStrip;

  private TabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTypefaceTextView buttonIcon, @NonNull LinearLayout buttonLayout,
      @NonNull TextView buttonText, @NonNull View selectionStrip) {
    this.rootView = rootView;
    this.buttonIcon = buttonIcon;
    this.buttonLayout = buttonLayout;
    this.buttonText = buttonText;
    this.selectionStrip = selectionStrip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root comes back for bind;
    // attachToParent true then adds it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id still set to the failing id, so only the
    // first missing one in this order is reported.
    missingId: {
      id = R.id.button_icon;
      CustomTypefaceTextView buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.selection_strip;
      View selectionStrip = ViewBindings.findChildViewById(rootView, id);
      if (selectionStrip == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException after all four lookups succeed.
      return new TabItemBinding((ConstraintLayout) rootView, buttonIcon, buttonLayout, buttonText,
          selectionStrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
