/*
 * Binds ViewIncidentSwipableCell's pin, acknowledge and share buttons with their containers, the
 * swipe layout and the cell view, each one required and type-checked, on top of the parent
 * binding. Unbind nulls these fields, then calls the parent's unbind to clear alertCell.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.AlertCell;

/**
 * The parent constructor binds alertCell first, then this class binds the swipe fields. Its target
 * is kept apart from the parent's private target.
 */
public class ViewIncidentSwipableCell_ViewBinding extends ViewIncidentCellGroup_ViewBinding {
  private ViewIncidentSwipableCell target;

  @UiThread
  public ViewIncidentSwipableCell_ViewBinding(ViewIncidentSwipableCell target, View source) {
    super(target, source);

    this.target = target;

    target.pinContainer = Utils.findRequiredViewAsType(source, R.id.device_cell_left_read_container, "field 'pinContainer'", LinearLayout.class);
    target.pinBtn = Utils.findRequiredViewAsType(source, R.id.device_cell_left_read, "field 'pinBtn'", ProgressImage.class);
    target.ackContainer = Utils.findRequiredViewAsType(source, R.id.swipe_cell_right_container, "field 'ackContainer'", LinearLayout.class);
    target.ackBtn = Utils.findRequiredViewAsType(source, R.id.swipe_cell_right_btn, "field 'ackBtn'", ProgressImage.class);
    target.shareContainer = Utils.findRequiredViewAsType(source, R.id.device_cell_left_share_container, "field 'shareContainer'", LinearLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.device_cell_left_share, "field 'share'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.sml, "field 'container'", SwipeHorizontalMenuLayout.class);
    // Looks up smContentView a second time, so cell and the parent's alertCell point to the same
    // AlertCell.
    target.cell = Utils.findRequiredViewAsType(source, R.id.smContentView, "field 'cell'", AlertCell.class);
  }

  @Override
  public void unbind() {
    ViewIncidentSwipableCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinContainer = null;
    target.pinBtn = null;
    target.ackContainer = null;
    target.ackBtn = null;
    target.shareContainer = null;
    target.share = null;
    target.container = null;
    target.cell = null;

    // This class's target is already cleared at this point, so a repeated unbind throws above
    // before reaching super; super then clears alertCell through its own stored target.
    super.unbind();
  }
}
