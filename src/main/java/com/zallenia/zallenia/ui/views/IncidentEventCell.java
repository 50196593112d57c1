package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The list cell of an AI Analyst incident event: an {@link AlertCell} in the incident colours.
 */
public class IncidentEventCell extends AlertCell {
	public IncidentEventCell(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setThreatColorScheme(com.zallenia.zallenia.utilities.ThemeColorUtils.ThreatColorScheme.INCIDENTS);
	}

	public void setPrimaryTitle(String title) {
		setTitle(title);
	}

	/**
	 * Turns the cell's comment section on or off, with the listener its tap calls.
	 */
	public void setCheckbox(boolean enabled, @Nullable View.OnClickListener listener) {
		setCommentSectionEnabled(enabled, listener);
	}
}
