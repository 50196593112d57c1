/*
 * Wraps CountLabelModel with four optional listener hooks and with setters that return this type
 * so calls chain. During binding Epoxy calls handlePreBind before bind and handlePostBind after
 * it. Both check through validateStateHasNotChangedSinceAdded that the model has not changed since
 * addTo registered it. equals and hashCode look only at whether each listener is set, not at which
 * object it is, so replacing one listener with another does not count as a change.
 */
package solriria.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.zallenia.zallenia.utilities.Stringifiable;

public class CountLabelModelBuilder
    extends CountLabelModel
    implements GeneratedModel<View> {
  /**
   * Each listener is optional: every hook checks for null before calling it, and reset sets all
   * four back to null.
   */
  private OnModelBoundListener<CountLabelModelBuilder, View> boundListener;
  private OnModelUnboundListener<CountLabelModelBuilder, View> unboundListener;
  private OnModelVisibilityStateChangedListener<CountLabelModelBuilder, View> visibilityStateChangedListener;
  private OnModelVisibilityChangedListener<CountLabelModelBuilder, View> visibilityChangedListener;

  @Override
  public void handlePostBind(final View object, int position) {
    if (boundListener != null) {
      // The listener runs before the check below, so a listener that alters the model's state
      // during bind is reported with the during-bind message.
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, final View object,
      int position) {
    // Catches changes made between addTo and binding, before bind runs.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public CountLabelModelBuilder(@NonNull Stringifiable stringifiable) {
    super(stringifiable);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, View object) {
    if (visibilityChangedListener != null) {
      // The listener hears the event before the parent model handles it.
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, View object) {
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public CountLabelModelBuilder reset() {
    boundListener = null;
    unboundListener = null;
    visibilityStateChangedListener = null;
    visibilityChangedListener = null;
    // Listeners are cleared first and then the parent resets its own state; returning this lets
    // reset start a chain.
    super.reset();
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The model is added first, then addWithDebugValidation lets Epoxy record its state as added,
    // which the pre-bind and post-bind checks compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof CountLabelModelBuilder)) return false;
    if (!super.equals(o)) return false;
    CountLabelModelBuilder that = (CountLabelModelBuilder) o;
    // Listeners count only by presence: two models with different non-null bound listeners still
    // pass here.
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
    int result = super.hashCode();
    // Each listener adds 1 or 0 at its step. Example: a base hash of 0 with only the bound
    // listener set gives 1, then 31, 961 and 29791.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SolririaCountModel_{}" + super.toString();
  }

  @Override
  public void unbind(View object) {
    super.unbind(object);
    // The parent unbinds first, and the listener is told afterwards with the same view.
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public CountLabelModelBuilder hide() {
    // This and the overrides below only call the parent and return this typed as
    // CountLabelModelBuilder, so chains keep the builder type without casts.
    super.hide();
    return this;
  }

  @Override
  public CountLabelModelBuilder id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CountLabelModelBuilder id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CountLabelModelBuilder id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CountLabelModelBuilder id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public CountLabelModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public CountLabelModelBuilder id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CountLabelModelBuilder layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CountLabelModelBuilder show() {
    super.show();
    return this;
  }

  @Override
  public CountLabelModelBuilder show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CountLabelModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
