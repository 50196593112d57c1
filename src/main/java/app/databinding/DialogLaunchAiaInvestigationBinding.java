/*
 * Holds typed references to each named view of the launch-investigation dialog layout, so callers
 * read fields instead of repeating lookups. The inflate overloads build the tree and pass it to
 * bind. bind looks up seventeen child ids in a fixed order, stops at the first one that is absent
 * and throws with that id's resource name. The root LinearLayout is stored twice, as root and as
 * rootLayout. Every field is final, so the references do not change after construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * A view binding implementation for {@code R.layout.dialog_launch_aia_investigation} layout.
 */
public final class DialogLaunchAiaInvestigationBinding implements ViewBinding {
  /**
   * This is the same object as rootLayout, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LoadableLinearLayout actionResultSection;

  /**
   * A ConstraintLayout Barrier is a helper that positions itself against the edge of the views it
   * references and draws nothing itself.
   */
  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final LoadableLinearLayout configureActionSection;

  /**
   * This view is not found by id: bind fills it by casting rootView itself, so it is always the
   * same object as root.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ProgressButton dialogCancel;

  @NonNull
  public final ConstraintLayout dialogCard;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final LinearLayout dialogContent;

  @NonNull
  public final CustomTypefaceTextView dialogIcon;

  @NonNull
  public final ProgressButton dialogOk;

  @NonNull
  public final TextView dialogTitle;

  /**
   * It is typed as a plain View, so a view of any class under divider_1 satisfies the lookup.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final ProgressButton goToBtn;

  @NonNull
  public final TextView response;

  @NonNull
  public final DialogSelectorView selectDate;

  @NonNull
  public final DialogSelectorView selectDevice;

  @NonNull
  public final DialogSelectorView selectTime;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null. The argument order must match the call in bind's return.
   */
  private DialogLaunchAiaInvestigationBinding(@NonNull LinearLayout root,
      @NonNull LoadableLinearLayout actionResultSection, @NonNull Barrier barrierBottom,
      @NonNull Barrier barrierTop, @NonNull LoadableLinearLayout configureActionSection,
      @NonNull LinearLayout rootLayout, @NonNull ProgressButton dialogCancel,
      @NonNull ConstraintLayout dialogCard, @NonNull LinearLayout dialogContainer,
      @NonNull LinearLayout dialogContent, @NonNull CustomTypefaceTextView dialogIcon,
      @NonNull ProgressButton dialogOk, @NonNull TextView dialogTitle, @NonNull View divider1,
      @NonNull ProgressButton goToBtn, @NonNull TextView response,
      @NonNull DialogSelectorView selectDate, @NonNull DialogSelectorView selectDevice,
      @NonNull DialogSelectorView selectTime) {
    this.root = root;
    this.actionResultSection = actionResultSection;
    this.barrierBottom = barrierBottom;
    this.barrierTop = barrierTop;
    this.configureActionSection = configureActionSection;
    this.rootLayout = rootLayout;
    this.dialogCancel = dialogCancel;
    this.dialogCard = dialogCard;
    this.dialogContainer = dialogContainer;
    this.dialogContent = dialogContent;
    this.dialogIcon = dialogIcon;
    this.dialogOk = dialogOk;
    this.dialogTitle = dialogTitle;
    this.divider1 = divider1;
    this.goToBtn = goToBtn;
    this.response = response;
    this.selectDate = selectDate;
    this.selectDevice = selectDevice;
    this.selectTime = selectTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and is left
   * unattached for the caller to place.
   */
  @NonNull
  public static DialogLaunchAiaInvestigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLaunchAiaInvestigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, and attaching happens on the next line,
    // so one path serves both flag values. If attachToParent is true and parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_launch_aia_investigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLaunchAiaInvestigationBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the view that was missing.
    int id;
    // Any break skips the return at the end of this block and falls through to the throw below,
    // which avoids nesting seventeen if statements.
    missingId: {
      id = R.id.action_result_section;
      // findChildViewById searches beneath rootView and returns the view cast to the declared
      // type. A view of another class under this id fails with ClassCastException rather than with
      // the missing-id error.
      LoadableLinearLayout actionResultSection = ViewBindings.findChildViewById(rootView, id);
      if (actionResultSection == null) {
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

      id = R.id.configure_action_section;
      LoadableLinearLayout configureActionSection = ViewBindings.findChildViewById(rootView, id);
      if (configureActionSection == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a LinearLayout throws
      // ClassCastException here, after the first four lookups have already succeeded.
      LinearLayout rootLayout = (LinearLayout) rootView;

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
      LinearLayout dialogContent = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.go_to_btn;
      ProgressButton goToBtn = ViewBindings.findChildViewById(rootView, id);
      if (goToBtn == null) {
        break missingId;
      }

      id = R.id.response;
      TextView response = ViewBindings.findChildViewById(rootView, id);
      if (response == null) {
        break missingId;
      }

      id = R.id.select_date;
      DialogSelectorView selectDate = ViewBindings.findChildViewById(rootView, id);
      if (selectDate == null) {
        break missingId;
      }

      id = R.id.select_device;
      DialogSelectorView selectDevice = ViewBindings.findChildViewById(rootView, id);
      if (selectDevice == null) {
        break missingId;
      }

      id = R.id.select_time;
      DialogSelectorView selectTime = ViewBindings.findChildViewById(rootView, id);
      if (selectTime == null) {
        break missingId;
      }

      // This is reached only when all seventeen lookups returned non-null. The cast repeats the
      // one used for rootLayout.
      return new DialogLaunchAiaInvestigationBinding((LinearLayout) rootView, actionResultSection,
          barrierBottom, barrierTop, configureActionSection, rootLayout, dialogCancel, dialogCard,
          dialogContainer, dialogContent, dialogIcon, dialogOk, dialogTitle, divider1, goToBtn,
          response, selectDate, selectDevice, selectTime);
    }
    // For example, if the layout lacks dialog_ok, id holds R.id.dialog_ok here, and the message
    // ends with its full resource name in package:id/dialog_ok form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
