package com.zallenia.zallenia.models.json.comments;

public class Comment {
}
