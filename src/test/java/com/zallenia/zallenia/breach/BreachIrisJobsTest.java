package com.zallenia.zallenia.breach;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.comments.BreachCommentDao;
import app.ixnolin.InfoDialog;
import app.ixnolin.NetworkInhibitorForm;
import app.ixnolin.ResponseDialog;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.comments.BreachCommentsFragment;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.models.json.comments.BreachComment;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;
import com.zallenia.zallenia.ui.views.AddCommentView;

import data.fetch.PendingResult;

import emails.EmailJobsTest;

import iris.IrisStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import solriria.BreachStore;

/** A breach on an IRIS session with the appliance stand-in (breach 501 has one comment in its seed). */
@RunWith(RobolectricTestRunner.class)
public class BreachIrisJobsTest {
    private IrisStandIn standIn;
    private MainActivity main;

    @Before
    public void openBreachFromItsNotification() throws Exception {
        standIn = IrisTestSession.start();
        // the seed's events count as read: the event feed that a later main screen's sync starts would store their breaches again after a test drops them
        IrisTestSession.markEventsRead();
        PendingResult<?> pulled = AppServices.getUserSession().pullBreaches(501);
        await(pulled::isCompleted);
        await(() -> BreachStore.getIdByPbid(501L) > 0);
        GlobalAppState.getInstance().update(state -> state.navbarPages = new ArrayList<>());
        GlobalAppState.getInstance().getSettings().refreshTimestamp();
        Intent tap = new Intent().putExtra("NOTIFY_SUBJECT", new ZalleniaEventSubject(NotifiableEventType.BREACH, 501));
        main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        await(() -> main.getCurrentFragment() instanceof BreachHolder);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
        // the stand-in's breaches stay out of the demo tests that share this JVM's database
        AppServices.getAccount().getWritableDatabase().delete("breaches", null, null);
    }

    @Test
    public void acknowledgingIsSentToTheAppliance() throws Exception {
        BreachHolder holder = (BreachHolder) main.getCurrentFragment();
        // the action shows progress (isEnabled) until the page has bound its breach
        await(() -> !holder.getContextualActions().get(0).isEnabled());
        NavbarFragment.ContextualAction acknowledge = holder.getContextualActions().get(0);
        assertEquals(main.getString(R.string.action_acknowledge), acknowledge.getLabelText(main));
        acknowledge.onClick(main);
        await(() -> BreachStore.getBreach(501L).acknowledged);

        // forget it locally: the appliance's copy brings it back acknowledged
        BreachStore.setAcknowledgedAll(new long[]{501}, false);
        PendingResult<?> pulled = AppServices.getUserSession().pullBreaches(501);
        await(pulled::isCompleted);
        await(() -> BreachStore.getBreach(501L).acknowledged);
    }

    @Test
    public void readsAndAddsAComment() throws Exception {
        ((BreachHolder) main.getCurrentFragment()).onOptionsItemSelected(new RoboMenuItem(R.id.action_comments));
        await(() -> main.getCurrentFragment() instanceof BreachCommentsFragment);
        await(() -> messages().contains("Looking into it."));

        AddCommentView add = main.findViewById(R.id.comment_add);
        add.btn.performClick();
        add.text.setText("Blocked at the firewall.");
        add.btn.performClick();
        // the appliance's copy replaces the pending one; the empty comment before it was neither stored nor sent
        await(() -> comments().stream().anyMatch(c -> c.sent && "Blocked at the firewall.".equals(c.message)));
        assertEquals(2, comments().size());
    }

    @Test
    public void respondOffersTheDevicesNetworkInhibitors() throws Exception {
        BreachHolder holder = (BreachHolder) main.getCurrentFragment();
        String trigger = main.getString(R.string.action_trigger_solriria);
        await(() -> holder.getContextualActions().stream().anyMatch(action -> trigger.equals(action.getLabelText(main))));
        holder.getContextualActions().stream().filter(action -> trigger.equals(action.getLabelText(main))).findFirst().get().onClick(main);
        // the appliance names the inhibitors it offers for the breach's device: the respond form opens with them
        await(() -> ShadowDialog.getLatestDialog() instanceof NetworkInhibitorForm);
    }

    /**
     * A tapped notification whose event the app does not hold: the event is pulled from the appliance under the Loading
     * dialog, on its panel. One the appliance does not know ends in "Sync failed", a known one opens its breach; the
     * Loading dialog closes either way.
     */
    @Test
    public void tapOnAnEventNotHeldPullsItAndClosesTheLoadingDialog() throws Exception {
        String uid = IrisTestSession.firstEventUid();
        ZalleniaEventSubject unknown = new ZalleniaEventSubject(NotifiableEventType.BREACH, 999);

        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NOTIFY_SUBJECT", unknown).putExtra("NOTIFY_UID", "no-such-event")).setup();
        await(() -> showing().anyMatch(InfoDialog.class::isInstance));
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(ResponseDialog.class::isInstance).findFirst().get();
        EmailJobsTest.assertReadsOnItsPanel((View) loading.findViewById(R.id.dialog_card).getParent());
        Dialog failed = showing().filter(InfoDialog.class::isInstance).findFirst().get();
        assertEquals(main.getString(R.string.data_sync_failed_title), ((TextView) failed.findViewById(R.id.dialog_title)).getText().toString());
        failed.findViewById(R.id.dialog_ok).performClick();
        assertEquals(0, showing().count());

        // dropped only now: the breach page opened before stores 501 again from its own pull
        AppServices.getAccount().getWritableDatabase().delete("breaches", null, null);
        ZalleniaEventSubject breach = new ZalleniaEventSubject(NotifiableEventType.BREACH, 501);
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NOTIFY_SUBJECT", breach).putExtra("NOTIFY_UID", uid)).setup().get();
        await(() -> tapped.getCurrentFragment() instanceof BreachHolder);
        assertEquals(0, showing().count());
    }

    private static Stream<Dialog> showing() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing);
    }

    private static List<BreachComment> comments() {
        shadowOf(Looper.getMainLooper()).idle();
        return BreachCommentDao.getCommentsForBreach(501).stream().map(c -> (BreachComment) c).collect(Collectors.toList());
    }

    private static List<String> messages() {
        shadowOf(Looper.getMainLooper()).idle();
        return BreachCommentDao.getCommentsForBreach(501).stream().map(c -> c.message).collect(Collectors.toList());
    }
}
