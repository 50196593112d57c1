/*
 * Builds a wake-lock tag from process id, lock identity hash and caller tag.
 */
package app.wakelock;

import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

@Deprecated
public class WakeLockTags {
  @NonNull
  public static String createTag(@NonNull PowerManager.WakeLock wakeLock, @NonNull String tag) {
    // Pid goes in the high 32 bits: pid 5, hash 7 and tag "wl" give "21474836487wl".
    long uniqueWakeLockTag = (long) Process.myPid() << 32 | (long) System.identityHashCode(wakeLock);
    String prefix = String.valueOf(String.valueOf(uniqueWakeLockTag));
    String suffix = String.valueOf(String.valueOf(true == TextUtils.isEmpty(tag) ? "" : tag));
    return prefix + suffix;
  }
}
