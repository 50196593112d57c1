package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A centred spinner that fills the space it is given.
 */
public class LoadingView extends FrameLayout {
	public LoadingView(@NonNull Context context) {
		this(context, null);
	}

	public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
