/*
 * Epoxy model subclass around the incident header model, built from a non-null title, that adds
 * optional bound, unbound and visibility listeners and runs framework checks around binding.
 * handlePreBind checks that nothing changed between adding to a controller and binding;
 * handlePostBind fires the bound listener and then repeats that check. unbind and the visibility
 * callbacks call their listener when one is set, alongside the base handling. Setters for ids,
 * layout, visibility and span size return this typed as the subclass so calls can be chained.
 */
package app.incident.ui;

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
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentHeader;

public class GeneratedIncidentHeaderModel extends IncidentHeaderModel
    implements GeneratedModel<ViewIncidentHeader> {
  /**
   * The four listener fields are null until set; a null field skips that callback.
   */
  private OnModelBoundListener<GeneratedIncidentHeaderModel, ViewIncidentHeader> boundListener;
  private OnModelUnboundListener<GeneratedIncidentHeaderModel, ViewIncidentHeader> unboundListener;
  private OnModelVisibilityStateChangedListener<GeneratedIncidentHeaderModel, ViewIncidentHeader> visibilityStateChangedListener;
  private OnModelVisibilityChangedListener<GeneratedIncidentHeaderModel, ViewIncidentHeader> visibilityChangedListener;

  public GeneratedIncidentHeaderModel(@NonNull String title) {
    super(title);
  }

  @Override
  public void unbind(@NonNull ViewIncidentHeader object) {
    super.unbind(object);
    // Fires after the base unbind, so the listener sees the view already released by the base
    // model.
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public void handlePostBind(final ViewIncidentHeader object, int position) {
    // A listener that changes the model here makes the check on the next line fail, because it
    // runs after the callback.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ViewIncidentHeader object,
      final int position) {
    // Catches changes made to the model after addTo but before this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, @NonNull ViewIncidentHeader object) {
    // Listener first, then the base visibility handling.
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight,
          percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, @NonNull ViewIncidentHeader object) {
    // Listener is called before the base state handler.
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GeneratedIncidentHeaderModel reset() {
    // Clears every listener before the base reset, so reuse starts with no callbacks.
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
    // Debug registration follows the base add so the state checks have something to compare
    // against.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof GeneratedIncidentHeaderModel)) {
      return false;
    }
    // The base class compares the data; this class adds only whether each listener is present, not
    // which listener it is.
    if (!super.equals(o)) {
      return false;
    }
    GeneratedIncidentHeaderModel that = (GeneratedIncidentHeaderModel) o;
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
    // Adds 0 or 1 per listener after multiplying by 31, matching equals. With base hash h and no
    // listeners set the result is 923521h.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The braces are empty; the details come from the base toString.
    return "IncidentHeaderModel_{"
        + "}"
        + super.toString();
  }

  @Override
  public GeneratedIncidentHeaderModel hide() {
    // Like the setters below, calls the base and returns this as GeneratedIncidentHeaderModel for
    // chaining.
    super.hide();
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys) {
    // Passes the first key and the remaining keys on to the base id together.
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel show() {
    super.show();
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GeneratedIncidentHeaderModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    // A null callback goes through to the base unchanged.
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
