package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for the activity_pin layout: the first-passcode form, the change form and the two
 * buttons of PinActivity.
 */
public final class ActivityPinBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressButton pinBtn;

  @NonNull
  public final ProgressButton pinSkipBtn;

  @NonNull
  public final TextView pinInfo;

  @NonNull
  public final TextView pinNewPin;

  @NonNull
  public final LinearLayout newPinLayout;

  @NonNull
  public final LinearLayout editPinLayout;

  @NonNull
  public final TextInputLayout pinEditLayout;

  @NonNull
  public final TextInputEditText pinEdit;

  @NonNull
  public final TextInputLayout pinEditConfirmLayout;

  @NonNull
  public final TextInputEditText pinEditConfirm;

  @NonNull
  public final TextInputLayout editOldLayout;

  @NonNull
  public final TextInputEditText editOld;

  @NonNull
  public final TextInputLayout editNewLayout;

  @NonNull
  public final TextInputEditText editNew;

  @NonNull
  public final TextInputLayout editConfirmLayout;

  @NonNull
  public final TextInputEditText editConfirm;

  private ActivityPinBinding(@NonNull ScrollView rootView,
      @NonNull ProgressButton pinBtn,
      @NonNull ProgressButton pinSkipBtn,
      @NonNull TextView pinInfo,
      @NonNull TextView pinNewPin,
      @NonNull LinearLayout newPinLayout,
      @NonNull LinearLayout editPinLayout,
      @NonNull TextInputLayout pinEditLayout,
      @NonNull TextInputEditText pinEdit,
      @NonNull TextInputLayout pinEditConfirmLayout,
      @NonNull TextInputEditText pinEditConfirm,
      @NonNull TextInputLayout editOldLayout,
      @NonNull TextInputEditText editOld,
      @NonNull TextInputLayout editNewLayout,
      @NonNull TextInputEditText editNew,
      @NonNull TextInputLayout editConfirmLayout,
      @NonNull TextInputEditText editConfirm) {
    this.rootView = rootView;
    this.pinBtn = pinBtn;
    this.pinSkipBtn = pinSkipBtn;
    this.pinInfo = pinInfo;
    this.pinNewPin = pinNewPin;
    this.newPinLayout = newPinLayout;
    this.editPinLayout = editPinLayout;
    this.pinEditLayout = pinEditLayout;
    this.pinEdit = pinEdit;
    this.pinEditConfirmLayout = pinEditConfirmLayout;
    this.pinEditConfirm = pinEditConfirm;
    this.editOldLayout = editOldLayout;
    this.editOld = editOld;
    this.editNewLayout = editNewLayout;
    this.editNew = editNew;
    this.editConfirmLayout = editConfirmLayout;
    this.editConfirm = editConfirm;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pin_btn;
      ProgressButton pinBtn = ViewBindings.findChildViewById(rootView, id);
      if (pinBtn == null) {
        break missingId;
      }

      id = R.id.pin_skip_btn;
      ProgressButton pinSkipBtn = ViewBindings.findChildViewById(rootView, id);
      if (pinSkipBtn == null) {
        break missingId;
      }

      id = R.id.pin_info;
      TextView pinInfo = ViewBindings.findChildViewById(rootView, id);
      if (pinInfo == null) {
        break missingId;
      }

      id = R.id.pin_new_pin;
      TextView pinNewPin = ViewBindings.findChildViewById(rootView, id);
      if (pinNewPin == null) {
        break missingId;
      }

      id = R.id.new_pin_layout;
      LinearLayout newPinLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPinLayout == null) {
        break missingId;
      }

      id = R.id.edit_pin_layout;
      LinearLayout editPinLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPinLayout == null) {
        break missingId;
      }

      id = R.id.pin_edit_layout;
      TextInputLayout pinEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinEditLayout == null) {
        break missingId;
      }

      id = R.id.pin_edit;
      TextInputEditText pinEdit = ViewBindings.findChildViewById(rootView, id);
      if (pinEdit == null) {
        break missingId;
      }

      id = R.id.pin_edit_confirm_layout;
      TextInputLayout pinEditConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinEditConfirmLayout == null) {
        break missingId;
      }

      id = R.id.pin_edit_confirm;
      TextInputEditText pinEditConfirm = ViewBindings.findChildViewById(rootView, id);
      if (pinEditConfirm == null) {
        break missingId;
      }

      id = R.id.edit_old_layout;
      TextInputLayout editOldLayout = ViewBindings.findChildViewById(rootView, id);
      if (editOldLayout == null) {
        break missingId;
      }

      id = R.id.edit_old;
      TextInputEditText editOld = ViewBindings.findChildViewById(rootView, id);
      if (editOld == null) {
        break missingId;
      }

      id = R.id.edit_new_layout;
      TextInputLayout editNewLayout = ViewBindings.findChildViewById(rootView, id);
      if (editNewLayout == null) {
        break missingId;
      }

      id = R.id.edit_new;
      TextInputEditText editNew = ViewBindings.findChildViewById(rootView, id);
      if (editNew == null) {
        break missingId;
      }

      id = R.id.edit_confirm_layout;
      TextInputLayout editConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (editConfirmLayout == null) {
        break missingId;
      }

      id = R.id.edit_confirm;
      TextInputEditText editConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editConfirm == null) {
        break missingId;
      }

      return new ActivityPinBinding((ScrollView) rootView, pinBtn, pinSkipBtn, pinInfo, pinNewPin, newPinLayout, editPinLayout, pinEditLayout, pinEdit, pinEditConfirmLayout, pinEditConfirm, editOldLayout, editOld, editNewLayout, editNew, editConfirmLayout, editConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
