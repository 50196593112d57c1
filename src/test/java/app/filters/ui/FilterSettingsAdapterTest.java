package app.filters.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.filtering.ZensaVexFilterSettings;
import com.zallenia.zallenia.filtering.viewParams.FilterSettingViewParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FilterSettingsAdapterTest {

    /**
     * On a page's filter list, switching "Show acknowledged" changes the shared setting, the
     * page's list (an observer of the settings) is told, and the choice is kept for the next start.
     */
    @Test
    public void acknowledgedSwitchChangesTheSettingTheListObserves() {
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("filter_adapter_test", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        FilterSettings settings = new FiltersManager(prefs).getPersistentFilterSettings(ZensaVexFilterSettings.class);
        AtomicInteger listUpdates = new AtomicInteger();
        settings.addObserver(s -> listUpdates.incrementAndGet());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FilterSettingsAdapter adapter = new FilterSettingsAdapter(settings.getAllFilterSettings(), activity, activity, v -> { });
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(activity, R.style.AppTheme));

        String label = activity.getString(R.string.config_show_acknowledged);
        SwitchMaterial acknowledged = null;
        for (int i = 0; i < adapter.getItemCount() && acknowledged == null; i++) {
            int type = adapter.getItemViewType(i);
            if (type != FilterSettingViewParams.ViewType.TYPE_SWITCH.getViewTypeID()) {
                continue;
            }
            FilterSettingsAdapter.FilterViewHolder holder = adapter.onCreateViewHolder(parent, type);
            adapter.onBindViewHolder(holder, i);
            SwitchMaterial row = holder.itemView.findViewById(R.id.switch_filter);
            if (label.contentEquals(row.getText())) {
                acknowledged = row;
            }
        }
        assertNotNull(acknowledged);
        assertTrue(acknowledged.isChecked());

        acknowledged.performClick();

        assertEquals(AcknowledgedFilterSetting.Value.ALL, settings.getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
        assertEquals(1, listUpdates.get());
        assertEquals(AcknowledgedFilterSetting.Value.ALL, new FiltersManager(prefs)
                .getPersistentFilterSettings(ZensaVexFilterSettings.class)
                .getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
    }
}
