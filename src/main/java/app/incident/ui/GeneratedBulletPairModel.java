/*
 * Epoxy model subclass that adds optional bound, unbound and visibility listeners to the
 * bullet-pair model and runs framework checks around binding. On each bind, handlePreBind checks
 * that the model was not changed after being added to a controller; then handlePostBind fires the
 * bound listener and runs the same check again. unbind and the two visibility callbacks call the
 * matching listener if one is set, next to the base behaviour. The setters for ids, layout,
 * visibility and span size return this typed as the subclass, so chained calls keep the subclass
 * type.
 */
package app.incident.ui;

import android.text.Spanned;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentBulletPair;

public class GeneratedBulletPairModel extends BulletPairModel
    implements GeneratedModel<ViewIncidentBulletPair> {
  /**
   * Each listener field stays null until assigned; null means no callback fires for that event.
   */
  private OnModelBoundListener<GeneratedBulletPairModel, ViewIncidentBulletPair> boundListener;

  private OnModelUnboundListener<GeneratedBulletPairModel, ViewIncidentBulletPair> unboundListener;

  private OnModelVisibilityStateChangedListener<GeneratedBulletPairModel, ViewIncidentBulletPair> visibilityStateChangedListener;

  private OnModelVisibilityChangedListener<GeneratedBulletPairModel, ViewIncidentBulletPair> visibilityChangedListener;

  public GeneratedBulletPairModel(String title, Spanned detail) {
    super(title, detail);
  }

  @Override
  public void unbind(@NonNull ViewIncidentBulletPair object) {
    super.unbind(object);
    // The listener runs only after the base unbind has finished.
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public void handlePostBind(final ViewIncidentBulletPair object, int position) {
    // The listener fires before the check below, so a listener that changes the model makes that
    // check fail.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ViewIncidentBulletPair object,
                               final int position) {
    // Runs before the view is filled in, catching changes made between addTo and binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                  int visibleHeight, int visibleWidth, @NonNull ViewIncidentBulletPair object) {
    // The listener sees the event before the base model handles it.
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight,
          percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, @NonNull ViewIncidentBulletPair object) {
    // Same order as above: the listener first, then the base handler.
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GeneratedBulletPairModel reset() {
    // All four listeners are cleared before the base reset, so a reset model fires no callbacks
    // from earlier use.
    boundListener = null;
    unboundListener = null;
    visibilityStateChangedListener = null;
    visibilityChangedListener = null;
    super.reset();
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Registers the model a second time through the debug path, after the base add, so the later
    // state checks have a baseline.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    // Returns early for the same instance, before the type test and field comparisons.
    if (o == this) {
      return true;
    }
    if (!(o instanceof GeneratedBulletPairModel)) {
      return false;
    }
    // Data fields are compared by the base class; the checks below compare listeners only by
    // whether each is set. Two models with different bound listeners, both non-null, are still
    // equal.
    if (!super.equals(o)) {
      return false;
    }
    GeneratedBulletPairModel that = (GeneratedBulletPairModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mixes in one bit per listener, set or not, to match equals. With base hash h and only
    // boundListener set: 31h+1, then 961h+31, then 29791h+961, then 923521h+29791.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The text in braces is empty, so the base toString carries all the detail.
    return "PairBulletModel_{"
        + "}"
        + super.toString();
  }

  @Override
  public GeneratedBulletPairModel hide() {
    // Each override below calls the base setter and returns this typed as GeneratedBulletPairModel
    // so the call chain keeps that type.
    super.hide();
    return this;
  }

  @Override
  public GeneratedBulletPairModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public GeneratedBulletPairModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public GeneratedBulletPairModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GeneratedBulletPairModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public GeneratedBulletPairModel id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys) {
    // Varargs form: the first key plus any further keys are all passed to the base id.
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public GeneratedBulletPairModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GeneratedBulletPairModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GeneratedBulletPairModel show() {
    super.show();
    return this;
  }

  @Override
  public GeneratedBulletPairModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GeneratedBulletPairModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    // A null callback is passed on to the base as is.
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
