package com.zallenia.zallenia.base;

import app.logging.Logger;

/**
 * Logs where a call came from: up to the given number of stack frames above the caller.
 */
public final class StackLogger {
    private StackLogger() {
    }

    public static void log(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 is getStackTrace, 1 is this method, 2 is the caller.
        StringBuilder builder = new StringBuilder();
        for (int i = 2; i < stack.length && i < depth + 2; i++) {
            builder.append("\n  at ").append(stack[i]);
        }
        Logger.debug("Call stack:%s", builder.toString());
    }
}
