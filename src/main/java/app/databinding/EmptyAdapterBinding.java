/*
 * Binds the view_empty_adapter layout, whose root is a LinearLayout, to a primary and a secondary
 * text view field. The inflate methods build the layout and pass its root to bind. bind returns a
 * binding only when both text views are found and otherwise throws, naming the first one missing.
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

public final class EmptyAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyList;

  @NonNull
  public final TextView emptyListSecondary;

  private EmptyAdapterBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyList,
      @NonNull TextView emptyListSecondary) {
    this.rootView = rootView;
    this.emptyList = emptyList;
    this.emptyListSecondary = emptyListSecondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding the view keeps the same steps for the detached
    // and attached cases; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_empty_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyAdapterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // Breaking out leaves id at the absent view, for example R.id.tv_empty_list_secondary if only
    // the secondary text is missing.
    missingId: {
      id = R.id.tv_empty_list;
      TextView emptyList = ViewBindings.findChildViewById(rootView, id);
      if (emptyList == null) {
        break missingId;
      }

      id = R.id.tv_empty_list_secondary;
      TextView emptyListSecondary = ViewBindings.findChildViewById(rootView, id);
      if (emptyListSecondary == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, matching the type getRoot reports.
      return new EmptyAdapterBinding((LinearLayout) rootView, emptyList, emptyListSecondary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
