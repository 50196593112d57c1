package app.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers whether a fragment has already shown its contextual buttons prompt. The flag lives in
 * SavedStateHandle, so it survives recreation of the owner.
 */
public class ContextualButtonsPromptViewModel extends ViewModel {

    private SavedStateHandle savedStateHandle;
    private final String promptedKey = "prompted";

    public ContextualButtonsPromptViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
    }

    public boolean isPrompted() {
        // A missing key reads as false. The contains check avoids unboxing a null from get.
        return savedStateHandle.contains(promptedKey) && (boolean) savedStateHandle.get(promptedKey);
    }

    public void setPrompted(boolean prompted) {
        savedStateHandle.set(promptedKey, prompted);
    }

    public static ContextualButtonsPromptViewModel getForFragment(
            @NotNull ViewModelStoreOwner parent,
            Class<? extends Fragment> fragment
    ) {
        return getForFragmentKeyed(parent, fragment, null);
    }

    /**
     * Get the ViewModel for this fragment
     * @param parent    the parent view model store
     * @param fragment  the class of the calling fragment
     * @param modelKey  pass any object to uniquely key this viewmodel to this object
     * @return          the viewmodel initialized for the object
     */
    public static ContextualButtonsPromptViewModel getForFragmentKeyed(
            @NotNull ViewModelStoreOwner parent,
            Class<? extends Fragment> fragment,
            @Nullable Object modelKey
    ) {
        // The key is the prefix plus the class name plus modelKey's string. The same parent, class
        // and key string always return the same instance. A null key and a key whose toString is
        // empty share one instance. The SavedStateHandle constructor relies on the parent's
        // default factory.
        return new ViewModelProvider(parent).get(
                "ContextualButtonsPromptViewModel" + fragment.getName() + (modelKey == null ? "" : modelKey.toString()),
                ContextualButtonsPromptViewModel.class
        );
    }
}
