/*
 * Extends SolririaStateModel with four optional listener slots that are called around Epoxy's
 * bind, unbind and visibility callbacks. Pre-bind and post-bind calls check, each with its own
 * message, that the model has not changed since it was added to a controller. Equality and hash
 * combine the parent's values with whether each listener is set, not with which listener it is.
 * reset clears every listener before resetting the parent, and the builder overrides only narrow
 * the return type so calls can be chained.
 */
package solriria.epoxy;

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
import com.zallenia.zallenia.antigenas.SolririaStateCell;

/**
 * Adds optional bind, unbind and visibility listeners on top of SolririaStateModel. Builder
 * methods return this type so calls can be chained.
 */
public class SolririaStateModelGenerated extends SolririaStateModel
    implements GeneratedModel<SolririaStateCell> {
  /**
   * Each listener slot may be null; every use checks for null first, so an unset listener is
   * simply skipped.
   */
  private OnModelBoundListener<SolririaStateModelGenerated, SolririaStateCell> onModelBoundListener_Epoxy;

  private OnModelUnboundListener<SolririaStateModelGenerated, SolririaStateCell> onModelUnboundListener_Epoxy;

  private OnModelVisibilityStateChangedListener<SolririaStateModelGenerated, SolririaStateCell> onModelVisibilityStateChangedListener_Epoxy;

  private OnModelVisibilityChangedListener<SolririaStateModelGenerated, SolririaStateCell> onModelVisibilityChangedListener_Epoxy;

  public SolririaStateModelGenerated(@NonNull String stateId) {
    super(stateId);
  }

  /**
   * Runs the parent unbind first, then hands this model and the view to the unbind listener.
   */
  @Override
  public void unbind(SolririaStateCell object) {
    super.unbind(object);
    if (onModelUnboundListener_Epoxy != null) {
      onModelUnboundListener_Epoxy.onModelUnbound(this, object);
    }
  }

  /**
   * The bound listener runs before the check, so any change it makes to the model is seen by the
   * check and reported with the bind-call message.
   */
  @Override
  public void handlePostBind(final SolririaStateCell object, int position) {
    if (onModelBoundListener_Epoxy != null) {
      onModelBoundListener_Epoxy.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Checks before binding, catching changes made between addTo and bind; the holder argument is
   * not used here.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final SolririaStateCell object,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The listener hears the change before the parent's own visibility handling, with the arguments
   * reordered so the model and view come first.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, SolririaStateCell object) {
    if (onModelVisibilityChangedListener_Epoxy != null) {
      onModelVisibilityChangedListener_Epoxy.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * Same order as onVisibilityChanged: listener first, then the parent's handling.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, SolririaStateCell object) {
    if (onModelVisibilityStateChangedListener_Epoxy != null) {
      onModelVisibilityStateChangedListener_Epoxy.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * Listeners are cleared before the parent reset so no callback survives a reset; returning this
   * lets a fresh chain start from the reset model.
   */
  @Override
  public SolririaStateModelGenerated reset() {
    onModelBoundListener_Epoxy = null;
    onModelUnboundListener_Epoxy = null;
    onModelVisibilityStateChangedListener_Epoxy = null;
    onModelVisibilityChangedListener_Epoxy = null;
    super.reset();
    return this;
  }

  /**
   * After the parent adds the model, addWithDebugValidation records it for the change checks made
   * in handlePreBind and handlePostBind.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Listeners are compared only by presence: two models holding different non-null bound listeners
   * are still equal if everything else matches.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SolririaStateModelGenerated)) return false;
    if (!super.equals(o)) return false;
    SolririaStateModelGenerated that = (SolririaStateModelGenerated) o;
    if ((onModelBoundListener_Epoxy == null) != (that.onModelBoundListener_Epoxy == null)) {
      return false; 
    }
    if ((onModelUnboundListener_Epoxy == null) != (that.onModelUnboundListener_Epoxy == null)) {
      return false; 
    }
    if ((onModelVisibilityStateChangedListener_Epoxy == null) != (that.onModelVisibilityStateChangedListener_Epoxy == null)) {
      return false; 
    }
    if ((onModelVisibilityChangedListener_Epoxy == null) != (that.onModelVisibilityChangedListener_Epoxy == null)) {
      return false; 
    }
    return true;
  }

  /**
   * Mirrors equals, with each listener adding 1 if set and 0 if not. Example: with parent hash h
   * and only the bound listener set, the steps give 31h+1, 961h+31, 29791h+961 and finally
   * 923521h+29791, wrapping on int overflow.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_Epoxy != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_Epoxy != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_Epoxy != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_Epoxy != null ? 1 : 0);
    return result;
  }

  /**
   * Prefixes the parent's string with a fixed label and empty braces.
   */
  @Override
  public String toString() {
    return "SolririaStateModel_{}" + super.toString();
  }

  /**
   * This and the following overrides call the parent and return this, only narrowing the return
   * type so chained calls keep this class.
   */
  @Override
  public SolririaStateModelGenerated hide() {
    super.hide();
    return this;
  }

  @Override
  public SolririaStateModelGenerated id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SolririaStateModelGenerated id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SolririaStateModelGenerated id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SolririaStateModelGenerated id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SolririaStateModelGenerated id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SolririaStateModelGenerated id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SolririaStateModelGenerated layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SolririaStateModelGenerated show() {
    super.show();
    return this;
  }

  @Override
  public SolririaStateModelGenerated show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SolririaStateModelGenerated spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }
}
