/*
 * Keeps which email page is selected in saved state under "pageSelection", so the choice survives
 * recreation. create stores EMAILS when nothing is stored, so after it getPageSelection returns a
 * value, and the live data reports each later setPageSelection.
 */
package app.emails.viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import emails.EmailPageType;

import org.jetbrains.annotations.NotNull;

public class PageSelectionViewModel extends ViewModel {
    private SavedStateHandle savedStateHandle;
    private final String pageSelectionKey = "pageSelection";

    public PageSelectionViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
    }

    public static PageSelectionViewModel create(@NotNull ViewModelStoreOwner owner) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(owner);
        PageSelectionViewModel model = viewModelProvider.get(PageSelectionViewModel.class.getName(), PageSelectionViewModel.class);
        model.ensureDefaultPage();
        return model;
    }

    private void ensureDefaultPage() {
        if (!savedStateHandle.contains(pageSelectionKey)) {
            // Only when absent, so a restored or earlier selection is not overwritten by repeated
            // create calls.
            savedStateHandle.set(pageSelectionKey, EmailPageType.EMAILS);
        }
    }

    public EmailPageType getPageSelection() {
        return savedStateHandle.get(pageSelectionKey);
    }

    public ObservableValue<EmailPageType> getPageSelectionLiveData() {
        return ObservableValue.fromLiveData(savedStateHandle.getLiveData(pageSelectionKey));
    }

    public void setPageSelection(EmailPageType pageType) {
        savedStateHandle.set(pageSelectionKey, pageType);
    }
}
