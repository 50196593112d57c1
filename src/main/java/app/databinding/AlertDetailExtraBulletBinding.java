/*
 * Wraps the view_alert_detail_extra_bullet layout, holding typed references to its icon, detail
 * container, subtitle and title under a ConstraintLayout root. Callers either inflate the layout
 * through one of the two inflate overloads or pass an already inflated view to bind. Both paths
 * end in bind, which looks up each child by id and only then builds the holder. A missing child
 * stops binding with a NullPointerException naming that child's resource id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class AlertDetailExtraBulletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bullseyeIcon;

  @NonNull
  public final LinearLayout primaryDetailContainer;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private AlertDetailExtraBulletBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bullseyeIcon, @NonNull LinearLayout primaryDetailContainer,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bullseyeIcon = bullseyeIcon;
    this.primaryDetailContainer = primaryDetailContainer;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDetailExtraBulletBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a parent and stays detached
    // until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDetailExtraBulletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the parent only supplies layout
    // params here. Attaching is done by the addView call below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_alert_detail_extra_bullet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDetailExtraBulletBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bullseye_icon;
      ImageView bullseyeIcon = ViewBindings.findChildViewById(rootView, id);
      if (bullseyeIcon == null) {
        break missingId;
      }

      id = R.id.primary_detail_container;
      LinearLayout primaryDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryDetailContainer == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AlertDetailExtraBulletBinding((ConstraintLayout) rootView, bullseyeIcon,
          primaryDetailContainer, subtitle, title);
    }
    // The checks run in field order, so only the first absent child is reported. For example, if
    // bullseye_icon is found but primary_detail_container is not, id still holds
    // R.id.primary_detail_container and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
