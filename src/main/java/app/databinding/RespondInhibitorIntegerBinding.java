/*
 * Binds the views of the integer-field dialog layout so callers reach them through typed fields.
 * Either inflate method inflates the layout unattached, adds it to the parent only when asked, and
 * hands the root to bind, which looks up each required child by ID. The root is used both as the
 * root view and as the container field, so both always refer to the same LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.RecyclableTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class RespondInhibitorIntegerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclableTextInputEditText edit;

  @NonNull
  public final TextInputLayout editLayout;

  private RespondInhibitorIntegerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull RecyclableTextInputEditText edit,
      @NonNull TextInputLayout editLayout) {
    this.rootView = rootView;
    this.container = container;
    this.edit = edit;
    this.editLayout = editLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RespondInhibitorIntegerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RespondInhibitorIntegerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding afterwards means bind always gets the
    // layout's own root, not the parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.dialog_respond_inhibitor_integer_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RespondInhibitorIntegerBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out while id still holds the ID that was
    // not found, so the single throw below can name it.
    missingId: {
      // The root is cast directly, so a root that is not a LinearLayout throws ClassCastException
      // here, before any lookup.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.edit;
      RecyclableTextInputEditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      TextInputLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      return new RespondInhibitorIntegerBinding((LinearLayout) rootView, container, edit,
          editLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
