/*
 * Binds the views of the summary layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_summary and hands its root to bind, which looks up each required child by id,
 * casts it to its widget type and passes them all to the private constructor. A binding exists
 * only once every lookup has succeeded, so each public field refers to a view under one
 * SwipeRefreshLayout root. If any id is absent, bind stops at the first one in lookup order and
 * throws a NullPointerException naming that id instead of returning a partly filled object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.charts.PieChartLegendItem;
import com.zallenia.zallenia.ui.mpcharts.ProportionalBarChart;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;

/**
 * A view binding class for the layout fragment_summary.xml.
 */
public final class FragmentSummaryBinding implements ViewBinding {
  /**
   * Outermost view of the inflated tree; getRoot returns it, and bind stores the very same object
   * in swipeRefreshLayout as well.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Every public field is final and assigned once in the constructor, so a binding always points
   * at the views found by its own bind call; binding another tree needs a new instance.
   */
  @NonNull
  public final TextView actionsTaken;

  @NonNull
  public final LinearLayout zalvoNorSummarySection;

  @NonNull
  public final LinearLayout solririaLayout;

  @NonNull
  public final TextView asOf;

  @NonNull
  public final ProportionalBarChart chart;

  @NonNull
  public final CustomTypefaceTextView chartIcon;

  @NonNull
  public final TextView controlledDevices;

  @NonNull
  public final CustomTypefaceTextView dashAiInvestigationsIcon;

  @NonNull
  public final CustomTypefaceTextView dashboardSolririaIcon;

  @NonNull
  public final CustomTypefaceTextView icPieChart;

  @NonNull
  public final LinearLayout incidentAttackPhaseLegendContainer;

  @NonNull
  public final CustomTypefaceTextView inoculationIcon;

  @NonNull
  public final LinearLayout layoutInvestigations;

  /**
   * The seven PieChartLegendItem fields from here to legendRecon are separate views, each found by
   * its own id rather than created by this class.
   */
  @NonNull
  public final PieChartLegendItem legendFoothold;

  @NonNull
  public final PieChartLegendItem legendInfection;

  @NonNull
  public final PieChartLegendItem legendMission;

  @NonNull
  public final PieChartLegendItem legendMovement;

  @NonNull
  public final PieChartLegendItem legendOther;

  @NonNull
  public final PieChartLegendItem legendPrivilege;

  @NonNull
  public final PieChartLegendItem legendRecon;

  @NonNull
  public final TextView patternsOfLife;

  @NonNull
  public final CustomTypefaceTextView patternsOfLifeIcon;

  @NonNull
  public final LinearLayout patternsOfLifeLayout;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final LoadableLinearLayout pieChartLayout;

  @NonNull
  public final TextView selectedPhaseName;

  @NonNull
  public final TextView selectedPhaseValues;

  @NonNull
  public final NestedScrollView summaryScrollview;

  /**
   * summaryViewpager and summaryViewpagerIndicator are looked up independently; nothing in this
   * class links the pager to the tab indicator.
   */
  @NonNull
  public final ViewPager2 summaryViewpager;

  @NonNull
  public final TabLayout summaryViewpagerIndicator;

