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
import com.zallenia.zallenia.ui.views.GroupedSwitchView;

/**
 * Binds R.layout.item_filter_grouped_switch: a titled group of switches, one per option.
 */
public final class GroupedSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GroupedSwitchView groupedSwitch;

  private GroupedSwitchBinding(@NonNull LinearLayout rootView, @NonNull GroupedSwitchView groupedSwitch) {
    this.rootView = rootView;
    this.groupedSwitch = groupedSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupedSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupedSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter_grouped_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupedSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.grouped_switch;
      GroupedSwitchView groupedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (groupedSwitch == null) {
        break missingId;
      }

      return new GroupedSwitchBinding((LinearLayout) rootView, groupedSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
