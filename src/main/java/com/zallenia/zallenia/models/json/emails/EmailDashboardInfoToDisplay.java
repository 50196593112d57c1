package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.main.emails.EmailsDashboardFragment;
import com.zallenia.zallenia.ui.views.email.EmailActionsSummaryView;
import com.zallenia.zallenia.ui.views.email.EmailActivityGraphView;
import com.zallenia.zallenia.ui.views.email.EmailTopInCategoryView;

import java.util.List;

/** The email dashboard as the dashboard screen shows it, built from an EmailDashboardInfo. */
public class EmailDashboardInfoToDisplay {
    /** The data source id of the placeholder graph that lets the user add a graph. */
    public static final String ADD_NEW_GRAPH_DATA_ID = "add_new_graph";

    private final List<EmailActionsSummaryView.EmailActionSummaryInfo> emailActionSummaryInfos;
    private final List<EmailActivityGraphView.EmailActivityGraphDisplayData> emailGraphDisplayData;
    private final List<EmailDashboardInfo.DashKey> dashboardTagsAndActions;
    private final List<EmailTopInCategoryView.TopUserAnomalyInfo> topUserAnomaliesDisplayData;
    private final List<EmailTopInCategoryView.TopDataLossInfo> topLossDisplayData;
    private final List<EmailsDashboardFragment.EmailTopActionInfo> topActionsList;

    public EmailDashboardInfoToDisplay(List<EmailActionsSummaryView.EmailActionSummaryInfo> emailActionSummaryInfos,
                                       List<EmailActivityGraphView.EmailActivityGraphDisplayData> emailGraphDisplayData,
                                       List<EmailDashboardInfo.DashKey> dashboardTagsAndActions,
                                       List<EmailTopInCategoryView.TopUserAnomalyInfo> topUserAnomaliesDisplayData,
                                       List<EmailTopInCategoryView.TopDataLossInfo> topLossDisplayData,
                                       List<EmailsDashboardFragment.EmailTopActionInfo> topActionsList) {
        this.emailActionSummaryInfos = emailActionSummaryInfos;
        this.emailGraphDisplayData = emailGraphDisplayData;
        this.dashboardTagsAndActions = dashboardTagsAndActions;
        this.topUserAnomaliesDisplayData = topUserAnomaliesDisplayData;
        this.topLossDisplayData = topLossDisplayData;
        this.topActionsList = topActionsList;
    }

    public List<EmailActionsSummaryView.EmailActionSummaryInfo> getEmailActionSummaryInfos() {
        return emailActionSummaryInfos;
    }

    public List<EmailActivityGraphView.EmailActivityGraphDisplayData> getEmailGraphDisplayData() {
        return emailGraphDisplayData;
    }

    public List<EmailDashboardInfo.DashKey> getDashboardTagsAndActions() {
        return dashboardTagsAndActions;
    }

    public List<EmailTopInCategoryView.TopUserAnomalyInfo> getTopUserAnomaliesDisplayData() {
        return topUserAnomaliesDisplayData;
    }

    public List<EmailTopInCategoryView.TopDataLossInfo> getTopLossDisplayData() {
        return topLossDisplayData;
    }

    public List<EmailsDashboardFragment.EmailTopActionInfo> getTopActionsList() {
        return topActionsList;
    }
}
