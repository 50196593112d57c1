/*
 * Holds typed references to the sixteen public view fields of the fragment_ptn_details layout
 * beneath its LinearLayout root, including several custom view types. The inflate overloads
 * inflate the layout and pass its root to bind, which looks up fifteen children by id in a fixed
 * order, takes baseLayout from the root itself, and hands all of them to the private constructor.
 * Any absent child aborts the whole binding, so a caller either gets every field set or an
 * exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LinkAllowingTextView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;

public final class PtnDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; baseLayout below refers to the same LinearLayout object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView breachedSectionList;

  @NonNull
  public final ImageView circularThreatBackgroundInner;

  @NonNull
  public final ImageView circularThreatBackgroundOuter;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView iconDt;

  @NonNull
  public final CustomTypefaceTextView iconTimestamp;

  /**
   * The same object as rootView, exposed publicly; bind needs no lookup for it.
   */
  @NonNull
  public final LinearLayout baseLayout;

  @NonNull
  public final FixedMaxHeightExpandingLinearLayout ptnContentContainer;

  @NonNull
  public final TouchInterceptableNestedScrollView ptnDetailsParentScrollview;

  @NonNull
  public final TextView ptnIsResolved;

  @NonNull
  public final TextView ptnTitle;

  @NonNull
  public final TextView summaryCommentTitle;

  @NonNull
  public final LinkAllowingTextView summaryCommentValue;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final LoadableLinearLayout topSection;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so no argument is null;
   * the parameter order must match the call in bind, since many neighbouring parameters share a
   * type.
   */
  private PtnDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView breachedSectionList,
      @NonNull ImageView circularThreatBackgroundInner,
      @NonNull ImageView circularThreatBackgroundOuter, @NonNull ConstraintLayout header,
      @NonNull ImageView iconDt, @NonNull CustomTypefaceTextView iconTimestamp,
      @NonNull LinearLayout baseLayout,
      @NonNull FixedMaxHeightExpandingLinearLayout ptnContentContainer,
      @NonNull TouchInterceptableNestedScrollView ptnDetailsParentScrollview,
      @NonNull TextView ptnIsResolved, @NonNull TextView ptnTitle,
      @NonNull TextView summaryCommentTitle, @NonNull LinkAllowingTextView summaryCommentValue,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView timestamp,
      @NonNull LoadableLinearLayout topSection) {
    this.rootView = rootView;
    this.breachedSectionList = breachedSectionList;
    this.circularThreatBackgroundInner = circularThreatBackgroundInner;
    this.circularThreatBackgroundOuter = circularThreatBackgroundOuter;
    this.header = header;
    this.iconDt = iconDt;
    this.iconTimestamp = iconTimestamp;
    this.baseLayout = baseLayout;
    this.ptnContentContainer = ptnContentContainer;
    this.ptnDetailsParentScrollview = ptnDetailsParentScrollview;
    this.ptnIsResolved = ptnIsResolved;
    this.ptnTitle = ptnTitle;
    this.summaryCommentTitle = summaryCommentTitle;
    this.summaryCommentValue = summaryCommentValue;
    this.swipeRefresh = swipeRefresh;
    this.timestamp = timestamp;
    this.topSection = topSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PtnDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PtnDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching happens through addView so
    // that bind receives the layout root.
    View root = inflater.inflate(R.layout.fragment_ptn_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PtnDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.breached_section_list;
      // Each lookup sets id before searching, so on a break id names the view that was absent; a
      // missing breached_section_list stops binding before any other view is searched.
      RecyclerView breachedSectionList = ViewBindings.findChildViewById(rootView, id);
      if (breachedSectionList == null) {
        break missingId;
      }

      id = R.id.circular_threat_background_inner;
      ImageView circularThreatBackgroundInner = ViewBindings.findChildViewById(rootView, id);
      if (circularThreatBackgroundInner == null) {
        break missingId;
      }

      id = R.id.circular_threat_background_outer;
      ImageView circularThreatBackgroundOuter = ViewBindings.findChildViewById(rootView, id);
      if (circularThreatBackgroundOuter == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon_dt;
      ImageView iconDt = ViewBindings.findChildViewById(rootView, id);
      if (iconDt == null) {
        break missingId;
      }

      id = R.id.icon_timestamp;
      CustomTypefaceTextView iconTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (iconTimestamp == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it cannot cause a break and does not change id; a
      // root other than a LinearLayout throws ClassCastException here.
      LinearLayout baseLayout = (LinearLayout) rootView;

      id = R.id.ptn_content_container;
      // The generic lookup result is cast to the declared type on assignment, so a view with this
      // id that is not a FixedMaxHeightExpandingLinearLayout throws ClassCastException rather than
      // the missing-view error.
      FixedMaxHeightExpandingLinearLayout ptnContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (ptnContentContainer == null) {
        break missingId;
      }

      id = R.id.ptn_details_parent_scrollview;
      TouchInterceptableNestedScrollView ptnDetailsParentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (ptnDetailsParentScrollview == null) {
        break missingId;
      }

      id = R.id.ptn_is_resolved;
      TextView ptnIsResolved = ViewBindings.findChildViewById(rootView, id);
      if (ptnIsResolved == null) {
        break missingId;
      }

      id = R.id.ptn_title;
      TextView ptnTitle = ViewBindings.findChildViewById(rootView, id);
      if (ptnTitle == null) {
        break missingId;
      }

      id = R.id.summary_comment_title;
      TextView summaryCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryCommentTitle == null) {
        break missingId;
      }

      id = R.id.summary_comment_value;
      LinkAllowingTextView summaryCommentValue = ViewBindings.findChildViewById(rootView, id);
      if (summaryCommentValue == null) {
        break missingId;
      }

      // fragment_breach_list uses the same swipe id; each binding searches only under its own
      // rootView, so this lookup finds the SwipeRefreshLayout of this layout.
      id = R.id.swipe;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.top_section;
      LoadableLinearLayout topSection = ViewBindings.findChildViewById(rootView, id);
      if (topSection == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; because ptnIsResolved, ptnTitle and
      // summaryCommentTitle are all TextViews, swapping two of them would still compile and bind
      // the wrong views.
      return new PtnDetailsBinding((LinearLayout) rootView, breachedSectionList,
          circularThreatBackgroundInner, circularThreatBackgroundOuter, header, iconDt, iconTimestamp,
          baseLayout, ptnContentContainer, ptnDetailsParentScrollview, ptnIsResolved, ptnTitle,
          summaryCommentTitle, summaryCommentValue, swipeRefresh, timestamp, topSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If every view up to timestamp is found but top_section is not, id holds R.id.top_section and
    // the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
