package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.ui.views.CircularThreatIndicator;

/**
 * The threat ring of an email result cell.
 */
public class EmailResultCellCircularThreatIndicator extends CircularThreatIndicator {
	public EmailResultCellCircularThreatIndicator(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
