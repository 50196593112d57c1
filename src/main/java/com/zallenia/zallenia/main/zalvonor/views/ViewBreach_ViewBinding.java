/*
 * Fills and clears the seven view fields of ViewBreach. ButterKnife.bind(this) in the view's
 * constructor finds this class by name.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ViewBreach_ViewBinding implements Unbinder {
  private ViewBreach target;

  @UiThread
  public ViewBreach_ViewBinding(ViewBreach target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.primary_icon, "field 'icon'", TextView.class);
    target.threat = Utils.findRequiredViewAsType(source, R.id.primary_threat, "field 'threat'", TextView.class);
    // readView is looked up as a plain View, so no cast check is made for it.
    target.readView = Utils.findRequiredView(source, R.id.primary_read, "field 'readView'");
    target.title = Utils.findRequiredViewAsType(source, R.id.primary_title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.primary_subtitle, "field 'subTitle'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.primary_timestamp, "field 'timestamp'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.primary_badge, "field 'badge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewBreach target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.icon = null;
    target.threat = null;
    target.readView = null;
    target.title = null;
    target.subTitle = null;
    target.timestamp = null;
    target.badge = null;
  }
}
