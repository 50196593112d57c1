/*
 * Builds a Toast for an activity and places it at the bottom centre. Below Android 11 it inflates
 * the custom view_zallenia_toast layout with the message; from Android 11 on it uses a plain text
 * toast.
 */
package ui;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;

public class ToastMessage {

    private Toast toast;

    public ToastMessage(@Nullable Activity activity, String message, final int length) {
        // With a null activity the toast stays null, so show() needs a non-null activity at
        // construction.
        if (activity == null) {
            return;
        }

        // Custom toast views are deprecated from Android 11 (API 30), so the custom layout is used
        // only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            toast = new Toast(activity.getApplicationContext());
            toast.setDuration(length);

            LayoutInflater inflater = activity.getLayoutInflater();
            // Passing toast_container as the root attaches the inflated layout when the activity
            // has that view.
            View layout = inflater.inflate(R.layout.view_zallenia_toast, (ViewGroup) activity.findViewById(R.id.toast_container));

            TextView text = layout.findViewById(R.id.toast_text);
            text.setText(message);

            toast.setView(layout);
        } else {
            toast = Toast.makeText(activity, message, length);
        }

        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    public void show() {
        toast.show();
    }

}
