/*
 * A RecyclerView that drops its adapter each time it is detached from a window.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs after the superclass detach, and after a later reattach the list stays empty until
        // an adapter is set again.
        setAdapter(null);
    }
}
