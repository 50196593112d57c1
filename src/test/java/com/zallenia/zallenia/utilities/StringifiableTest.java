package com.zallenia.zallenia.utilities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zallenia.zallenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringifiableTest {

    @Test
    public void resolvesResourceOrPlainString() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.app_name),
                Stringifiable.fromResource(R.string.app_name).getLocalizedString(context));
        assertEquals("plain", Stringifiable.fromString("plain").getLocalizedString(context));
        assertEquals("text", new Stringifiable.SerializableResourceOrStringStringifiable("text")
                .getLocalizedString(context));
    }
}
