/*
 * Holds the views of the dialog_respond_inhibitor_connections_field layout: a LinearLayout root
 * with a ProgressButton, a RecyclerView and two TextViews. bind looks up add_destination,
 * connectionsList, fieldHint and fieldLabel in that order, reusing the root as baseLayout between
 * the second and third lookups, and throws naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;

public final class RespondInhibitorConnectionsFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressButton addDestination;

  @NonNull
  public final RecyclerView connectionsList;

  /**
   * Same object as rootView; bind casts the root instead of searching.
   */
  @NonNull
  public final LinearLayout baseLayout;

  @NonNull
  public final TextView fieldHint;

  @NonNull
  public final TextView fieldLabel;

  private RespondInhibitorConnectionsFieldBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressButton addDestination, @NonNull RecyclerView connectionsList,
      @NonNull LinearLayout baseLayout, @NonNull TextView fieldHint, @NonNull TextView fieldLabel) {
    this.rootView = rootView;
    this.addDestination = addDestination;
    this.connectionsList = connectionsList;
    this.baseLayout = baseLayout;
    this.fieldHint = fieldHint;
    this.fieldLabel = fieldLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RespondInhibitorConnectionsFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RespondInhibitorConnectionsFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView so root stays the
    // inflated layout.
    View root = inflater.inflate(R.layout.dialog_respond_inhibitor_connections_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RespondInhibitorConnectionsFieldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_destination;
      ProgressButton addDestination = ViewBindings.findChildViewById(rootView, id);
      if (addDestination == null) {
        break missingId;
      }

      id = R.id.connectionsList;
      RecyclerView connectionsList = ViewBindings.findChildViewById(rootView, id);
      if (connectionsList == null) {
        break missingId;
      }

      // No lookup happens here, so this step cannot break out or change id; it fails only with
      // ClassCastException for a non-LinearLayout root.
      LinearLayout baseLayout = (LinearLayout) rootView;

      id = R.id.fieldHint;
      TextView fieldHint = ViewBindings.findChildViewById(rootView, id);
      if (fieldHint == null) {
        break missingId;
      }

      id = R.id.fieldLabel;
      TextView fieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (fieldLabel == null) {
        break missingId;
      }

      // fieldHint and fieldLabel are both TextViews, so swapping these two arguments would compile
      // and bind each field to the other view.
      return new RespondInhibitorConnectionsFieldBinding((LinearLayout) rootView, addDestination,
          connectionsList, baseLayout, fieldHint, fieldLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With add_destination found but connectionsList absent, id holds R.id.connectionsList and the
    // message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
