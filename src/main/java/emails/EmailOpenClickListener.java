/*
 * Opens the email detail pager when a list row is tapped, animating the row's threat circle into
 * the new screen as a shared element. onClick reads the activity lazily and does nothing unless it
 * is MainActivity. It then stores the tapped summary on the detail view model for that activity
 * and email id, and builds the pager fragment. The fragment goes to showFragment together with a
 * callback that adds the shared element and its enter transition to the transaction.
 */
package emails;

import android.content.Context;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.emails.viewmodel.EmailDetailViewModel;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.utilities.Action;

import javax.inject.Provider;

class EmailOpenClickListener implements View.OnClickListener{
    final Provider<FragmentActivity>        activityProvider;
    final EmailSummaryInfo                  data;
    final boolean                           fromSearch;
    /**
     * May be null. The transaction then gets no shared element and no enter transition.
     */
    final View                              sharedView;
    final Provider<Context>                 contextProvider;

    EmailOpenClickListener(final Provider<FragmentActivity> activityProvider,
                           final EmailSummaryInfo data, final boolean fromSearch,
                           View sharedView, final Provider<Context> contextProvider) {
        this.activityProvider =     activityProvider;
        this.data             =     data;
        this.fromSearch       =   fromSearch;
        this.sharedView       =   sharedView;
        this.contextProvider  =   contextProvider;
    }

    @Override
    public void onClick(final View v) {
        FragmentActivity fa = activityProvider.get();
        if (!(fa instanceof MainActivity)) return;

        // The summary is stored on the view model made for this activity and email id before the
        // detail fragment is created and shown.
        EmailDetailViewModel.create(fa, data.getId())
            .setSummaryInfo(data);

        // The last argument is the inverse of fromSearch, so a tap from a search result passes
        // false.
        EmailDetailsPagerFragment emailDetailFragment =
                EmailDetailsPagerFragment.newInstance(
                        data.getId(),
                        data.getSolririaThreatScore(),
                        0,
                        !fromSearch
        );

        ((MainActivity)fa).showFragment(emailDetailFragment,
                new Action<FragmentTransaction>() {

                    @Override
                    public void apply(FragmentTransaction result) {
                        // The name built here must equal the transition name bindEmailItem set on
                        // the same view, or the two views are not paired. The transition is
                        // inflated from a fresh context on each tap.
                        if (sharedView != null) {
                            result.addSharedElement(
                                    sharedView,
                                    "email_icon_transition" + data.getId()
                            );
                            Transition transition = TransitionInflater
                                    .from(contextProvider.get())
                                    .inflateTransition(R.transition.shared_image);
                            emailDetailFragment.setSharedElementEnterTransition(transition);
                        }
                    }
                }
                ,
                true
        );
    }
}
