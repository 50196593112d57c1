/*
 * A confirmation dialog for applying or undoing an acknowledge, dismiss or suppress action on a
 * NOC alert, which then sends one NocAlertAcknowledgeRequest. show() puts the email ID, the action
 * kind and the task into the arguments bundle, shows the fragment and attaches the callback.
 * onCreate reads the kind and task back, and onCreateView obtains the view model for the email ID
 * and wires the views. Two LiveData fields hold the user and duration choices; the pickers edit
 * them and submitRequest reads them. The submitted flag links submitRequest to the dismiss
 * listener, so the listener reports false only when the dialog closes without a submit.
 */
package app.zensavex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAcknowledgeRequest;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.ixnolin.BaseDialogFragment;
import callbacks.ResultCallback;
import app.databinding.DialogNocAckSuppressBinding;
import errors.ApiError;
import errors.HttpError;
import app.logging.Logger;
import network.api.ApiClient;
import app.state.GlobalAppState;
import threading.MainThread;
import app.zensavex.viewmodel.NocAlertDetailViewModel;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class NocAlertAckDialog extends BaseDialogFragment {
    private DialogNocAckSuppressBinding binding;
    private FragmentActivity activity;
    private NocAlertDetailViewModel viewModel;
    /**
     * Set before dismiss() in submitRequest, so the dismiss listener does not report a cancel and
     * repeated OK taps send only one request.
     */
    private boolean submitted;
    private NocAlertAcknowledgeRequest.Task task;
    private Action<Boolean> callback;
    /**
     * Which operation the dialog is for; task says whether it is being applied (ACKNOWLEDGE) or
     * undone.
     */
    private NocAction acknowledgeType;
    /**
     * Starts at CURRENT_USER and holds the user picker's selection, which submitRequest reads.
     */
    private MutableLiveData<UserFilter> userFilter = new MutableLiveData<UserFilter>(UserFilter.CURRENT_USER);
    /**
     * Starts at HOURS_24 and holds the duration picker's selection; it is only read for
     * suppress-and-acknowledge.
     */
    private MutableLiveData<TimeFilter> timeFilter = new MutableLiveData<TimeFilter>(TimeFilter.HOURS_24);

    public NocAlertAckDialog() {
        super();
    }

    public NocAlertAckDialog(FragmentActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * Chooses the pause glyph for SUPPRESS and the check glyph for the other actions; the same
     * glyph is used in the dialog header and in the result overlay.
     */
    private String getActionIcon() {
        return getString(this.acknowledgeType.equals(NocAction.SUPPRESS) ? R.string.fa_pause : R.string.fa_icon_check);
    }

    /**
     * Receives the dialog itself, so the flag is read when the dismiss happens rather than when
     * the listener was registered.
     */
    private static void cancelIfNotSubmitted(NocAlertAckDialog dialog, Action<Boolean> callback, DialogInterface dialogInterface) {
        if (!dialog.submitted) {
            callback.apply(false);
        }
    }

    /**
     * CURRENT_USER makes submitRequest send the logged-in username; ALL_USERS makes it send null.
     */
    public enum UserFilter implements Stringifiable {
        CURRENT_USER(R.string.current_user),
        ALL_USERS   (R.string.all_users);

        @StringRes
        private int labelRes;

        UserFilter(@StringRes int labelRes) {
            this.labelRes = labelRes;
        }

        @Override
        public String getLocalizedString(Context context) {
            return context.getString(labelRes);
        }
    }

    /**
     * Each option holds its duration in seconds, e.g. 24 hours gives 86400, 48 hours gives 172800
     * and one week gives 604800.
     */
    public enum TimeFilter implements Stringifiable {
        HOURS_24 (R.string.time_24hr, TimeUnit.SECONDS.convert(24, TimeUnit.HOURS)),
        HOURS_48 (R.string.time_48hr, TimeUnit.SECONDS.convert(48, TimeUnit.HOURS)),
        WEEKS_1  (R.string.time_1week,TimeUnit.SECONDS.convert(7, TimeUnit.DAYS));

        @StringRes
        private int labelRes;
        private Long seconds;

        TimeFilter(@StringRes int labelRes, Long seconds) {
            this.labelRes = labelRes;
            this.seconds = seconds;

        }

        @Override
        public String getLocalizedString(Context context) {
            return context.getString(labelRes);
        }
    }

    /**
     * Needs binding, activity, task and acknowledgeType to be set, which is why it is called from
     * onCreateView after onCreate has run.
     */
    private void setupViews() {

        boolean isAcknowledge = this.task.equals(NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE);
        boolean isDismiss = this.acknowledgeType.equals(NocAction.DISMISS);
        boolean isSuppress = this.acknowledgeType.equals(NocAction.SUPPRESS);

        binding.configActionSection.setLoading(false);
        binding.dialogCancel.setOnClickListener(this::onCancelClick);

        binding.dialogIcon.setText(getActionIcon());
        // The title comes from the action kind and then the task, e.g. SUPPRESS with a task other
        // than ACKNOWLEDGE gives noc_unsuppress_title.
        binding.dialogTitle.setText(getString(
                isSuppress ?
                        (isAcknowledge ? R.string.noc_suppress_title : R.string.noc_unsuppress_title) :
                        (isDismiss ?
                                (isAcknowledge ? R.string.noc_dismiss_title : R.string.noc_undismiss_title) :
                                (isAcknowledge ? R.string.noc_ack_title : R.string.noc_unack_title))));

        final String helpText;
        switch (this.acknowledgeType) {
            case ACKNOWLEDGE:
                helpText = getString(this.task.equals(NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE) ? R.string.noc_ack_user_select_help_text : R.string.noc_unack_user_select_help_text);
                break;
            case DISMISS:
                helpText = getString(this.task.equals(NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE) ? R.string.noc_dismiss_user_select_help_text : R.string.noc_undismiss_user_select_help_text);
                break;
            case SUPPRESS:
                helpText = getString(this.task.equals(NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE) ? R.string.noc_suppress_user_select_help_text : R.string.noc_unsuppress_user_select_help_text);
                break;
            default:
                helpText = "";
                break;
        }

        binding.actionSelectUser.setHelpText(helpText);
        binding.actionSelectUser.setHint(getString(R.string.noc_ack_user_select));
        binding.actionSelectUser.attach(activity, getViewLifecycleOwner());
        // The picker is bound to userFilter, so the user's choice is written straight into that
        // LiveData.
        binding.actionSelectUser.openDialog(new FilterDialog.ListSelectionSource<UserFilter>(
                getViewLifecycleOwner(),
                ObservableValue.of(Arrays.asList(UserFilter.values())),
                userFilter));

        // The duration picker only applies when suppressing
        binding.actionSelectDurationFrame.setVisibility(isSuppress && isAcknowledge ? View.VISIBLE : View.GONE);
        // The duration picker is configured even when its frame is hidden, so timeFilter always
        // keeps a value.
        binding.actionSelectDuration.setHelpText(getString(R.string.noc_suppress_time_select_help_text));
        binding.actionSelectDuration.setHint(getString(R.string.noc_suppress_time_select));
        binding.actionSelectDuration.attach(activity, getViewLifecycleOwner());
        binding.actionSelectDuration.openDialog(new FilterDialog.ListSelectionSource<TimeFilter>(
                getViewLifecycleOwner(),
                ObservableValue.of(Arrays.asList(TimeFilter.values())),
                timeFilter));

        // The only path to submitRequest.
        binding.dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NocAlertAckDialog.this.submitRequest();
            }
        });
    }

    /**
     * Fills the bundle after setArguments, which works because the fragment holds this same Bundle
     * object; the keys must match those read in onCreate and onCreateView.
     */
    public static void show(
        FragmentActivity activity,
        String emailId,
        NocAlertAcknowledgeRequest.Task task,
        NocAction acknowledgeType,
        Action<Boolean> callback
    ) {
        NocAlertAckDialog dialog = new NocAlertAckDialog(activity);
        Bundle args = new Bundle();
        dialog.setArguments(args);
        args.putString("emailID", emailId);
        args.putSerializable("acknowledgeType", acknowledgeType);
        args.putSerializable("actionType", task);

        dialog.show(activity.getSupportFragmentManager(), null);

        // The callback is not restored when the fragment is recreated, so the handlers check it for null.
        dialog.callback = callback;
        // Closing by any route, including cancel, lands in cancelIfNotSubmitted.
        dialog.setOnDismissListener((dialogInterface) -> cancelIfNotSubmitted(dialog, callback, dialogInterface));
    }

    /**
     * Closes the dialog, shows a progress overlay and sends the request; the overlay and the
     * callback later report the result.
     */
    protected void submitRequest() {
        NocAlertAndMetadata data = viewModel.getMetadataState().getValue();
        // With no alert loaded, the dialog closes without setting submitted, so the dismiss
        // listener reports false.
        if (data == null || data.getNocAlert() == null) {
            dismiss();
            return;
        }

        if (submitted)
            return;

        submitted = true;

        // The host activity is read before dismiss() and used for the overlay that is shown after
        // the dialog closes.
        FragmentActivity activity = getActivity();

        dismiss();

        String currentUser = GlobalAppState.getInstance().copyState().username;
        // A null user name selects all users.
        String userName = this.userFilter.getValue().equals(UserFilter.CURRENT_USER) ? currentUser : null;

        final AnimatedOverlayDialog.OverlayCallback builder = AnimatedOverlayDialog
                .showWithFont(activity, getActionIcon(), "fonts/fontawesome_5_pro_solid.otf",
                        getContext().getString(R.string.age_fail_apply_action_title),
                        getContext().getString(R.string.age_fail_apply_action_info));

        // Example: SUPPRESS with ACKNOWLEDGE and HOURS_48 gives 172800; any other combination
        // sends null.
        final Long ackDuration = this.acknowledgeType.equals(NocAction.SUPPRESS) &&
                                 this.task.equals(NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE) ? this.timeFilter.getValue().seconds : null;

        ApiClient client = AppServices.getUserSession().getMessageManager();
        // The child ID is sent as a Long, or null when the alert has none.
        NocAlertAcknowledgeRequest request = new NocAlertAcknowledgeRequest(
            data.getNocAlert().getUuid(),
            data.getNocAlert().getHostname(),
            data.getNocAlert().getChildID() != null ? Long.valueOf(data.getNocAlert().getChildID()) : null,
            data.getNocAlert().getAlertName(),
            userName,
            ackDuration,
            this.task);

        client
        .acknowledgeZensaVex(request)
        .addListener(new ResultCallback<Void>() {
            // For an HttpError whose body is JSON with an "error" key, that text becomes the
            // overlay's message; a parse failure is only logged, and the overlay still shows an
            // error while the callback gets false.
            private void handleError(ApiError error, AnimatedOverlayDialog.OverlayCallback builder) {

                if (error instanceof HttpError) {
                    HttpError httpError = (HttpError)error;
                    String body = httpError.getBody();
                    if (body != null) {
                        try {
                            JSONObject object = new JSONObject(body);
                            if (object.has("error")) {
                                builder.setErrorMessage(object.getString("error"));
                            }
                        } catch (Exception ex) {
                            Logger.wtf(ex);
                        }
                    }
                }

                builder.onError();
                if (NocAlertAckDialog.this.callback != null) {
                    NocAlertAckDialog.this.callback.apply(false);
                }
              }

            private void handleSuccess(AnimatedOverlayDialog.OverlayCallback builder) {
                builder.onSuccess();
                if (NocAlertAckDialog.this.callback != null) {
                    NocAlertAckDialog.this.callback.apply(true);
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // Results are posted to the main thread because the handlers update the overlay
                // and call the callback.
                MainThread.post(() -> this.handleError(error, builder));
            }

            @Override
            public void onSuccess(Void e) {
                MainThread.post(() -> this.handleSuccess(builder));

            }
         });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not set when the fragment manager recreates the fragment.
        if (activity == null) {
            activity = requireActivity();
        }

        // These keys are the ones written by show().
        task = (NocAlertAcknowledgeRequest.Task)requireArguments()
            .getSerializable("actionType");
        acknowledgeType = (NocAction)requireArguments()
            .getSerializable("acknowledgeType");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Removes the title and makes the window background transparent, so only the inflated
        // layout is drawn.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The binding must exist before setupViews runs.
        binding = DialogNocAckSuppressBinding.inflate(inflater, container, false);

        String emailID = requireArguments().getString("emailID");
        // The view model is obtained with the activity and the email ID, so this dialog reads the
        // alert data for that email ID.
        viewModel = NocAlertDetailViewModel.obtain(requireActivity(), emailID);

        setupViews();

        applyDefaultSize();


        return binding.getRoot();

    }

    private void onCancelClick(View view) {

        dismiss();
    }

    /**
     * Gives the base class the container view of the inflated layout.
     */
    @Override
    protected ViewGroup getContentView() {
        return binding.dialogContainer;
    }

    /**
     * The task decides whether the chosen action is applied or undone.
     */
    public enum NocAction {ACKNOWLEDGE, SUPPRESS, DISMISS};

}
