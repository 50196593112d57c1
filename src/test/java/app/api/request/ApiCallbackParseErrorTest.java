package app.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import errors.ApiError;
import errors.HttpError;
import errors.NetworkError;
import errors.RetryableError;

/** How a failed call becomes an ApiError: an HTTP status when the failure names one, else a network error. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackParseErrorTest {

    @Test
    public void httpFailureKeepsItsStatus() {
        ApiError error = ApiCallback.parseError(new IOException("HTTP 404 Not Found"), null);
        assertTrue(error instanceof HttpError);
        assertEquals(404, error.statusCode);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(error.getDisplayMessage(context).contains("404"));
    }

    @Test
    public void otherFailuresAreRetryableNetworkErrors() {
        ApiError timeout = ApiCallback.parseError(new IOException("timeout"), null);
        assertTrue(timeout instanceof NetworkError);
        assertTrue(timeout instanceof RetryableError);
        assertEquals(-1, timeout.statusCode);
        assertEquals(-1, ApiCallback.parseError(new IOException("HTTP"), null).statusCode);
        assertEquals(-1, ApiCallback.parseError(null, null).statusCode);
    }
}
