/*
 * Epoxy model for a break row. It carries a spacing value, a divider flag and a background color
 * resource, and bind applies all three to a ViewIncidentBreak. All three are compared in equals
 * and mixed into hashCode, so changing any one of them makes Epoxy rebind the row.
 */
package app.incident.ui;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentBreak;
import com.zallenia.zallenia.utilities.AlertUtils;

import ui.widgets.BaseEpoxyModel;

@EpoxyModelClass
public class IncidentBreakModel extends BaseEpoxyModel<ViewIncidentBreak> {
    /**
     * Defaults used by the no-argument constructor: colorPrimaryBackground, no divider, and a
     * spacing of 10.
     */
    @ColorRes
    public int backgroundColorRes = R.color.colorPrimaryBackground;
    public boolean divider = false;
    public float spacing = 10;

    public IncidentBreakModel() {
        super();
    }

    public IncidentBreakModel(float spacing, boolean divider, @ColorRes int backgroundColorRes) {
        super();

        this.backgroundColorRes = backgroundColorRes;
        this.divider = divider;
        this.spacing = spacing;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_model_incident_break;
    }

    @Override
    public void bind(@NonNull ViewIncidentBreak view) {
        super.bind(view);

        // The view receives all three values in one call, so a rebind restores the full style of a
        // recycled view.
        view.setBreakStyle(spacing, divider, backgroundColorRes);
    }

    @Override
    public void unbind(@NonNull ViewIncidentBreak view) {
        super.unbind(view);
    }

    @Override
    public boolean equals(Object obj) {
        // Example: a model built as (10, false, colorPrimaryBackground) equals a default model,
        // while one with spacing 12 and the same flag and color does not.
        if (super.equals(obj) && obj instanceof IncidentBreakModel) {
            IncidentBreakModel other = (IncidentBreakModel) obj;

            return other.spacing == spacing && other.divider == divider && other.backgroundColorRes == backgroundColorRes;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal models give equal hash codes.
        return AlertUtils.combineHashCodes(super.hashCode(), spacing, divider, backgroundColorRes);
    }
}
