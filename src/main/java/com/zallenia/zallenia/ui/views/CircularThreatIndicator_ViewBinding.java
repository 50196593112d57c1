/*
 * Looks up each child view of the threat indicator by id and assigns it to the matching field, and
 * clears those fields again on unbind.
 */
package com.zallenia.zallenia.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;

public class CircularThreatIndicator_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null means the bindings have already been cleared.
   */
  private CircularThreatIndicator target;

  @UiThread
  public CircularThreatIndicator_ViewBinding(CircularThreatIndicator target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, and names the field
    // in the message.
    target.circularProgressIndicator = Utils.findRequiredViewAsType(source, R.id.zalleniaProgressIndicator, "field 'circularProgressIndicator'", ZalleniaCircularProgressIndicator.class);
    target.threatBgOuter = Utils.findRequiredViewAsType(source, R.id.circular_threat_background_outer, "field 'threatBgOuter'", ImageView.class);
    target.threatBgInner = Utils.findRequiredViewAsType(source, R.id.circular_threat_background_inner, "field 'threatBgInner'", ImageView.class);
    target.outlineOuter = Utils.findRequiredViewAsType(source, R.id.circular_threat_outline_outer, "field 'outlineOuter'", ImageView.class);
    target.outlineInner = Utils.findRequiredViewAsType(source, R.id.circular_threat_outline_inner, "field 'outlineInner'", ImageView.class);
    target.threatIcon = Utils.findRequiredViewAsType(source, R.id.threat_icon, "field 'threatIcon'", TextView.class);
    target.threatScoreText = Utils.findRequiredViewAsType(source, R.id.threat_score, "field 'threatScoreText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircularThreatIndicator target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circularProgressIndicator = null;
    target.threatBgOuter = null;
    target.threatBgInner = null;
    target.outlineOuter = null;
    target.outlineInner = null;
    target.threatIcon = null;
    target.threatScoreText = null;
  }
}
