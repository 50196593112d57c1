/*
 * Fills the key and value text fields of ViewIncidentBulletPair from the bullet_key and
 * bullet_value ids, and clears both on unbind.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ViewIncidentBulletPair_ViewBinding implements Unbinder {
  private ViewIncidentBulletPair target;

  @UiThread
  public ViewIncidentBulletPair_ViewBinding(ViewIncidentBulletPair target, View source) {
    this.target = target;

    // Throws if either id is missing or is not a TextView.
    target.key = Utils.findRequiredViewAsType(source, R.id.bullet_key, "field 'key'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.bullet_value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewIncidentBulletPair target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.key = null;
    target.value = null;
  }
}
