package com.zallenia.zallenia.utilities.oberservableData;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import threading.MainThread;

/**
 * A value that can be read now and observed for changes. Observers are androidx Observers; the
 * lifecycle variants remove the observer when the owner is destroyed.
 */
public interface ObservableValue<T> {
    T getValue();

    void addObserver(Observer<T> observer);

    void removeObserver(Observer<T> observer);

    /** Observes until the owner is destroyed. Call on the main thread. */
    default void addObserverWithLifecycle(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        addObserver(observer);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) removeObserver(observer);
        });
    }

    /** Hands the observer the current value at once, then observes. */
    default void sendUpdateThenObserve(@NonNull Observer<T> observer) {
        observer.onChanged(getValue());
        addObserver(observer);
    }

    default void sendUpdateThenObserveWithLifecycle(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        observer.onChanged(getValue());
        addObserverWithLifecycle(owner, observer);
    }

    /**
     * A mapped view of this value that notifies its observers only when the mapped value changes.
     * Observing the mapped value keeps one observer on this value while it has observers.
     */
    default <R> ObservableValue<R> mapAndUpdateWhenValueChangesOnly(@NonNull Function<T, R> mapper) {
        ObservableValue<T> parent = this;
        ObservableData<R> mapped = new ObservableData<>(mapper.apply(getValue()));
        Observer<T> parentObserver = value -> {
            R next = mapper.apply(value);
            if (!Objects.equals(next, mapped.getValue())) mapped.setValue(next);
        };
        return new ObservableValue<R>() {
            private final Set<Observer<R>> observers = new HashSet<>();

            @Override public synchronized R getValue() {
                return observers.isEmpty() ? mapper.apply(parent.getValue()) : mapped.getValue();
            }

            @Override public synchronized void addObserver(Observer<R> observer) {
                if (observers.add(observer) && observers.size() == 1) {
                    parentObserver.onChanged(parent.getValue());
                    parent.addObserver(parentObserver);
                }
                mapped.addObserver(observer);
            }

            @Override public synchronized void removeObserver(Observer<R> observer) {
                mapped.removeObserver(observer);
                if (observers.remove(observer) && observers.isEmpty()) parent.removeObserver(parentObserver);
            }
        };
    }

    /** A value that never changes. */
    static <T> ObservableValue<T> of(T value) {
        return new ObservableValue<T>() {
            @Override public T getValue() { return value; }
            @Override public void addObserver(Observer<T> observer) { }
            @Override public void removeObserver(Observer<T> observer) { }
        };
    }

    /** Reads and observes a LiveData; its observers are added on the main thread. */
    static <T> ObservableValue<T> fromLiveData(@NonNull LiveData<T> liveData) {
        return new ObservableValue<T>() {
            @Override public T getValue() { return liveData.getValue(); }

            @Override public void addObserver(Observer<T> observer) {
                if (MainThread.isMainThread()) liveData.observeForever(observer);
                else MainThread.post(() -> liveData.observeForever(observer));
            }

            @Override public void removeObserver(Observer<T> observer) {
                if (MainThread.isMainThread()) liveData.removeObserver(observer);
                else MainThread.post(() -> liveData.removeObserver(observer));
            }
        };
    }
}
