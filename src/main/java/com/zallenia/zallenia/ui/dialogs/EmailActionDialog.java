/*
 * Dialog fragment where the user picks which recipients of one email a hold or release action
 * applies to. show() stores the email id, action type and optional preselected recipient as
 * arguments and may seed the view model with summary info. It also registers a dismiss listener
 * that reports false unless the action was applied. onCreateView observes the email info and
 * rebuilds an observable list of address/checked pairs. The multi-select source reads and toggles
 * that list. submitAction sends the checked addresses through the email repository, with an
 * ApplyCallback that reports the outcome.
 */
package com.zallenia.zallenia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.EmailActionRequest;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableDataObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.databinding.DialogAgeHoldReleaseBinding;

import app.ixnolin.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;

import app.emails.viewmodel.EmailDetailViewModel;

public class EmailActionDialog extends BaseDialogFragment {

    /**
     * Set in onCreateView; setupViews and getContentView need it to be set first.
     */
    private DialogAgeHoldReleaseBinding viewBinding;
    /**
     * Only the first email info update applies the initial selection, so later updates keep the
     * user's own choices.
     */
    private boolean firstLoad = true;

    /**
     * Each action type holds its string resources: title, icon glyph, apply-to label, help text
     * and description.
     */
    public enum ActionType {
        HOLD(R.string.dialog_title_hold_email, R.string.fa_pause_circle, R.string.age_hold_label_apply_to, R.string.age_hold_help_text, R.string.age_hold_description),
        RELEASE(R.string.dialog_title_release_email, R.string.fa_envelope, R.string.age_release_label_apply_to, R.string.age_release_help_text, R.string.age_release_description);

        private final @StringRes int titleRes;
        private final @StringRes int iconRes;
        private final @StringRes int applyLabelRes;
        private final @StringRes int helpTextRes;
        private final @StringRes int descriptionRes;

        ActionType(@StringRes int titleRes, @StringRes int iconRes, @StringRes int applyToLabelRes, @StringRes int helpTextRes, @StringRes int descriptionRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.applyLabelRes = applyToLabelRes;
            this.helpTextRes = helpTextRes;
            this.descriptionRes = descriptionRes;
        }
    }

    /**
     * Set in onCreateView; package-private so that ApplyCallback and LearningPromptListener can
     * read the email id and info.
     */
    EmailDetailViewModel viewModel;
    ActionType actionType;
    /**
     * Each pair is an address and whether it is checked, in the order the email lists its
     * recipients.
     */
    private ObservableData<List<Pair<Stringifiable.Literal, Boolean>>> recipients = new ObservableData<>(new ArrayList<>());
    private FragmentActivity activity;
    /**
     * Receives true after a successful apply, and false after a failed apply or a dismissal
     * without applying.
     */
    Action<Boolean> resultCallback;
    /**
     * Set once a submit goes ahead; it blocks a second submit and stops the dismiss listener from
     * reporting false.
     */
    private boolean applied;

    /**
     * Android needs a no-argument constructor to re-create fragments; state then comes only from
     * the arguments bundle.
     */
    public EmailActionDialog() {
    }

    public EmailActionDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    private static boolean isChecked(Pair<Stringifiable.Literal, Boolean> pair) {
        return pair.second;
    }

    private static String getAddress(Pair<Stringifiable.Literal, Boolean> pair) {
        return pair.first.getText();
    }

    public static void show(FragmentActivity activity,
                            String emailId,
                            @NotNull ActionType actionType,
                            @Nullable String initialRecipientTarget,
                            @Nullable EmailSummaryInfo info,
                            Action<Boolean> resultCallback) {
        EmailActionDialog fragment = new EmailActionDialog(activity);

        Bundle bundle = new Bundle();
        // The bundle is filled after it is attached, which still works because the fragment keeps
        // this same Bundle object.
        fragment.setArguments(bundle);
        bundle.putString("emailID", emailId);
        bundle.putSerializable("actionType", actionType);
        bundle.putString("initialRecipientTarget", initialRecipientTarget);

        // Make sure the model is initialized with the summary info, if we have it.
        if (info != null) {
            // Uses the same activity and email id that onCreateView later passes to create().
            EmailDetailViewModel viewModel = EmailDetailViewModel.create(activity, emailId);
            // With no info in the model, the summary is stored; if info is already there, a reload
            // is requested instead.
            if (viewModel.getEmailInfoLiveData().getValue() == null) {
                // Only populate the view model if it doesn't have the info yet.
                viewModel.setSummaryInfo(info);
            } else {
                viewModel.loadEmailInfo();
            }
        }

        fragment.show(activity.getSupportFragmentManager(), null);
        fragment.resultCallback = resultCallback;
        // Every dismissal runs this, including the one inside submitAction, so the applied flag
        // decides what is reported.
        fragment.setOnDismissListener(dialog -> onDismissed(fragment, resultCallback));
    }

