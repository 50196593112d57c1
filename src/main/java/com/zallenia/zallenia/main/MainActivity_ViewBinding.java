/*
 * Binds MainActivity's view fields to views in a layout by resource id, and clears them again on
 * unbind. The constructor, marked @UiThread, looks up each id in the source view. Plain View
 * fields use findRequiredView, and typed fields use findRequiredViewAsType, which also casts. The
 * quoted field name labels the error if a view is missing or of the wrong type. unbind may run
 * only once per binding; a second call throws.
 */
package com.zallenia.zallenia.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.TouchInterceptableFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as already cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Lookup fails with an exception rather than leaving the field null, so each id must exist in
    // the inflated layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mainCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.mainCoordinatorLayout, "field 'mainCoordinatorLayout'", CoordinatorLayout.class);
    // The container is bound as a plain View with no cast.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    target.bottomSheetView = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheetView'");
    target.navBottonSheetView = Utils.findRequiredView(source, R.id.nav_bottom_sheet, "field 'navBottonSheetView'");
    // Both this and mainContentFrame must be TouchInterceptableFrameLayout in the layout, or the
    // typed lookup fails.
    target.navContainer = Utils.findRequiredViewAsType(source, R.id.navContainer, "field 'navContainer'", TouchInterceptableFrameLayout.class);
    target.bottomSheetPull = Utils.findRequiredViewAsType(source, R.id.bottomSheetPull, "field 'bottomSheetPull'", TextView.class);
    target.navButtonSheetPull = Utils.findRequiredViewAsType(source, R.id.navBottomSheetPull, "field 'navButtonSheetPull'", TextView.class);
    target.mainContentFrame = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContentFrame'", TouchInterceptableFrameLayout.class);
    target.contextualActionsView = Utils.findRequiredViewAsType(source, R.id.contextualActions, "field 'contextualActionsView'", RecyclerView.class);
    target.navOverflowButtonsView = Utils.findRequiredViewAsType(source, R.id.navOverflowButtons, "field 'navOverflowButtonsView'", RecyclerView.class);
    target.floatingActionButtonsRecycler = Utils.findRequiredViewAsType(source, R.id.floating_action_buttons_container, "field 'floatingActionButtonsRecycler'", RecyclerView.class);
    target.reorderNavButton = Utils.findRequiredView(source, R.id.navbarButtonsReorderButton, "field 'reorderNavButton'");
    target.sheetBgContainer = Utils.findRequiredView(source, R.id.sheet_bg_container, "field 'sheetBgContainer'");
    target.navSheetBgContainer = Utils.findRequiredView(source, R.id.nav_sheet_bg_container, "field 'navSheetBgContainer'");
    target.bottomSheetPullShadowBg = Utils.findRequiredView(source, R.id.bottomSheetPullShadowBg, "field 'bottomSheetPullShadowBg'");
    target.navBottomSheetPullShadowBg = Utils.findRequiredView(source, R.id.navBottomSheetPullShadowBg, "field 'navBottomSheetPullShadowBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind, which would otherwise have no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this binding stops referencing the activity even before its
    // fields are reset.
    this.target = null;

    // Every bound field is nulled, so the activity keeps no reference to the views after unbind.
    target.toolbar = null;
    target.mainCoordinatorLayout = null;
    target.container = null;
    target.navigation = null;
    target.bottomSheetView = null;
    target.navBottonSheetView = null;
    target.navContainer = null;
    target.bottomSheetPull = null;
    target.navButtonSheetPull = null;
    target.mainContentFrame = null;
    target.contextualActionsView = null;
    target.navOverflowButtonsView = null;
    target.floatingActionButtonsRecycler = null;
    target.reorderNavButton = null;
    target.sheetBgContainer = null;
    target.navSheetBgContainer = null;
    target.bottomSheetPullShadowBg = null;
    target.navBottomSheetPullShadowBg = null;
  }
}
