/*
 * An OkHttp interceptor. For each call it takes a session token from a new AppState and reads the
 * outgoing URL and body into local strings. It then forwards the request and reads the
 * x-iris-request-id response header. Finally it reads the whole response body and returns a
 * response rebuilt around that text.
 */
package com.zallenia.zallenia.base;

import app.logging.Logger;
import app.state.AppState;
import okio.Buffer;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class IrisRequestInterceptor implements Interceptor {

    /**
     * Set once through the constructor and public; intercept itself does not read it.
     */
    public final String requestId;

    public IrisRequestInterceptor(String requestId) {
        this.requestId = requestId;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // A new AppState is created on every intercepted call.
        AppState state = new AppState();
        String token = state.register().sessionToken;

// request

        Request request = chain.request();
        if (request == null || request.url() == null) {
            Logger.verbose("Error in request");
        } else {
            if (request.body() != null) {
                Buffer buffer = new Buffer();

                // Copying the body into a buffer is the only way to get its text here, since a
                // RequestBody is written to a sink rather than read.
                request.body().writeTo(buffer);
                String method = request.url().uri().toString();
                String body = buffer.readUtf8();
            } else {
                String method = request.url().uri().toString();
            }
        }

        // The original chain request is forwarded, so nothing read above changes what is sent.
        Response response = chain.proceed(chain.request());

// response

        Headers responseHeaders = response.headers();
        if (responseHeaders != null) {
            String headerRequestId = responseHeaders.get("x-iris-request-id");
        }

        if (response.body() == null) {
            Logger.verbose("Received null response body");
            return null;
        }

        // string() reads the whole body into memory and closes the original stream, which is why
        // the response is rebuilt with a new body built from the same text and content type.
        String body = response.body().string();

        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();

    }
}
