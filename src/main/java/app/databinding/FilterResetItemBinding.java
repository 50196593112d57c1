/*
 * Binds the item_filter_reset layout. The inflate overloads inflate it and hand the root to bind,
 * which requires a ProgressButton btn_reset and a plain divider view before building the holder.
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
import com.zallenia.zallenia.ui.views.ProgressButton;

public final class FilterResetItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressButton btnReset;

  @NonNull
  public final View divider1;

  private FilterResetItemBinding(@NonNull LinearLayout rootView, @NonNull ProgressButton btnReset,
      @NonNull View divider1) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.divider1 = divider1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterResetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterResetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item root. Attaching is done by addView
    // instead, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_filter_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterResetItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. A null result breaks out with id still set, and the code after
    // the block turns it into a NullPointerException whose message ends with the resource name,
    // such as package:id/divider_1.
    missingId: {
      id = R.id.btn_reset;
      ProgressButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      return new FilterResetItemBinding((LinearLayout) rootView, btnReset, divider1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
