/*
 * Binds the fragment_investigation_details layout, keeping its LinearLayout root and seventeen
 * public view fields. These include text views for timestamps, status, result and investigator,
 * three ProgressButton actions, loadable containers, a scroll view and a SwipeRefreshLayout. bind
 * checks each child id below the root in declaration order and throws a NullPointerException
 * naming the first one missing. inflate builds the tree from the layout and then binds it, so a
 * returned binding has every field non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.LoadingView;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

/**
 * View binding for R.layout.fragment_investigation_details.
 */
public final class FragmentInvestigationDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as the public container field.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView activeTimestampTitle;

  @NonNull
  public final LinearLayout coloredGradientBackground;

  @NonNull
  public final LoadableLinearLayout contentContainer;

  @NonNull
  public final ProgressButton deleteInvestigation;

  /**
   * Found under the id go_to_device_btn, so the field name and the id differ.
   */
  @NonNull
  public final ProgressButton goToDeviceButton;

  @NonNull
  public final LoadingView inProgressSpinner;

  @NonNull
  public final TextView investigatedByValue;

  /**
   * Found under the id investigation_details_header_loadable_view; code that searches the tree by
   * id must use that name, not the field name.
   */
  @NonNull
  public final LoadableLinearLayout investigationDetailsHeader;

  /**
   * Found under the id noc_details_touch_intercept_scrollview.
   */
  @NonNull
  public final TouchInterceptableScrollView nocDetailsScrollView;

  /**
   * Not looked up: set to rootView itself, so it always equals root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout resultSection;

  @NonNull
  public final TextView resultValue;

  @NonNull
  public final TextView statusValue;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView timestampValue;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressButton viewIncident;

  /**
   * Parameter order must match the argument order in bind; neighbouring parameters of one type,
   * such as resultValue and statusValue, would swap silently if either list were reordered.
   */
  private FragmentInvestigationDetailsBinding(@NonNull LinearLayout root,
      @NonNull TextView activeTimestampTitle, @NonNull LinearLayout coloredGradientBackground,
      @NonNull LoadableLinearLayout contentContainer,
      @NonNull ProgressButton deleteInvestigation, @NonNull ProgressButton goToDeviceButton,
      @NonNull LoadingView inProgressSpinner, @NonNull TextView investigatedByValue,
      @NonNull LoadableLinearLayout investigationDetailsHeader,
      @NonNull TouchInterceptableScrollView nocDetailsScrollView,
      @NonNull LinearLayout container, @NonNull LinearLayout resultSection,
      @NonNull TextView resultValue, @NonNull TextView statusValue,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView timestampValue,
      @NonNull TextView title, @NonNull ProgressButton viewIncident) {
    this.root = root;
    this.activeTimestampTitle = activeTimestampTitle;
    this.coloredGradientBackground = coloredGradientBackground;
    this.contentContainer = contentContainer;
    this.deleteInvestigation = deleteInvestigation;
    this.goToDeviceButton = goToDeviceButton;
    this.inProgressSpinner = inProgressSpinner;
    this.investigatedByValue = investigatedByValue;
    this.investigationDetailsHeader = investigationDetailsHeader;
    this.nocDetailsScrollView = nocDetailsScrollView;
    this.container = container;
    this.resultSection = resultSection;
    this.resultValue = resultValue;
    this.statusValue = statusValue;
    this.swipeRefresh = swipeRefresh;
    this.timestampValue = timestampValue;
    this.title = title;
    this.viewIncident = viewIncident;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentInvestigationDetailsBinding bind(@NonNull View rootView) {
    // On a failed lookup this still holds that lookup's id; for example, if only status_value is
    // absent, the message names it and the later ids are never checked.
    int id;
    missingId: {
      id = R.id.active_timestamp_title;
      TextView activeTimestampTitle = ViewBindings.findChildViewById(rootView, id);
      if (activeTimestampTitle == null) {
        break missingId;
      }

      id = R.id.colored_gradient_background;
      LinearLayout coloredGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (coloredGradientBackground == null) {
        break missingId;
      }

      id = R.id.content_container;
      LoadableLinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.delete_investigation;
      ProgressButton deleteInvestigation = ViewBindings.findChildViewById(rootView, id);
      if (deleteInvestigation == null) {
        break missingId;
      }

      id = R.id.go_to_device_btn;
      ProgressButton goToDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (goToDeviceButton == null) {
        break missingId;
      }

      id = R.id.in_progress_spinner;
      LoadingView inProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (inProgressSpinner == null) {
        break missingId;
      }

      id = R.id.investigated_by_value;
      TextView investigatedByValue = ViewBindings.findChildViewById(rootView, id);
      if (investigatedByValue == null) {
        break missingId;
      }

      id = R.id.investigation_details_header_loadable_view;
      LoadableLinearLayout investigationDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (investigationDetailsHeader == null) {
        break missingId;
      }

      id = R.id.noc_details_touch_intercept_scrollview;
      TouchInterceptableScrollView nocDetailsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nocDetailsScrollView == null) {
        break missingId;
      }

      // Cast rather than looked up, because findChildViewById searches only below rootView; the
      // cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.result_section;
      LinearLayout resultSection = ViewBindings.findChildViewById(rootView, id);
      if (resultSection == null) {
        break missingId;
      }

      id = R.id.result_value;
      TextView resultValue = ViewBindings.findChildViewById(rootView, id);
      if (resultValue == null) {
        break missingId;
      }

      id = R.id.status_value;
      TextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.timestamp_value;
      TextView timestampValue = ViewBindings.findChildViewById(rootView, id);
      if (timestampValue == null) {
        break missingId;
      }

      // The title id is read from butterknife.R instead of the app's R class; apart from that, the
      // lookup works like the others.
      id = butterknife.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_incident;
      ProgressButton viewIncident = ViewBindings.findChildViewById(rootView, id);
      if (viewIncident == null) {
        break missingId;
      }

      // The root is cast here the same way as for container, so root and container end up as one
      // object.
      return new FragmentInvestigationDetailsBinding((LinearLayout) rootView, activeTimestampTitle,
          coloredGradientBackground, contentContainer, deleteInvestigation, goToDeviceButton,
          inProgressSpinner, investigatedByValue, investigationDetailsHeader, nocDetailsScrollView,
          container, resultSection, resultValue, statusValue, swipeRefresh, timestampValue, title,
          viewIncident);
    }
    // Converts the numeric id into its full resource name so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentInvestigationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only lends layout parameters; attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_investigation_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInvestigationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }
}
