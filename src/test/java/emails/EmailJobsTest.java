package emails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.demo.DemoTestSession;
import app.emails.viewmodel.AgeLearningExceptionViewModel;
import app.emails.viewmodel.EmailDetailViewModel;
import app.solriria.EmailRepository;
import app.state.GlobalAppState;

import com.google.android.material.color.MaterialColors;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.emails.RecentEmailAPIFieldSearchInfo;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.MainScreenJobsTest;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.models.json.emails.EmailActionRequest;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfo;
import com.zallenia.zallenia.models.json.emails.EmailSearchQueryRequest;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.models.request.AgeLearningExceptionConfirmRequest;
import com.zallenia.zallenia.models.request.AgeLearningExceptionStartRequest;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.ui.dialogs.EmailActionDialog;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.email.EmailResultCellCircularThreatIndicator;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import data.fetch.PendingResult;

import settings.SettingsJobsTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The email jobs in demo mode, through the view models and the session's email repository the pages use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class EmailJobsTest {
    /** The search filter of the sender address. */
    private static final String SENDER = "trans_q_header_from_email";
    private EmailRepository emails;

    @Before
    public void startDemo() throws Exception {
        emails = DemoTestSession.start().emailRepository;
    }

    @Test
    public void dashboardGraphChoicesAreKeptInRoomAcrossARestart() throws Exception {
        Thread reset = new Thread(() -> AppServices.getRoomDb().getModelDao().setActivityGraphs(null));
        reset.start();
        reset.join();
        MainActivity main = openEmailsPage();
        // Emails opens on its search page, as the first commit's page selection sets
        assertNotNull(page(main, EmailsHomeFragment.class).getChildFragmentManager().findFragmentByTag("emailSearchTag"));
        openDashboard(main);
        // the first graph (inbound) gets the "Held" action as its data source
        pickGraphSource(main, "Held");
        await(() -> List.of("hold", "outbound").equals(storedGraphs()));

        main = openEmailsPage();
        openDashboard(main);
        assertEquals("Held", ((TextView) main.findViewById(R.id.email_graph_viewpager).findViewById(R.id.graph_title)).getText().toString());
        pickGraphSource(main, main.getString(R.string.age_remove_current_graph));
        await(() -> List.of("outbound").equals(storedGraphs()));
        openDashboard(main);
        pickGraphSource(main, main.getString(R.string.age_clear_all_custom_graphs));
        await(() -> storedGraphs() == null);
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
    @Config(qualifiers = "h2000dp", shadows = WorkerThreadFilter.class)
    public void searchesByASenderPickedFromTheAutocompleteAndListsItsEmails() throws Exception {
        String sender = allEmails().get(0).getSenderAddress();
        MainActivity main = openEmailsPage();
        EmailsHomeFragment home = page(main, EmailsHomeFragment.class);
        Fragment search = openSearchTab(home);
        RecyclerView filters = search.requireView().findViewById(R.id.search_by_list);
        await(() -> rowWith(filters, row -> "Sender".equals(textOf(row, R.id.labelInactive))) != null);
        rowWith(filters, row -> "Sender".equals(textOf(row, R.id.labelInactive))).performClick();
        idle();

        // the filter's dialog: type the start of the address, then pick it from the suggestions
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag(SENDER);
        AutoCompleteTextView input = dialog.requireDialog().findViewById(R.id.search_autocomplete);
        input.requestFocus();
        input.setText(sender.substring(0, 3));
        await(() -> input.getAdapter().getCount() > 0);
        int position = 0;
        while (!sender.equals(input.getAdapter().getItem(position))) {
            position++;
        }
        // what the drop-down does on a tap: the suggestion replaces the text, then the item listener runs
        input.setText((String) input.getAdapter().getItem(position));
        input.getOnItemClickListener().onItemClick(null, null, position, position);
        idle();
        assertFalse(dialog.isAdded());

        search.requireView().findViewById(R.id.ageSearchButton).performClick();
        idle();
        EmailsListFragment results = page(main, EmailsListFragment.class);
        RecyclerView list = results.requireView().findViewById(R.id.emails_list);
        await(() -> !shownEmails(list).isEmpty());
        List<String> expected = new ArrayList<>();
        allEmails().stream().filter(email -> sender.equals(email.getSenderAddress())).forEach(email -> expected.add(email.getId()));
        assertTrue(expected.size() < allEmails().size());
        assertEquals(expected, shownEmails(list));
    }

    /** A search filter's dialog closes on a tap on the CLOSE drawn in its corner. */
    @Test
    @Config(qualifiers = "h2000dp", shadows = WorkerThreadFilter.class)
    public void searchFilterDialogClosesOnATapOnClose() throws Exception {
        EmailsHomeFragment home = page(openEmailsPage(), EmailsHomeFragment.class);
        RecyclerView filters = openSearchTab(home).requireView().findViewById(R.id.search_by_list);
        await(() -> rowWith(filters, row -> "Sender".equals(textOf(row, R.id.labelInactive))) != null);
        rowWith(filters, row -> "Sender".equals(textOf(row, R.id.labelInactive))).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag(SENDER);
        ViewGroup close = dialog.requireDialog().findViewById(R.id.close_button_frame);
        MainScreenJobsTest.tap(close.getChildAt(1));
        idle();
        assertFalse(dialog.isAdded());
    }

    /** A recent search removed through its row's long-press menu leaves the filter's dialog. */
    @Test
    @Config(qualifiers = "h2000dp", shadows = WorkerThreadFilter.class)
    public void removesARecentSearchFromItsFilterDialog() throws Exception {
        String value = "recent@example.test";
        Thread save = new Thread(() -> AppServices.getRoomDb().getFilterDao().saveAll(List.of(
                new RecentEmailAPIFieldSearchInfo(SENDER, System.currentTimeMillis(), value))));
        save.start();
        save.join();
        EmailsHomeFragment home = page(openEmailsPage(), EmailsHomeFragment.class);
        RecyclerView filters = openSearchTab(home).requireView().findViewById(R.id.search_by_list);
        await(() -> rowWith(filters, row -> "Sender".equals(textOf(row, R.id.labelInactive))) != null);
        rowWith(filters, row -> "Sender".equals(textOf(row, R.id.labelInactive))).performClick();
        idle();
        RecyclerView recent = ((DialogFragment) home.getChildFragmentManager().findFragmentByTag(SENDER)).requireDialog().findViewById(R.id.list_recent);
        await(() -> rowWith(recent, row -> value.equals(textOf(row, R.id.tv_recent))) != null);
        rowWith(recent, row -> value.equals(textOf(row, R.id.tv_recent))).performLongClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RecyclerView) menu.getContentView().findViewById(R.id.more_actions_list_view)).getChildAt(0).performClick();
        await(() -> rowWith(recent, row -> value.equals(textOf(row, R.id.tv_recent))) == null);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void holdsAndReleasesAnEmailBySwipingItsRow() throws Exception {
        MainActivity main = openEmailsPage();
        RecyclerView list = openResults(main);
        String id = shownEmails(list).get(shownEmails(list).size() - 1);
        String recipient = details(id).getRecipients().get(0).getToAddress();

        // swiping the row to the left opens the hold menu, to the right the release menu, each button
        // drawn whole on its coloured container
        swipe(emailRow(list, id), -300);
        assertReadsWholeOnItsContainer(emailRow(list, id).findViewById(R.id.swipe_cell_right_container), "Hold");
        emailRow(list, id).findViewById(R.id.swipe_cell_right_btn).performClick();
        confirmActionDialog(main);
        await(() -> EmailInfo.RecipientStatus.HELD == statusOf(detailsQuietly(id), recipient));

        swipe(emailRow(list, id), 300);
        assertReadsWholeOnItsContainer(emailRow(list, id).findViewById(R.id.swipe_cell_left_container), "Release");
        emailRow(list, id).findViewById(R.id.swipe_cell_left_btn).performClick();
        confirmActionDialog(main);
        await(() -> EmailInfo.RecipientStatus.RELEASED == statusOf(detailsQuietly(id), recipient));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensAnEmailPagesToItsSecondRecipientAndHoldsIt() throws Exception {
        MainActivity main = openEmailsPage();
        RecyclerView list = openResults(main);
        EmailDetailedInfo email = null;
        for (String id : shownEmails(list)) {
            if (details(id).getRecipients().size() > 1) {
                email = details(id);
            }
        }
        assertNotNull(email);
        String first = email.getRecipients().get(0).getToAddress();
        String second = email.getRecipients().get(1).getToAddress();
        EmailInfo.RecipientStatus firstBefore = statusOf(email, first);

        emailRow(list, email.getId()).findViewById(R.id.smContentView).performClick();
        idle();
        EmailDetailsPagerFragment pager = page(main, EmailDetailsPagerFragment.class);
        ViewPager recipients = pager.requireView().findViewById(R.id.pager);
        await(() -> recipients.getAdapter() != null && recipients.getAdapter().getCount() == 2);
        recipients.setCurrentItem(1);
        idle();
        // the page's header and its campaign link
        View secondPage = pager.getChildFragmentManager().getFragments().stream()
                .filter(f -> second.equals(f.requireArguments().getString("recipientAddress"))).findFirst().get().requireView();
        assertEquals(email.getSubject(), ((TextView) secondPage.findViewById(R.id.email_details_title)).getText().toString());
        String campaign = main.getString(R.string.age_action_investigate_campaign);
        assertTrue(main.getActions().stream().anyMatch(action -> campaign.equals(action.getLabelText(main))));
        // the recipients dialog's rows swipe open to their Hold button, drawn whole on its container
        secondPage.findViewById(R.id.select_recipient_button).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) pager.getChildFragmentManager().findFragmentByTag("selectRcpt");
        RecyclerView rows = dialog.requireView().findViewById(R.id.recipientsList);
        await(() -> rows.getChildCount() > 1);
        swipe(rows.getChildAt(1), -300);
        assertReadsWholeOnItsContainer(rows.getChildAt(1).findViewById(R.id.swipe_cell_right_container), "Hold");
        dialog.dismiss();
        idle();

        String hold = main.getString(R.string.age_action_hold_one_line);
        main.getActions().stream().filter(action -> hold.equals(action.getLabelText(main))).findFirst().get().onClick(main);
        confirmActionDialog(main);
        String id = email.getId();
        await(() -> EmailInfo.RecipientStatus.HELD == statusOf(detailsQuietly(id), second));
        assertEquals(firstBefore, statusOf(details(id), first));
        String held = EmailInfo.RecipientStatus.HELD.getLocalizedString(main);
        await(() -> ((TextView) secondPage.findViewById(R.id.action_highlight_text)).getText().toString().contains(held));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void opensACampaignFromItsLinkHoldsAndReleasesIt() throws Exception {
        assertEquals("demo-campaign-1", details("demo-email-1").getCampaignID());
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("URI_DATA", "https://www.vendor.example/applink?emailCampaign=demo-campaign-1")).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof EmailCampaignFragment);
        // the campaign page: its summary above its emails
        View page = main.getSupportFragmentManager().findFragmentById(R.id.main_content).requireView();
        await(() -> shownEmails(page.findViewById(R.id.emails_list)).equals(List.of("demo-email-1")));
        assertTrue(((TextView) page.findViewById(R.id.campaign_summary_text)).getText().length() > 0);
        // its values (start, count, sender) read on the dark page
        Spanned summary = (Spanned) ((TextView) page.findViewById(R.id.campaign_summary_text)).getText();
        ForegroundColorSpan[] values = summary.getSpans(0, summary.length(), ForegroundColorSpan.class);
        assertTrue(values.length > 0);
        for (ForegroundColorSpan value : values) {
            assertTrue(ColorUtils.calculateContrast(value.getForegroundColor(), MaterialColors.getColor(main, android.R.attr.colorBackground, 0)) >= 4.5);
        }

        // after "Hold all" the campaign's email row shows the held flag
        String holdAll = main.getString(R.string.age_action_hold_all_one_line);
        main.getActions().stream().filter(action -> holdAll.equals(action.getLabelText(main))).findFirst().get().onClick(main);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        String heldFlag = main.getString(R.string.fa_pause_circle);
        await(() -> shows(emailRow(page.findViewById(R.id.emails_list), "demo-email-1").findViewById(R.id.flags), heldFlag));

        String release = main.getString(R.string.age_action_release_all_one_line);
        main.getActions().stream().filter(action -> release.equals(action.getLabelText(main))).findFirst().get().onClick(main);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> detailsQuietly("demo-email-1").getRecipients().stream()
                .allMatch(r -> r.getStatus() == EmailInfo.RecipientStatus.RELEASED));
    }

    /**
     * In the light theme the email details' status, headings, tags and analysis text, the dashboard's
     * summary card, the results' dates and a result's score on its ring read on the light page, the
     * filter and recipients dialogs' texts and fields on their dark panels, and the Emails page title
     * on its header.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emailPagesReadInTheLightTheme() {
        Context light = SettingsJobsTest.lightTheme();
        int page = MaterialColors.getColor(light, android.R.attr.colorBackground, 0);
        LayoutInflater inflater = LayoutInflater.from(light);
        for (int layout : new int[]{R.layout.email_tag_summary, R.layout.item_email_tag, R.layout.email_anomaly_indicator,
                R.layout.item_collapsible_section_textview, R.layout.email_actions_summary}) {
            assertReadsOn(page, inflater.inflate(layout, null));
        }
        assertReadsOn(page, inflater.inflate(R.layout.view_collapsible_section, new FrameLayout(light), true));
        assertReadsOn(page, inflater.inflate(R.layout.list_cell_container, null).findViewById(R.id.primary_timestamp));
        assertReadsOnItsPanel(inflater.inflate(R.layout.dialog_age_search_category, null));
        for (int dialog : new int[]{R.layout.dialog_age_select_recipient, R.layout.dialog_age_hold_release}) {
            assertReadsOnItsPanel(inflater.inflate(dialog, null).findViewById(R.id.dialog_container));
        }

        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = SettingsJobsTest.mainScreenIn(AppCompatDelegate.MODE_NIGHT_NO);
        assertTrue(main.selectPage(NavbarPage.EMAILS));
        idle();
        View toolbar = main.findViewById(R.id.toolbar);
        View title = main.getSupportActionBar().getCustomView();
        assertTrue("no title", title instanceof TextView);
        assertEquals(main.getString(R.string.title_emails), ((TextView) title).getText().toString());
        assertReadsOn(SettingsJobsTest.drawnPixel(toolbar, page, 1, 1), title);

        CircularThreatIndicator ring = new EmailResultCellCircularThreatIndicator(light, null);
        ring.setThreatScore(0.82f);
        assertReadsOn(ThemeColorUtils.getThreatColorForTheme(light, ThemeColorUtils.ThreatColorScheme.BREACHES, 0.82f), ring.findViewById(R.id.threat_score));
    }

    /** The view draws an opaque panel of its own, so the page behind does not show through, and each text under it reads on the panel. */
    public static void assertReadsOnItsPanel(View panel) {
        assertTrue("no panel", panel.getBackground() instanceof ColorDrawable);
        int color = ((ColorDrawable) panel.getBackground()).getColor();
        assertEquals(0xFF, Color.alpha(color));
        assertReadsOn(color, panel);
    }

    /** The swipe container fills its row's height and holds its button's label whole on one line; the label, and a glyph drawn as text, read on the container's fill. */
    public static void assertReadsWholeOnItsContainer(View container, String label) {
        View row = container;
        while (!(row instanceof SwipeHorizontalMenuLayout)) {
            row = (View) row.getParent();
        }
        assertEquals("menu fills its row", row.getHeight(), container.getHeight());
        ArrayList<View> texts = new ArrayList<>();
        container.findViewsWithText(texts, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        assertEquals(1, ((TextView) texts.get(0)).getLayout().getLineCount());
        View glyph = container.findViewById(R.id.image_text);
        if (glyph != null && glyph.getVisibility() == View.VISIBLE) {
            texts.add(glyph);
        }
        int fill = SettingsJobsTest.drawnPixel(container, MaterialColors.getColor(container, android.R.attr.colorBackground, 0), 0, 0);
        for (View text : texts) {
            assertReadsOn(fill, text);
        }
    }

    /** Each text under view reads on the colour, its highlighted parts too. */
    public static void assertReadsOn(int background, View view) {
        if (view instanceof TextView) {
            String name = view.getId() == View.NO_ID ? "title" : view.getResources().getResourceEntryName(view.getId());
            assertTrue(name, ColorUtils.calculateContrast(((TextView) view).getCurrentTextColor(), background) >= 3);
            CharSequence text = ((TextView) view).getText();
            ForegroundColorSpan[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class) : new ForegroundColorSpan[0];
            for (ForegroundColorSpan span : spans) {
                assertTrue(name, ColorUtils.calculateContrast(span.getForegroundColor(), background) >= 3);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertReadsOn(background, ((ViewGroup) view).getChildAt(i));
            }
        }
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
    public void emailPageSavesItsStateWhileItsEmailIsStillLoading() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        EmailDetailViewModel.create(controller.get(), "demo-email-1");
        // leaving the app before the email arrives saves the page's state
        controller.pause().stop().saveInstanceState(new Bundle());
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

        // the demo appliance's server facts hold the email module
        AppServices.getUserSession().getMessageManager().pullSabreTime();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.selectPage(NavbarPage.EMAILS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasPage(main, EmailsHomeFragment.class));
    }

    /** Filters as Android runs them: on a worker thread, results published on the main thread (not Robolectric's inline way). */
    @Implements(Filter.class)
    public static class WorkerThreadFilter {
        @RealObject
        private Filter filter;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            reflector(FilterReflector.class, filter).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    private static MainActivity openEmailsPage() {
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.selectPage(NavbarPage.EMAILS));
        idle();
        return main;
    }

    private static void openDashboard(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.age_button_tab_dashboard).findViewById(R.id.button_layout).performClick();
        idle();
        await(() -> main.findViewById(R.id.email_graph_viewpager) != null
                && !((LoadableLinearLayout) main.findViewById(R.id.graph_pager_loader)).isLoading());
    }

    /** The first graph page's data source button, then the picker's row with that label. */
    private static void pickGraphSource(MainActivity main, String label) {
        main.findViewById(R.id.email_graph_viewpager).findViewById(R.id.graph_change_data_button).performClick();
        idle();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.selection_list);
        rowWith(choices, row -> label.equals(textOf(row, R.id.label))).performClick();
        idle();
    }

    private static List<String> storedGraphs() {
        List<List<String>> stored = new ArrayList<>();
        Thread read = new Thread(() -> stored.add(AppServices.getRoomDb().getModelDao().getActivityGraphs()));
        read.start();
        try {
            read.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return stored.get(0);
    }

    static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static Fragment openSearchTab(EmailsHomeFragment home) {
        home.requireView().findViewById(R.id.age_button_tab_emails).performClick();
        idle();
        return home.getChildFragmentManager().findFragmentByTag("emailSearchTag");
    }

    /** The search page's button with no filter set: the list of every email. */
    private static RecyclerView openResults(MainActivity main) throws InterruptedException {
        Fragment search = openSearchTab(page(main, EmailsHomeFragment.class));
        search.requireView().findViewById(R.id.ageSearchButton).performClick();
        idle();
        RecyclerView list = page(main, EmailsListFragment.class).requireView().findViewById(R.id.emails_list);
        await(() -> shownEmails(list).size() > 1);
        return list;
    }

    private static <T> T page(MainActivity main, Class<T> page) {
        return main.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).map(page::cast).findFirst().get();
    }

    /** Presses OK in the hold or release dialog, every recipient it offers checked as it opens. */
    private static void confirmActionDialog(MainActivity main) throws InterruptedException {
        idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(EmailActionDialog.class::isInstance).findFirst().get();
        dialog.requireView().findViewById(R.id.dialog_ok).performClick();
        idle();
    }

    public static void swipe(View row, int dx) {
        long now = SystemClock.uptimeMillis();
        int x = row.getWidth() / 2;
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int step = 1; step <= 3; step++) {
            row.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 3f, 5, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + dx, 5, 0));
        idle();
        assertTrue(row.getScrollX() != 0);
    }

    private static View emailRow(RecyclerView list, String id) {
        return rowWith(list, row -> id.equals(row.findViewById(R.id.smContentView) == null ? null
                : row.findViewById(R.id.smContentView).getTag(R.id.age_bound_email_tag_id)));
    }

    static List<String> shownEmails(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(R.id.smContentView);
            if (cell != null && cell.getTag(R.id.age_bound_email_tag_id) != null) {
                ids.add((String) cell.getTag(R.id.age_bound_email_tag_id));
            }
        }
        return ids;
    }

    private static View rowWith(RecyclerView list, java.util.function.Predicate<View> match) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (match.test(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String textOf(View row, int id) {
        TextView text = row.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private EmailDetailedInfo detailsQuietly(String emailId) {
        try {
            return details(emailId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasPage(MainActivity main, Class<?> page) {
        return main.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
