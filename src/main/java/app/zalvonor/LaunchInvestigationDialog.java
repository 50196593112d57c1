/*
 * Presents a dialog in which the user picks a device plus a date and time, confirms, and launches
 * an investigation through the user session's message manager. The device and time live in a
 * TimelineViewModel shared with the device picker and the date and time listeners, which write
 * back into it while the selector views redraw from it. Submission takes two taps: the first
 * switches to a confirmation message and the second sends the request. LaunchCallback later clears
 * submitting and calls refreshUi to show the result.
 */
package app.zalvonor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationLaunchRequest;
import com.zallenia.zallenia.ui.views.DialogSelectorView;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ixnolin.BaseDialogFragment;
import app.databinding.DialogLaunchAiaInvestigationBinding;
import app.suggest.SuggestDialog;

/**
 * The flags work together: confirming is set while the confirmation text is shown, confirmed once
 * the user taps OK a second time, launched once the request is sent, and submitting until its
 * callback arrives.
 */
public class LaunchInvestigationDialog extends BaseDialogFragment {

    DialogLaunchAiaInvestigationBinding binding;
    TimelineViewModel viewModel;

    boolean submitting = false;
    private boolean launched = false;
    private boolean confirmed = false;
    private boolean confirming = false;

    /**
     * After launch the cancel button is hidden and taps are ignored. While confirming, cancel
     * steps back to the configuration section instead of closing, and confirmed stays false so the
     * next OK asks again.
     */
    private void onCancelClicked(View v) {
        if (launched)
            return;

        if (confirming) {
            confirming = false;
            refreshUi();
        } else {
            dismiss();
        }
    }

    private void showDeviceSelector(Activity activity) {
        // The suggest dialog is created against the activity as a view model store owner; any
        // other activity makes this a silent no-op.
        if (!(activity instanceof ViewModelStoreOwner)) return;

        SuggestDialog suggestDialog = SuggestDialog.newInstance((ViewModelStoreOwner) activity);
        suggestDialog.setSuggestionHandler(new DeviceSelectCallback(this));
        suggestDialog.show(getParentFragmentManager(), "device_select");
    }

