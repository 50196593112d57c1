/*
 * Binds the list_cell_container layout, a FrameLayout root with container, action, timestamp,
 * badge and indicator views below it, to thirteen typed fields. Either inflate method produces the
 * root and passes it to bind, and bind may also be called on a root inflated elsewhere. bind
 * resolves the thirteen views in a fixed order. It returns a binding only when every one is found,
 * otherwise throwing a NullPointerException that names the first missing id, so no field of a
 * returned binding is null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class ListCellContainerBinding implements ViewBinding {
  /**
   * The root is the FrameLayout itself; getRoot returns it with that type, so callers need no
   * cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout analystCommentSection;

  @NonNull
  public final LinearLayout cellActions;

  @NonNull
  public final ConstraintLayout cellContainer;

  @NonNull
  public final ConstraintLayout cellContent;

  @NonNull
  public final LinearLayout cellMoreActions;

  @NonNull
  public final LinearLayout cellTimestampContainer;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View cellTimestampContainerExtension;

  @NonNull
  public final TextView otherContainerLabel;

  @NonNull
  public final CustomTypefaceTextView pinnedIndicator;

  @NonNull
  public final TextView primaryBadge;

  @NonNull
  public final TextView primaryTimestamp;

  @NonNull
  public final ImageView threatStripIndicator;

  @NonNull
  public final FrameLayout timeStampExtra;

  /**
   * Private; bind calls it only after every lookup has returned a non-null view, which is what
   * makes the NonNull annotations on the fields hold.
   */
  private ListCellContainerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout analystCommentSection, @NonNull LinearLayout cellActions,
      @NonNull ConstraintLayout cellContainer, @NonNull ConstraintLayout cellContent,
      @NonNull LinearLayout cellMoreActions, @NonNull LinearLayout cellTimestampContainer,
      @NonNull View cellTimestampContainerExtension, @NonNull TextView otherContainerLabel,
      @NonNull CustomTypefaceTextView pinnedIndicator, @NonNull TextView primaryBadge,
      @NonNull TextView primaryTimestamp, @NonNull ImageView threatStripIndicator,
      @NonNull FrameLayout timeStampExtra) {
    this.rootView = rootView;
    this.analystCommentSection = analystCommentSection;
    this.cellActions = cellActions;
    this.cellContainer = cellContainer;
    this.cellContent = cellContent;
    this.cellMoreActions = cellMoreActions;
    this.cellTimestampContainer = cellTimestampContainer;
    this.cellTimestampContainerExtension = cellTimestampContainerExtension;
    this.otherContainerLabel = otherContainerLabel;
    this.pinnedIndicator = pinnedIndicator;
    this.primaryBadge = primaryBadge;
    this.primaryTimestamp = primaryTimestamp;
    this.threatStripIndicator = threatStripIndicator;
    this.timeStampExtra = timeStampExtra;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCellContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCellContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root; attaching is left to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.list_cell_container, parent, false);
    // attachToParent true with a null parent reaches addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCellContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // Any null lookup breaks out of this block, so later lookups are skipped and id names the
    // first absent view.
    missingId: {
      id = R.id.analyst_comment_section;
      LinearLayout analystCommentSection = ViewBindings.findChildViewById(rootView, id);
      if (analystCommentSection == null) {
        break missingId;
      }

      id = R.id.cellActions;
      LinearLayout cellActions = ViewBindings.findChildViewById(rootView, id);
      if (cellActions == null) {
        break missingId;
      }

      id = R.id.cellContainer;
      ConstraintLayout cellContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellContainer == null) {
        break missingId;
      }

      id = R.id.cellContent;
      ConstraintLayout cellContent = ViewBindings.findChildViewById(rootView, id);
      if (cellContent == null) {
        break missingId;
      }

      id = R.id.cellMoreActions;
      LinearLayout cellMoreActions = ViewBindings.findChildViewById(rootView, id);
      if (cellMoreActions == null) {
        break missingId;
      }

      id = R.id.cellTimestampContainer;
      LinearLayout cellTimestampContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellTimestampContainer == null) {
        break missingId;
      }

      // Checked after cellTimestampContainer, so if both are absent the error names
      // cellTimestampContainer.
      id = R.id.cellTimestampContainerExtension;
      View cellTimestampContainerExtension = ViewBindings.findChildViewById(rootView, id);
      if (cellTimestampContainerExtension == null) {
        break missingId;
      }

      id = R.id.other_container_label;
      TextView otherContainerLabel = ViewBindings.findChildViewById(rootView, id);
      if (otherContainerLabel == null) {
        break missingId;
      }

      id = R.id.pinnedIndicator;
      CustomTypefaceTextView pinnedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pinnedIndicator == null) {
        break missingId;
      }

      id = R.id.primary_badge;
      TextView primaryBadge = ViewBindings.findChildViewById(rootView, id);
      if (primaryBadge == null) {
        break missingId;
      }

      id = R.id.primary_timestamp;
      TextView primaryTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (primaryTimestamp == null) {
        break missingId;
      }

      id = R.id.threat_strip_indicator;
      ImageView threatStripIndicator = ViewBindings.findChildViewById(rootView, id);
      if (threatStripIndicator == null) {
        break missingId;
      }

      // Checked last; for example, when only time_stamp_extra is missing, all twelve earlier
      // lookups pass and the error names time_stamp_extra.
      id = R.id.time_stamp_extra;
      FrameLayout timeStampExtra = ViewBindings.findChildViewById(rootView, id);
      if (timeStampExtra == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; another root type throws
      // ClassCastException even though all views were found.
      return new ListCellContainerBinding((FrameLayout) rootView, analystCommentSection,
          cellActions, cellContainer, cellContent, cellMoreActions, cellTimestampContainer,
          cellTimestampContainerExtension, otherContainerLabel, pinnedIndicator, primaryBadge,
          primaryTimestamp, threatStripIndicator, timeStampExtra);
    }
    // Resolves the failing id to its resource name, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
