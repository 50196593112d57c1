/*
 * Connects a ViewIncidentCell to the six child views of its layout. The constructor finds each
 * view by id in the source hierarchy and writes it into the target's fields, and unbind drops the
 * target and nulls those fields. A binding can be released only once; a second unbind throws.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ImageText;

public class ViewIncidentCell_ViewBinding implements Unbinder {
    private ViewIncidentCell target;

    @UiThread
    public ViewIncidentCell_ViewBinding (ViewIncidentCell target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent or the view has the wrong
        // type. A layout missing any of these ids therefore fails at bind time.
        target.container = Utils.findRequiredViewAsType(source, R.id.primary_icon_container, "field 'container'", LinearLayout.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.primary_icon, "field 'icon'", ImageText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.primary_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.primary_subtitle, "field 'subtitle'", TextView.class);
        target.timestamp = Utils.findRequiredViewAsType(source, R.id.primary_timestamp, "field 'timestamp'", TextView.class);
        // sideBorder needs no type check because the field is a plain View.
        target.sideBorder = Utils.findRequiredView(source, R.id.side_border, "field 'sideBorder'");
    }

    @CallSuper
    @Override
    public void unbind() {
        ViewIncidentCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.icon = null;
        target.title = null;
        target.subtitle = null;
        target.timestamp = null;
        target.sideBorder = null;
    }
}
