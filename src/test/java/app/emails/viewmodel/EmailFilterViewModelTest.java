package app.emails.viewmodel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class EmailFilterViewModelTest {
    /** The filter cache and the appliance answer in either order: a cache miss after the appliance's filters keeps them. */
    @Test
    public void aCacheMissAfterTheFetchedFiltersKeepsThem() throws Exception {
        ZalleniaApplication.awaitInitialization();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailFilterViewModel filters = EmailFilterViewModel.getInstance(activity);
        EmailAPIFilter sender = new EmailAPIFilter("trans_q_header_from_email", true, null, "From", "Sender", null,
                EmailAPIFilter.Type.TEXT_FREE, null, null, null, null, false, 1.0);
        filters.applyFilters(activity, true, Collections.singletonList(sender));
        filters.applyFilters(activity, false, new ArrayList<>());
        assertNotNull(filters.getFilterQueryValues().getValue());
        assertTrue(filters.getFilterQueryValues().getValue().containsKey(sender.getFilterID()));
    }
}
