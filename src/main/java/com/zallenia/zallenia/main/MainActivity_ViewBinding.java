package com.zallenia.zallenia.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.TouchInterceptableFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Fills MainActivity's view fields from the layout and clears them again in unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = ViewFinder.findRequiredViewAs(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mainCoordinatorLayout = ViewFinder.findRequiredViewAs(source, R.id.mainCoordinatorLayout, "field 'mainCoordinatorLayout'", CoordinatorLayout.class);
    target.container = ViewFinder.findRequiredView(source, R.id.container, "field 'container'");
    target.navigation = ViewFinder.findRequiredViewAs(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    target.bottomSheetView = ViewFinder.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheetView'");
    target.navBottonSheetView = ViewFinder.findRequiredView(source, R.id.nav_bottom_sheet, "field 'navBottonSheetView'");
    target.navContainer = ViewFinder.findRequiredViewAs(source, R.id.navContainer, "field 'navContainer'", TouchInterceptableFrameLayout.class);
    target.bottomSheetPull = ViewFinder.findRequiredViewAs(source, R.id.bottomSheetPull, "field 'bottomSheetPull'", TextView.class);
    target.navButtonSheetPull = ViewFinder.findRequiredViewAs(source, R.id.navBottomSheetPull, "field 'navButtonSheetPull'", TextView.class);
    target.mainContentFrame = ViewFinder.findRequiredViewAs(source, R.id.main_content, "field 'mainContentFrame'", TouchInterceptableFrameLayout.class);
    target.contextualActionsView = ViewFinder.findRequiredViewAs(source, R.id.contextualActions, "field 'contextualActionsView'", RecyclerView.class);
    target.navOverflowButtonsView = ViewFinder.findRequiredViewAs(source, R.id.navOverflowButtons, "field 'navOverflowButtonsView'", RecyclerView.class);
    target.floatingActionButtonsRecycler = ViewFinder.findRequiredViewAs(source, R.id.floating_action_buttons_container, "field 'floatingActionButtonsRecycler'", RecyclerView.class);
    target.reorderNavButton = ViewFinder.findRequiredView(source, R.id.navbarButtonsReorderButton, "field 'reorderNavButton'");
    target.sheetBgContainer = ViewFinder.findRequiredView(source, R.id.sheet_bg_container, "field 'sheetBgContainer'");
    target.navSheetBgContainer = ViewFinder.findRequiredView(source, R.id.nav_sheet_bg_container, "field 'navSheetBgContainer'");
    target.bottomSheetPullShadowBg = ViewFinder.findRequiredView(source, R.id.bottomSheetPullShadowBg, "field 'bottomSheetPullShadowBg'");
    target.navBottomSheetPullShadowBg = ViewFinder.findRequiredView(source, R.id.navBottomSheetPullShadowBg, "field 'navBottomSheetPullShadowBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before anything else, so a second
    // unbind throws IllegalStateException instead of running twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so the activity keeps no view references after unbind. This list
    // must match the assignments in the constructor.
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
