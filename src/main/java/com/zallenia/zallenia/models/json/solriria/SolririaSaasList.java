package com.zallenia.zallenia.models.json.solriria;

public class SolririaSaasList {
}
