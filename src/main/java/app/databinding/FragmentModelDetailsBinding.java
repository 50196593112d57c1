/*
 * Binds the fragment_model_details layout, whose LinearLayout root holds a SwipeRefreshLayout, a
 * scroll view, two loadable header sections, description and tag text, a searchable breach
 * ListView with its container, an empty-list label, a filters button, a divider, a gradient
 * background and two spacers. It also embeds a nested ThreatIndicatorDetailBinding built inside
 * bind from the view found under threat_indicator_layout. inflate builds the tree and calls bind.
 * bind resolves every child in a fixed order, exits to a single NullPointerException naming the
 * first absent id, and otherwise constructs a binding whose fields are all final.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.DismissibleTextSearchView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

public final class FragmentModelDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView breachDetailsTitle;

  @NonNull
  public final FixedMaxHeightExpandingLinearLayout breachListContainer;

  /**
   * Bound from colored_gradient_background. The field and the id are spelled differently, so a
   * renamed layout id must be changed in bind.
   */
  @NonNull
  public final LinearLayout colouredGradientBackground;

  @NonNull
  public final View divider1;

  @NonNull
  public final CustomTypefaceTextView filtersButton;

  @NonNull
  public final ListView modelBreachList;

  @NonNull
  public final DismissibleTextSearchView modelBreachListSearch;

  @NonNull
  public final TextView modelDescription;

  @NonNull
  public final TouchInterceptableScrollView modelDetailsParentScrollview;

  @NonNull
  public final LoadableLinearLayout modelHeaderLoadableView;

  @NonNull
  public final LoadableLinearLayout modelHeaderLoadableView2;

  @NonNull
  public final TextView modelTags;

  /**
   * Comes from the id swipe, not a name matching the field; keep the two in step when editing the
   * layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Holds a binding object, not a View. bind wraps the child found under threat_indicator_layout
   * with ThreatIndicatorDetailBinding.bind, so callers reach the included layout through that
   * binding.
   */
  @NonNull
  public final ThreatIndicatorDetailBinding threatIndicatorLayout;

  /**
   * Same object as root: bind fills it by casting the root rather than by looking up a child.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView tvEmptyList;

  /**
   * spacerTop and spacerBottom are bound from the ids view4 and view5, so the field names differ
   * from the ids in the layout.
   */
  @NonNull
  public final View spacerTop;

  @NonNull
  public final View spacerBottom;

  private FragmentModelDetailsBinding(@NonNull LinearLayout root,
      @NonNull TextView breachDetailsTitle,
      @NonNull FixedMaxHeightExpandingLinearLayout breachListContainer,
      @NonNull LinearLayout colouredGradientBackground, @NonNull View divider1,
      @NonNull CustomTypefaceTextView filtersButton, @NonNull ListView modelBreachList,
      @NonNull DismissibleTextSearchView modelBreachListSearch,
      @NonNull TextView modelDescription,
      @NonNull TouchInterceptableScrollView modelDetailsParentScrollview,
      @NonNull LoadableLinearLayout modelHeaderLoadableView,
      @NonNull LoadableLinearLayout modelHeaderLoadableView2, @NonNull TextView modelTags,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ThreatIndicatorDetailBinding threatIndicatorLayout,
      @NonNull LinearLayout layoutRoot, @NonNull TextView tvEmptyList, @NonNull View spacerTop,
      @NonNull View spacerBottom) {
    this.root = root;
    this.breachDetailsTitle = breachDetailsTitle;
    this.breachListContainer = breachListContainer;
    this.colouredGradientBackground = colouredGradientBackground;
    this.divider1 = divider1;
    this.filtersButton = filtersButton;
    this.modelBreachList = modelBreachList;
    this.modelBreachListSearch = modelBreachListSearch;
    this.modelDescription = modelDescription;
    this.modelDetailsParentScrollview = modelDetailsParentScrollview;
    this.modelHeaderLoadableView = modelHeaderLoadableView;
    this.modelHeaderLoadableView2 = modelHeaderLoadableView2;
    this.modelTags = modelTags;
    this.swipeRefresh = swipeRefresh;
    this.threatIndicatorLayout = threatIndicatorLayout;
    this.layoutRoot = layoutRoot;
    this.tvEmptyList = tvEmptyList;
    this.spacerTop = spacerTop;
    this.spacerBottom = spacerBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentModelDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModelDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_model_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModelDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Every failed lookup breaks out with id holding the id just tried. For example, if
    // model_breach_list is absent, the five earlier lookups succeed, id equals
    // R.id.model_breach_list when the block exits, and the message ends in id/model_breach_list.
    missingId: {
      id = R.id.breach_details_title;
      TextView breachDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (breachDetailsTitle == null) {
        break missingId;
      }

      id = R.id.breachListContainer;
      FixedMaxHeightExpandingLinearLayout breachListContainer = ViewBindings.findChildViewById(rootView, id);
      if (breachListContainer == null) {
        break missingId;
      }

      id = R.id.colored_gradient_background;
      LinearLayout colouredGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (colouredGradientBackground == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.filtersButton;
      CustomTypefaceTextView filtersButton = ViewBindings.findChildViewById(rootView, id);
      if (filtersButton == null) {
        break missingId;
      }

      id = R.id.model_breach_list;
      ListView modelBreachList = ViewBindings.findChildViewById(rootView, id);
      if (modelBreachList == null) {
        break missingId;
      }

      id = R.id.modelBreachListSearch;
      DismissibleTextSearchView modelBreachListSearch = ViewBindings.findChildViewById(rootView, id);
      if (modelBreachListSearch == null) {
        break missingId;
      }

      id = R.id.model_description;
      TextView modelDescription = ViewBindings.findChildViewById(rootView, id);
      if (modelDescription == null) {
        break missingId;
      }

      id = R.id.model_details_parent_scrollview;
      TouchInterceptableScrollView modelDetailsParentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (modelDetailsParentScrollview == null) {
        break missingId;
      }

      id = R.id.model_header_loadable_view;
      LoadableLinearLayout modelHeaderLoadableView = ViewBindings.findChildViewById(rootView, id);
      if (modelHeaderLoadableView == null) {
        break missingId;
      }

      id = R.id.model_header_loadable_view2;
      LoadableLinearLayout modelHeaderLoadableView2 = ViewBindings.findChildViewById(rootView, id);
      if (modelHeaderLoadableView2 == null) {
        break missingId;
      }

      id = R.id.model_tags;
      TextView modelTags = ViewBindings.findChildViewById(rootView, id);
      if (modelTags == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.threat_indicator_layout;
      // The included layout is first found as a plain View and null-checked like any other child,
      // and only then turned into a nested binding. A missing include is therefore reported as
      // threat_indicator_layout.
      View threatIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (threatIndicatorLayout == null) {
        break missingId;
      }
      ThreatIndicatorDetailBinding binding_threatIndicatorLayout = ThreatIndicatorDetailBinding.bind(threatIndicatorLayout);

      // This cast uses the root directly, so it never produces a missing id. A root that is not a
      // LinearLayout throws ClassCastException here, after the earlier lookups have already run.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.tv_empty_list;
      TextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      id = R.id.view4;
      View spacerTop = ViewBindings.findChildViewById(rootView, id);
      if (spacerTop == null) {
        break missingId;
      }

      id = R.id.view5;
      View spacerBottom = ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      // Argument order must match the private constructor, which takes the nested binding, not the
      // raw threatIndicatorLayout view, in that slot.
      return new FragmentModelDetailsBinding((LinearLayout) rootView, breachDetailsTitle,
          breachListContainer, colouredGradientBackground, divider1, filtersButton, modelBreachList,
          modelBreachListSearch, modelDescription, modelDetailsParentScrollview,
          modelHeaderLoadableView, modelHeaderLoadableView2, modelTags, swipeRefresh,
          binding_threatIndicatorLayout, layoutRoot, tvEmptyList, spacerTop, spacerBottom);
    }
    // getResourceName converts the id left from the last assignment into a package:type/entry
    // string, so the message names the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
