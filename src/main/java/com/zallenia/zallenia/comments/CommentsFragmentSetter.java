/*
 * Assigns a BreachManager to a fragment's package-private dataManager field from outside the
 * fragment.
 */
package com.zallenia.zallenia.comments;

import app.solriria.BreachManager;

public final class CommentsFragmentSetter {
    public static void setDataManager(CommentsFragment fragment, BreachManager dataManager) {
        fragment.dataManager = dataManager;
    }
}