    private void showDatePicker(Activity activity) {
        Calendar c = Calendar.getInstance();
        // The picker opens on the date held in getTime(), so that value must be non-null here or
        // unboxing throws.
        c.setTime(new Date(viewModel.getTime().getValue()));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DateSetListener(this), year, month, day);
        // The picker only offers dates from four weeks back through today. DateSetListener
        // separately caps the combined date and time at the current minute, since today's date
        // with a later hour would otherwise be in the future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        Calendar min = Calendar.getInstance();
        min.setTime(new Date(System.currentTimeMillis()));
        min.add(Calendar.WEEK_OF_MONTH, -4);
        datePickerDialog.getDatePicker().setMinDate(min.getTimeInMillis());
        datePickerDialog.show();
    }

    private void showTimePicker(Activity activity) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(viewModel.getTime().getValue()));
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        // The final true selects a 24-hour clock, matching the HH:mm:ss label below.
        TimePickerDialog tpd = new TimePickerDialog(activity, new TimeSetListener(this), hour, min, true);
        tpd.show();
    }

    /**
     * The flag passed to setStyle is true exactly when getStage() holds no entry. onSubmitClicked
     * ignores taps in that state.
     */
    private void updateSubmitState(TimelineViewModel.TimelineEntry timelineEntry) {
        if (timelineEntry == null) {
            binding.dialogOk.applyStyle(ProgressButton.ButtonStyle.LIGHT_FILLED, true);
        } else {
            binding.dialogOk.applyStyle(ProgressButton.ButtonStyle.LIGHT_FILLED, false);
        }
    }

    /**
     * Create a new [LaunchInvestigationDialog] for the user to select a device and a start time.
     *
     * @param owner     The owner of the shared view model
     * @param emitterId The device to preselect, may be null
     * @return A new [LaunchInvestigationDialog]
     */
    public static LaunchInvestigationDialog newInstance(ViewModelStoreOwner owner, @Nullable TimelineViewModel.TimelineEntry emitterId) {
        LaunchInvestigationDialog investigationDialog = new LaunchInvestigationDialog();
        // The time is refreshed and the stage is set to emitterId before the dialog exists; a null
        // emitterId leaves no device chosen. onCreate later obtains the model from the hosting
        // activity, so these values reach the dialog when owner is that activity.
        TimelineViewModel viewModel = TimelineViewModel.obtain(owner);

        viewModel.refreshTime();
        viewModel.setStage(emitterId);

        // The argument bundle is empty; all launch state travels through the view model.
        Bundle args = new Bundle();
        investigationDialog.setArguments(args);
        return investigationDialog;
    }

    public static LaunchInvestigationDialog newInstance(ViewModelStoreOwner owner) {
        return newInstance(owner, null);
    }

    private void onSubmitClicked(View v) {
        // After launch, a tap dismisses only once the callback has cleared submitting, so the
        // dialog stays open while the request is in flight.
        if (launched) {
            if (!submitting) dismiss();
            return;
        }

        FragmentActivity activity = getActivity();
        TimelineViewModel.TimelineEntry timelineEntry = viewModel.getStage().getValue();
        if (timelineEntry == null) return;
        if (activity == null) return;

        // Example: the first valid tap has confirming and confirmed both false, so it shows the
        // confirmation text and sets confirming. The second tap sees confirming, sets confirmed
        // and falls through to the launch.
        if (confirming)
            confirmed = true;

        if (!confirmed) {
            binding.response.setText(R.string.manual_solriria_confirm);
            confirming = true;
            refreshUi();
            return;
        }

        // launched and submitting are set before the request, so a rapid third tap hits the early
        // return above instead of sending a second launch.
        launched = true;
        submitting = true;
        binding.dialogCancel.applyStyle(ProgressButton.ButtonStyle.LIGHT, true);
        refreshUi();
        binding.dialogOk.showProgress();

        // The request is built from the entry's timestamp and the chosen time in milliseconds. The
        // outcome arrives in LaunchCallback, which posts its UI work to the main thread.
        AppServices.getUserSession().getMessageManager().launchAIAInvestigation(new AIAInvestigationLaunchRequest(timelineEntry.getTimestamp(), viewModel.getTime().getValue()))
                .addListener(new LaunchCallback(this));
    }

    final void refreshUi() {
        binding.configureActionSection.setLoading(submitting);
        // The result section spins only during the actual launch; while the dialog is merely
        // confirming, submitting is false and the section shows the confirmation text still.
        binding.actionResultSection.setLoading(confirmed && submitting);

        // The two sections are mutually exclusive: the configuration section shows until the user
        // confirms or launches, and the result section replaces it after that.
        binding.configureActionSection.setVisibility((!launched && !confirming) ? View.VISIBLE : View.GONE);
        binding.actionResultSection.setVisibility((launched || confirming) ? View.VISIBLE : View.GONE);

        binding.dialogCancel.setVisibility(launched ? View.GONE : View.VISIBLE);
        if (launched) {
            // Once launched, the OK button is relabelled because its tap now only closes the
            // dialog.
            binding.dialogOk.setText(getContext().getString(R.string.dialog_ok));
        }
    }

    @Override
    protected ViewGroup getContentView() {
        return binding.dialogContainer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model is obtained from the activity rather than the fragment, so it outlives this
        // dialog and is shared with anything else that obtains it from that activity.
        this.viewModel = TimelineViewModel.obtain(requireActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DialogLaunchAiaInvestigationBinding.inflate(inflater, container, false);

        binding.dialogCancel.setOnClickListener(this::onCancelClicked);
        binding.dialogOk.setOnClickListener(this::onSubmitClicked);

        // Device selection
        binding.selectDevice.attach(requireActivity(), getViewLifecycleOwner());
        binding.selectDevice.setActivityAction(this::showDeviceSelector,
                new DialogSelectorView.SelectorOption() {
                    @Override
                    public String getLocalizedText(Context context) {
                        // The device label follows getStage(), falling back to "none selected" when
                        // empty.
                        TimelineViewModel.TimelineEntry timelineEntry = viewModel.getStage().getValue();
                        return timelineEntry == null ? context.getString(R.string.none_selected) : timelineEntry.getLabel();
                    }

                    @Override
                    public ObservableValue<?> getDataSource() {
                        return viewModel.getStage();
                    }
                });

        // Date selection
        binding.selectDate.attach(requireActivity(), getViewLifecycleOwner());
        binding.selectDate.setActivityAction(this::showDatePicker,
                new DialogSelectorView.SelectorOption() {
                    @Override
                    public String getLocalizedText(Context context) {
                        Long milliseconds = viewModel.getTime().getValue();
                        // The date and time labels both format getTime(); a null value would make
                        // format throw.
                        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(milliseconds);
                    }

                    @Override
                    public ObservableValue<?> getDataSource() {
                        return viewModel.getTime();
                    }
                });
        binding.selectTime.attach(requireActivity(), getViewLifecycleOwner());
        binding.selectTime.setActivityAction(this::showTimePicker,
                new DialogSelectorView.SelectorOption() {
                    @Override
                    public String getLocalizedText(Context context) {
                        Long milliseconds = viewModel.getTime().getValue();
                        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(milliseconds);
                    }

                    @Override
                    public ObservableValue<?> getDataSource() {
                        return viewModel.getTime();
                    }
                });

        // updateSubmitState is bound to the view lifecycle, so the OK button style tracks device
        // selection and stops updating once the view is destroyed.
        viewModel.getStage()
                .sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), this::updateSubmitState);

        applyDefaultSize();
        refreshUi();
        return binding.getRoot();
    }
}
