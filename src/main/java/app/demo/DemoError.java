package app.demo;

import errors.NotFoundError;

/**
 * The error a call gets in demo mode when the demo data holds no answer for it. Callers treat it
 * as a quiet success; those that know only NotFoundError end quietly on it too.
 */
public class DemoError extends NotFoundError {
    public DemoError() {
        super("Not available in demo mode");
    }
}
