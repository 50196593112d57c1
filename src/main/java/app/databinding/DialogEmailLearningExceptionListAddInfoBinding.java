/*
 * Holds typed references to the views of the dialog_email_learning_exception_list_add_info layout:
 * a LinearLayout root, a material switch and three text views. inflate() builds the view tree from
 * the layout resource, optionally adds it to a parent, and passes the root to bind(). bind() finds
 * each required child by id and throws if one is absent. The constructor is private and only
 * bind() calls it, so every field of a returned instance is non-null.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class DialogEmailLearningExceptionListAddInfoBinding implements ViewBinding {
  /**
   * Same object as container, since bind() passes the root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SwitchMaterial enableSwitch;

  @NonNull
  public final TextView explanation;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView warning;

  private DialogEmailLearningExceptionListAddInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull SwitchMaterial enableSwitch,
      @NonNull TextView explanation, @NonNull TextView label, @NonNull TextView warning) {
    this.rootView = rootView;
    this.container = container;
    this.enableSwitch = enableSwitch;
    this.explanation = explanation;
    this.label = label;
    this.warning = warning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmailLearningExceptionListAddInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmailLearningExceptionListAddInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, not parent; parent is
    // still used so the root gets matching layout params.
    View root = inflater.inflate(R.layout.dialog_email_learning_exception_list_add_info, parent, false);
    // Attaching separately means bind() always receives the layout root; a null parent with
    // attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmailLearningExceptionListAddInfoBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // The root serves as container, so it needs no id lookup; the cast throws ClassCastException
      // if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.enable_switch;
      SwitchMaterial enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.explanation;
      TextView explanation = ViewBindings.findChildViewById(rootView, id);
      if (explanation == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      return new DialogEmailLearningExceptionListAddInfoBinding((LinearLayout) rootView, container,
          enableSwitch, explanation, label, warning);
    }
    // getResourceName gives the full package:id/entry name, so the message says which view is
    // missing rather than a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
