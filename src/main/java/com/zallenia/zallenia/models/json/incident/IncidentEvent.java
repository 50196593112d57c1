package com.zallenia.zallenia.models.json.incident;

public class IncidentEvent {

    public enum IncidentCategory {
    }
}
