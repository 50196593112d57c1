package solriria.epoxy;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.SolririaStateCell;

import ui.widgets.BaseEpoxyModel;

/**
 * Epoxy model that shows one state string in an SolririaStateCell. Equality depends on the base
 * model state and stateId.
 */
@EpoxyModelClass
public class SolririaStateModel extends BaseEpoxyModel<SolririaStateCell> {

    private final String stateId;

    public SolririaStateModel(@NonNull String stateId) {
        this.stateId = stateId;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.state_solriria_view_model;
    }

    @Override
    public void bind(@NonNull SolririaStateCell view) {
        super.bind(view);
        // The cell text is set again on every bind, so reused cells never keep an earlier state.
        view.setStateText(stateId);
    }

    @Override
    public void unbind(@NonNull SolririaStateCell view) {
        super.unbind(view);
    }

    @Override
    public boolean equals(Object o) {
        // The base model state and stateId are compared, as hashCode hashes both.
        return o instanceof SolririaStateModel && super.equals(o) && stateId.equals(((SolririaStateModel) o).stateId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (stateId != null ? stateId.hashCode() : 0);
        return result;
    }

}
