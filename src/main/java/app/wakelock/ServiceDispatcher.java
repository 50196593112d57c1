/*
 * Deprecated process-wide singleton exposing two work-enqueue entry points, one immediate and one
 * with a delay, that take the same wake-lock tag, job id, target component and action parameters.
 */
package app.wakelock;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

@Deprecated
public class ServiceDispatcher {
  /**
   * Created eagerly at class load, so getInstance never returns null.
   */
  private static ServiceDispatcher instance = new ServiceDispatcher();

  @NonNull
  public static ServiceDispatcher getInstance() {
    return instance;
  }

  public void enqueueWork(@NonNull Context context, @NonNull String wakeLockTag, int jobId, @NonNull String className, @NonNull String packageName, @NonNull String action, int securityHash, @NonNull List<String> extraKeys) {}

  public void enqueueWorkDelayed(@NonNull Context context, @NonNull String wakeLockTag, int jobId, @NonNull String className, @NonNull String packageName, @NonNull String action, int securityHash, @NonNull List<String> extraKeys, long delay) {}

}
