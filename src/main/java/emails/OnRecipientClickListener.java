/*
 * Opens the email details pager at the tapped recipient, passing the email id, threat score,
 * recipient index and the fragment's suppress-campaign-link argument.
 */
package emails;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.binding.EmailRecipientCellBinder;

import com.zallenia.zallenia.main.MainActivity;

class OnRecipientClickListener implements View.OnClickListener {
    final EmailDetailsFragment fragment;
    final EmailRecipientCellBinder.EmailRecipientItem item;

    @Override
    public void onClick(View view) {
        // The recipient is found by indexOf in the email's recipient list, so the third recipient
        // gives index 2; if it is not found the result is -1 and nothing opens.
        int index = item.getEmailInfo().getRecipients().indexOf(item.getRecipientInfo());
        if (index < 0)
            return;

        EmailDetailsPagerFragment fragmentDetails = EmailDetailsPagerFragment.newInstance(
                item.getEmailInfo().getId(),
                item.getEmailInfo().getSolririaThreatScore(),
                index,
                fragment.requireArguments().getBoolean("suppressInvestigateCampaignLink")
        );

        FragmentActivity activity = fragment.getActivity();
        // Navigation happens only when the host activity is MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).navigateToFragmentAnimated(fragmentDetails, true);
        }
    }

    OnRecipientClickListener(EmailDetailsFragment fragment, EmailRecipientCellBinder.EmailRecipientItem item) {
        this.fragment = fragment;
        this.item = item;
    }
}
