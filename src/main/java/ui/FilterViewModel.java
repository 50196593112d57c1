/*
 * ViewModel whose enabled flag is the network health status. The constructor has the injector fill
 * source, and getEnabled returns its LiveData.
 */
package ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;

public class FilterViewModel extends ViewModel {
    NetworkHealthMonitor source;

    public FilterViewModel() {
        InjectorHolder.getInjector().injectFilterViewModel(this);
    }

    public LiveData<Boolean> getEnabled() {
        return source.getHealthStatus();
    }
}
