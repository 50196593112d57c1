/*
 * Binds the fragment_incidents layout to typed fields for two TabItemView buttons, a
 * SwipeRefreshLayout, a LoadingIncidentView, a BaseRecyclerView list, a FrameLayout and three
 * LinearLayout containers. Callers inflate through either inflate method, which both end in bind,
 * or bind an existing root. bind checks the nine views in a fixed order. It returns a binding only
 * if all exist under a ConstraintLayout root, so code using the fields never has to null-check
 * them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.views.LoadingIncidentView;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;
import com.zallenia.zallenia.ui.views.TabItemView;

public final class IncidentsFragmentBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LoadingIncidentView incidentLoading;

  @NonNull
  public final LinearLayout incidentLoadingAndList;

  @NonNull
  public final TabItemView incidentsButton;

  @NonNull
  public final BaseRecyclerView incidentsList;

  @NonNull
  public final LinearLayout incidentsPageContent;

  @NonNull
  public final TabItemView investigationsButton;

  @NonNull
  public final FrameLayout investigationsContent;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so the only way to get an instance is bind, after all nine views have been found.
   */
  private IncidentsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull LoadingIncidentView incidentLoading,
      @NonNull LinearLayout incidentLoadingAndList, @NonNull TabItemView incidentsButton,
      @NonNull BaseRecyclerView incidentsList, @NonNull LinearLayout incidentsPageContent,
      @NonNull TabItemView investigationsButton, @NonNull FrameLayout investigationsContent,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.incidentLoading = incidentLoading;
    this.incidentLoadingAndList = incidentLoadingAndList;
    this.incidentsButton = incidentsButton;
    this.incidentsList = incidentsList;
    this.incidentsPageContent = incidentsPageContent;
    this.investigationsButton = investigationsButton;
    this.investigationsContent = investigationsContent;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncidentsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container; the caller supplies them
    // when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncidentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false only lets the inflater build layout params for the
    // root; the root is attached by addView below, if at all.
    View root = inflater.inflate(R.layout.fragment_incidents, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncidentsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // The first lookup that returns null breaks out of this block, skipping the remaining lookups
    // and the return, with id still holding that view's id.
    missingId: {
      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.incident_loading;
      LoadingIncidentView incidentLoading = ViewBindings.findChildViewById(rootView, id);
      if (incidentLoading == null) {
        break missingId;
      }

      id = R.id.incident_loading_and_list;
      LinearLayout incidentLoadingAndList = ViewBindings.findChildViewById(rootView, id);
      if (incidentLoadingAndList == null) {
        break missingId;
      }

      id = R.id.incidents_button;
      TabItemView incidentsButton = ViewBindings.findChildViewById(rootView, id);
      if (incidentsButton == null) {
        break missingId;
      }

      id = R.id.incidents_list;
      BaseRecyclerView incidentsList = ViewBindings.findChildViewById(rootView, id);
      if (incidentsList == null) {
        break missingId;
      }

      id = R.id.incidents_page_content;
      LinearLayout incidentsPageContent = ViewBindings.findChildViewById(rootView, id);
      if (incidentsPageContent == null) {
        break missingId;
      }

      id = R.id.investigations_button;
      TabItemView investigationsButton = ViewBindings.findChildViewById(rootView, id);
      if (investigationsButton == null) {
        break missingId;
      }

      id = R.id.investigations_content;
      FrameLayout investigationsContent = ViewBindings.findChildViewById(rootView, id);
      if (investigationsContent == null) {
        break missingId;
      }

      // Looked up last, so a layout missing both swiperefresh and an earlier view reports the
      // earlier one.
      id = R.id.swiperefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new IncidentsFragmentBinding((ConstraintLayout) rootView, buttonLayout,
          incidentLoading, incidentLoadingAndList, incidentsButton, incidentsList,
          incidentsPageContent, investigationsButton, investigationsContent, swipeRefresh);
    }
    // getResourceName maps the int id back to its resource name, so the message names the view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
