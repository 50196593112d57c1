package com.zallenia.zallenia.models.json.solriria;

public class NetworkInhibitor {

    public static class NetworkRespondInhibitorFields {
        public static class NetworkConnectionToBlockRespondInhibitorFieldValue {
        }
    }
}
