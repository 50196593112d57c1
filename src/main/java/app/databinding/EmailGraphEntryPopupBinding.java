/*
 * Gives typed access to the date/time and volume text views of the email_graph_entry_popup layout.
 * inflate creates the LinearLayout root and passes it to bind, which finds date_time first and
 * volume_value second. Whichever of those is missing first is named in the NullPointerException,
 * and the holder is only built once both are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class EmailGraphEntryPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView volumeValue;

  private EmailGraphEntryPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTime,
      @NonNull TextView volumeValue) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.volumeValue = volumeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailGraphEntryPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailGraphEntryPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the parent shape the root's layout params.
    // The root joins the parent only through addView, so attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.email_graph_entry_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailGraphEntryPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.volume_value;
      TextView volumeValue = ViewBindings.findChildViewById(rootView, id);
      if (volumeValue == null) {
        break missingId;
      }

      return new EmailGraphEntryPopupBinding((LinearLayout) rootView, dateTime, volumeValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
