/*
 * Static helpers that test an activity's runtime class against a list of classes, and turn an
 * activity into its simple class name, with a fixed placeholder for null.
 */
package com.zallenia.zallenia.base;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ActivityUtils {
    // True if the activity is an instance of any of the given classes
    public static boolean isActivityOfAny(@Nullable Activity activity, @NotNull List<Class<?>> classesList) {
        boolean result = false;
        // A null activity returns false without reading the list.
        if (activity != null) {
            for(Class<?> clazz: classesList)
            {
                // Null entries in the list are skipped rather than causing a failure.
                if(clazz != null) {
                    // isAssignableFrom also matches subclasses: with the list
                    // [BaseActivity.class], any activity extending BaseActivity yields true.
                    if (clazz.isAssignableFrom(activity.getClass())) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public static String getActivityName(@NotNull Activity activity) {
        return activity.getClass().getSimpleName();
    }

        public static String getActivityNameOrNull(@Nullable Activity activity) {
        // A null activity yields the literal placeholder instead of null, so callers can
        // concatenate the result directly.
        return activity != null ? getActivityName(activity) : "NULL_ACTIVITY";
    }
}
