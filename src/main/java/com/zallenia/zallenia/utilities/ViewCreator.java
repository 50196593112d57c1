/*
 * Abstracts building a view from an inflater and a parent container, with a flag for attaching it
 * to that container.
 */
package com.zallenia.zallenia.utilities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewCreator {
    View createView(LayoutInflater inflater, ViewGroup container, boolean attachToContainer);
}
