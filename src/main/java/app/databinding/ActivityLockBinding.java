/*
 * Binds the views of the activity_lock layout to typed fields so callers reach them without
 * repeated lookups. The inflate overloads create the view tree and hand its root to bind, which
 * looks up each child by ID and either returns a fully populated binding or throws, naming the
 * first missing view. The root must be a ConstraintLayout, and it is exposed both through getRoot
 * and through the lockLayout field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Each public field is non-null once an instance exists, because bind calls the constructor only
 * after every lookup has returned a view.
 */
public final class ActivityLockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressButton authButton;

  @NonNull
  public final CardView divider;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final ImageView logoImage;

  /**
   * Same object as rootView: bind casts the root rather than searching for a child.
   */
  @NonNull
  public final ConstraintLayout lockLayout;

  @NonNull
  public final TextInputLayout lockEditLayout;

  @NonNull
  public final TextInputEditText lockEdit;

  @NonNull
  public final TextView lockInfo;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView welcomeText;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ActivityLockBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressButton authButton, @NonNull CardView divider, @NonNull Guideline guideLeft,
      @NonNull Guideline guideRight, @NonNull ImageView logoImage,
      @NonNull ConstraintLayout lockLayout, @NonNull TextInputLayout lockEditLayout,
      @NonNull TextInputEditText lockEdit, @NonNull TextView lockInfo,
      @NonNull TextView titleText, @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.authButton = authButton;
    this.divider = divider;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.logoImage = logoImage;
    this.lockLayout = lockLayout;
    this.lockEditLayout = lockEditLayout;
    this.lockEdit = lockEdit;
    this.lockInfo = lockInfo;
    this.titleText = titleText;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container and the caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the parent only supplies layout params.
    // Attaching happens on the next line, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. When a lookup returns null, control breaks out of
    // the labeled block with id still naming that view, and the code after the block reports it.
    int id;
    missingId: {
      id = R.id.button_auth;
      ProgressButton authButton = ViewBindings.findChildViewById(rootView, id);
      if (authButton == null) {
        break missingId;
      }

      id = R.id.divider_1;
      CardView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guide_left;
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
        break missingId;
      }

      id = R.id.guide_right;
      Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRight == null) {
        break missingId;
      }

      id = R.id.iv_dt_logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // The root is taken as lockLayout directly. A root that is not a ConstraintLayout fails here
      // with ClassCastException rather than with the missing-view error.
      ConstraintLayout lockLayout = (ConstraintLayout) rootView;

      id = R.id.lock_edit;
      TextInputLayout lockEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockEditLayout == null) {
        break missingId;
      }

      id = R.id.lock_edit_input;
      TextInputEditText lockEdit = ViewBindings.findChildViewById(rootView, id);
      if (lockEdit == null) {
        break missingId;
      }

      id = R.id.lock_info;
      TextView lockInfo = ViewBindings.findChildViewById(rootView, id);
      if (lockInfo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      return new ActivityLockBinding((ConstraintLayout) rootView, authButton, divider, guideLeft,
          guideRight, logoImage, lockLayout, lockEditLayout, lockEdit, lockInfo, titleText,
          welcomeText);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, so a missing lock_info yields a message ending in that ID's name instead of a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
