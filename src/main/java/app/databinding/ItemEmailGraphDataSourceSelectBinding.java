/*
 * Binds the item_email_graph_data_source_select layout: a LinearLayout root with a
 * CustomTypefaceTextView icon and a text label. inflate() builds the row and calls bind(). bind()
 * finds both children by id and throws with the missing id's resource name if either is absent.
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

import butterknife.R;

import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class ItemEmailGraphDataSourceSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTypefaceTextView icon;

  @NonNull
  public final TextView label;

  private ItemEmailGraphDataSourceSelectBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTypefaceTextView icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmailGraphDataSourceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmailGraphDataSourceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the fully qualified app R, since the unqualified R in this file
    // refers to the imported butterknife.R.
    View root = inflater.inflate(com.zallenia.zallenia.R.layout.item_email_graph_data_source_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmailGraphDataSourceSelectBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // Plain R here is butterknife.R because of the import, while the label uses the fully
      // qualified app R; each is an int matched the same way against the row's children.
      id = R.id.icon;
      CustomTypefaceTextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.zallenia.zallenia.R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Both views were found; the root is cast rather than looked up and must be a LinearLayout.
      return new ItemEmailGraphDataSourceSelectBinding((LinearLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