  /**
   * Not looked up as a child: bind fills it by casting the root, so it is the same object as
   * rootView and getRoot().
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvInvestigationsHours;

  /**
   * Private so that instances come only from bind, directly or through inflate, which passes a
   * non-null value for every parameter; the argument order must match bind's call exactly, since
   * many parameters share a type and a swap would still compile.
   */
  private FragmentSummaryBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView actionsTaken, @NonNull LinearLayout zalvoNorSummarySection,
      @NonNull LinearLayout solririaLayout, @NonNull TextView asOf,
      @NonNull ProportionalBarChart chart, @NonNull CustomTypefaceTextView chartIcon,
      @NonNull TextView controlledDevices, @NonNull CustomTypefaceTextView dashAiInvestigationsIcon,
      @NonNull CustomTypefaceTextView dashboardSolririaIcon,
      @NonNull CustomTypefaceTextView icPieChart,
      @NonNull LinearLayout incidentAttackPhaseLegendContainer,
      @NonNull CustomTypefaceTextView inoculationIcon, @NonNull LinearLayout layoutInvestigations,
      @NonNull PieChartLegendItem legendFoothold, @NonNull PieChartLegendItem legendInfection,
      @NonNull PieChartLegendItem legendMission, @NonNull PieChartLegendItem legendMovement,
      @NonNull PieChartLegendItem legendOther, @NonNull PieChartLegendItem legendPrivilege,
      @NonNull PieChartLegendItem legendRecon, @NonNull TextView patternsOfLife,
      @NonNull CustomTypefaceTextView patternsOfLifeIcon,
      @NonNull LinearLayout patternsOfLifeLayout, @NonNull PieChart pieChart,
      @NonNull LoadableLinearLayout pieChartLayout, @NonNull TextView selectedPhaseName,
      @NonNull TextView selectedPhaseValues, @NonNull NestedScrollView summaryScrollview,
      @NonNull ViewPager2 summaryViewpager, @NonNull TabLayout summaryViewpagerIndicator,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvInvestigationsHours) {
    this.rootView = rootView;
    this.actionsTaken = actionsTaken;
    this.zalvoNorSummarySection = zalvoNorSummarySection;
    this.solririaLayout = solririaLayout;
    this.asOf = asOf;
    this.chart = chart;
    this.chartIcon = chartIcon;
    this.controlledDevices = controlledDevices;
    this.dashAiInvestigationsIcon = dashAiInvestigationsIcon;
    this.dashboardSolririaIcon = dashboardSolririaIcon;
    this.icPieChart = icPieChart;
    this.incidentAttackPhaseLegendContainer = incidentAttackPhaseLegendContainer;
    this.inoculationIcon = inoculationIcon;
    this.layoutInvestigations = layoutInvestigations;
    this.legendFoothold = legendFoothold;
    this.legendInfection = legendInfection;
    this.legendMission = legendMission;
    this.legendMovement = legendMovement;
    this.legendOther = legendOther;
    this.legendPrivilege = legendPrivilege;
    this.legendRecon = legendRecon;
    this.patternsOfLife = patternsOfLife;
    this.patternsOfLifeIcon = patternsOfLifeIcon;
    this.patternsOfLifeLayout = patternsOfLifeLayout;
    this.pieChart = pieChart;
    this.pieChartLayout = pieChartLayout;
    this.selectedPhaseName = selectedPhaseName;
    this.selectedPhaseValues = selectedPhaseValues;
    this.summaryScrollview = summaryScrollview;
    this.summaryViewpager = summaryViewpager;
    this.summaryViewpagerIndicator = summaryViewpagerIndicator;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvInvestigationsHours = tvInvestigationsHours;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    // Returns the stored root directly; no lookup happens after bind.
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build LayoutParams for the root from its
   * layout_* attributes.
   */
  @NonNull
  public static FragmentSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the layout's own root, which
    // bind requires; a given parent only supplies LayoutParams, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_summary, parent, false);
    // attachToParent true needs a non-null parent; with a null parent addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw here, after the view may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * The given root must be a SwipeRefreshLayout containing every id looked up below, or this
   * method throws.
   */
  @NonNull
  public static FragmentSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // break missingId leaves this labeled block without reaching the return, so the code after the
    // block runs only when a lookup came back null, with id still holding the id that failed.
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so when several ids are missing
      // only the earliest one here is reported.
      id = R.id.actions_taken;
      TextView actionsTaken = ViewBindings.findChildViewById(rootView, id);
      if (actionsTaken == null) {
        break missingId;
      }

      id = R.id.zalvonor_summary_section;
      LinearLayout zalvoNorSummarySection = ViewBindings.findChildViewById(rootView, id);
      if (zalvoNorSummarySection == null) {
        break missingId;
      }

      id = R.id.solriria_layout;
      LinearLayout solririaLayout = ViewBindings.findChildViewById(rootView, id);
      if (solririaLayout == null) {
        break missingId;
      }

      id = R.id.as_of;
      TextView asOf = ViewBindings.findChildViewById(rootView, id);
      if (asOf == null) {
        break missingId;
      }

      id = R.id.chart;
      ProportionalBarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.chart_icon;
      CustomTypefaceTextView chartIcon = ViewBindings.findChildViewById(rootView, id);
      if (chartIcon == null) {
        break missingId;
      }

      id = R.id.controlled_devices;
      TextView controlledDevices = ViewBindings.findChildViewById(rootView, id);
      if (controlledDevices == null) {
        break missingId;
      }

      id = R.id.dash_ai_investigations_icon;
      CustomTypefaceTextView dashAiInvestigationsIcon = ViewBindings.findChildViewById(rootView, id);
      if (dashAiInvestigationsIcon == null) {
        break missingId;
      }

      id = R.id.dashboard_solriria_icon;
      CustomTypefaceTextView dashboardSolririaIcon = ViewBindings.findChildViewById(rootView, id);
      if (dashboardSolririaIcon == null) {
        break missingId;
      }

      id = R.id.ic_pie_chart;
      CustomTypefaceTextView icPieChart = ViewBindings.findChildViewById(rootView, id);
      if (icPieChart == null) {
        break missingId;
      }

      id = R.id.incidentAttackPhaseLegendContainer;
      LinearLayout incidentAttackPhaseLegendContainer = ViewBindings.findChildViewById(rootView, id);
      if (incidentAttackPhaseLegendContainer == null) {
        break missingId;
      }

      id = R.id.inoculation_icon;
      CustomTypefaceTextView inoculationIcon = ViewBindings.findChildViewById(rootView, id);
      if (inoculationIcon == null) {
        break missingId;
      }

      id = R.id.layout_investigations;
      LinearLayout layoutInvestigations = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvestigations == null) {
        break missingId;
      }

      id = R.id.legend_foothold;
      PieChartLegendItem legendFoothold = ViewBindings.findChildViewById(rootView, id);
      if (legendFoothold == null) {
        break missingId;
      }

      id = R.id.legend_infection;
      PieChartLegendItem legendInfection = ViewBindings.findChildViewById(rootView, id);
      if (legendInfection == null) {
        break missingId;
      }

      id = R.id.legend_mission;
      PieChartLegendItem legendMission = ViewBindings.findChildViewById(rootView, id);
      if (legendMission == null) {
        break missingId;
      }

      id = R.id.legend_movement;
      PieChartLegendItem legendMovement = ViewBindings.findChildViewById(rootView, id);
      if (legendMovement == null) {
        break missingId;
      }

      id = R.id.legend_other;
      PieChartLegendItem legendOther = ViewBindings.findChildViewById(rootView, id);
      if (legendOther == null) {
        break missingId;
      }

      id = R.id.legend_privilege;
      PieChartLegendItem legendPrivilege = ViewBindings.findChildViewById(rootView, id);
      if (legendPrivilege == null) {
        break missingId;
      }

      id = R.id.legend_recon;
      PieChartLegendItem legendRecon = ViewBindings.findChildViewById(rootView, id);
      if (legendRecon == null) {
        break missingId;
      }

      id = R.id.patterns_of_life;
      TextView patternsOfLife = ViewBindings.findChildViewById(rootView, id);
      if (patternsOfLife == null) {
        break missingId;
      }

      id = R.id.patterns_of_life_icon;
      CustomTypefaceTextView patternsOfLifeIcon = ViewBindings.findChildViewById(rootView, id);
      if (patternsOfLifeIcon == null) {
        break missingId;
      }

      id = R.id.patterns_of_life_layout;
      LinearLayout patternsOfLifeLayout = ViewBindings.findChildViewById(rootView, id);
      if (patternsOfLifeLayout == null) {
        break missingId;
      }

      id = R.id.pie_chart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.pie_chart_layout;
      LoadableLinearLayout pieChartLayout = ViewBindings.findChildViewById(rootView, id);
      if (pieChartLayout == null) {
        break missingId;
      }

      id = R.id.selected_phase_name;
      TextView selectedPhaseName = ViewBindings.findChildViewById(rootView, id);
      if (selectedPhaseName == null) {
        break missingId;
      }

      id = R.id.selected_phase_values;
      TextView selectedPhaseValues = ViewBindings.findChildViewById(rootView, id);
      if (selectedPhaseValues == null) {
        break missingId;
      }

      id = R.id.summary_scrollview;
      NestedScrollView summaryScrollview = ViewBindings.findChildViewById(rootView, id);
      if (summaryScrollview == null) {
        break missingId;
      }

      id = R.id.summary_viewpager;
      ViewPager2 summaryViewpager = ViewBindings.findChildViewById(rootView, id);
      if (summaryViewpager == null) {
        break missingId;
      }

      id = R.id.summary_viewpager_indicator;
      TabLayout summaryViewpagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (summaryViewpagerIndicator == null) {
        break missingId;
      }

      // The root itself is used as swipeRefreshLayout instead of being searched for; if the root
      // is not a SwipeRefreshLayout this cast throws ClassCastException before
      // tv_investigations_hours is checked.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tv_investigations_hours;
      TextView tvInvestigationsHours = ViewBindings.findChildViewById(rootView, id);
      if (tvInvestigationsHours == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root is cast again for rootView, so rootView
      // and swipeRefreshLayout are the same object.
      return new FragmentSummaryBinding((SwipeRefreshLayout) rootView, actionsTaken,
          zalvoNorSummarySection, solririaLayout, asOf, chart, chartIcon, controlledDevices,
          dashAiInvestigationsIcon, dashboardSolririaIcon, icPieChart,
          incidentAttackPhaseLegendContainer, inoculationIcon, layoutInvestigations,
          legendFoothold, legendInfection, legendMission, legendMovement, legendOther,
          legendPrivilege, legendRecon, patternsOfLife, patternsOfLifeIcon, patternsOfLifeLayout,
          pieChart, pieChartLayout, selectedPhaseName, selectedPhaseValues, summaryScrollview,
          summaryViewpager, summaryViewpagerIndicator, swipeRefreshLayout, tvInvestigationsHours);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. For instance, if
    // actions_taken, zalvonor_summary_section and solriria_layout are found but as_of is not, id
    // holds R.id.as_of and the name ends in id/as_of.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding with a null field is ever returned; the message carries the
    // resolved name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
