package com.zallenia.zallenia.utilities.oberservableData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservableDataTest {

    @Test
    public void notifiesObserversUntilRemoved() {
        ObservableData<String> data = new ObservableData<>("a");
        List<String> seen = new ArrayList<>();
        Observer<String> observer = seen::add;
        data.sendUpdateThenObserve(observer);
        data.setValue("b");
        data.removeObserver(observer);
        data.setValue("c");
        assertEquals(List.of("a", "b"), seen);
        assertEquals("c", data.getValue());
    }

    @Test
    public void mainThreadDataDeliversBackgroundValuesOnMainLooper() throws Exception {
        ObservableData<Integer> data = new ObservableData<>(0, true);
        List<Integer> seen = new ArrayList<>();
        data.addObserver(seen::add);
        Thread worker = new Thread(() -> data.setValue(1));
        worker.start();
        worker.join();
        assertEquals(List.of(), seen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), seen);
    }

    @Test
    public void mappedValueNotifiesOnlyOnChange() {
        ObservableData<Integer> data = new ObservableData<>(1);
        ObservableValue<Boolean> even = data.mapAndUpdateWhenValueChangesOnly(v -> v % 2 == 0);
        List<Boolean> seen = new ArrayList<>();
        even.addObserver(seen::add);
        data.setValue(3);
        data.setValue(4);
        data.setValue(6);
        assertEquals(List.of(true), seen);
    }
}
