/*
 * Epoxy list row that shows one text label taken from a Stringifiable. bind resolves the localized
 * string for the view's context, runs it through HtmlMarkup.toSpanned and sets the result on the
 * label, while equals and hashCode add the Stringifiable to the base model's identity.
 */
package solriria.epoxy;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.databinding.SolririaCountLabelBinding;
import app.suggest.HtmlMarkup;
import ui.widgets.BaseEpoxyModel;

@EpoxyModelClass public class CountLabelModel extends BaseEpoxyModel<View> {
    private final Stringifiable stringifiable;

    public CountLabelModel(@NonNull Stringifiable stringifiable) {
        this.stringifiable = stringifiable;
    }

    @Override protected int getDefaultLayout() {
        return R.layout.solriria_count_label;
    }

    @Override public int hashCode() {
        int result = super.hashCode();
        // Mixes the Stringifiable's hash into the base hash with the usual 31 multiplier, so
        // models that equals treats as equal also hash alike.
        result = 31 * result + (stringifiable != null ? stringifiable.hashCode() : 0);
        return result;
    }

    @Override public void bind(@NonNull final View itemView) {
        super.bind(itemView);
        // The binding is made afresh from the given view on every bind, so the model keeps no view
        // reference between binds.
        final SolririaCountLabelBinding binding = SolririaCountLabelBinding.bind(itemView);
        binding.label.setText(
                HtmlMarkup.toSpanned(
                        itemView.getContext(),
                        stringifiable.getLocalizedString(itemView.getContext())
                )
        );
    }

    @Override public void unbind(@NonNull final View itemView) {
        super.unbind(itemView);
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CountLabelModel) || !super.equals(o)) {
            return false;
        }
        // Equality depends on the base model state and the Stringifiable; the controller compares models this way to
        // decide whether a row must be rebound.
        return this.stringifiable.equals(((CountLabelModel) o).stringifiable);
    }
}
