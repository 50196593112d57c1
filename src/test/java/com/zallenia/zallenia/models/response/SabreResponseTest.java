package com.zallenia.zallenia.models.response;

import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SabreResponseTest {
    @Test
    public void payloadThatDoesNotDecryptGivesNull() {
        SabreResponse response = new Gson().fromJson("{\"success\":true,\"response\":\"bm90IGVuY3J5cHRlZA==\"}",
                SabreResponse.class);
        assertNull(response.getDecryptedResponse());
    }
}
