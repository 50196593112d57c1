/*
 * Subclass of BreachEventModel that adds optional bind, unbind and visibility listeners and
 * consistency checks around Epoxy's bind cycle. Its builder-style methods call the parent and
 * return this, typed as the subclass, so calls can be chained. addTo registers the model with the
 * controller and then validates it. handlePreBind and handlePostBind check that the model did not
 * change between being added and bound, or during binding. equals and hashCode extend the parent's
 * with whether each listener is set.
 */
package com.zallenia.zallenia.breach;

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

public class BreachEventGeneratedModel
        extends BreachEventModel
        implements GeneratedModel<BreachEventCell> {
    /**
     * The four listener fields are cleared by reset and count in equals and hashCode only as set
     * or unset.
     */
    private OnModelBoundListener<BreachEventGeneratedModel, BreachEventCell> boundListener;
    private OnModelUnboundListener<BreachEventGeneratedModel, BreachEventCell> unboundListener;
    private OnModelVisibilityChangedListener<BreachEventGeneratedModel, BreachEventCell> onModelVisibilityChangedListener;
    private OnModelVisibilityStateChangedListener<BreachEventGeneratedModel, BreachEventCell> onModelVisibilityStateChangedListener;

    public BreachEventGeneratedModel(long breachEventId, long timestamp, long pbid, String actionType, BreachDisplay data) {
        super(breachEventId, timestamp, pbid, actionType, data);
    }

    public BreachEventGeneratedModel hide() {
        super.hide();
        return this;
    }

    /**
     * These overrides only narrow the return type; the id and the other state live in the parent.
     */
    public BreachEventGeneratedModel id(long id) {
        super.id(id);
        return this;
    }

    public BreachEventGeneratedModel id(long id, long setId) {
        super.id(id, setId);
        return this;
    }

    public BreachEventGeneratedModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public BreachEventGeneratedModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
  }

    public BreachEventGeneratedModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
        super.id(key, others);
        return this;
    }

    public BreachEventGeneratedModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    public BreachEventGeneratedModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public BreachEventGeneratedModel show() {
        super.show();
        return this;
    }

    public BreachEventGeneratedModel show(boolean show) {
        super.show(show);
        return this;
    }

    public BreachEventGeneratedModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    public void unbind(BreachEventCell object) {
        super.unbind(object);
        // The parent unbinds first, and the listener is told afterwards, with the same cell.
        if (this.unboundListener != null) {
            this.unboundListener.onModelUnbound(this, object);
        }

    }

    public void handlePostBind(BreachEventCell object, int position) {
        // The bound listener runs before the check below, so a listener that alters the model
        // triggers the 'changed during the bind call' failure.
        if (this.boundListener != null) {
            this.boundListener.onModelBound(this, object, position);
        }

        // Epoxy compares the model's current hash with the one recorded when it was added, so this
        // check relies on hashCode covering every field that affects binding.
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

  public void handlePreBind(EpoxyViewHolder holder, BreachEventCell object, int position) {
        // Catches changes to hashed state made after addTo but before binding. setClickListener is
        // not covered, since the click listener is outside hashCode.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, BreachEventCell object) {
        if (this.onModelVisibilityChangedListener != null) {
            // Visibility listeners are notified before the parent handles the event.
            this.onModelVisibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    public void onVisibilityStateChanged(int visibilityState, BreachEventCell object) {
        if (this.onModelVisibilityStateChangedListener != null) {
            this.onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    public BreachEventGeneratedModel reset() {
        // Listeners are cleared before the parent resets its own state.
        this.boundListener = null;
        this.unboundListener = null;
        this.onModelVisibilityStateChangedListener = null;
        this.onModelVisibilityChangedListener = null;
        super.reset();
        return this;
    }

    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Validation runs after the parent adds the model, recording its state for the bind-time
        // checks above.
        this.addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof BreachEventGeneratedModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            BreachEventGeneratedModel that = (BreachEventGeneratedModel)o;
            // Listeners compare only as set or unset, so swapping one listener for another keeps
            // two models equal.
            if ((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if ((this.unboundListener == null) != (that.unboundListener == null)) {
                return false;
            } else if ((this.onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
                return false;
            } else {
                return (this.onModelVisibilityChangedListener == null) == (that.onModelVisibilityChangedListener == null);
        }
        }
  }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds 1 per set listener to the parent's hash h, mirroring equals. With only the bound
        // listener set, the result becomes 31^4·h + 31^3.
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.unboundListener != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityChangedListener != null ? 1 : 0);
        return result;
    }

    public String toString() {
        return "BreachEventModel_{}" + super.toString();
  }
}
