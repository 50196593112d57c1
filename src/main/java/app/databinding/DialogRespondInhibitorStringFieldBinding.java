/*
 * Binds the dialog_respond_inhibitor_string_field layout to typed fields. inflate builds the tree,
 * and bind finds the edit and edit_layout views under the LinearLayout root, throwing with the
 * resource name of the first one that is absent.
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

public final class DialogRespondInhibitorStringFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root; bind casts the root rather than searching for it.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclableTextInputEditText editText;

  @NonNull
  public final TextInputLayout editLayout;

  private DialogRespondInhibitorStringFieldBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull RecyclableTextInputEditText editText,
      @NonNull TextInputLayout editLayout) {
    this.rootView = rootView;
    this.container = container;
    this.editText = editText;
    this.editLayout = editLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRespondInhibitorStringFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRespondInhibitorStringFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_respond_inhibitor_string_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRespondInhibitorStringFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs first, so a root that is not a LinearLayout fails with ClassCastException
      // before any lookup.
      LinearLayout container = (LinearLayout) rootView;

      // edit is checked before edit_layout, so if both are missing the error names edit.
      id = R.id.edit;
      RecyclableTextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      TextInputLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      return new DialogRespondInhibitorStringFieldBinding((LinearLayout) rootView, container,
          editText, editLayout);
    }
    // id still holds the ID whose lookup returned null, which turns the failure into a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
