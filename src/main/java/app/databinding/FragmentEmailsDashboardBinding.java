/*
 * Binds the emails dashboard layout to thirteen typed fields: a scroll view, four ViewPager2
 * pagers, four TabLayout indicators, a RecyclerView and three LoadableLinearLayout loaders. Either
 * inflate overload creates the layout and passes its root to bind. Bind resolves the thirteen ids
 * in field order and either returns the binding or throws, naming the first id it could not find.
 * The binding holds references only; it attaches no adapters, listeners or tab mediators.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;
import com.google.android.material.tabs.TabLayout;

public final class FragmentEmailsDashboardBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout so getRoot returns the concrete class. The cast in bind
   * makes a root of any other class fail with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from email_dashboard_parent_scrollview, whose id name differs from this field name, so
   * searching the layout for parent_scroll_view will not find it.
   */
  @NonNull
  public final TouchInterceptableNestedScrollView parentScrollView;

  @NonNull
  public final ViewPager2 emailGraphViewpager;

  @NonNull
  public final TabLayout emailGraphsIndicatorContainer;

  @NonNull
  public final RecyclerView emailTopActionsList;

  @NonNull
  public final TabLayout emailTopAnomaliesIndicatorContainer;

  @NonNull
  public final ViewPager2 emailTopAnomaliesViewpager;

  @NonNull
  public final TabLayout emailTopDataLossIndicatorContainer;

  @NonNull
  public final ViewPager2 emailTopDataLossViewpager;

  @NonNull
  public final LoadableLinearLayout graphPagerLoader;

  @NonNull
  public final LoadableLinearLayout loadableLayout;

  @NonNull
  public final TabLayout summaryInfoIndicatorContainer;

  @NonNull
  public final LoadableLinearLayout summaryInfoLoader;

  @NonNull
  public final ViewPager2 summaryInfoViewpager;

  /**
   * Private and called only from bind, so every instance holds views that bind has already checked
   * are non-null.
   */
  private FragmentEmailsDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull TouchInterceptableNestedScrollView parentScrollView,
      @NonNull ViewPager2 emailGraphViewpager,
      @NonNull TabLayout emailGraphsIndicatorContainer, @NonNull RecyclerView emailTopActionsList,
      @NonNull TabLayout emailTopAnomaliesIndicatorContainer,
      @NonNull ViewPager2 emailTopAnomaliesViewpager,
      @NonNull TabLayout emailTopDataLossIndicatorContainer,
      @NonNull ViewPager2 emailTopDataLossViewpager,
      @NonNull LoadableLinearLayout graphPagerLoader,
      @NonNull LoadableLinearLayout loadableLayout,
      @NonNull TabLayout summaryInfoIndicatorContainer,
      @NonNull LoadableLinearLayout summaryInfoLoader, @NonNull ViewPager2 summaryInfoViewpager) {
    this.rootView = rootView;
    this.parentScrollView = parentScrollView;
    this.emailGraphViewpager = emailGraphViewpager;
    this.emailGraphsIndicatorContainer = emailGraphsIndicatorContainer;
    this.emailTopActionsList = emailTopActionsList;
    this.emailTopAnomaliesIndicatorContainer = emailTopAnomaliesIndicatorContainer;
    this.emailTopAnomaliesViewpager = emailTopAnomaliesViewpager;
    this.emailTopDataLossIndicatorContainer = emailTopDataLossIndicatorContainer;
    this.emailTopDataLossViewpager = emailTopDataLossViewpager;
    this.graphPagerLoader = graphPagerLoader;
    this.loadableLayout = loadableLayout;
    this.summaryInfoIndicatorContainer = summaryInfoIndicatorContainer;
    this.summaryInfoLoader = summaryInfoLoader;
    this.summaryInfoViewpager = summaryInfoViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailsDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return parent instead of the layout root that bind needs. Passing parent still yields
    // matching layout params. A true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_emails_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailsDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailsDashboardBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each break skips the constructor call and falls through to the error path below, with id
    // left at the lookup that failed.
    missingId: {
      id = R.id.email_dashboard_parent_scrollview;
      // findChildViewById looks only below rootView, never at the root itself. Its result is cast
      // to the declared type, so a view of the wrong class under this id throws ClassCastException
      // rather than taking the break.
      TouchInterceptableNestedScrollView parentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (parentScrollView == null) {
        break missingId;
      }

      id = R.id.email_graph_viewpager;
      ViewPager2 emailGraphViewpager = ViewBindings.findChildViewById(rootView, id);
      if (emailGraphViewpager == null) {
        break missingId;
      }

      id = R.id.email_graphs_indicator_container;
      TabLayout emailGraphsIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailGraphsIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.email_top_actions_list;
      RecyclerView emailTopActionsList = ViewBindings.findChildViewById(rootView, id);
      if (emailTopActionsList == null) {
        break missingId;
      }

      id = R.id.email_top_anomalies_indicator_container;
      TabLayout emailTopAnomaliesIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailTopAnomaliesIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.email_top_anomalies_viewpager;
      ViewPager2 emailTopAnomaliesViewpager = ViewBindings.findChildViewById(rootView, id);
      if (emailTopAnomaliesViewpager == null) {
        break missingId;
      }

      id = R.id.email_top_data_loss_indicator_container;
      TabLayout emailTopDataLossIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailTopDataLossIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.email_top_data_loss_viewpager;
      ViewPager2 emailTopDataLossViewpager = ViewBindings.findChildViewById(rootView, id);
      if (emailTopDataLossViewpager == null) {
        break missingId;
      }

      id = R.id.graph_pager_loader;
      LoadableLinearLayout graphPagerLoader = ViewBindings.findChildViewById(rootView, id);
      if (graphPagerLoader == null) {
        break missingId;
      }

      id = R.id.loadable_layout;
      LoadableLinearLayout loadableLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadableLayout == null) {
        break missingId;
      }

      id = R.id.summary_info_indicator_container;
      TabLayout summaryInfoIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryInfoIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.summary_info_loader;
      LoadableLinearLayout summaryInfoLoader = ViewBindings.findChildViewById(rootView, id);
      if (summaryInfoLoader == null) {
        break missingId;
      }

      id = R.id.summary_info_viewpager;
      ViewPager2 summaryInfoViewpager = ViewBindings.findChildViewById(rootView, id);
      if (summaryInfoViewpager == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. Arguments must stay in constructor order.
      // Several share a type (four ViewPager2, four TabLayout, three LoadableLinearLayout), so a
      // swap would still compile but leave fields pointing at the wrong views.
      return new FragmentEmailsDashboardBinding((LinearLayout) rootView, parentScrollView,
          emailGraphViewpager, emailGraphsIndicatorContainer, emailTopActionsList,
          emailTopAnomaliesIndicatorContainer, emailTopAnomaliesViewpager,
          emailTopDataLossIndicatorContainer, emailTopDataLossViewpager, graphPagerLoader,
          loadableLayout, summaryInfoIndicatorContainer, summaryInfoLoader, summaryInfoViewpager);
    }
    // Only the first failure is reported. If both email_top_actions_list and summary_info_loader
    // were missing, the block exits at the fourth lookup and the message names
    // email_top_actions_list alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
