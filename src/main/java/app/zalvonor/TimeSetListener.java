package app.zalvonor;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final LaunchInvestigationDialog dialog;

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Create a date from the existing value so we can modify it
        Calendar c = Calendar.getInstance();
        // Starts from the current value so the date is kept and only the time of day changes.
        c.setTime(new Date(this.dialog.viewModel.getTime().getValue()));
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the chosen time sits on the minute. Milliseconds carry over from
        // the old value.
        c.set(Calendar.SECOND, 0);

        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);

        // Move the selector's value to the modified time, never later than now
        this.dialog.viewModel.setTime(Math.min(c.getTimeInMillis(), now.getTimeInMillis()));
    }

    TimeSetListener(LaunchInvestigationDialog dialog) {
        this.dialog = dialog;
    }
}
