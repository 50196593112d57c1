/*
 * Binds layout incident_devices_list_text, whose root is a single TextView with no children to
 * look up. bind casts the root and stores it twice, as rootView and as text, so both refer to one
 * view, and inflate simply builds the tree and calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;

public final class IncidentDevicesListTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private IncidentDevicesListTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncidentDevicesListTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is created without parent-derived LayoutParams and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncidentDevicesListTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only if attachToParent is true. A null parent in
    // that case throws at addView.
    View root = inflater.inflate(R.layout.incident_devices_list_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncidentDevicesListTextBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check that bind performs. It rejects a null root
    // with a plain NullPointerException instead of failing inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must itself be a TextView, or this cast throws ClassCastException. The text field
    // is the root, not a child.
    TextView text = (TextView) rootView;

    return new IncidentDevicesListTextBinding((TextView) rootView, text);
  }
}
