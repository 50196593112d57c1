package app.ptn.details;

import static app.zensavex.IrisTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.zensavex.IrisTestSession;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.ptns.PTN;

import data.fetch.PendingResult;

import iris.IrisStandIn;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A threat notice from the appliance stand-in (ptn-1), opened and dismissed. */
@RunWith(RobolectricTestRunner.class)
public class PtnDetailsTest {
    private IrisStandIn standIn;

    @Before
    public void startSession() throws Exception {
        standIn = IrisTestSession.start();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void opensAThreatNoticeAndDismissesIt() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        PtnDetailsFragment fragment = PtnDetailsFragment.newInstance("ptn-1");
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();

        TextView title = activity.findViewById(R.id.ptn_title);
        await(() -> title.getText().length() > 0);
        assertEquals("Suspected exfiltration from finance", title.getText().toString());
        await(() -> fragment.getContextualActions().size() == 1);

        fragment.getContextualActions().get(0).onClick(activity);
        await(() -> {
            PendingResult<List<PTN>> ptns = AppServices.getUserSession().getMessageManager().getPtns(null, null);
            try {
                await(ptns::isCompleted);
            } catch (InterruptedException e) {
                return false;
            }
            return ptns.getResult().get(0).isDismissed();
        });
        // once reloaded the action offers to undo the dismissal
        await(() -> fragment.getContextualActions().get(0).getLabelText(activity)
                .equals(activity.getString(R.string.action_undismiss_ptn)));
        assertTrue(PtnViewModel.create(activity, "ptn-1").getPtnData().getValue().getPtn().isDismissed());
    }
}