    private static void onDismissed(EmailActionDialog fragment, Action<Boolean> resultCallback) {
        // Cancel or a dismissal with nothing checked leaves applied false, so false is reported
        // here; after a submit, ApplyCallback reports instead.
        if (!fragment.applied) {
            resultCallback.apply(false);
        }
    }

    protected void submitAction() {
        // A repeated OK tap after a submit is ignored.
        if (applied) {
            return;
        }

        // Example: [(a, true), (b, false), (c, true)] becomes [a, c].
        List<String> selectedAddresses = recipients.getValue().stream()
                .filter(EmailActionDialog::isChecked)
                .map(EmailActionDialog::getAddress)
                .collect(Collectors.toList());

        if (selectedAddresses.size() < 1) {
            // No recipients selected - nothing to apply.
            dismiss();
            return;
        }

        // Set before dismiss() so that the dismiss listener does not report false for a submitted
        // action.
        applied = true;

        // The activity is taken while the fragment is still attached, because the overlay and
        // ApplyCallback need it after dismiss().
        FragmentActivity activity = getActivity();

        dismiss();

        String titleText = getContext().getString(R.string.age_fail_apply_action_title);
        String infoText = getContext().getString(R.string.age_fail_apply_action_info);
        // The icon resource is a glyph string, drawn with the font asset named on the next line.
        String iconCharacter = getContext().getString(actionType.iconRes);
        String iconFontPath = "fonts/fontawesome_5_pro_solid.otf";

        // The returned handle goes to ApplyCallback, which sets it to success or error when the
        // request finishes.
        AnimatedOverlayDialog.OverlayCallback callback = AnimatedOverlayDialog.showWithFont(
                activity,
                iconCharacter,
                iconFontPath,
                titleText,
                infoText
        );

        // RELEASE builds a release request; any other action type builds a hold request.
        AppServices.getUserSession().emailRepository.takeEmailAction(viewModel.getEmailId(),
                actionType.equals(ActionType.RELEASE)
                        ? EmailActionRequest.createReleaseRequest(selectedAddresses)
                        : EmailActionRequest.createHoldRequest(selectedAddresses)).addListener(new ApplyCallback(this, callback, activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, so the action type is restored when the fragment is re-created.
        this.actionType = (ActionType) requireArguments().getSerializable("actionType");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar and a transparent window background, so only the layout's own container
        // shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewBinding = DialogAgeHoldReleaseBinding.inflateWithParent(inflater, container, false);

        this.viewModel = EmailDetailViewModel.create(requireActivity(), requireArguments().getString("emailID"));
        this.viewModel.getEmailInfoLiveData().sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), new ObservableDataObserver<EmailInfo>() {
            @Override
            public void onChanged(EmailInfo value) {
                // A LinkedHashMap keeps the recipients in order and merges repeated addresses into
                // one entry.
                final Map<String, Boolean> recipientAddressMap = new LinkedHashMap<>();

                // New addresses start unchecked.
                value.getRecipients().forEach(r -> recipientAddressMap.put(r.getToAddress(), false));

                recipients.update(emails -> {
                    // Addresses still present keep their current check state; addresses no longer
                    // on the email are dropped.
                    emails.forEach(e -> {
                        if (recipientAddressMap.containsKey(e.first.getText())) {
                            recipientAddressMap.put(e.first.getText(), e.second);
                        }
                    });

                    if (firstLoad) {
                        firstLoad = false;
                        String initialRecipient = requireArguments().getString("initialRecipientTarget");

                        // Example: with recipients a, b and c and an initial target of b, only b
                        // is checked. A null or unknown target checks all three.
                        if (initialRecipient != null && recipientAddressMap.containsKey(initialRecipient)) {
                            recipientAddressMap.put(initialRecipient, true);
                        } else {
                            recipientAddressMap.replaceAll((k, v) -> true);
                        }
                    }

                    List<Pair<Stringifiable.Literal, Boolean>> list = new ArrayList<>();
                    recipientAddressMap.forEach((k, v) -> list.add(new Pair<>(Stringifiable.fromString(k), v)));
                    return list;
                });
            }
        });
        setupViews();

        applyDefaultSize();

        return viewBinding.getRoot();
    }

