/*
 * Wires the child views of an inflated BreachView layout into that view's fields, and later
 * releases them. The constructor looks up each child by resource id under the given source view
 * and assigns it to the matching field of target. It also keeps target so that unbind can find it.
 * unbind may be called once after construction: it drops this holder's reference first and then
 * nulls every field the constructor set.
 */
package com.zallenia.zallenia.ui.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import viewbinding.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class BreachView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and null after unbind; a null value is how a repeated unbind call is
   * detected.
   */
  private BreachView target;

  /**
   * Must run on the UI thread. Each lookup gets the resource id, a description naming the field,
   * and the expected class, so the five ImageText fields and the TextView and LinearLayout fields
   * get correctly typed results.
   */
  @UiThread
  public BreachView_ViewBinding(BreachView target, View source) {
    this.target = target;

    target.modelIcon = ButterKnifeFinder.findRequiredViewAsType(source, R.id.model_icon, "field 'modelIcon'", ImageText.class);
    target.threatScore = ButterKnifeFinder.findRequiredViewAsType(source, R.id.threat_score, "field 'threatScore'", TextView.class);
    target.modelStack = ButterKnifeFinder.findRequiredViewAsType(source, R.id.model_stack, "field 'modelStack'", LinearLayout.class);
    target.modelName = ButterKnifeFinder.findRequiredViewAsType(source, R.id.model_name, "field 'modelName'", TextView.class);
    target.modelDirectory = ButterKnifeFinder.findRequiredViewAsType(source, R.id.model_directory, "field 'modelDirectory'", TextView.class);
    target.deviceStack = ButterKnifeFinder.findRequiredViewAsType(source, R.id.device_stack, "field 'deviceStack'", LinearLayout.class);
    target.deviceName = ButterKnifeFinder.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceIcon = ButterKnifeFinder.findRequiredViewAsType(source, R.id.device_icon, "field 'deviceIcon'", ImageText.class);
    target.deviceDetails = ButterKnifeFinder.findRequiredViewAsType(source, R.id.device_details, "field 'deviceDetails'", TextView.class);
    target.subnetIcon = ButterKnifeFinder.findRequiredViewAsType(source, R.id.subnet_icon, "field 'subnetIcon'", ImageText.class);
    target.subnetDetails = ButterKnifeFinder.findRequiredViewAsType(source, R.id.subnet_details, "field 'subnetDetails'", TextView.class);
    target.credIcon = ButterKnifeFinder.findRequiredViewAsType(source, R.id.credentials_icon, "field 'credIcon'", ImageText.class);
    target.credDetails = ButterKnifeFinder.findRequiredViewAsType(source, R.id.credentials_details, "field 'credDetails'", TextView.class);
    target.timestamp = ButterKnifeFinder.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.expand = ButterKnifeFinder.findRequiredViewAsType(source, R.id.expand, "field 'expand'", ImageText.class);
    target.deviceStackDetailsContainer = ButterKnifeFinder.findRequiredViewAsType(source, R.id.device_stack_details_container, "field 'deviceStackDetailsContainer'", LinearLayout.class);
    target.deviceStackIncidentsContainer = ButterKnifeFinder.findRequiredViewAsType(source, R.id.device_stack_incident_container, "field 'deviceStackIncidentsContainer'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind are required to call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    BreachView target = this.target;
    // A second call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind on this holder throws even
    // though target itself is still alive.
    this.target = null;

    // These lines null exactly the fields the constructor assigned. A field added there needs a
    // matching line here, or the view stays referenced after unbind.
    target.modelIcon = null;
    target.threatScore = null;
    target.modelStack = null;
    target.modelName = null;
    target.modelDirectory = null;
    target.deviceStack = null;
    target.deviceName = null;
    target.deviceIcon = null;
    target.deviceDetails = null;
    target.subnetIcon = null;
    target.subnetDetails = null;
    target.credIcon = null;
    target.credDetails = null;
    target.timestamp = null;
    target.expand = null;
    target.deviceStackDetailsContainer = null;
    target.deviceStackIncidentsContainer = null;
  }
}
