/*
 * Holds typed references to the children of the dialog_age_hold_release layout, so callers reach
 * each child without repeated lookups. inflate hands off to inflateWithParent, which inflates the
 * layout detached, may add it to a parent, and then passes the root to bind. bind resolves each
 * required child by id in a fixed order. When every lookup succeeds it builds the instance through
 * the private constructor; otherwise it throws, naming the first id it could not find. Every field
 * is set once and is never reassigned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.DialogSelectorView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;

/**
 * Only bind can create an instance, and it reaches the constructor only after every lookup has
 * returned a view, so all public fields are non-null from the moment a caller receives the object.
 */
public final class DialogAgeHoldReleaseBinding implements ViewBinding {
  /**
   * getRoot returns this view, and it is the same object as rootContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionDescription;

  @NonNull
  public final DialogSelectorView actionSelect;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final LoadableLinearLayout configActionSection;

  @NonNull
  public final FrameLayout configSectionFrame;

  /**
   * This field is not looked up by id. It is the root view itself cast to LinearLayout, so it and
   * getRoot() refer to one view.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final ProgressButton dialogCancel;

  @NonNull
  public final ConstraintLayout dialogCard;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final TouchInterceptableNestedScrollView dialogContent;

  @NonNull
  public final CustomTypefaceTextView dialogIcon;

  @NonNull
  public final ProgressButton dialogOk;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider1;

  /**
   * Private, so the non-null guarantees depend on bind being the only way to build an instance.
   */
  private DialogAgeHoldReleaseBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionDescription, @NonNull DialogSelectorView actionSelect,
      @NonNull Barrier barrierBottom, @NonNull Barrier barrierTop,
      @NonNull LoadableLinearLayout configActionSection, @NonNull FrameLayout configSectionFrame,
      @NonNull LinearLayout rootContainer, @NonNull ProgressButton dialogCancel,
      @NonNull ConstraintLayout dialogCard, @NonNull LinearLayout dialogContainer,
      @NonNull TouchInterceptableNestedScrollView dialogContent,
      @NonNull CustomTypefaceTextView dialogIcon, @NonNull ProgressButton dialogOk,
      @NonNull TextView dialogTitle, @NonNull View divider1) {
    this.rootView = rootView;
    this.actionDescription = actionDescription;
    this.actionSelect = actionSelect;
    this.barrierBottom = barrierBottom;
    this.barrierTop = barrierTop;
    this.configActionSection = configActionSection;
    this.configSectionFrame = configSectionFrame;
    this.rootContainer = rootContainer;
    this.dialogCancel = dialogCancel;
    this.dialogCard = dialogCard;
    this.dialogContainer = dialogContainer;
    this.dialogContent = dialogContent;
    this.dialogIcon = dialogIcon;
    this.dialogOk = dialogOk;
    this.dialogTitle = dialogTitle;
    this.divider1 = divider1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgeHoldReleaseBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed, which the error message then reports.
    int id;
    // Each failed lookup breaks out of this block and skips the return at its end, so control
    // reaches the code after the block only when a view is missing. If action_select is absent,
    // for example, id still equals R.id.action_select when the block is left.
    missingId: {
      id = R.id.action_description;
      TextView actionDescription = ViewBindings.findChildViewById(rootView, id);
      if (actionDescription == null) {
        break missingId;
      }

      id = R.id.action_select;
      DialogSelectorView actionSelect = ViewBindings.findChildViewById(rootView, id);
      if (actionSelect == null) {
        break missingId;
      }

      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.barrier_top;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.config_action_section;
      LoadableLinearLayout configActionSection = ViewBindings.findChildViewById(rootView, id);
      if (configActionSection == null) {
        break missingId;
      }

      id = R.id.config_section_frame;
      FrameLayout configSectionFrame = ViewBindings.findChildViewById(rootView, id);
      if (configSectionFrame == null) {
        break missingId;
      }

      // The root is cast here with no lookup. A root that is not a LinearLayout fails with a
      // ClassCastException at this point, not with the missing-view error.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.dialog_cancel;
      ProgressButton dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_card;
      ConstraintLayout dialogCard = ViewBindings.findChildViewById(rootView, id);
      if (dialogCard == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      TouchInterceptableNestedScrollView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_icon;
      CustomTypefaceTextView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialog_ok;
      ProgressButton dialogOk = ViewBindings.findChildViewById(rootView, id);
      if (dialogOk == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field, which getRoot returns.
      return new DialogAgeHoldReleaseBinding((LinearLayout) rootView, actionDescription,
          actionSelect, barrierBottom, barrierTop, configActionSection, configSectionFrame,
          rootContainer, dialogCancel, dialogCard, dialogContainer, dialogContent, dialogIcon,
          dialogOk, dialogTitle, divider1);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. If dialog_cancel
    // was the first view missing, the message ends in "id/dialog_cancel", and views later in the
    // order are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogAgeHoldReleaseBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent supply layout params, and
    // the call returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_age_hold_release, parent, false);
    // Attaching is done by hand so that root stays the layout root; a caller passing true must
    // also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated tree, so a layout lacking any required id throws here.
    return bind(root);
  }

  @NonNull
  public static DialogAgeHoldReleaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied and nothing is attached.
    return inflateWithParent(inflater, null, false);
  }
}
