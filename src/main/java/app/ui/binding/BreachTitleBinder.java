/*
 * Binds the breached-section header: a fixed title string, plus a top-level AlertCell filled by
 * its own BreachAlertCellBinder with the percentage hidden, and then the comment stripe and badge
 * turned off. A null breach leaves the header view untouched.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.ui.adapters.ViewBinder;

import app.databinding.ItemPtnBreachedSectionTopLevelBinding;

public class BreachTitleBinder implements ViewBinder<ItemPtnBreachedSectionTopLevelBinding, Breach> {

    private BreachAlertCellBinder alertBinder = new BreachAlertCellBinder(false);

    @Override
    public void bind(@NonNull ItemPtnBreachedSectionTopLevelBinding view, @Nullable Breach breach) {
        if (breach != null) {
            view.breachedTypeTitle.setText(R.string.ptn_model_breached_title);
            alertBinder.bind(view.topLevelCell, breach);
            view.topLevelCell.setCommentStripeVisible(false);
            view.topLevelCell.setBadgeCountVisible(false);
        }
    }
}
