package com.zallenia.zallenia.ui;

/**
 * A screen that reloads the given kinds of data on request.
 */
public interface Refreshable {
	void refresh(DataType... types);
}
