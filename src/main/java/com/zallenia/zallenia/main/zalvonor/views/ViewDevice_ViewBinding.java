/*
 * Fills and clears the nine view fields of ViewDevice. ButterKnife.bind(this) in the view's
 * constructor finds this class by name. The tags field is bound to the primary_subtitle id, and
 * readView to device_read.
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

public class ViewDevice_ViewBinding implements Unbinder {
  private ViewDevice target;

  @UiThread
  public ViewDevice_ViewBinding(ViewDevice target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated row layout or the view has the
    // wrong type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.primary_icon, "field 'icon'", TextView.class);
    target.threat = Utils.findRequiredViewAsType(source, R.id.primary_threat, "field 'threat'", TextView.class);
    // readView is looked up as a plain View with no type check.
    target.readView = Utils.findRequiredView(source, R.id.device_read, "field 'readView'");
    target.title = Utils.findRequiredViewAsType(source, R.id.primary_title, "field 'title'", TextView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.primary_subtitle, "field 'tags'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.primary_timestamp, "field 'timestamp'", TextView.class);
    target.activity = Utils.findRequiredViewAsType(source, R.id.device_activity, "field 'activity'", TextView.class);
    // activityContainer is the view that ViewDevice gives the activity click listener.
    target.activityContainer = Utils.findRequiredViewAsType(source, R.id.activity, "field 'activityContainer'", LinearLayout.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.primary_badge, "field 'badge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewDevice target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the check above.
    this.target = null;

    target.icon = null;
    target.threat = null;
    target.readView = null;
    target.title = null;
    target.tags = null;
    target.timestamp = null;
    target.activity = null;
    target.activityContainer = null;
    target.badge = null;
  }
}
