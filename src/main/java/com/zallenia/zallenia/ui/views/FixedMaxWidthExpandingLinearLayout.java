package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The container of a floating tab indicator: a linear layout that grows with its tabs.
 */
public class FixedMaxWidthExpandingLinearLayout extends LinearLayout {
	public FixedMaxWidthExpandingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
