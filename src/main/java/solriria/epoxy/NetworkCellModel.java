/*
 * Epoxy cell model for an item holding an EndpointAction, layered on MovableSolririaEventModel,
 * which takes every constructor argument. Around the parent it adds four optional listeners. The
 * bound and visibility listeners run before the parent sees an event, and the unbound listener
 * runs after. Both bind hooks compare the model against the state addTo recorded, so changing a
 * model after adding it to a controller is reported.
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
import com.zallenia.zallenia.antigenas.actions.EndpointAction;
import com.zallenia.zallenia.antigenas.MovableSolririaEventModel;
import com.zallenia.zallenia.main.solriria.SolririaItem;

import app.cyrolia.ConnectorType;

/**
 * Cell model for SolririaItem entries holding an EndpointAction. The ConnectorType is passed
 * straight to the parent. Setters return this so calls can be chained.
 */
public class NetworkCellModel
    extends MovableSolririaEventModel
    implements GeneratedModel<SolririaEventCell> {
  /**
   * Optional hooks, null until set. reset returns all four to null, and equals and hashCode see
   * only whether each is set.
   */
  private OnModelBoundListener<NetworkCellModel, SolririaEventCell> boundListener;
  private OnModelUnboundListener<NetworkCellModel, SolririaEventCell> unboundListener;
  private OnModelVisibilityStateChangedListener<NetworkCellModel, SolririaEventCell> visibilityStateListener;
  private OnModelVisibilityChangedListener<NetworkCellModel, SolririaEventCell> visibilityListener;

  @Override
  public void unbind(SolririaEventCell object) {
    super.unbind(object);
    if (unboundListener != null) {
      // The parent unbinds the cell first; the listener then runs with the same cell.
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public void handlePostBind(final SolririaEventCell object, int position) {
    if (boundListener != null) {
      // Calling the listener before the check means edits it makes to the model during bind are
      // caught with the during-bind message.
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, final SolririaEventCell object,
      int position) {
    // Runs before bind, so a change made after addTo is reported before bind runs.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The parent adds the model first, and addWithDebugValidation then records its as-added state
    // for the two bind checks.
    addWithDebugValidation(controller);
  }

  public NetworkCellModel(Activity activity, @NonNull SolririaItem<EndpointAction> solriria,
      ConnectorType type, boolean includeDevice, boolean requiresReadWrite) {
    // None of the arguments is stored in this class.
    super(activity, solriria, type, includeDevice, requiresReadWrite);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, SolririaEventCell object) {
    if (visibilityListener != null) {
      // The listener runs first and the parent second, both with the same visibility figures.
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof NetworkCellModel)) return false;
    if (!super.equals(o)) return false;
    NetworkCellModel that = (NetworkCellModel) o;
    // The parent equals has already passed; here only presence matters, so differing non-null
    // listeners still match.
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
  public void onVisibilityStateChanged(int visibilityState, SolririaEventCell object) {
    if (visibilityStateListener != null) {
      // As with visibility changes, the listener hears the new state before the parent does.
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public NetworkCellModel reset() {
    // Listeners are dropped before the parent resets, and this is returned so reset can begin a
    // chain.
    boundListener = null;
    unboundListener = null;
    visibilityStateListener = null;
    visibilityListener = null;
    super.reset();
    return this;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Example with only the unbound listener set and a parent hash of 0: the steps give 0, 1, 31
    // and 961.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SolririaNetworkModel_{}" + super.toString();
  }

  @Override
  public NetworkCellModel hide() {
    super.hide();
    // These chainable overrides just forward to the parent and return this as NetworkCellModel.
    return this;
  }

  @Override
  public NetworkCellModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NetworkCellModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public NetworkCellModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public NetworkCellModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public NetworkCellModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public NetworkCellModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NetworkCellModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public NetworkCellModel show() {
    super.show();
    return this;
  }

  @Override
  public NetworkCellModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public NetworkCellModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
