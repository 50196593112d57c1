package com.zallenia.zallenia.models.json.incident;

public class AIAInvestigationLaunchRequest {
}
