package com.zallenia.zallenia.models;

public enum SolririaType {
}
