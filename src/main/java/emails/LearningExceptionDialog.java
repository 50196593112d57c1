/*
 * Dialog that shows a learning-exception start response for one email and lets the user choose
 * which lists to add it to before confirming. The start response and the per-list choices live in
 * AgeLearningExceptionViewModel: newInstance stores the response there, and onCreateView wires two
 * observers, for the replacement mapper and for the lists, that both rebuild the rows, base
 * information first and then one switch row per list. Toggling a switch publishes a new lists
 * value, which rebuilds the rows. OK dismisses the dialog, shows an overlay and sends the confirm
 * request; Cancel only dismisses. Text is formatted in the dark-themed context from the getContext
 * override.
 */
package emails;

import api.RequestCallback;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.models.json.incident.bullet.FormatString;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import threading.MainThread;
import app.ixnolin.BaseDialogFragment;
import app.databinding.DialogEmailLearningExceptionBaseInfoBinding;
import app.databinding.DialogEmailLearningExceptionBinding;
import app.databinding.DialogEmailLearningExceptionListAddInfoBinding;
import app.emails.viewmodel.AgeLearningExceptionViewModel;
import app.emails.viewmodel.EmailDetailViewModel;
import app.suggest.DiffCallbacks;
import app.suggest.HtmlMarkup;

import org.jetbrains.annotations.NotNull;

public class LearningExceptionDialog extends BaseDialogFragment {

    /**
     * Holds the start response, the list choices and the replacement mapper; it is looked up by
     * email ID in onCreateView.
     */
    private AgeLearningExceptionViewModel viewModel;
    private MultiTypeAdapter<Object> adapter;
    private EmailDetailViewModel emailDetailViewModel;

    /**
     * Row for one list the exception can be added to. Identity is the list information alone, so
     * toggling the switch keeps the same row and changes only its contents, which lets the adapter
     * rebind it in place.
     */
    public static class ListToAddToItem implements DiffCallbacks<ListToAddToItem> {
        private final AgeLearningExceptionStartResponse.ListToAddToInformation information;
        private final boolean checked;

        public ListToAddToItem(AgeLearningExceptionStartResponse.ListToAddToInformation information, boolean checked) {
            this.information = information;
            this.checked = checked;
        }

        @Override
        public boolean areItemsTheSame(@NonNull LearningExceptionDialog.ListToAddToItem oldItem, @NonNull LearningExceptionDialog.ListToAddToItem newItem) {
            return Objects.equals(oldItem.information, newItem.information);
        }

        @Override
        public boolean areContentsTheSame(@NonNull LearningExceptionDialog.ListToAddToItem oldItem, @NonNull LearningExceptionDialog.ListToAddToItem newItem) {
            return Objects.equals(oldItem.information, newItem.information) &&
                    Objects.equals(oldItem.checked, newItem.checked);
        }
    }

    private DialogEmailLearningExceptionBinding binding;

    /**
     * Needs a non-null replacement mapper; every caller checks for it first. The mapper turns the
     * replacements into strings, each string is coloured by getColoredText, FormatString puts them
     * into the template, and the result is parsed as HTML markup into a Spanned.
     */
    private Spanned formatDescription(String str, List<AgeLearningExceptionStartResponse.StringReplacement> replacements) {
        List<String> replacementsMapped = this.viewModel.getReplacementMapper().getValue().apply(replacements).stream()
                .map(this::getColoredText)
                .collect(Collectors.toList());

        return HtmlMarkup.toSpanned(getContext(), FormatString.toString(str, replacementsMapped));
    }

