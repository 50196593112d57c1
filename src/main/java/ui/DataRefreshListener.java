package ui;

import com.zallenia.zallenia.ui.DataType;

/**
 * A screen that refreshes the given kinds of data when BreachManager asks it to.
 */
public interface DataRefreshListener {
    void refresh(RefreshCallback callback, DataType... types);
}
