/*
 * Declares an empty final class with no members.
 */
package com.zallenia.zallenia.ui.views.email;

public final class EmailViewUtils {
}
