/*
 * Holds typed references to the views of the affected_asset_list_cell layout, so callers need no
 * findViewById calls of their own. Either inflate overload loads the layout and hands the root to
 * bind. Bind looks up all ten required child views by id. It then either builds the binding or
 * throws, naming the first view it could not find. The root is kept private and exposed through
 * getRoot, while the child references are public final and never reassigned, so a binding stays
 * tied to the one view tree it was built from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CellContainerView;

/**
 * View binding for the affected_asset_list_cell layout.
 */
public final class AffectedAssetListCellBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout. getRoot returns it, and it is the view that
   * inflate attaches to a parent when asked.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alertSpacer;

  @NonNull
  public final TextView category;

  @NonNull
  public final CellContainerView cellContainerView;

  @NonNull
  public final LinearLayout iconAndThreatContainer;

  @NonNull
  public final ImageView primaryRead;

  @NonNull
  public final TextView primarySubtitle;

  @NonNull
  public final TextView primaryTitle;

  @NonNull
  public final ImageView rectangleCategoryHighlight;

  @NonNull
  public final TextView tags;

  @NonNull
  public final LinearLayout textConstraint;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. The constructor stores them without further checks.
   */
  private AffectedAssetListCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alertSpacer, @NonNull TextView category,
      @NonNull CellContainerView cellContainerView, @NonNull LinearLayout iconAndThreatContainer,
      @NonNull ImageView primaryRead, @NonNull TextView primarySubtitle,
      @NonNull TextView primaryTitle, @NonNull ImageView rectangleCategoryHighlight,
      @NonNull TextView tags, @NonNull LinearLayout textConstraint) {
    this.rootView = rootView;
    this.alertSpacer = alertSpacer;
    this.category = category;
    this.cellContainerView = cellContainerView;
    this.iconAndThreatContainer = iconAndThreatContainer;
    this.primaryRead = primaryRead;
    this.primarySubtitle = primarySubtitle;
    this.primaryTitle = primaryTitle;
    this.rectangleCategoryHighlight = rectangleCategoryHighlight;
    this.tags = tags;
    this.textConstraint = textConstraint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached. The caller must add it wherever it belongs.
   */
  @NonNull
  public static AffectedAssetListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AffectedAssetListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while a non-null parent still
    // supplies its layout params. Attaching is then done by addView, and only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.affected_asset_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view tree, such as one reused by a list adapter, as long as its
   * root is a LinearLayout and it contains every required id.
   */
  @NonNull
  public static AffectedAssetListCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in declaration order, so when several views are missing the error names only the
    // first. For example, with alert_spacer present but both category and tags absent, id is set
    // to category and the search stops there.
    missingId: {
      LinearLayout alertSpacer = ViewBindings.findChildViewById(rootView, R.id.alert_spacer);
      if (alertSpacer == null) {
        id = R.id.alert_spacer;
        break missingId;
      }

      TextView category = ViewBindings.findChildViewById(rootView, R.id.category);
      if (category == null) {
        id = R.id.category;
        break missingId;
      }

      CellContainerView cellContainerView = ViewBindings.findChildViewById(rootView, R.id.cellContainerView);
      if (cellContainerView == null) {
        id = R.id.cellContainerView;
        break missingId;
      }

      LinearLayout iconAndThreatContainer = ViewBindings.findChildViewById(rootView, R.id.icon_and_threat_container);
      if (iconAndThreatContainer == null) {
        id = R.id.icon_and_threat_container;
        break missingId;
      }

      ImageView primaryRead = ViewBindings.findChildViewById(rootView, R.id.primary_read);
      if (primaryRead == null) {
        id = R.id.primary_read;
        break missingId;
      }

      TextView primarySubtitle = ViewBindings.findChildViewById(rootView, R.id.primary_subtitle);
      if (primarySubtitle == null) {
        id = R.id.primary_subtitle;
        break missingId;
      }

      TextView primaryTitle = ViewBindings.findChildViewById(rootView, R.id.primary_title);
      if (primaryTitle == null) {
        id = R.id.primary_title;
        break missingId;
      }

      ImageView rectangleCategoryHighlight = ViewBindings.findChildViewById(rootView, R.id.rectangle_category_highlight);
      if (rectangleCategoryHighlight == null) {
        id = R.id.rectangle_category_highlight;
        break missingId;
      }

      TextView tags = ViewBindings.findChildViewById(rootView, R.id.tags);
      if (tags == null) {
        id = R.id.tags;
        break missingId;
      }

      LinearLayout textConstraint = ViewBindings.findChildViewById(rootView, R.id.text_constraint);
      if (textConstraint == null) {
        id = R.id.text_constraint;
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all ten
      // children were found.
      return new AffectedAssetListCellBinding((LinearLayout) rootView, alertSpacer, category, cellContainerView, iconAndThreatContainer, primaryRead, primarySubtitle, primaryTitle, rectangleCategoryHighlight, tags, textConstraint);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so the
    // message ends in, for example, id/category rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
