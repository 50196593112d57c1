/*
 * Connects a ViewIncidentIconHeader to its icon, title, timestamp and share views. The constructor
 * looks each one up by id in the source hierarchy and assigns it to the target, and unbind
 * releases them.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ImageText;

public class ViewIncidentIconHeader_ViewBinding implements Unbinder {
    private ViewIncidentIconHeader target;

    @UiThread
    public ViewIncidentIconHeader_ViewBinding(ViewIncidentIconHeader target, View source) {
        this.target = target;

        // A missing id or a view of another type throws at once, with the field name in the
        // message.
        target.icon = Utils.findRequiredViewAsType(source, R.id.summary_icon, "field 'icon'", ImageText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.summary_title, "field 'title'", TextView.class);
        target.timestamp = Utils.findRequiredViewAsType(source, R.id.summary_timestamp, "field 'timestamp'", TextView.class);
        target.share = Utils.findRequiredViewAsType(source, R.id.incident_share, "field 'share'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewIncidentIconHeader target = this.target;
        // Clearing target before the fields means any later unbind hits this check and throws
        // instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.title = null;
        target.timestamp = null;
        target.share = null;
    }
}
