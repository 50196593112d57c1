package app.navbar;

import android.content.Context;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;

import java.util.ArrayList;
import java.util.List;

import app.state.AppState;
import app.state.GlobalAppState;

/**
 * The pages of the bottom navbar in the user's order. The order is kept in the app state
 * (navbarPages); the pages offered depend on the appliance's modules and the user's permissions.
 */
public class InhibitorStore {
    private static InhibitorStore instance;

    private final ObservableData<List<NavbarOption>> items = new ObservableData<>(new ArrayList<>(), true);

    public static synchronized InhibitorStore getInstance(Context context) {
        if (instance == null) {
            instance = new InhibitorStore();
        }
        instance.items.setValue(instance.getSavedOptions());
        return instance;
    }

    public ObservableData<List<NavbarOption>> observeItems() {
        return items;
    }

    public List<NavbarOption> getItems() {
        return items.getValue();
    }

    /**
     * The default order, limited to the pages this session may show.
     */
    public List<NavbarOption> getDefaultOptions() {
        AppState state = GlobalAppState.getInstance().getSettings();
        List<NavbarOption> options = new ArrayList<>();
        options.add(new NavbarOption(NavbarPage.DASHBOARD, R.string.title_dashboard, R.string.fa_nav_dashboard, R.color.colorSummaryChart));
        options.add(new NavbarOption(NavbarPage.ALERTS, R.string.title_alerts, R.string.fa_nav_alerts, R.color.nocAlertHighColor));
        options.add(new NavbarOption(NavbarPage.AI_ANALYSTS, R.string.title_ai_analyst, R.string.fa_nav_ai_analyst, R.color.zalvoNorBlue));
        if (state.isSolririaEnabled()) {
            options.add(new NavbarOption(NavbarPage.ANTIGENAS, R.string.title_antigena, R.string.fa_nav_antigena, R.color.acknowledgeActionTextColor));
        }
        options.add(new NavbarOption(NavbarPage.EMAILS, R.string.title_emails, R.string.fa_nav_emails, R.color.emailTopIndicator));
        if (state.hasPermission(UserPermission.STATUS)) {
            options.add(new NavbarOption(NavbarPage.SYSTEM_ALERTS, R.string.title_system_alerts, R.string.fa_nav_system_alerts, R.color.nocAlertCriticalColor));
        }
        options.add(new NavbarOption(NavbarPage.NEWS_ROOM, R.string.title_news_room, R.string.fa_nav_news_room, R.color.incident_blue));
        options.add(new NavbarOption(NavbarPage.NOTIFICATION_HISTORY, R.string.title_notification_history, R.string.fa_nav_notification_history, R.color.cellCircleNeutralColor));
        options.add(new NavbarOption(NavbarPage.SETTINGS, R.string.title_settings, R.string.fa_icon_cog, R.color.pieSliceMission));
        return options;
    }

    /**
     * The saved order; pages no longer offered are dropped and newly offered ones are added at the
     * end.
     */
    public List<NavbarOption> getSavedOptions() {
        List<NavbarOption> defaults = getDefaultOptions();
        List<NavbarPage> saved = GlobalAppState.getInstance().getSettings().navbarPages;
        if (saved == null || saved.isEmpty()) {
            return defaults;
        }
        List<NavbarOption> options = new ArrayList<>();
        for (NavbarPage page : saved) {
            for (NavbarOption option : defaults) {
                if (option.getPage() == page) {
                    options.add(option);
                }
            }
        }
        for (NavbarOption option : defaults) {
            if (!saved.contains(option.getPage())) {
                options.add(option);
            }
        }
        return options;
    }

    public void saveOptions(List<NavbarOption> options) {
        List<NavbarPage> pages = new ArrayList<>();
        for (NavbarOption option : options) {
            pages.add(option.getPage());
        }
        GlobalAppState.getInstance().update(state -> state.navbarPages = pages);
        items.setValue(new ArrayList<>(options));
    }
}
