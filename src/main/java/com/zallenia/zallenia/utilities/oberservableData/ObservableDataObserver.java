package com.zallenia.zallenia.utilities.oberservableData;

import androidx.lifecycle.Observer;

/** An observer of an ObservableValue. */
public interface ObservableDataObserver<T> extends Observer<T> {
}
