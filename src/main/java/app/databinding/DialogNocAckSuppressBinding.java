package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.DialogSelectorView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.ProgressButton;

/**
 * Binding for dialog_noc_ack_suppress: the acknowledge, suppress or dismiss dialog of a NOC alert.
 */
public final class DialogNocAckSuppressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final DialogSelectorView actionSelectDuration;
  @NonNull
  public final FrameLayout actionSelectDurationFrame;
  @NonNull
  public final DialogSelectorView actionSelectUser;
  @NonNull
  public final LoadableLinearLayout configActionSection;
  @NonNull
  public final ProgressButton dialogCancel;
  @NonNull
  public final LinearLayout dialogContainer;
  @NonNull
  public final CustomTypefaceTextView dialogIcon;
  @NonNull
  public final ProgressButton dialogOk;
  @NonNull
  public final TextView dialogTitle;

  private DialogNocAckSuppressBinding(@NonNull LinearLayout rootView,
      @NonNull DialogSelectorView actionSelectDuration, @NonNull FrameLayout actionSelectDurationFrame,
      @NonNull DialogSelectorView actionSelectUser, @NonNull LoadableLinearLayout configActionSection,
      @NonNull ProgressButton dialogCancel, @NonNull LinearLayout dialogContainer,
      @NonNull CustomTypefaceTextView dialogIcon, @NonNull ProgressButton dialogOk,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.actionSelectDuration = actionSelectDuration;
    this.actionSelectDurationFrame = actionSelectDurationFrame;
    this.actionSelectUser = actionSelectUser;
    this.configActionSection = configActionSection;
    this.dialogCancel = dialogCancel;
    this.dialogContainer = dialogContainer;
    this.dialogIcon = dialogIcon;
    this.dialogOk = dialogOk;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNocAckSuppressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_noc_ack_suppress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNocAckSuppressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_select_duration;
      DialogSelectorView actionSelectDuration = ViewBindings.findChildViewById(rootView, id);
      if (actionSelectDuration == null) {
        break missingId;
      }
      id = R.id.action_select_duration_frame;
      FrameLayout actionSelectDurationFrame = ViewBindings.findChildViewById(rootView, id);
      if (actionSelectDurationFrame == null) {
        break missingId;
      }
      id = R.id.action_select_user;
      DialogSelectorView actionSelectUser = ViewBindings.findChildViewById(rootView, id);
      if (actionSelectUser == null) {
        break missingId;
      }
      id = R.id.config_action_section;
      LoadableLinearLayout configActionSection = ViewBindings.findChildViewById(rootView, id);
      if (configActionSection == null) {
        break missingId;
      }
      id = R.id.dialog_cancel;
      ProgressButton dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }
      id = R.id.dialog_container;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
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
      return new DialogNocAckSuppressBinding((LinearLayout) rootView, actionSelectDuration,
          actionSelectDurationFrame, actionSelectUser, configActionSection, dialogCancel,
          dialogContainer, dialogIcon, dialogOk, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
