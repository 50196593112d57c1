/*
 * Keeps two observable values for a timeline screen: a selected TimelineEntry, null at first, and
 * a time in epoch milliseconds that the constructor sets to now. Instances come from obtain, keyed
 * by class name per owner.
 */
package app.zalvonor;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public class TimelineViewModel extends ViewModel {
    private ObservableData<TimelineEntry> stage = new ObservableData<>(null, true);
    /**
     * Starts at 0 but is overwritten at once by refreshTime in the constructor.
     */
    private ObservableData<Long> time = new ObservableData<>(0L, true);
    private SavedStateHandle savedState;

    public TimelineViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
        refreshTime();
    }

    public static TimelineViewModel obtain(@NotNull ViewModelStoreOwner owner) {
        TimelineViewModel vm = new ViewModelProvider(owner).get(TimelineViewModel.class.getName(), TimelineViewModel.class);
        vm.init();
        return vm;
    }

    public void refreshTime() {
        // Only seconds are zeroed; milliseconds stay, so 10:15:42.318 becomes 10:15:00.318.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        time.setValue(calendar.getTimeInMillis());
    }

    private void init() {
    }

    public ObservableValue<Long> getTime() {
        return time;
    }

    public ObservableValue<TimelineEntry> getStage() {
        return stage;
    }
    public void setTime(final long t) {
        time.setValue(t);
    }
    public void setStage(final TimelineEntry s) {
        stage.setValue(s);
    }

    /**
     * Timestamp paired with a label; its localized text is the label itself, whatever the context.
     */
    public static class TimelineEntry implements Stringifiable {
        private long timestamp;
        private String label;

        public TimelineEntry(final long timestamp, final String label) {
            this.timestamp = timestamp;
            this.label = label;
        }

        public long getTimestamp() { return timestamp; }
        public String getLabel() { return label; }

        @Override
        public String getLocalizedString(Context context) {
            return label;
        }
    }
}
