/*
 * Binds the navbar reorder dialog layout and gives typed access to its help text, option list,
 * restore-default text and close text beneath a ConstraintLayout root. Inflation flows into bind,
 * which looks up the four ids in a fixed order and throws naming the first one absent. Some field
 * names differ from their ids: closeButton comes from tv_close_button and listNavOpts from
 * list_navOpts.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

/**
 * A view binding implementation for {@code R.layout.dialog_navbar_reorder} layout.
 */
public final class NavbarReorderDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView helpText;

  /**
   * Found under list_navOpts. This class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView listNavOpts;

  @NonNull
  public final TextView restoreDefault;

  /**
   * This is a plain TextView found under tv_close_button, and this class sets no listener on it.
   */
  @NonNull
  public final TextView closeButton;

  private NavbarReorderDialogBinding(@NonNull ConstraintLayout root, @NonNull TextView helpText,
      @NonNull RecyclerView listNavOpts, @NonNull TextView restoreDefault,
      @NonNull TextView closeButton) {
    this.root = root;
    this.helpText = helpText;
    this.listNavOpts = listNavOpts;
    this.restoreDefault = restoreDefault;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NavbarReorderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavbarReorderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true and a null parent, addView
    // throws.
    View root = inflater.inflate(R.layout.dialog_navbar_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavbarReorderDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.help_text;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.list_navOpts;
      RecyclerView listNavOpts = ViewBindings.findChildViewById(rootView, id);
      if (listNavOpts == null) {
        break missingId;
      }

      id = R.id.restore_default;
      TextView restoreDefault = ViewBindings.findChildViewById(rootView, id);
      if (restoreDefault == null) {
        break missingId;
      }

      // This is the last lookup, so the message names tv_close_button only when the three earlier
      // ids were all found.
      id = R.id.tv_close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new NavbarReorderDialogBinding((ConstraintLayout) rootView, helpText, listNavOpts,
          restoreDefault, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
