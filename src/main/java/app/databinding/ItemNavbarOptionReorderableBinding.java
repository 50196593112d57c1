/*
 * Binds one reorderable navbar option row. inflate builds R.layout.item_navbar_option_reorderable
 * and passes its root to bind, which finds the divider, the page icon, its CardView background and
 * the option name by id and stores them in final fields. A missing id makes bind throw instead of
 * returning a binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

/**
 * A view binding class for the layout item_navbar_option_reorderable.xml.
 */
public final class ItemNavbarOptionReorderableBinding implements ViewBinding {
  /**
   * ConstraintLayout root of the row; getRoot returns it, and bind obtains it by casting, not by
   * lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView pageIcon;

  @NonNull
  public final CardView pageIconBg;

  @NonNull
  public final TextView tvOptionName;

  private ItemNavbarOptionReorderableBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView pageIcon, @NonNull CardView pageIconBg,
      @NonNull TextView tvOptionName) {
    this.rootView = rootView;
    this.divider = divider;
    this.pageIcon = pageIcon;
    this.pageIconBg = pageIconBg;
    this.tvOptionName = tvOptionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavbarOptionReorderableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavbarOptionReorderableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's root, not parent, is returned to bind;
    // attachToParent true then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_navbar_option_reorderable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavbarOptionReorderableBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id set to the failing id, so only the first
    // missing one in the order below is reported.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pageIcon;
      ImageView pageIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageIcon == null) {
        break missingId;
      }

      id = R.id.pageIconBg;
      CardView pageIconBg = ViewBindings.findChildViewById(rootView, id);
      if (pageIconBg == null) {
        break missingId;
      }

      id = R.id.tv_option_name;
      TextView tvOptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionName == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view whose root is not a ConstraintLayout
      // throws ClassCastException after all four children were found.
      return new ItemNavbarOptionReorderableBinding((ConstraintLayout) rootView, divider, pageIcon,
          pageIconBg, tvOptionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
