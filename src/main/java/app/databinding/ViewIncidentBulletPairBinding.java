/*
 * Binds the view_incident_bullet_pair layout, a LinearLayout row holding a key TextView and a
 * value LinkAllowingTextView. bind finds both below the root, key first, and throws a
 * NullPointerException naming the first missing id. inflate builds the tree from the layout and
 * binds it.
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
import com.zallenia.zallenia.ui.views.LinkAllowingTextView;

/**
 * View binding for R.layout.view_incident_bullet_pair.
 */
public final class ViewIncidentBulletPairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView bulletKey;

  @NonNull
  public final LinkAllowingTextView bulletValue;

  private ViewIncidentBulletPairBinding(@NonNull LinearLayout root, @NonNull TextView bulletKey,
      @NonNull LinkAllowingTextView bulletValue) {
    this.root = root;
    this.bulletKey = bulletKey;
    this.bulletValue = bulletValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewIncidentBulletPairBinding bind(@NonNull View rootView) {
    // Keeps the id under lookup so a failure can be reported by name after leaving the labeled
    // block.
    int id;
    missingId: {
      id = R.id.bullet_key;
      TextView bulletKey = ViewBindings.findChildViewById(rootView, id);
      if (bulletKey == null) {
        break missingId;
      }

      id = R.id.bullet_value;
      // The result is typed as LinkAllowingTextView, so a view of another class under bullet_value
      // fails with ClassCastException at this assignment.
      LinkAllowingTextView bulletValue = ViewBindings.findChildViewById(rootView, id);
      if (bulletValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewIncidentBulletPairBinding((LinearLayout) rootView, bulletKey, bulletValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewIncidentBulletPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_incident_bullet_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIncidentBulletPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
