package com.zallenia.zallenia.utilities.oberservableData;

/** Holders of observable values that their owner sets. */
public final class Observable {
    private Observable() {}

    /**
     * Keeps the last value and tells each observer of every new one, on the setter's thread.
     * Observers added later get only later values.
     */
    public static class Source<T> extends ObservableData<T> {
        public Source() {
            super(null);
        }

        public void notifyObservers(T value) {
            setValue(value);
        }
    }
}
