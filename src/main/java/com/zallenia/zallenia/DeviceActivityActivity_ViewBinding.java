/*
 * Fills DeviceActivityActivity's four bound view fields from a root view and clears them in
 * unbind. The constructor looks up each view in source by its layout ID, its expected class and a
 * field description. unbind can run once; a second call throws IllegalStateException.
 */
package com.zallenia.zallenia;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zallenia.zallenia.ui.mpcharts.ScatterChart;
import com.zallenia.zallenia.ui.views.ActivityPrimaryCell;
import com.zallenia.zallenia.ui.views.ImageText;

public class DeviceActivityActivity_ViewBinding implements Unbinder {
    private DeviceActivityActivity target;

    @UiThread
    public DeviceActivityActivity_ViewBinding(DeviceActivityActivity target, View source) {
        this.target = target;

        target.scatterChart = b.c_2.c(source, R.id.chart, "field 'scatterChart'", ScatterChart.class);
        target.btnRefresh = b.c_2.c(source, R.id.refresh, "field 'btnRefresh'", ImageText.class);
        target.cell = b.c_2.c(source, R.id.breach_details, "field 'cell'", ActivityPrimaryCell.class);
        target.cellContainer = b.c_2.c(source, R.id.breach_details_container, "field 'cellContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceActivityActivity target = this.target;
        // A null target means an earlier unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are nulled, so this binder keeps no reference
        // afterwards.
        this.target = null;

        target.scatterChart = null;
        target.btnRefresh = null;
        target.cell = null;
        target.cellContainer = null;
    }
}
