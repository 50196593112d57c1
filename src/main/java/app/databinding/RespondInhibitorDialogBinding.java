/*
 * Binds dialog_respond_inhibitor, whose LinearLayout root holds text views, a dropdown, two
 * LoadableLinearLayout sections, a FrameLayout, a scroll view, a recycler view, two barriers, two
 * dividers and three ProgressButtons. Both inflate overloads inflate the layout and pass its root
 * to bind. bind resolves nineteen children by id in field order, reuses the root itself as
 * container, and throws a NullPointerException naming the first missing id. The resulting holder
 * has twenty public final view fields and is not changed after construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.DropdownView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;

public final class RespondInhibitorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionDescription;

  @NonNull
  public final LoadableLinearLayout actionResultSection;

  @NonNull
  public final DropdownView actionSelect;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final LoadableLinearLayout configActionSection;

  @NonNull
  public final FrameLayout configSectionFrame;

  /**
   * Refers to the same LinearLayout as rootView, so getRoot and container return one object.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ProgressButton dialogCancel;

  @NonNull
  public final ConstraintLayout dialogCard;

  @NonNull
  public final TouchInterceptableNestedScrollView dialogContent;

  @NonNull
  public final CustomTypefaceTextView dialogIcon;

  @NonNull
  public final ProgressButton dialogOk;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider0;

  @NonNull
  public final View divider1;

  @NonNull
  public final ProgressButton goToSolririaBtn;

  @NonNull
  public final TextView moduleName;

  @NonNull
  public final RecyclerView options;

  @NonNull
  public final TextView response;

  /**
   * Parameter order must match the argument list in bind exactly. Several parameters share a type
   * (four TextView, three ProgressButton, two Barrier, two LoadableLinearLayout, two View), so a
   * swapped pair would still compile.
   */
  private RespondInhibitorDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionDescription, @NonNull LoadableLinearLayout actionResultSection,
      @NonNull DropdownView actionSelect, @NonNull Barrier barrierBottom,
      @NonNull Barrier barrierTop, @NonNull LoadableLinearLayout configActionSection,
      @NonNull FrameLayout configSectionFrame, @NonNull LinearLayout container,
      @NonNull ProgressButton dialogCancel, @NonNull ConstraintLayout dialogCard,
      @NonNull TouchInterceptableNestedScrollView dialogContent,
      @NonNull CustomTypefaceTextView dialogIcon, @NonNull ProgressButton dialogOk,
      @NonNull TextView dialogTitle, @NonNull View divider0, @NonNull View divider1,
      @NonNull ProgressButton goToSolririaBtn, @NonNull TextView moduleName,
      @NonNull RecyclerView options, @NonNull TextView response) {
    this.rootView = rootView;
    this.actionDescription = actionDescription;
    this.actionResultSection = actionResultSection;
    this.actionSelect = actionSelect;
    this.barrierBottom = barrierBottom;
    this.barrierTop = barrierTop;
    this.configActionSection = configActionSection;
    this.configSectionFrame = configSectionFrame;
    this.container = container;
    this.dialogCancel = dialogCancel;
    this.dialogCard = dialogCard;
    this.dialogContent = dialogContent;
    this.dialogIcon = dialogIcon;
    this.dialogOk = dialogOk;
    this.dialogTitle = dialogTitle;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.goToSolririaBtn = goToSolririaBtn;
    this.moduleName = moduleName;
    this.options = options;
    this.response = response;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RespondInhibitorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and no attach, leaving the root without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RespondInhibitorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but attachToRoot is false, so the returned view is the
    // dialog root. addView then attaches it if attachToParent is true; a null parent with true
    // throws there.
    View root = inflater.inflate(R.layout.dialog_respond_inhibitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RespondInhibitorDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so whichever lookup yields null leaves id pointing at
    // that view. For example, a layout lacking barrier_top passes the first four checks and stops
    // at the fifth with id equal to R.id.barrier_top.
    missingId: {
      id = R.id.action_description;
      TextView actionDescription = ViewBindings.findChildViewById(rootView, id);
      if (actionDescription == null) {
        break missingId;
      }

      id = R.id.action_result_section;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException at this assignment rather than being reported as missing.
      LoadableLinearLayout actionResultSection = ViewBindings.findChildViewById(rootView, id);
      if (actionResultSection == null) {
        break missingId;
      }

      id = R.id.action_select;
      DropdownView actionSelect = ViewBindings.findChildViewById(rootView, id);
      if (actionSelect == null) {
        break missingId;
      }

      id = R.id.barrier_bottom;
      // Barrier is a View subclass, so this ConstraintLayout helper is found by id like any other
      // child.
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

      // The root is taken by cast, not by lookup, because findChildViewById searches the root's
      // children and would not match the root itself. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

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

      id = R.id.divider_0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.go_to_solriria_btn;
      ProgressButton goToSolririaBtn = ViewBindings.findChildViewById(rootView, id);
      if (goToSolririaBtn == null) {
        break missingId;
      }

      // This id is camel case, R.id.moduleName, unlike its neighbours; it must match the layout id
      // exactly or this lookup breaks out.
      id = R.id.moduleName;
      TextView moduleName = ViewBindings.findChildViewById(rootView, id);
      if (moduleName == null) {
        break missingId;
      }

      id = R.id.options;
      RecyclerView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.response;
      TextView response = ViewBindings.findChildViewById(rootView, id);
      if (response == null) {
        break missingId;
      }

      // Argument order mirrors the constructor; container and rootView both receive the root.
      return new RespondInhibitorDialogBinding((LinearLayout) rootView, actionDescription,
          actionResultSection, actionSelect, barrierBottom, barrierTop, configActionSection,
          configSectionFrame, container, dialogCancel, dialogCard, dialogContent, dialogIcon,
          dialogOk, dialogTitle, divider0, divider1, goToSolririaBtn, moduleName, options, response);
    }
    // getResourceName turns the int id into its full name, package:id/entry, so the message reads,
    // for example, Missing required view with ID: package:id/dialog_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
