package com.zallenia.zallenia.utilities;

public class BreachDevice {
}