    private void setupViews() {
        viewBinding.configActionSection.setLoading(false);
        viewBinding.actionDescription.setText(actionType.descriptionRes);
        viewBinding.dialogCancel.setOnClickListener(this::onCancelClick);
        viewBinding.dialogIcon.setText(actionType.iconRes);
        viewBinding.dialogTitle.setText(actionType.titleRes);
        viewBinding.actionSelect.setHelpText(getString(actionType.helpTextRes));
        viewBinding.actionSelect.setHint(getString(actionType.applyLabelRes));
        viewBinding.actionSelect.attach(requireActivity(), getViewLifecycleOwner());
        // The source below reads and changes the recipients list that the email info observer
        // above fills.
        viewBinding.actionSelect.openDialog(new FilterDialog.MultiSelectionSource<Stringifiable.Literal>() {
            @Override
            public void setAllSelected(FilterDialog dialog, boolean selected) {
                // Only items whose state differs are toggled through select. Example: [(a, true),
                // (b, false)] with selected=true toggles b only.
                getItems().getValue().forEach(p -> {
                    if (p.second != selected) {
                        this.select(dialog, p.first);
                    }
                });
                dialog.dismiss();
            }

            @Override
            public String getLocalizedText(Context context) {
                // Builds the summary text. Example with 3 recipients: 1 checked gives the "one"
                // text with that address, 2 gives "some", and 3 gives "all". With 0 checked,
                // "some" is used when the list has items and "all" when the list is empty.
                List<Pair<Stringifiable.Literal, Boolean>> items = getItems().getValue();
                // Holders are used because the lambda below cannot assign to local variables.
                ValueHolder<Integer> selectedCount = new ValueHolder<>(0);
                ValueHolder<String> singleSelectedText = new ValueHolder<>("");
                items.forEach(p -> {
                    if (p.second) {
                        // When exactly one item is checked, this ends up holding its address.
                        singleSelectedText.value = p.first.getText();
                        selectedCount.value++;
                    }
                });

                if (selectedCount.getValue() == 1) {
                    return context.getString(R.string.age_recipient_selection_one, singleSelectedText.getValue(), selectedCount.getValue(), items.size());
                } else if (selectedCount.getValue() < items.size()) {
                    return context.getString(R.string.age_recipient_selection_some, selectedCount.getValue(), items.size());
                } else {
                    return context.getString(R.string.age_recipient_selection_all);
                }
            }

            @Override
            public ObservableValue<List<Pair<Stringifiable.Literal, Boolean>>> getItems() {
                return recipients;
            }

            @Override
            public boolean isSelectAllEnabled() {
                return true;
            }

            @Override
            public void select(FilterDialog dialog, Stringifiable.Literal value) {
                // Toggles the matching address in a new list, not the old one, so the update
                // carries a fresh list.
                recipients.update(list -> {
                    List<Pair<Stringifiable.Literal, Boolean>> result = new ArrayList<>();

                    list.forEach(p -> {
                        // Matches by address text, since the Literal objects are rebuilt on every
                        // info update.
                        if (p.first.getText().equals(value.getText())) {
                            result.add(new Pair<>(p.first, !p.second));
                        } else {
                            result.add(p);
                        }
                    });

                    return result;
                });
            }
        });
        viewBinding.dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction();
            }
        });
    }

    /**
     * Dismissal triggers the listener set in show(), which reports false because nothing was
     * applied.
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected ViewGroup getContentView() {
        return viewBinding.dialogContainer;
    }
}
