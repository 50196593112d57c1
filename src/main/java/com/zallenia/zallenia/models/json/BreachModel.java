package com.zallenia.zallenia.models.json;

public class BreachModel {

    public enum ModelCategory {
    }
}
