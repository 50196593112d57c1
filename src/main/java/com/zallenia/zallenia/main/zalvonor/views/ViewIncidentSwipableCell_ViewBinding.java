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
 * The parent constructor binds alertCell first, then this class binds the swipe fields. target2 is
 * kept apart from the parent's private target.
 */
public class ViewIncidentSwipableCell_ViewBinding extends ViewIncidentCellGroup_ViewBinding {
  private ViewIncidentSwipableCell target2;

  @UiThread
  public ViewIncidentSwipableCell_ViewBinding(ViewIncidentSwipableCell target2, View source) {
    super(target2, source);

    this.target2 = target2;

    // The pin fields use the device_cell_left_read IDs. IDs and field names differ throughout this
    // binding.
    target2.pinContainer = Utils.findRequiredViewAsType(source, R.id.device_cell_left_read_container, "field 'pinContainer'", LinearLayout.class);
    target2.pinBtn = Utils.findRequiredViewAsType(source, R.id.device_cell_left_read, "field 'pinBtn'", ProgressImage.class);
    target2.ackContainer = Utils.findRequiredViewAsType(source, R.id.swipe_cell_right_container, "field 'ackContainer'", LinearLayout.class);
    target2.ackBtn = Utils.findRequiredViewAsType(source, R.id.swipe_cell_right_btn, "field 'ackBtn'", ProgressImage.class);
    target2.shareContainer = Utils.findRequiredViewAsType(source, R.id.device_cell_left_share_container, "field 'shareContainer'", LinearLayout.class);
    target2.share = Utils.findRequiredViewAsType(source, R.id.device_cell_left_share, "field 'share'", ImageView.class);
    target2.container = Utils.findRequiredViewAsType(source, R.id.sml, "field 'container'", SwipeHorizontalMenuLayout.class);
    // The same ID as the parent's alertCell, so cell and alertCell reference one view.
    target2.cell = Utils.findRequiredViewAsType(source, R.id.smContentView, "field 'cell'", AlertCell.class);
  }

  /**
   * Clears its own fields, then super.unbind clears alertCell. On a second call this method throws
   * before reaching super.
   */
  @Override
  public void unbind() {
    ViewIncidentSwipableCell target2 = this.target2;
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target2.pinContainer = null;
    target2.pinBtn = null;
    target2.ackContainer = null;
    target2.ackBtn = null;
    target2.shareContainer = null;
    target2.share = null;
    target2.container = null;
    target2.cell = null;

    super.unbind();
  }
}
