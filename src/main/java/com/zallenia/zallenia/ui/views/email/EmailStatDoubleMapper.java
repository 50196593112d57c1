package com.zallenia.zallenia.ui.views.email;

import com.github.mikephil.charting.data.Entry;

import java.util.function.ToDoubleFunction;

// Extracts the time of each chart entry as a double, so entries can be put in time order
public final class EmailStatDoubleMapper implements ToDoubleFunction {
	@Override
	public final double applyAsDouble(Object value) {
		// Any item that is not a chart Entry throws ClassCastException.
		return ((Entry)value).getX();
	}
}
