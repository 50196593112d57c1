/*
 * Binds the issued-notification item layout, with a ConstraintLayout root, to seven typed fields:
 * four TextViews, a large icon ImageView and two LinearLayout containers. inflateWithParent or
 * inflate creates the layout and passes the root to bind. Bind looks up each child in a fixed
 * order and either builds the binding or throws a NullPointerException naming the first id it
 * could not find.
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

public final class ItemNotificationIssuedBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout so getRoot returns the concrete class. Bind's cast fails
   * with ClassCastException for any other root class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView largeIcon;

  @NonNull
  public final LinearLayout mainTextStack;

  @NonNull
  public final TextView subtext;

  @NonNull
  public final LinearLayout subtextAndTimestampContainer;

  @NonNull
  public final TextView timeStampMini;

  @NonNull
  public final TextView title;

  private ItemNotificationIssuedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull ImageView largeIcon,
      @NonNull LinearLayout mainTextStack, @NonNull TextView subtext,
      @NonNull LinearLayout subtextAndTimestampContainer, @NonNull TextView timeStampMini,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.largeIcon = largeIcon;
    this.mainTextStack = mainTextStack;
    this.subtext = subtext;
    this.subtextAndTimestampContainer = subtextAndTimestampContainer;
    this.timeStampMini = timeStampMini;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationIssuedBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than parent, while parent
    // still supplies layout params. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_notification_issued, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationIssuedBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached, and without parent-derived layout params.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationIssuedBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.description;
      // The lookup searches below rootView only and casts to the declared type, so a mismatched
      // view class throws ClassCastException here. Id names mix styles
      // (subtextAndTimestampContainer beside time_stamp_mini), so each line must use the exact
      // R.id name and not one derived from the field.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.large_icon;
      ImageView largeIcon = ViewBindings.findChildViewById(rootView, id);
      if (largeIcon == null) {
        break missingId;
      }

      id = R.id.main_text_stack;
      LinearLayout mainTextStack = ViewBindings.findChildViewById(rootView, id);
      if (mainTextStack == null) {
        break missingId;
      }

      id = R.id.subtext;
      TextView subtext = ViewBindings.findChildViewById(rootView, id);
      if (subtext == null) {
        break missingId;
      }

      id = R.id.subtextAndTimestampContainer;
      LinearLayout subtextAndTimestampContainer = ViewBindings.findChildViewById(rootView, id);
      if (subtextAndTimestampContainer == null) {
        break missingId;
      }

      id = R.id.time_stamp_mini;
      TextView timeStampMini = ViewBindings.findChildViewById(rootView, id);
      if (timeStampMini == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The four TextView arguments share a type, so
      // their order must match the constructor or fields would silently hold the wrong views.
      return new ItemNotificationIssuedBinding((ConstraintLayout) rootView, description, largeIcon,
          mainTextStack, subtext, subtextAndTimestampContainer, timeStampMini, title);
    }
    // If only time_stamp_mini is missing, five lookups succeed, the message names time_stamp_mini,
    // and title is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
