/*
 * Fans each log call out to a set of LogTree instances held in a volatile array snapshot. The
 * static methods delegate to a private broadcaster tree, which loops over the snapshot and calls
 * the same method on each entry. tag first stores a per-thread tag on every tree in the snapshot
 * and then returns that broadcaster for chaining. With an empty snapshot, every call does nothing.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Forwards log calls to every registered tree.
 */
public final class Logger {
    /**
     * Shared zero-length array, so an empty snapshot needs no allocation.
     */
    private static final LogTree[] EMPTY_TREES = new LogTree[0];
    private static final List<LogTree> trees = new ArrayList<>();

    // Snapshot of the registered trees, read without locking.
    static volatile LogTree[] treesSnapshot = EMPTY_TREES;

    public abstract static class LogTree {
        /**
         * Per-thread tag set by Logger.tag; each thread sees only the value it stored itself.
         */
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        public abstract void verbose(String s, Object... objects);

        public abstract void wtf(Throwable throwable);

        public abstract void warn(Throwable e, String s, Object... objects);

        public abstract void debug(String s, Object... objects);

        public abstract void error(Throwable throwable);

        public abstract void error(Throwable e, String s, Object... objects);
    }

    /**
     * Sets the tag on every tree for the current thread and returns the dispatching tree.
     */
    @NotNull
    public static LogTree tag(String tag) {
        // Only trees in the snapshot at this moment receive the tag; the broadcaster's own
        // explicitTag is never set.
        for (LogTree tree : treesSnapshot) {
            tree.explicitTag.set(tag);
        }
        // Returning the broadcaster lets callers write tag("Net").debug(...), so the trees tagged
        // on this thread receive the call that follows.
        return broadcaster;
    }

    public static void verbose(@NonNls String s, Object... objects) {
        broadcaster.verbose(s, objects);
    }

    public static void wtf(Throwable throwable) {
        broadcaster.wtf(throwable);
    }

    public static void warn(Throwable e, @NonNls String s, Object... objects) {
        broadcaster.warn(e, s, objects);
    }

    public static void warn(@NonNls String s, Object... objects) {
        // Passes a null throwable, so every tree's warn must accept a missing exception;
        // error(String, ...) below does the same.
        broadcaster.warn(null, s, objects);
    }

    public static void error(@NonNls String s, Object... objects) {
        broadcaster.error(null, s, objects);
    }

    public static void error(Throwable e, @NonNls String s, Object... objects) {
        broadcaster.error(e, s, objects);
    }

    public static void debug(@NonNls String s, Object... objects) {
        broadcaster.debug(s, objects);
    }

    public static void error(Throwable throwable) {
        broadcaster.error(throwable);
    }

    /**
     * Static initialisers run in declaration order during class initialisation, so broadcaster is
     * set before any static method can be called from outside.
     */
    private static final LogTree broadcaster = new LogTree() {
        @Override
        public void verbose(String s, Object... objects) {
            // The enhanced for loop reads treesSnapshot once, so a snapshot swapped in during the
            // loop affects only later calls.
            for (LogTree tree : treesSnapshot) {
                tree.verbose(s, objects);
            }
        }

        @Override
        public void wtf(Throwable throwable) {
            for (LogTree tree : treesSnapshot) {
                tree.wtf(throwable);
            }
        }

        @Override
        public void warn(Throwable e, String s, Object... objects) {
            for (LogTree tree : treesSnapshot) {
                tree.warn(e, s, objects);
            }
        }

        @Override
        public void debug(String s, Object... objects) {
            for (LogTree tree : treesSnapshot) {
                tree.debug(s, objects);
            }
        }

        @Override
        public void error(Throwable throwable) {
            for (LogTree tree : treesSnapshot) {
                tree.error(throwable);
            }
        }

        @Override
        public void error(Throwable e, String s, Object... objects) {
            for (LogTree tree : treesSnapshot) {
                tree.error(e, s, objects);
            }
        }
    };
}
