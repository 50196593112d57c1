package emails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.cyrolia.ConnectorType;
import app.emails.viewmodel.AgeLearningExceptionViewModel;
import app.emails.viewmodel.EmailDashboardViewModel;
import app.solriria.BreachManager;
import app.solriria.EmailRepository;
import app.state.GlobalAppState;

import callbacks.ResultCallback;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.ModuleInfo;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.models.json.emails.EmailActionRequest;
import com.zallenia.zallenia.models.json.emails.EmailCampaignActionReleaseResponse;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfoToDisplay;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfo;
import com.zallenia.zallenia.models.json.emails.EmailSearchQueryRequest;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.models.request.AgeLearningExceptionConfirmRequest;
import com.zallenia.zallenia.models.request.AgeLearningExceptionStartRequest;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;

import data.fetch.PendingResult;

import errors.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The email jobs in demo mode, through the view models and the session's email repository the pages use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class EmailJobsTest {
    /** The search filter of the sender address. */
    private static final String SENDER = "trans_q_header_from_email";
    private EmailRepository emails;

    @Before
    public void startDemo() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> {
            state.showAsset = "demo";
            state.connectionType = ConnectorType.DEMO;
        });
        BreachManager manager = AppServices.getUserSession();
        manager.setConnectorType(ConnectorType.DEMO);
        await(manager.refreshAll(null, null, null));
        emails = manager.emailRepository;
    }

    @Test
    public void dashboardShowsAGraphOfTheChosenDataSource() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailDashboardViewModel dashboard = EmailDashboardViewModel.create(activity);
        load(dashboard);
        EmailDashboardInfoToDisplay shown = dashboard.getDashboardData().getValue();
        assertNotNull(shown);
        assertFalse(shown.getDashboardTagsAndActions().isEmpty());

        // what the graph's data source dialog stores, then the dashboard is fetched again
        String source = shown.getDashboardTagsAndActions().get(0).getKey();
        Thread save = new Thread(() -> AppServices.getRoomDb().getModelDao().setActivityGraphs(Collections.singletonList(source)));
        save.start();
        save.join();
        load(dashboard);
        List<String> graphs = new ArrayList<>();
        dashboard.getDashboardData().getValue().getEmailGraphDisplayData().forEach(graph -> graphs.add(graph.getDataSourceID()));
        assertTrue(graphs.toString(), graphs.contains(source));
    }

    @Test
    public void searchesByAnAutocompletedSender() throws Exception {
        EmailSummaryInfo first = allEmails().get(0);
        String sender = first.getSenderAddress();
        PendingResult<List<String>> suggestions = emails.getEmailFieldAutocompletion(SENDER, sender.substring(0, sender.length() - 1));
        await(suggestions);
        assertTrue(suggestions.getResult().contains(sender));

        List<EmailSummaryInfo> found = search(Collections.singletonList(
                new EmailSearchQueryRequest.QueryCriteria.APIFilterCriteria(SENDER, sender)));
        assertFalse(found.isEmpty());
        for (EmailSummaryInfo email : found) {
            assertTrue(email.getSenderAddress().contains(sender));
        }
    }

    @Test
    public void holdsAndReleasesOneRecipient() throws Exception {
        EmailDetailedInfo email = details(allEmails().get(0).getId());
        String recipient = email.getRecipients().get(0).getToAddress();

        await(emails.takeEmailAction(email.getId(), EmailActionRequest.createHoldRequest(Collections.singletonList(recipient))));
        assertEquals(EmailInfo.RecipientStatus.HELD, statusOf(details(email.getId()), recipient));

        await(emails.takeEmailAction(email.getId(), EmailActionRequest.createReleaseRequest(Collections.singletonList(recipient))));
        assertEquals(EmailInfo.RecipientStatus.RELEASED, statusOf(details(email.getId()), recipient));
    }

    @Test
    public void releasesACampaign() throws Exception {
        String campaign = null;
        for (EmailSummaryInfo summary : allEmails()) {
            String id = details(summary.getId()).getCampaignID();
            if (id != null) {
                campaign = id;
            }
        }
        assertNotNull(campaign);
        PendingResult<EmailCampaignActionReleaseResponse> released = emails.releaseCampaign(campaign);
        await(released);
        assertTrue(released.getResult().getSuccesses() > 0);
    }

    @Test
    public void marksALearningException() throws Exception {
        EmailDetailedInfo email = details(allEmails().get(0).getId());
        PendingResult<AgeLearningExceptionStartResponse> started =
                emails.startLearningException(new AgeLearningExceptionStartRequest(email.getId(), email.getTimestampMillis()));
        await(started);
        assertFalse(started.getResult().getListsToAddTo().isEmpty());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AgeLearningExceptionViewModel exception = AgeLearningExceptionViewModel.create(activity, email.getId());
        exception.setStartResponse(started.getResult());
        // every list offered starts selected, so the confirmation adds the email to each of them
        AgeLearningExceptionConfirmRequest request = exception.buildConfirmRequest(email);
        assertEquals(email.getId(), request.getEmailID());
        assertEquals(started.getResult().getListsToAddTo().get(0).getListAdditions(), request.getListAdditions());
        PendingResult<Void> confirmed = emails.confirmLearningException(request);
        await(confirmed);
        assertTrue(confirmed.isSuccess());
    }

    @Test
    public void emailsPageIsTheMarketingPageWithoutTheEmailModule() {
        GlobalAppState.getInstance().update(state -> state.setModules(new HashMap<>()));
        // the main screen is reached unlocked, with a fresh session
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.selectPage(NavbarPage.EMAILS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasPage(main, EmailMarketingFragment.class));

        ModuleInfo email = AppServices.getGson().fromJson("{\"name\":\"email\",\"enabled\":true}", ModuleInfo.class);
        GlobalAppState.getInstance().update(state -> state.setModules(new HashMap<>(Map.of("email", email))));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.selectPage(NavbarPage.EMAILS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasPage(main, EmailsHomeFragment.class));
    }

    private static boolean hasPage(MainActivity main, Class<?> page) {
        return main.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance);
    }

    private static void load(EmailDashboardViewModel dashboard) throws InterruptedException {
        AtomicBoolean loaded = new AtomicBoolean();
        dashboard.loadDashboard(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                loaded.set(true);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                throw new AssertionError(error.getErrorMessage());
            }
        });
        await(loaded::get);
    }

    private List<EmailSummaryInfo> allEmails() throws Exception {
        List<EmailSummaryInfo> all = search(new ArrayList<>());
        assertFalse(all.isEmpty());
        return all;
    }

    private List<EmailSummaryInfo> search(List<EmailSearchQueryRequest.QueryCriteria.APIFilterCriteria> criteria) throws Exception {
        PendingResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> page = emails.searchEmails(
                EmailSearchQueryRequest.createRequestForFirstPage(0, System.currentTimeMillis(),
                        new EmailSearchQueryRequest.QueryCriteria(criteria)));
        await(page);
        return page.getResult().getItems();
    }

    private EmailDetailedInfo details(String emailId) throws Exception {
        PendingResult<EmailDetailedInfo> details = emails.getEmailDetails(emailId, null);
        await(details);
        return details.getResult();
    }

    private static EmailInfo.RecipientStatus statusOf(EmailDetailedInfo email, String recipient) {
        for (EmailRecipientInfo each : email.getRecipients()) {
            if (each.getToAddress().equals(recipient)) {
                return each.getStatus();
            }
        }
        throw new AssertionError(recipient);
    }

    private static void await(PendingResult<?> result) throws InterruptedException {
        await(result::isCompleted);
        assertTrue(String.valueOf(result.getError()), result.isSuccess());
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
