/*
 * Holds typed references to the views of the fragment_settings layout under its LinearLayout root:
 * a language selector, three dropdowns, four buttons, a tips switch, a ScrollView, labels and a
 * divider. bind looks up fifteen children by id in the order they are passed to the private
 * constructor, starting with zalvonor_language_spinner, and throws naming the first one it cannot
 * find, so a returned instance has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.DialogSelectorView;
import com.zallenia.zallenia.ui.views.DropdownView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SettingsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; unlike some sibling bindings, no public field refers to the
   * root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialogSelectorView zalvoNorLanguageSpinner;

  @NonNull
  public final DropdownView appThemeDropdown;

  @NonNull
  public final Button authenticateButton;

  @NonNull
  public final Button btnSetCode;

  @NonNull
  public final ConstraintLayout buttonNotificationSettings;

  @NonNull
  public final ImageView collapsibleButtonChevronDown;

  @NonNull
  public final ScrollView container;

  @NonNull
  public final TextView currentVal;

  /**
   * Typed as plain View, so the lookup under divider_1 accepts any view class and cannot fail with
   * ClassCastException.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final Button resetTipsButton;

  @NonNull
  public final Button settingsBtnLogout;

  @NonNull
  public final DropdownView staySignedInForDropdown;

  @NonNull
  public final DropdownView storeDataDropdown;

  @NonNull
  public final SwitchMaterial tipsSwitch;

  @NonNull
  public final TextView versionLabel;

  /**
   * Called only from bind once all fifteen lookups succeed; the four Button and three DropdownView
   * parameters share types, so their order is enforced only by the call in bind.
   */
  private SettingsBinding(@NonNull LinearLayout rootView,
      @NonNull DialogSelectorView zalvoNorLanguageSpinner,
      @NonNull DropdownView appThemeDropdown, @NonNull Button authenticateButton,
      @NonNull Button btnSetCode, @NonNull ConstraintLayout buttonNotificationSettings,
      @NonNull ImageView collapsibleButtonChevronDown, @NonNull ScrollView container,
      @NonNull TextView currentVal, @NonNull View divider1, @NonNull Button resetTipsButton,
      @NonNull Button settingsBtnLogout, @NonNull DropdownView staySignedInForDropdown,
      @NonNull DropdownView storeDataDropdown, @NonNull SwitchMaterial tipsSwitch,
      @NonNull TextView versionLabel) {
    this.rootView = rootView;
    this.zalvoNorLanguageSpinner = zalvoNorLanguageSpinner;
    this.appThemeDropdown = appThemeDropdown;
    this.authenticateButton = authenticateButton;
    this.btnSetCode = btnSetCode;
    this.buttonNotificationSettings = buttonNotificationSettings;
    this.collapsibleButtonChevronDown = collapsibleButtonChevronDown;
    this.container = container;
    this.currentVal = currentVal;
    this.divider1 = divider1;
    this.resetTipsButton = resetTipsButton;
    this.settingsBtnLogout = settingsBtnLogout;
    this.staySignedInForDropdown = staySignedInForDropdown;
    this.storeDataDropdown = storeDataDropdown;
    this.tipsSwitch = tipsSwitch;
    this.versionLabel = versionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps root as the layout's LinearLayout; a non-null parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The id is zalvonor_language_spinner while the field is zalvoNorLanguageSpinner.
      id = R.id.zalvonor_language_spinner;
      DialogSelectorView zalvoNorLanguageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (zalvoNorLanguageSpinner == null) {
        break missingId;
      }

      // Each step overwrites id before searching, so after a break it holds the id of the view
      // just missed.
      id = R.id.app_theme_dropdown;
      DropdownView appThemeDropdown = ViewBindings.findChildViewById(rootView, id);
      if (appThemeDropdown == null) {
        break missingId;
      }

      id = R.id.authenticate_button;
      Button authenticateButton = ViewBindings.findChildViewById(rootView, id);
      if (authenticateButton == null) {
        break missingId;
      }

      id = R.id.btn_set_code;
      Button btnSetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCode == null) {
        break missingId;
      }

      id = R.id.button_notification_settings;
      ConstraintLayout buttonNotificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotificationSettings == null) {
        break missingId;
      }

      id = R.id.collapsible_button_chevron_down;
      ImageView collapsibleButtonChevronDown = ViewBindings.findChildViewById(rootView, id);
      if (collapsibleButtonChevronDown == null) {
        break missingId;
      }

      // container is a ScrollView found inside the root; getRoot returns the enclosing
      // LinearLayout, not this view.
      id = R.id.container;
      ScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.currentVal;
      TextView currentVal = ViewBindings.findChildViewById(rootView, id);
      if (currentVal == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.reset_tips_button;
      Button resetTipsButton = ViewBindings.findChildViewById(rootView, id);
      if (resetTipsButton == null) {
        break missingId;
      }

      id = R.id.settings_btn_logout;
      Button settingsBtnLogout = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtnLogout == null) {
        break missingId;
      }

      id = R.id.stay_signed_in_for_dropdown;
      DropdownView staySignedInForDropdown = ViewBindings.findChildViewById(rootView, id);
      if (staySignedInForDropdown == null) {
        break missingId;
      }

      id = R.id.store_data_dropdown;
      DropdownView storeDataDropdown = ViewBindings.findChildViewById(rootView, id);
      if (storeDataDropdown == null) {
        break missingId;
      }

      // The result is cast to SwitchMaterial on assignment, so a different view type under
      // tips_switch throws ClassCastException, not the missing-view error.
      id = R.id.tips_switch;
      SwitchMaterial tipsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tipsSwitch == null) {
        break missingId;
      }

      id = R.id.versionLabel;
      TextView versionLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionLabel == null) {
        break missingId;
      }

      // Arguments follow the constructor order; swapping two Buttons, such as btnSetCode and
      // resetTipsButton, or two DropdownViews would still compile and wire each field to the wrong
      // view.
      return new SettingsBinding((LinearLayout) rootView, zalvoNorLanguageSpinner,
          appThemeDropdown, authenticateButton, btnSetCode, buttonNotificationSettings,
          collapsibleButtonChevronDown, container, currentVal, divider1, resetTipsButton,
          settingsBtnLogout, staySignedInForDropdown, storeDataDropdown, tipsSwitch, versionLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If every view through tips_switch is found but versionLabel is not, id holds
    // R.id.versionLabel and the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
