/*
 * An edit text that records each text watcher added through addWatcher, so that removeAllWatchers
 * can detach all of them in one call. Watchers added directly with addTextChangedListener are not
 * in the list and stay attached.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public class RecyclableTextInputEditText extends TextInputEditText {

    private List<TextWatcher> watchers = null;

    public RecyclableTextInputEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWatcher(TextWatcher watcher) {
        // The list is created lazily on the first add.
        if (watchers == null) {
            watchers = new ArrayList<>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    public void removeAllWatchers() {
        if (watchers == null) {
            watchers = new ArrayList<>();
        }
        // Each tracked watcher is detached and the list is emptied, so a second call finds nothing
        // to remove.
        watchers.forEach(this::removeWatcher);
        watchers.clear();
    }

    private void removeWatcher(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
    }
}
