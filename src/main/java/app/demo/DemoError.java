package app.demo;

import errors.ApiError;

/**
 * The error a call gets in demo mode when the demo data holds no answer for it. Callers treat it
 * as a quiet success.
 */
public class DemoError extends ApiError {
    public DemoError() {
        super(-1, "Not available in demo mode");
    }
}