    /**
     * The description stays empty until the replacement mapper is available. The lists section
     * header is shown only when the start response has at least one list.
     */
    private void bindInformation(DialogEmailLearningExceptionBaseInfoBinding bind, AgeLearningExceptionStartResponse.BaseInformation item) {
        if (item == null) {
            return;
        }

        if (this.viewModel.getReplacementMapper().getValue() != null) {
            bind.baseDescription.setText(formatDescription(item.getDescription(), item.getReplacements()));
        } else {
            bind.baseDescription.setText("");
        }

        bind.sectionHeaderLists.setVisibility(
            this.viewModel.getStartResponse().getListsToAddTo().size() > 0 ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Publishes a new lists value when a switch changes. Example: a row built unchecked is
     * switched on, the copy gets (information, true) in place of the matching entry, and setValue
     * triggers onListsChanged, which rebuilds the rows with the new state. A callback that matches
     * the row's current state returns early.
     */
    private void onListCheckedChanged(ListToAddToItem item, CompoundButton button, boolean checked) {
        if (checked == item.checked) {
            return; // Nothing to change.
        }

        List<Pair<AgeLearningExceptionStartResponse.ListToAddToInformation, Boolean>> listsToAdd = new ArrayList<>(
            this.viewModel.getListsToAdd().getValue()
        );

        // Replace the matching entry in a copy of the list and publish the copy.
        for (int i = 0; i < listsToAdd.size(); i++) {
            // Every entry equal to the row's information is replaced, not only the first.
            if (listsToAdd.get(i).first.equals(item.information)) {
                listsToAdd.set(i, new Pair<>(item.information, checked));
            }
        }
        this.viewModel.getListsToAdd().setValue(listsToAdd);
    }

    /**
     * Rows are filled only once the replacement mapper is available, since formatDescription needs
     * it.
     */
    private void bindListToAddTo(DialogEmailLearningExceptionListAddInfoBinding bind, ListToAddToItem item) {
        if (item != null && this.viewModel.getReplacementMapper().getValue() != null) {
            bind.label.setText(
                formatDescription(item.information.getDescription(), item.information.getDescriptionReplacements())
            );
            bind.explanation.setText(
                formatDescription(item.information.getExplanation().getDescription(), item.information.getExplanation().getReplacements())
            );
            // The previous listener is removed and the checked state is set before the new
            // listener is attached.
            bind.enableSwitch.setOnCheckedChangeListener(null);
            // Without removing the listener first, setChecked on a recycled row would report the
            // change to the listener left from the row this view showed before.
            bind.enableSwitch.setChecked(item.checked);
            bind.enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                    this.onListCheckedChanged(item, buttonView, isChecked)
            );

            String warning = item.information.getWarning();
            // A null or empty warning hides the view, so a recycled row does not show an earlier
            // warning.
            if (warning != null && !warning.isEmpty()) {
                bind.warning.setVisibility(View.VISIBLE);
                bind.warning.setText(warning);
            } else {
                bind.warning.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The start response travels in the view model for this email ID, not in the Bundle. Only the
     * ID is stored in the arguments, and onCreateView asks for the view model by that ID with the
     * activity as owner.
     */
    public static LearningExceptionDialog newInstance(ViewModelStoreOwner viewModelStoreOwner, String emailID, AgeLearningExceptionStartResponse response) {
        LearningExceptionDialog fragment = new LearningExceptionDialog();
        Bundle args = new Bundle();
        args.putString("emailID", emailID);
        AgeLearningExceptionViewModel.create(viewModelStoreOwner, emailID).setStartResponse(response);
        fragment.setArguments(args);
        return fragment;
    }

    private void submitException(View v) {
        // The activity is read before dismissNow so the overlay and the request can still use it
        // after the dialog is removed.
        FragmentActivity activity = getActivity();

        dismissNow();

        if (activity == null) {
            return;
        }
        AnimatedOverlayDialog.OverlayCallback callback = AnimatedOverlayDialog.show(
                activity,
                activity.getString(R.string.fa_icon_check),
                activity.getString(R.string.error_email_add_learning_exception_title),
                activity.getString(R.string.error_email_add_learning_exception_info)
        );
        // The request is built from the view model's choices and the current email details value.
        // The overlay callback learns of success or failure on the main thread.
        AppServices.getUserSession().emailRepository.confirmLearningException(
                this.viewModel.buildConfirmRequest(this.emailDetailViewModel.getEmailInfoLiveData().getValue())
        ).addListener(new RequestCallback<Void>() {
            @Override
            public void onFailure(@NotNull ApiError apiError) {
                MainThread.post(callback::onError);
            }

            @Override
            public void onSuccess(Void aVoid) {
                MainThread.post(callback::onSuccess);
            }
        });
    }

    /**
     * Both observers land here. With no mapper the adapter gets null; otherwise it gets the base
     * information followed by one row per entry of the lists value, in that order.
     */
    private void rebuildItems() {
        if (this.viewModel.getReplacementMapper().getValue() == null) {
            this.adapter.setItems(null);
        } else {
            List<Object> objects = new ArrayList<>();
            objects.add(this.viewModel.getStartResponse().getBaseInfo());

            this.viewModel.getListsToAdd().getValue().forEach(listInfo -> addListItem(objects, listInfo));
            this.adapter.setItems(objects);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The email detail and exception view models are both looked up with the ID from the
        // arguments.
        String emailID = requireArguments().getString("emailID");
        this.emailDetailViewModel = EmailDetailViewModel.create(requireActivity(), emailID);

        this.viewModel = AgeLearningExceptionViewModel.create(requireActivity(), requireArguments().getString("emailID"));

        this.binding = DialogEmailLearningExceptionBinding.inflate(inflater, container, false);

        this.binding.dialogCancel.setOnClickListener(this::onCancelClicked);
        this.binding.dialogOk.setOnClickListener(this::submitException);

        MultiTypeAdapter.Builder<Object> builder = new MultiTypeAdapter.Builder<>();
        builder.registerBinding(AgeLearningExceptionStartResponse.BaseInformation.class, DialogEmailLearningExceptionBaseInfoBinding.class, this::bindInformation)
                .registerBinding(ListToAddToItem.class, DialogEmailLearningExceptionListAddInfoBinding.class, this::bindListToAddTo)
                .setAnimateChanges(true);


        // The adapter is built before the observers are attached, because their callbacks call
        // rebuildItems, which writes to it.
        this.adapter = builder.build();

        this.viewModel.getReplacementMapper().addObserverWithLifecycle(getViewLifecycleOwner(), this::onTagsChanged);
        this.viewModel.getListsToAdd().sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), this::onListsChanged);

        binding.dialogContent.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.dialogContent.setAdapter(this.adapter);
        applyDefaultSize();
        return this.binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume. The error handler posts to the main thread and returns null because
        // the Function type needs a value.
        this.viewModel.loadTagsIfNeeded(new Function<ApiError, Void>() {
            @Override
            public Void apply(ApiError error) {
                MainThread.post(this::showFetchTagsError);
                return null;
            }

            private void showFetchTagsError() {
                FragmentActivity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    // Too late. Shouldn't bother showing the error message
                    return;
                }

                AlertUtils.showErrorDialogSimple(
                        activity,
                        activity.getString(R.string.error_email_add_learning_exception_fetch_tags_title),
                        activity.getString(R.string.error_email_add_learning_exception_fetch_tags_info)
                );
            }
        });
    }

    /** The host in the dark configuration, made once per host (getContext). */
    private ContextThemeWrapper panel;

    /**
     * The dialog draws its dark panel in both themes, so it reads its resources as the dark theme
     * gives them: the highlighted values (getColoredText) take the colour that reads on the panel.
     */
    @Nullable
    @Override
    public Context getContext() {
        Context host = super.getContext();
        if (host == null) {
            return null;
        }
        // A new wrapper is made on first use and whenever the host context changes, so a panel
        // built for an earlier host is never returned.
        if (panel == null || panel.getBaseContext() != host) {
            Configuration dark = new Configuration(host.getResources().getConfiguration());
            // The night bits are cleared and set to night-yes while the rest of uiMode is kept, so
            // only the day/night choice changes.
            dark.uiMode = (dark.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
            panel = new ContextThemeWrapper(host, R.style.AppTheme);
            panel.applyOverrideConfiguration(dark);
        }
        return panel;
    }

    private String getColoredText(String text) {
        // requireContext goes through the getContext override, so the colour resource is resolved
        // in the dark panel context.
        return AlertUtils.formatColoredTextRes(requireContext(), text, R.color.zalvoNorBlue);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * The new value is ignored; rebuildItems reads the current values itself.
     */
    private void onTagsChanged(Function<List<AgeLearningExceptionStartResponse.StringReplacement>, List<String>> mapper) {
        rebuildItems();
    }

    private void onListsChanged(List<Pair<AgeLearningExceptionStartResponse.ListToAddToInformation, Boolean>> listsToAdd) {
        rebuildItems();
    }


    /**
     * Pair.first is the list information and Pair.second its checked state.
     */
    private static void addListItem(List<Object> items, Pair<AgeLearningExceptionStartResponse.ListToAddToInformation, Boolean> information) {
        items.add(new ListToAddToItem(information.first, information.second));
    }

    @Override
    protected ViewGroup getContentView() {
        return this.binding.dialogContainer;
    }
}
