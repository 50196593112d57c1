package com.zallenia.zallenia.ui.views.email;

import filter.FilterState;

import java.util.function.ToDoubleFunction;

// Extracts the numeric value of each item as a double
public final class EmailStatDoubleMapper implements ToDoubleFunction {
	@Override
	public final double applyAsDouble(Object value) {
		// Any item that is not a FilterState throws ClassCastException.
		return ((FilterState)value).getValue();
	}
}
