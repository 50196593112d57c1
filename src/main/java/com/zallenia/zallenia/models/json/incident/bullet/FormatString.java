package com.zallenia.zallenia.models.json.incident.bullet;

public class FormatString {
}
