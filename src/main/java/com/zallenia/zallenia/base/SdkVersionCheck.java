/*
 * A static feature gate whose check returns false for any argument, so branches guarded by it in
 * callers do not run.
 */
package com.zallenia.zallenia.base;

public class SdkVersionCheck {
    // Always disabled
    public static boolean isFeatureEnabled(int minimumApiVersion) {
        return false;
    }

}
