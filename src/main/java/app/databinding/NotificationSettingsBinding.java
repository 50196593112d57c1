package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.DialogSelectorView;
import com.zallenia.zallenia.ui.views.ThreatThresholdView;

/**
 * Binds R.layout.notification_settings: the notification switch, category and type selectors, three threshold sliders and the reset button.
 */
public final class NotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchMaterial breachNotificationSwitch;

  @NonNull
  public final DialogSelectorView breachNotificationCategorySelector;

  @NonNull
  public final ThreatThresholdView breachThreatThresholdSelect;

  @NonNull
  public final DialogSelectorView notificationModelFilters;

  @NonNull
  public final LinearLayout extraNotificationFilters;

  @NonNull
  public final DialogSelectorView notificationSolririaStateFilters;

  @NonNull
  public final ThreatThresholdView respondThreatThresholdSelect;

  @NonNull
  public final DialogSelectorView incidentNotificationCategorySelector;

  @NonNull
  public final ThreatThresholdView aiaScoreThresholdSelect;

  @NonNull
  public final LinearLayout systemAlertsNotificationsSection;

  @NonNull
  public final DialogSelectorView sysalertsNotificationPrioritiesSelector;

  @NonNull
  public final Button btnReset;

  private NotificationSettingsBinding(@NonNull ScrollView rootView, @NonNull SwitchMaterial breachNotificationSwitch, @NonNull DialogSelectorView breachNotificationCategorySelector, @NonNull ThreatThresholdView breachThreatThresholdSelect, @NonNull DialogSelectorView notificationModelFilters, @NonNull LinearLayout extraNotificationFilters, @NonNull DialogSelectorView notificationSolririaStateFilters, @NonNull ThreatThresholdView respondThreatThresholdSelect, @NonNull DialogSelectorView incidentNotificationCategorySelector, @NonNull ThreatThresholdView aiaScoreThresholdSelect, @NonNull LinearLayout systemAlertsNotificationsSection, @NonNull DialogSelectorView sysalertsNotificationPrioritiesSelector, @NonNull Button btnReset) {
    this.rootView = rootView;
    this.breachNotificationSwitch = breachNotificationSwitch;
    this.breachNotificationCategorySelector = breachNotificationCategorySelector;
    this.breachThreatThresholdSelect = breachThreatThresholdSelect;
    this.notificationModelFilters = notificationModelFilters;
    this.extraNotificationFilters = extraNotificationFilters;
    this.notificationSolririaStateFilters = notificationSolririaStateFilters;
    this.respondThreatThresholdSelect = respondThreatThresholdSelect;
    this.incidentNotificationCategorySelector = incidentNotificationCategorySelector;
    this.aiaScoreThresholdSelect = aiaScoreThresholdSelect;
    this.systemAlertsNotificationsSection = systemAlertsNotificationsSection;
    this.sysalertsNotificationPrioritiesSelector = sysalertsNotificationPrioritiesSelector;
    this.btnReset = btnReset;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.breach_notification_switch;
      SwitchMaterial breachNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (breachNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.breach_notification_category_selector;
      DialogSelectorView breachNotificationCategorySelector = ViewBindings.findChildViewById(rootView, id);
      if (breachNotificationCategorySelector == null) {
        break missingId;
      }

      id = R.id.breach_threat_threshold_select;
      ThreatThresholdView breachThreatThresholdSelect = ViewBindings.findChildViewById(rootView, id);
      if (breachThreatThresholdSelect == null) {
        break missingId;
      }

      id = R.id.notification_model_filters;
      DialogSelectorView notificationModelFilters = ViewBindings.findChildViewById(rootView, id);
      if (notificationModelFilters == null) {
        break missingId;
      }

      id = R.id.extra_notification_filters;
      LinearLayout extraNotificationFilters = ViewBindings.findChildViewById(rootView, id);
      if (extraNotificationFilters == null) {
        break missingId;
      }

      id = R.id.notification_solriria_state_filters;
      DialogSelectorView notificationSolririaStateFilters = ViewBindings.findChildViewById(rootView, id);
      if (notificationSolririaStateFilters == null) {
        break missingId;
      }

      id = R.id.respond_threat_threshold_select;
      ThreatThresholdView respondThreatThresholdSelect = ViewBindings.findChildViewById(rootView, id);
      if (respondThreatThresholdSelect == null) {
        break missingId;
      }

      id = R.id.incident_notification_category_selector;
      DialogSelectorView incidentNotificationCategorySelector = ViewBindings.findChildViewById(rootView, id);
      if (incidentNotificationCategorySelector == null) {
        break missingId;
      }

      id = R.id.aia_score_threshold_select;
      ThreatThresholdView aiaScoreThresholdSelect = ViewBindings.findChildViewById(rootView, id);
      if (aiaScoreThresholdSelect == null) {
        break missingId;
      }

      id = R.id.system_alerts_notifications_section;
      LinearLayout systemAlertsNotificationsSection = ViewBindings.findChildViewById(rootView, id);
      if (systemAlertsNotificationsSection == null) {
        break missingId;
      }

      id = R.id.sysalerts_notification_priorities_selector;
      DialogSelectorView sysalertsNotificationPrioritiesSelector = ViewBindings.findChildViewById(rootView, id);
      if (sysalertsNotificationPrioritiesSelector == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      return new NotificationSettingsBinding((ScrollView) rootView, breachNotificationSwitch, breachNotificationCategorySelector, breachThreatThresholdSelect, notificationModelFilters, extraNotificationFilters, notificationSolririaStateFilters, respondThreatThresholdSelect, incidentNotificationCategorySelector, aiaScoreThresholdSelect, systemAlertsNotificationsSection, sysalertsNotificationPrioritiesSelector, btnReset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
