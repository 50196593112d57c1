/*
 * Extends IncidentBreakModel with Epoxy model hooks. It adds four optional listeners for bind,
 * unbind and visibility events, and checks the model's state around binding. It also overrides the
 * id, layout, show, hide and span methods so they return this class and calls can be chained.
 * Listeners count in equals and hashCode only by whether each one is set. Attaching a listener
 * therefore changes the model's identity for Epoxy diffing, while swapping one listener for
 * another does not.
 */
package app.incident.ui;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentBreak;

public class GeneratedIncidentBreakModel extends IncidentBreakModel
    implements GeneratedModel<ViewIncidentBreak> {
  /**
   * Listener slots, each null until set; reset clears all four, and each hook below skips a slot
   * that is null.
   */
  private OnModelBoundListener<GeneratedIncidentBreakModel, ViewIncidentBreak> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<GeneratedIncidentBreakModel, ViewIncidentBreak> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<GeneratedIncidentBreakModel, ViewIncidentBreak> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<GeneratedIncidentBreakModel, ViewIncidentBreak> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public GeneratedIncidentBreakModel() {
    super();
  }

  public GeneratedIncidentBreakModel(float spacing, boolean divider,
      @ColorRes int backgroundColorRes) {
    super(spacing, divider, backgroundColorRes);
  }

  /**
   * Like every fluent override in this class, it only delegates to the superclass and narrows the
   * return type to this class for chaining.
   */
  @Override
  public GeneratedIncidentBreakModel hide() {
    super.hide();
    return this;
  }

  @Override
  public void unbind(ViewIncidentBreak object) {
    // The superclass unbind runs first, so the listener sees a view that IncidentBreakModel has
    // already unbound.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void handlePostBind(final ViewIncidentBreak object, int position) {
    // The bound listener runs before the state check, so a listener that changes spacing, divider
    // or color during the callback is reported with the bind-call message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ViewIncidentBreak object,
      final int position) {
    // Runs before bind and fails if the model's compared state changed after it was added to a
    // controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ViewIncidentBreak object) {
    // The listener hears the event before the superclass handles it; onVisibilityStateChanged
    // below uses the same order.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ViewIncidentBreak object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GeneratedIncidentBreakModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel id(@Nullable CharSequence key1,
      @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel show() {
    super.show();
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public GeneratedIncidentBreakModel reset() {
    // Clears this class's listeners first, then lets the superclass reset its own state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.reset();
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // After the normal add, the model is registered for debug validation, which the validate calls
    // in handlePreBind and handlePostBind rely on.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GeneratedIncidentBreakModel)) return false;
    // super.equals compares spacing, divider and color; the checks below then require the same set
    // or unset pattern of listeners. Example: two models with equal fields, one with a bound
    // listener and one without, are unequal.
    if (!super.equals(o)) return false;
    GeneratedIncidentBreakModel that = (GeneratedIncidentBreakModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Adds one term per listener, 1 if set and 0 if not, on top of the field hash, matching what
    // equals compares.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // A fixed label comes before the superclass text, because this class adds no fields of its own
    // to print.
    return "BreakModel_{"
        + "}"
        + super.toString();
  }
}
