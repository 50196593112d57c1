/*
 * Click handler for a recipient cell's hold button: shows the button's progress, then opens the
 * hold dialog for this email limited to the item's recipient address.
 */
package emails;

import android.view.View;

import app.ui.binding.EmailRecipientCellBinder;

import com.zallenia.zallenia.ui.dialogs.EmailActionDialog;

import app.databinding.EmailRecipientListCellSwipeBinding;

class OnHoldClickListener implements View.OnClickListener {
    final EmailDetailsFragment fragment;
    final EmailRecipientListCellSwipeBinding binding;
    /**
     * Captured at bind time; each bind gives the cell a new listener for its current item.
     */
    final EmailRecipientCellBinder.EmailRecipientItem item;

    @Override
    public void onClick(View view) {
        binding.rightMenu.swipeCellRightBtn.showProgress();
        // HoldResultCallback gets this listener, so it reaches the same fragment and cell binding.
        EmailActionDialog.show(fragment.requireActivity(), fragment.emailViewModel.getEmailId(), EmailActionDialog.ActionType.HOLD, item.getRecipientInfo().getToAddress(), null, new HoldResultCallback(this));
    }

    OnHoldClickListener(EmailDetailsFragment fragment, EmailRecipientListCellSwipeBinding binding, EmailRecipientCellBinder.EmailRecipientItem item) {
        this.fragment = fragment;
        this.binding = binding;
        this.item = item;
    }
}
