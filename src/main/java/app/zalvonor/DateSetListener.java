package app.zalvonor;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final LaunchInvestigationDialog dialog;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Create a date from the existing value so we can modify it
        Calendar c = Calendar.getInstance();
        // Starts from the current value so the time of day is kept and only the date changes.
        c.setTime(new Date(this.dialog.viewModel.getTime().getValue()));
        c.set(Calendar.YEAR, year);
        // Calendar months are zero-based, as DatePicker reports them.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Calendar now = Calendar.getInstance();
        // now is truncated to the minute but keeps its milliseconds. At 14:05:37.250 the cap is
        // 14:05:00.250.
        now.set(Calendar.SECOND, 0);

        // Move the selector's value to the modified time, never later than now
        this.dialog.viewModel.setTime(Math.min(c.getTimeInMillis(), now.getTimeInMillis()));
    }

    DateSetListener(LaunchInvestigationDialog dialog) {
        this.dialog = dialog;
    }
}
