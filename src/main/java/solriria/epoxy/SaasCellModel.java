/*
 * Epoxy cell model for an item holding a ServiceAction, on top of IrisEventSolririaModel, which
 * receives all constructor arguments. Four optional listener hooks wrap the parent's bind, unbind
 * and visibility callbacks. Pre-bind and post-bind checks report any change to the model after
 * addTo recorded it. equals and hashCode add only a set-or-unset flag per listener to the parent's
 * result.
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
import com.zallenia.zallenia.antigenas.IrisEventSolririaModel;
import com.zallenia.zallenia.antigenas.actions.ServiceAction;
import com.zallenia.zallenia.main.solriria.SolririaItem;

/**
 * Cell model for SolririaItem entries holding a ServiceAction. It adds optional listener hooks,
 * and its setters return this so calls can be chained.
 */
public class SaasCellModel
    extends IrisEventSolririaModel
    implements GeneratedModel<SolririaEventCell> {
  /**
   * Each hook is optional and tested for null where it is called; nothing in equals looks past
   * whether it is set.
   */
  private OnModelBoundListener<SaasCellModel, SolririaEventCell> boundListener;
  private OnModelUnboundListener<SaasCellModel, SolririaEventCell> unboundListener;
  private OnModelVisibilityStateChangedListener<SaasCellModel, SolririaEventCell> visibilityStateListener;
  private OnModelVisibilityChangedListener<SaasCellModel, SolririaEventCell> visibilityListener;

  @Override
  public void unbind(SolririaEventCell object) {
    super.unbind(object);
    if (unboundListener != null) {
      // Called only after the parent unbind returns, with the same cell.
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public void handlePostBind(final SolririaEventCell object, int position) {
    if (boundListener != null) {
      // The listener goes before validation, so a model it edits during bind fails the check with
      // the during-bind message.
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, final SolririaEventCell object,
      int position) {
    // Covers the gap between addTo and bind: a model changed there is reported here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public SaasCellModel(Activity activity, @NonNull SolririaItem<ServiceAction> solriria,
      boolean includeDevice, boolean requiresReadWrite) {
    // The item, activity and both flags go to the parent, and this class stores none of them.
    super(activity, solriria, includeDevice, requiresReadWrite);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, SolririaEventCell object) {
    if (visibilityListener != null) {
      // The listener sees each visibility change before the parent handles it.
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
  public SaasCellModel reset() {
    boundListener = null;
    unboundListener = null;
    visibilityStateListener = null;
    visibilityListener = null;
    // The parent reset runs after the listeners are cleared, and returning this lets reset start a
    // chain.
    super.reset();
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Adding through the parent comes first, and addWithDebugValidation then records the state
    // that the bind-time checks compare with.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // An object of another type is never equal, and the parent equals then settles the inherited
    // state.
    if (!(o instanceof SaasCellModel)) return false;
    if (!super.equals(o)) return false;
    SaasCellModel that = (SaasCellModel) o;
    // Differing non-null listeners still match; only one set against one null fails.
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
    // Example with all four listeners set and a parent hash of 0: the steps give 1, 32, 993, then
    // 30784.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SolririaSaasModel_{}" + super.toString();
  }

  @Override
  public SaasCellModel hide() {
    // Each chainable override from here forwards to the parent and returns this as SaasCellModel.
    super.hide();
    return this;
  }

  @Override
  public SaasCellModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SaasCellModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SaasCellModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SaasCellModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SaasCellModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SaasCellModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SaasCellModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SaasCellModel show() {
    super.show();
    return this;
  }

  @Override
  public SaasCellModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SaasCellModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
