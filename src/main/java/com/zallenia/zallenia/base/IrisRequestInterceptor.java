package com.zallenia.zallenia.base;

import app.state.AppState;
import okio.Buffer;

import z5.d0_2;
import z5.f0_2;
import z5.g0_2;
import z5.v_2;

public class IrisRequestInterceptor implements z5.x_2 {

    public final String requestId;

    public IrisRequestInterceptor(String requestId) {
        this.requestId = requestId;
    }


    @Override
    public f0_2 intercept(z5.x_2.a chain) {

        // A new AppState is created on every intercepted call.
        AppState state = new AppState();
        String token = state.register().sessionToken;

// request

        d0_2 request = chain.request();
        // A null request or a null i() is only reported, and the call still goes ahead below.
        if (request == null || request.i() == null) {
            j6.a.a("Error in request");
        } else {
            if (request.a() != null) {
                Buffer buffer = new Buffer();

                request.a().writeTo(buffer);
                String method = request.i().F().toString();
                String body = buffer.readUtf8();
            } else {
                String method = request.i().F().toString();
            }
        }

        f0_2 response = chain.e(chain.request());

// response

        v_2 responseHeaders = response.i();
        if (responseHeaders != null) {
            String headerRequestId = responseHeaders.j("x-iris-request-id");
        }

        // When there is no response body, null is returned instead of a response.
        if (response.a() == null) {
            j6.a.a("Received null response body");
            return null;
        }

        // The body is read fully into a string, then rebuilt with the same content type, so the
        // returned response still carries a body.
        String body = response.a().string();

        f0_2 newResponse = response.m().b(g0_2.create(response.a().contentType(), body)).c();

        return newResponse;

    }
}
