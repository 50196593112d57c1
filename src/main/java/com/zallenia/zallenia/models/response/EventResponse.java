package com.zallenia.zallenia.models.response;

public class EventResponse {
}
