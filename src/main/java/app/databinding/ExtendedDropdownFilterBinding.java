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
import com.zallenia.zallenia.ui.views.DialogSelectorView;

/**
 * Binds R.layout.item_filter_extended_dropdown: a filter row that opens a selection dialog.
 */
public final class ExtendedDropdownFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialogSelectorView extendedDropdownFilter;

  private ExtendedDropdownFilterBinding(@NonNull LinearLayout rootView, @NonNull DialogSelectorView extendedDropdownFilter) {
    this.rootView = rootView;
    this.extendedDropdownFilter = extendedDropdownFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtendedDropdownFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtendedDropdownFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter_extended_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtendedDropdownFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.extended_dropdown_filter;
      DialogSelectorView extendedDropdownFilter = ViewBindings.findChildViewById(rootView, id);
      if (extendedDropdownFilter == null) {
        break missingId;
      }

      return new ExtendedDropdownFilterBinding((LinearLayout) rootView, extendedDropdownFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
