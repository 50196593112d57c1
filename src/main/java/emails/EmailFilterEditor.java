/*
 * Routes an edit of an email search filter to the interaction that fits the filter definition's
 * type. Flag filters toggle in place, boolean and text-enum filters open a floating single-choice
 * dialog backed by live data, and every other type opens a search dialog fragment keyed by the
 * filter ID. The wrapped fragment supplies the activity, the view lifecycle owner and the fragment
 * manager, so nothing happens once it is detached. Each path ends by calling the supplied action:
 * at once for flags, or when the opened dialog is dismissed.
 */
package emails;

import android.content.DialogInterface;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zallenia.zallenia.emails.EmailAPIFilterQueryValue;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.ixnolin.EmailSearchDialogFragment;

import app.ui.fragments.BaseUpdatableFragment;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the editor matching the type of an email filter.
 */
public class EmailFilterEditor {
	private BaseUpdatableFragment fragment;

	public EmailFilterEditor(@NonNull final BaseUpdatableFragment fragment) {
		this.fragment = fragment;
	}

	@MainThread
	protected void applyFilterEdit(@NotNull final EmailAPIFilterQueryValue queryValue, boolean allowDirectAction, @NotNull final Action<Void> active) {
		final EmailAPIFilter filterDefinition = queryValue.getFilterDefinition();
		final FragmentActivity activity = fragment.getActivity();
		// The dialogs need a live activity and the fragment's view lifecycle owner, so a detached
		// fragment makes this a no-op and the action is not called.
		if (!fragment.isAdded() || activity == null) {
			return;
		}
		switch (filterDefinition.getType()) {
			case FLAG:
				// Toggles the flag: an unset value becomes the TRUE option's internal ID, and a
				// set value is cleared. Without direct action the value is left alone, but the
				// action still runs.
				if (allowDirectAction) {
					if (!queryValue.isValueSet()) {
						queryValue.setValue(EmailAPIFilter.BooleanTextEnumValue.TRUE.getInternalID());
					} else {
						queryValue.unsetValue();
					}
				}
				active.apply(null);
				break;
			case BOOLEAN:
			case TEXT_ENUM:
				FilterDialog enumDialog = new FilterDialog(activity);
				enumDialog.setFloating();
				// The option list is fixed for the dialog's lifetime. It is wrapped in live data
				// only so the selection source can observe it.
				final MutableLiveData<List<EmailAPIFilter.TextEnumValue>> selectionOptions = new MutableLiveData<>(
						Arrays.asList(filterDefinition.getLegalTextEnumValues())
				);
				final MutableLiveData<EmailAPIFilter.TextEnumValue> selectedOptionLive;
				if (queryValue.isValueSet()) {
					// Stays null when the stored value matches no legal option, so the dialog
					// opens with nothing selected.
					EmailAPIFilter.TextEnumValue selectedOption = null;
					for (EmailAPIFilter.TextEnumValue textEnumValue : queryValue.getFilterDefinition().getLegalTextEnumValues()) {
						if (textEnumValue.getInternalID().equals(queryValue.getValue())) {
							selectedOption = textEnumValue;
							break;
						}
					}
					selectedOptionLive = new MutableLiveData<>(selectedOption);
				} else {
					selectedOptionLive = new MutableLiveData<>(null);
				}
				// Mirrors the dialog's selection back into the query value. A null selection
				// clears it, and an option is written only when its ID differs from the stored
				// one. The observer stops when the fragment's view is destroyed.
				selectedOptionLive.observe(fragment.getViewLifecycleOwner(), new Observer<EmailAPIFilter.TextEnumValue>() {
					@Override
					public void onChanged(final EmailAPIFilter.TextEnumValue textEnumValue) {
						if (textEnumValue == null) {
							if (queryValue.isValueSet()) {
								queryValue.unsetValue();
							}
						} else if (!queryValue.isValueSet() || queryValue.getValue() == null || !queryValue.getValue().equals(textEnumValue.getInternalID())) {
							queryValue.setValue(textEnumValue.getInternalID());
						}
					}
				});
				enumDialog.setSource(fragment.getViewLifecycleOwner(),
						new FilterDialog.LiveSelectionSource<>(
								fragment.getViewLifecycleOwner(),
								ObservableValue.fromLiveData(selectionOptions),
								selectedOptionLive
						));
				enumDialog.setCanceledOnTouchOutside(true);
				enumDialog.setTitle(queryValue.getFilterDefinition().getSimpleLabel());
				enumDialog.setMessage(queryValue.getFilterDefinition().getDescription());
				enumDialog.show();
				// Registered after show. It fires on any dismissal, including a touch outside,
				// whether or not the selection changed.
				enumDialog.setOnDismissListener(f -> onEnumDialogDismissed(active, f));
				break;
			default:
				// This local shadows the field, which is why the next line reaches the host
				// through this.fragment. The filter ID doubles as the fragment tag.
				EmailSearchDialogFragment fragment = EmailSearchDialogFragment.newInstance(filterDefinition.getFilterID());
				fragment.show(this.fragment.getParentFragmentManager(), filterDefinition.getFilterID());
				fragment.setOnDismissListener(f -> onFilterDialogDismissed(active, f));
				break;
		}
	}

	/**
	 * No-op action used when the caller needs no completion notice.
	 */
	private static void ignoreResult(final Void avoid) {
	}

	private static void onEnumDialogDismissed(final Action<Void> active, final DialogInterface toss) {
		active.apply(null);
	}

	private static void onFilterDialogDismissed(final Action<Void> active, final DialogInterface toss) {
		active.apply(null);
	}

	protected void editFilter(@NotNull final EmailAPIFilterQueryValue queryValue, final boolean allowDirectAction) {
		applyFilterEdit(queryValue, allowDirectAction, EmailFilterEditor::ignoreResult);
	}
}
