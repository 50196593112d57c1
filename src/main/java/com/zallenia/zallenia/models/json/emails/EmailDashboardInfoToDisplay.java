package com.zallenia.zallenia.models.json.emails;

public class EmailDashboardInfoToDisplay {
}
