/*
 * Binds the views of the unlicensed emails screen, whose root must be a MotionLayout. The
 * one-argument inflate delegates to the three-argument form with no parent. The three-argument
 * form inflates without attaching, adds the root to parent only when asked, and then calls bind.
 * bind finds the six child views by id in a fixed order and throws a NullPointerException naming
 * the first one absent. It then casts the root to MotionLayout, so a root of any other type fails
 * with a ClassCastException once every lookup has passed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;

public final class FragmentEmailsUnlicencedBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final Guideline guideVertical;

  @NonNull
  public final ProgressButton registerInterestButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView topImage;

  private FragmentEmailsUnlicencedBinding(@NonNull MotionLayout rootView,
      @NonNull ImageView logoImage, @NonNull TextView actionText, @NonNull Guideline guideVertical,
      @NonNull ProgressButton registerInterestButton, @NonNull NestedScrollView scrollView,
      @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.logoImage = logoImage;
    this.actionText = actionText;
    this.guideVertical = guideVertical;
    this.registerInterestButton = registerInterestButton;
    this.scrollView = scrollView;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailsUnlicencedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a container. This suits
    // callers that add the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailsUnlicencedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent supply layout parameters for the root without attaching it,
    // so attachment is decided separately below.
    View root = inflater.inflate(R.layout.fragment_emails_unlicenced, parent, false);
    // A caller passing true must also pass a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailsUnlicencedBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    missingId: {
      // The field is logoImage but the id is dt_logo_image. Search by the id when editing the
      // layout.
      id = R.id.dt_logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // The id is spelled "unlicensed" while the layout and class use "unlicenced". Keep each
      // spelling as it is, or the lookup will miss.
      id = R.id.email_unlicensed_action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.guide_vertical;
      Guideline guideVertical = ViewBindings.findChildViewById(rootView, id);
      if (guideVertical == null) {
        break missingId;
      }

      id = R.id.register_interest_button;
      ProgressButton registerInterestButton = ViewBindings.findChildViewById(rootView, id);
      if (registerInterestButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // The cast comes last, so a missing child is reported before a wrong root type is detected.
      return new FragmentEmailsUnlicencedBinding((MotionLayout) rootView, logoImage, actionText,
          guideVertical, registerInterestButton, scrollView, topImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
