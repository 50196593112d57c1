/*
 * Holds typed references to the views of one destination-and-port entry row inflated from
 * R.layout.dialog_respond_inhibitor_connection_field. The two inflate overloads produce the root
 * and pass it to bind. bind finds the nine required child views by id in a fixed order, then
 * either builds the binding through the private constructor or throws NullPointerException naming
 * the first absent id. Apart from deleteDest, the destination and port views come in matching
 * sets: edit text, input layout, container and top extension view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.RecyclableTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class RespondInhibitorConnectionFieldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTypefaceTextView deleteDest;

  @NonNull
  public final TextInputLayout destEditLayout;

  @NonNull
  public final LinearLayout destEditLayoutContainer;

  @NonNull
  public final View destEditLayoutTopExt;

  @NonNull
  public final RecyclableTextInputEditText editDest;

  @NonNull
  public final RecyclableTextInputEditText editPort;

  @NonNull
  public final TextInputLayout portEditLayout;

  @NonNull
  public final LinearLayout portEditLayoutContainer;

  @NonNull
  public final View portEditLayoutTopExt;

  private RespondInhibitorConnectionFieldBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTypefaceTextView deleteDest, @NonNull TextInputLayout destEditLayout,
      @NonNull LinearLayout destEditLayoutContainer, @NonNull View destEditLayoutTopExt,
      @NonNull RecyclableTextInputEditText editDest,
      @NonNull RecyclableTextInputEditText editPort, @NonNull TextInputLayout portEditLayout,
      @NonNull LinearLayout portEditLayoutContainer, @NonNull View portEditLayoutTopExt) {
    this.rootView = rootView;
    this.deleteDest = deleteDest;
    this.destEditLayout = destEditLayout;
    this.destEditLayoutContainer = destEditLayoutContainer;
    this.destEditLayoutTopExt = destEditLayoutTopExt;
    this.editDest = editDest;
    this.editPort = editPort;
    this.portEditLayout = portEditLayout;
    this.portEditLayoutContainer = portEditLayoutContainer;
    this.portEditLayoutTopExt = portEditLayoutTopExt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RespondInhibitorConnectionFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RespondInhibitorConnectionFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent is passed only so the root gets layout params
    // fitting it. When attachToParent is true, parent must be non-null, and it receives the root
    // through addView before bind runs.
    View root = inflater.inflate(R.layout.dialog_respond_inhibitor_connection_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RespondInhibitorConnectionFieldBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each break leaves id at the value just assigned, so after the block id names the first view
    // that could not be found. For example, if edit_port alone is missing, the five lookups before
    // it succeed and the message reports edit_port.
    missingId: {
      id = R.id.delete_dest;
      CustomTypefaceTextView deleteDest = ViewBindings.findChildViewById(rootView, id);
      if (deleteDest == null) {
        break missingId;
      }

      id = R.id.dest_edit_layout;
      TextInputLayout destEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (destEditLayout == null) {
        break missingId;
      }

      id = R.id.dest_edit_layout_container;
      LinearLayout destEditLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (destEditLayoutContainer == null) {
        break missingId;
      }

      id = R.id.dest_edit_layout_top_ext;
      View destEditLayoutTopExt = ViewBindings.findChildViewById(rootView, id);
      if (destEditLayoutTopExt == null) {
        break missingId;
      }

      id = R.id.edit_dest;
      RecyclableTextInputEditText editDest = ViewBindings.findChildViewById(rootView, id);
      if (editDest == null) {
        break missingId;
      }

      id = R.id.edit_port;
      RecyclableTextInputEditText editPort = ViewBindings.findChildViewById(rootView, id);
      if (editPort == null) {
        break missingId;
      }

      id = R.id.port_edit_layout;
      TextInputLayout portEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (portEditLayout == null) {
        break missingId;
      }

      id = R.id.port_edit_layout_container;
      LinearLayout portEditLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (portEditLayoutContainer == null) {
        break missingId;
      }

      id = R.id.port_edit_layout_top_ext;
      View portEditLayoutTopExt = ViewBindings.findChildViewById(rootView, id);
      if (portEditLayoutTopExt == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a root that is not a FrameLayout
      // yields ClassCastException here rather than the missing-id message. Arguments must stay in
      // the constructor's order, since editDest and editPort, or the two TextInputLayouts, could
      // be swapped without a compile error.
      return new RespondInhibitorConnectionFieldBinding((FrameLayout) rootView, deleteDest,
          destEditLayout, destEditLayoutContainer, destEditLayoutTopExt, editDest, editPort,
          portEditLayout, portEditLayoutContainer, portEditLayoutTopExt);
    }
    // Converts the numeric id to its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
