/*
 * Binds ViewIncidentCellGroup's alertCell field to the smContentView child, which must be an
 * AlertCell, and clears it on unbind. The swipeable cell's binding extends this class and reaches
 * both the constructor and unbind through super.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;

public class ViewIncidentCellGroup_ViewBinding implements Unbinder {
  private ViewIncidentCellGroup target;

  @UiThread
  public ViewIncidentCellGroup_ViewBinding(ViewIncidentCellGroup target, View source) {
    this.target = target;

    target.alertCell = Utils.findRequiredViewAsType(source, R.id.smContentView, "field 'alertCell'", AlertCell.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewIncidentCellGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertCell = null;
  }
}
