/*
 * Epoxy cell model for an item holding a SimpleTriggeredAction, built on IrisSolririaEventModel,
 * which receives the constructor arguments. This layer adds four optional listeners. At pre-bind
 * and at post-bind it checks that the model's state still matches what it had when addTo
 * registered it. Listeners take part in equals and hashCode only by whether they are set, and
 * reset clears them before the parent resets.
 */
package solriria.epoxy;

import android.app.Activity;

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
import com.zallenia.zallenia.antigenas.SolririaEventCell;
import com.zallenia.zallenia.antigenas.IrisSolririaEventModel;
import com.zallenia.zallenia.antigenas.actions.SimpleTriggeredAction;
import com.zallenia.zallenia.main.solriria.SolririaItem;

/**
 * Cell model for SolririaItem entries holding a SimpleTriggeredAction. It adds optional listener
 * hooks and setters that return this so calls can be chained.
 */
public class FirewallCellModel
    extends IrisSolririaEventModel
    implements GeneratedModel<SolririaEventCell> {
  /**
   * All four start as null, and every callback tests for null before use.
   */
  private OnModelBoundListener<FirewallCellModel, SolririaEventCell> boundListener;
  private OnModelUnboundListener<FirewallCellModel, SolririaEventCell> unboundListener;
  private OnModelVisibilityStateChangedListener<FirewallCellModel, SolririaEventCell> visibilityStateListener;
  private OnModelVisibilityChangedListener<FirewallCellModel, SolririaEventCell> visibilityListener;

  @Override
  public void unbind(SolririaEventCell object) {
    super.unbind(object);
    if (unboundListener != null) {
      // Runs after the parent's unbind has returned, so the listener is told last.
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public void handlePostBind(final SolririaEventCell object, int position) {
    if (boundListener != null) {
      // The bound listener is called before validation, so any change it makes to the model is
      // reported by the check that follows.
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, final SolririaEventCell object,
      int position) {
    // Reports a model that was changed after addTo but before this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public FirewallCellModel(Activity activity,
      @NonNull SolririaItem<SimpleTriggeredAction> solriria, boolean includeDevice,
      boolean requiresReadWrite) {
    // All four arguments go to the parent unchanged, and this class keeps none of them itself.
    super(activity, solriria, includeDevice, requiresReadWrite);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, SolririaEventCell object) {
    if (visibilityListener != null) {
      // The listener is told first, then the parent handles the same visibility event.
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, SolririaEventCell object) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public FirewallCellModel reset() {
    // Because the listeners are cleared before super.reset, a reset model compares and hashes as
    // having no listeners.
    boundListener = null;
    unboundListener = null;
    visibilityStateListener = null;
    visibilityListener = null;
    super.reset();
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Adds the model through the parent, then lets addWithDebugValidation record its state as
    // added for the bind-time checks.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // An object of any other type is never equal; for the rest, the parent equals decides on the
    // inherited state.
    if (!(o instanceof FirewallCellModel)) return false;
    if (!super.equals(o)) return false;
    FirewallCellModel that = (FirewallCellModel) o;
    // Only presence matters: two different non-null listeners match, but one set and one null do
    // not.
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
      return false;
    }
    if ((visibilityListener == null) != (that.visibilityListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Worked example: a parent hash of 1 with no listeners gives 31, 961, 29791 and finally
    // 923521.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The fixed prefix is joined to the parent's text.
    return "SolririaFirewallModel_{}" + super.toString();
  }

  @Override
  public FirewallCellModel hide() {
    // This and the overrides below only forward to the parent and return this as
    // FirewallCellModel, keeping chained calls on this type.
    super.hide();
    return this;
  }

  @Override
  public FirewallCellModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FirewallCellModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FirewallCellModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FirewallCellModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FirewallCellModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public FirewallCellModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FirewallCellModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FirewallCellModel show() {
    super.show();
    return this;
  }

  @Override
  public FirewallCellModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FirewallCellModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
