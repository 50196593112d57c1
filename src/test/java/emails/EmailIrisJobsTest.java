package emails;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.emails.viewmodel.EmailDashboardViewModel;
import app.emails.viewmodel.EmailFilterViewModel;
import app.solriria.EmailRepository;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.emails.EmailAPIFilterQueryValue;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.request.AgeLearningExceptionStartRequest;
import com.zallenia.zallenia.ui.dialogs.EmailActionDialog;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import iris.IrisStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import settings.SettingsJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The email jobs on an IRIS session with the appliance stand-in: emails e-1 (to anna, and released to bob) and e-2
 * (held for carol) of campaign c-1, e-3, and the outbound e-4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EmailIrisJobsTest {
    private IrisStandIn standIn;

    @After
    public void stopSession() throws Exception {
        IrisTestSession.stop(standIn);
    }

    private MainActivity start(String link) throws Exception {
        return start(link, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    private MainActivity start(String link, int nightMode) throws Exception {
        standIn = IrisTestSession.start();
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        return SettingsJobsTest.mainScreenIn(nightMode, link == null ? new Intent()
                : new Intent().putExtra("URI_DATA", "https://www.vendor.example/applink?" + link));
    }

    @Test
    public void emailsPageNeedsTheAppliancesEmailModule() throws Exception {
        MainActivity main = start(null);
        assertTrue(main.selectPage(NavbarPage.EMAILS));
        EmailJobsTest.idle();
        assertTrue(main.getCurrentFragment() instanceof EmailsHomeFragment);
        IrisTestSession.stop(standIn);

        standIn = IrisTestSession.start("stubs/iris/iris-seed-no-email.json");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.selectPage(NavbarPage.EMAILS));
        EmailJobsTest.idle();
        assertTrue(main.getCurrentFragment() instanceof EmailMarketingFragment);
    }

    @Test
    public void dashboardGraphsTheAppliancesInboundAndOutboundMail() throws Exception {
        start(null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailDashboardViewModel dashboard = EmailDashboardViewModel.create(activity);
        ImmediateResult<Void> loaded = new ImmediateResult<>();
        dashboard.loadDashboard(loaded.asListener());
        await(loaded::isCompleted);
        assertTrue(loaded.isSuccess());
        List<String> graphs = new ArrayList<>();
        dashboard.getDashboardData().getValue().getEmailGraphDisplayData().forEach(graph -> graphs.add(graph.getDataSourceID()));
        assertTrue(graphs.toString(), graphs.containsAll(List.of("inbound", "outbound")));
        assertEquals(List.of("phishing", "data_loss", "hold", "hashLink", "moveToJunk"), dashboard.getDashboardData().getValue()
                .getDashboardTagsAndActions().stream().map(key -> key.getKey()).collect(Collectors.toList()));
    }

    @Test
    public void searchWithoutFiltersListsEveryEmailNewestFirst() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = results(main, openSearch(main)).findViewById(R.id.emails_list);
        await(() -> EmailJobsTest.shownEmails(list).equals(List.of("e-4", "e-3", "e-2", "e-1")));
    }

    @Test
    public void resultsHeaderShowsEachSetFilterAndItsGlyphRemovesIt() throws Exception {
        MainActivity main = start(null);
        Fragment search = openSearch(main);
        ObservableValue<Map<String, EmailAPIFilterQueryValue>> filters = EmailFilterViewModel.getInstance(main).getFilterQueryValues();
        await(() -> filters.getValue() != null && filters.getValue().containsKey("rcpt_q_rcpt_to"));
        filters.getValue().get("trans_q_header_from_email").setValue("billing");
        filters.getValue().get("rcpt_q_rcpt_to").setValue("anna");
        View page = results(main, search);
        RecyclerView list = page.findViewById(R.id.emails_list);
        await(() -> EmailJobsTest.shownEmails(list).equals(List.of("e-1")));
        // the time, sender and recipient pills side by side in the header
        RecyclerView pills = page.findViewById(R.id.search_query_recycler);
        await(() -> pill(pills, "Sender") != null && pill(pills, "Recipient") != null);
        pill(pills, "Recipient").findViewById(R.id.end_btn).performClick();
        await(() -> pill(pills, "Recipient") == null && EmailJobsTest.shownEmails(list).equals(List.of("e-2", "e-1")));
    }

    /** The results page says so when its filter definitions fail to load. */
    @Test
    public void resultsPageSaysWhenItsFiltersFailToLoad() throws Exception {
        MainActivity main = start(null);
        Fragment search = openSearch(main);
        ObservableValue<Map<String, EmailAPIFilterQueryValue>> filters = EmailFilterViewModel.getInstance(main).getFilterQueryValues();
        await(() -> filters.getValue() != null && filters.getValue().containsKey("rcpt_q_rcpt_to"));
        standIn.stop();
        search.requireView().findViewById(R.id.ageSearchButton).performClick();
        String title = main.getString(R.string.error_fetch_email_api_filters_title);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && EmailJobsTest.shows(dialog.getWindow().getDecorView(), title)));
    }

    /** The emails page's search tab, opened from the navbar. */
    private static Fragment openSearch(MainActivity main) {
        assertTrue(main.selectPage(NavbarPage.EMAILS));
        EmailJobsTest.idle();
        EmailsHomeFragment home = (EmailsHomeFragment) main.getCurrentFragment();
        home.requireView().findViewById(R.id.age_button_tab_emails).performClick();
        EmailJobsTest.idle();
        return home.getChildFragmentManager().findFragmentByTag("emailSearchTag");
    }

    /** Presses the search page's button: the results page. */
    private static View results(MainActivity main, Fragment search) throws InterruptedException {
        search.requireView().findViewById(R.id.ageSearchButton).performClick();
        await(() -> main.getCurrentFragment() instanceof EmailsListFragment && main.getCurrentFragment().getView() != null);
        return main.getCurrentFragment().requireView();
    }

    /** The header's pill of that filter, laid out in view. */
    private static View pill(RecyclerView pills, String label) {
        for (int i = 0; i < pills.getChildCount(); i++) {
            TextView text = pills.getChildAt(i).findViewById(R.id.label);
            if (text != null && label.contentEquals(text.getText()) && pills.getChildAt(i).getLeft() < pills.getWidth()) {
                return pills.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void emailLinkHoldsAndReleasesItsFirstRecipient() throws Exception {
        MainActivity main = start("email=e-1");
        await(() -> main.getCurrentFragment() instanceof EmailDetailsPagerFragment);
        ViewPager recipients = main.getCurrentFragment().requireView().findViewById(R.id.pager);
        await(() -> recipients.getAdapter() != null && recipients.getAdapter().getCount() == 2);

        act(main, R.string.age_action_hold_one_line);
        await(() -> status("e-1", "anna@standin.test") == EmailInfo.RecipientStatus.HELD);
        act(main, R.string.age_action_release_one_line);
        await(() -> status("e-1", "anna@standin.test") == EmailInfo.RecipientStatus.RELEASED);
    }

    @Test
    public void recipientPageListsItsTagAndActionTakenAsItFirstOpens() throws Exception {
        MainActivity main = start("email=e-1");
        await(() -> main.getCurrentFragment() instanceof EmailDetailsPagerFragment);
        Fragment pager = main.getCurrentFragment();
        // no pull: the seed's tag and action taken of anna's entry are listed
        await(() -> pager.getChildFragmentManager().getFragments().stream()
                .filter(page -> "anna@standin.test".equals(page.requireArguments().getString("recipientAddress")) && page.getView() != null)
                .anyMatch(page -> EmailJobsTest.shows(page.requireView().findViewById(R.id.list_tags), "Phishing")
                        && EmailJobsTest.shows(page.requireView().findViewById(R.id.list_actions), "Link locked")));
    }

    @Test
    public void learningExceptionOfAReleasedEmailIsConfirmed() throws Exception {
        // in the light theme: the dialog's panel is dark in both
        MainActivity main = start("email=e-1", AppCompatDelegate.MODE_NIGHT_NO);
        String learn = main.getString(R.string.age_action_add_learning_exception);
        await(() -> main.getActions().stream().anyMatch(action -> learn.equals(action.getLabelText(main))));
        main.getActions().stream().filter(action -> learn.equals(action.getLabelText(main))).findFirst().get().onClick(main);
        // the description is empty until the dialog's data has loaded; then it holds the highlighted subject, sender and domain
        await(() -> {
            TextView description = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.base_description);
            return description != null && description.getText() instanceof Spanned
                    && ((Spanned) description.getText()).getSpans(0, description.length(), ForegroundColorSpan.class).length > 0;
        });
        // Cancel's word reads on its button, the sentences and their highlighted subject and domain on the panel
        View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel);
        int fill = ((BitmapDrawable) cancel.findViewById(R.id.btn_progress_container).getBackground()).getBitmap().getPixel(0, 0);
        assertTrue(ColorUtils.calculateContrast(((TextView) cancel.findViewById(R.id.btn_progress_text)).getCurrentTextColor(), fill) >= 4.5);
        EmailJobsTest.assertReadsOnItsPanel(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_container));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // once confirmed, the sender's address and domain are on the appliance's lists: none is offered again
        await(() -> {
            PendingResult<AgeLearningExceptionStartResponse> again = emails().startLearningException(new AgeLearningExceptionStartRequest("e-1", 0));
            return result(again).getListsToAddTo().isEmpty();
        });
    }

    @Test
    public void campaignLinkListsItsEmailsAndHoldsThemAll() throws Exception {
        MainActivity main = start("emailCampaign=c-1");
        await(() -> main.getCurrentFragment() instanceof EmailCampaignFragment);
        RecyclerView list = main.getCurrentFragment().requireView().findViewById(R.id.emails_list);
        await(() -> EmailJobsTest.shownEmails(list).equals(List.of("e-2", "e-1")));

        String hold = main.getString(R.string.age_action_hold_all_one_line);
        main.getActions().stream().filter(action -> hold.equals(action.getLabelText(main))).findFirst().get().onClick(main);
        EmailJobsTest.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> status("e-1", "bob@standin.test") == EmailInfo.RecipientStatus.HELD
                && status("e-1", "anna@standin.test") == EmailInfo.RecipientStatus.HELD);
    }

    /** Runs the current page's action of that label and presses OK in its dialog, every recipient it offers checked. */
    private static void act(MainActivity main, int label) throws InterruptedException {
        String text = main.getString(label);
        await(() -> main.getActions().stream().anyMatch(action -> text.equals(action.getLabelText(main))));
        main.getActions().stream().filter(action -> text.equals(action.getLabelText(main))).findFirst().get().onClick(main);
        EmailJobsTest.idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(EmailActionDialog.class::isInstance).findFirst().get();
        dialog.requireView().findViewById(R.id.dialog_ok).performClick();
        EmailJobsTest.idle();
    }

    private static EmailRepository emails() {
        return AppServices.getUserSession().emailRepository;
    }

    private static EmailInfo.RecipientStatus status(String email, String recipient) {
        EmailDetailedInfo details = result(emails().getEmailDetails(email, null));
        return details.getRecipients().stream().filter(r -> r.getToAddress().equals(recipient)).findFirst().get().getStatus();
    }

    private static <T> T result(PendingResult<T> pending) {
        try {
            await(pending::isCompleted);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return pending.getResult();
    }
}
