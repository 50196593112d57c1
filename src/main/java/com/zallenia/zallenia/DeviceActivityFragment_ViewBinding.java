/*
 * Binds the device-details views into fields of a DeviceActivityFragment and later clears them
 * again. The constructor looks up each view by id under the given root view and assigns it
 * straight into the fragment's fields. unbind checks the stored fragment reference, drops it, and
 * then nulls the same eight fields.
 */
package com.zallenia.zallenia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.ui.mpcharts.ScatterChart;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.ImageText;

public class DeviceActivityFragment_ViewBinding implements Unbinder {
  private DeviceActivityFragment fragment;

  @UiThread
  public DeviceActivityFragment_ViewBinding(DeviceActivityFragment fragment, View source) {
    this.fragment = fragment;

    // Butter Knife's required lookups throw an exception naming the field when the id is absent or
    // the view has a different type. A layout change therefore fails here, at bind time, rather
    // than later when the field is used.
    fragment.scatterChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'scatterChart'", ScatterChart.class);
    fragment.btnRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'btnRefresh'", ImageText.class);
    fragment.cell = Utils.findRequiredViewAsType(source, R.id.breach_details, "field 'cell'", AlertCell.class);
    fragment.cellContainer = Utils.findRequiredViewAsType(
        source, R.id.breach_details_container, "field 'cellContainer'", LinearLayout.class);
    // This is the only field bound as a plain View, with no type check or cast.
    fragment.gradientBgContainer = Utils.findRequiredView(source, R.id.device_details_container, "field 'gradientBgContainer'");
    fragment.tvName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'tvName'", TextView.class);
    fragment.deviceTagsView = Utils.findRequiredViewAsType(source, R.id.device_tags, "field 'deviceTagsView'", TextView.class);
    fragment.threatIndicator = Utils.findRequiredViewAsType(source, R.id.threat_indicator, "field 'threatIndicator'", CircularThreatIndicator.class);
  }

  @Override
  @CallSuper public void unbind() {
    DeviceActivityFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a second unbind call reaches the check above
    // and throws instead of silently nulling the fields again.
    this.fragment = null;

    fragment.scatterChart = null;
    fragment.btnRefresh = null;
    fragment.cell = null;
    fragment.cellContainer = null;
    fragment.gradientBgContainer = null;
    fragment.tvName = null;
    fragment.deviceTagsView = null;
    fragment.threatIndicator = null;
  }
}
