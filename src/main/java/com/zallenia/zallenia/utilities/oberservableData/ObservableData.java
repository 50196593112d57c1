package com.zallenia.zallenia.utilities.oberservableData;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import threading.MainThread;

/**
 * A held value that tells its observers of each new value. With notifyOnMainThread observers are
 * called on the main thread (values may be set from background threads); else on the setter's.
 */
public class ObservableData<T> implements ObservableValue<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();
    private final boolean notifyOnMainThread;
    private volatile T value;

    public ObservableData(T initial) {
        this(initial, false);
    }

    public ObservableData(T initial, boolean notifyOnMainThread) {
        this.value = initial;
        this.notifyOnMainThread = notifyOnMainThread;
    }

    @Override public T getValue() {
        return value;
    }

    public void setValue(T newValue) {
        value = newValue;
        if (notifyOnMainThread && !MainThread.isMainThread()) {
            MainThread.post(() -> {
                if (value == newValue) dispatch(newValue);
            });
        } else {
            dispatch(newValue);
        }
    }

    public void update(T newValue) {
        setValue(newValue);
    }

    /** Sets the value computed from the current one; a null result leaves the value as it is. */
    public synchronized void update(@NonNull UnaryOperator<T> change) {
        T changed = change.apply(value);
        if (changed != null) setValue(changed);
    }

    /** Same as setValue. */
    public void publish(T v) {
        setValue(v);
    }

    private void dispatch(T v) {
        for (Observer<T> observer : observers) observer.onChanged(v);
    }

    @Override public void addObserver(Observer<T> observer) {
        observers.add(observer);
    }

    @Override public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }
}
