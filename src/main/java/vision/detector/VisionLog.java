/*
 * Wraps android.util.Log under the fixed tag "Vision". Each method calls String.format only when
 * that level is enabled for the tag, and returns Log's result, or 0 when nothing is logged.
 */
package vision.detector;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

public class VisionLog {
    public static int verbose(@RecentlyNonNull String format, @RecentlyNonNull Object... args) {
        // The numeric levels are Log's constants: 2 VERBOSE, 3 DEBUG, 4 INFO, 6 ERROR.
        return Log.isLoggable("Vision", 2) ? Log.v("Vision", String.format(format, args)) : 0;
    }

    public static int debug(@RecentlyNonNull String format, @RecentlyNonNull Object... args) {
        return Log.isLoggable("Vision", 3) ? Log.d("Vision", String.format(format, args)) : 0;
    }

    public static int info(@RecentlyNonNull String format, @RecentlyNonNull Object... args) {
        return Log.isLoggable("Vision", 4) ? Log.i("Vision", String.format(format, args)) : 0;
    }

    public static int error(@RecentlyNonNull String format, @RecentlyNonNull Object... args) {
        return Log.isLoggable("Vision", 6) ? Log.e("Vision", String.format(format, args)) : 0;
    }

    @SuppressLint({"LogTagMismatch"})
    public static int errorWithCause(@RecentlyNonNull Throwable throwable, @RecentlyNonNull String msg, @RecentlyNonNull Object... args) {
        if (Log.isLoggable("Vision", 6)) {
            // The stack trace is attached only when DEBUG is also enabled; otherwise the
            // throwable's toString text is appended after ": ".
            if (Log.isLoggable("Vision", 3)) {
                return Log.e("Vision", String.format(msg, args), throwable);
            } else {
                msg = String.format(msg, args);
                String throwableMessage = String.valueOf(throwable);
                // The capacity is exact: a 4-character message and a 10-character throwable string
                // need 4 + 2 + 10 = 16 characters.
                StringBuilder builder = new StringBuilder((String.valueOf(msg).length() + 2) + throwableMessage.length());
                builder.append(msg);
                builder.append(": ");
                builder.append(throwableMessage);
                return Log.e("Vision", builder.toString());
            }
        } else {
            return 0;
        }
    }
}
