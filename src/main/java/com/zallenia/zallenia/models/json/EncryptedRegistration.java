package com.zallenia.zallenia.models.json;

public class EncryptedRegistration {
}
