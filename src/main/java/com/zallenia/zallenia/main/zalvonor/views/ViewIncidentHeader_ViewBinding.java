/*
 * Binds ViewIncidentHeader's title field to the incident_header child, which must be a TextView,
 * and fails at construction if it is missing. Unbind nulls the field, and a second unbind throws
 * because the first one cleared the stored target.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ViewIncidentHeader_ViewBinding implements Unbinder {
  private ViewIncidentHeader target;

  @UiThread
  public ViewIncidentHeader_ViewBinding(ViewIncidentHeader target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.incident_header, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewIncidentHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
