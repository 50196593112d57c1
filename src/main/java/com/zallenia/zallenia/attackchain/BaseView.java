package com.zallenia.zallenia.attackchain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Plain custom-drawn view that the attack chain's drawn parts extend.
 */
public class BaseView extends View {
    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The given part of a pixel size, used to place points along the view's width or height.
     */
    protected float fraction(int size, float part) {
        return size * part;
    }
}
