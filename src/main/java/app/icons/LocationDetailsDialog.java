/*
 * Shows label/value pairs about a location as a two-line list in a dialog. newInstance flattens
 * the pairs into parallel label and value arrays in the argument bundle, together with
 * coordinates, a place label and a title resource. onCreateDialog reads these back, fills the list
 * through an adapter that restyles certain rows by their text, and shows an empty-state text when
 * there are no rows. When both coordinates are non-zero, the destination row opens a geo: map
 * intent on tap and offers a copy menu on long press.
 */
package app.icons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.logging.Logger;
import ui.PopupMenuHelper;

public class LocationDetailsDialog extends DialogFragment {
    /**
     * Row maps keyed "label" and "value", filled in onCreateDialog from the argument arrays and
     * read by position in the adapter's getView.
     */
    ArrayList<HashMap<String, String>> details = new ArrayList<>();

    /**
     * Zero in either coordinate counts as no location: the destination row then stays plain, with
     * no link styling and no click or long-click handling.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    String locationLabel;

    public LocationDetailsDialog() { }

    public static LocationDetailsDialog newInstance(ArrayList<Pair<String, String>> details,
                                                    String label, double latitude, double longitude,
                                                    @StringRes int titleRes)
    {
        LocationDetailsDialog fragment = new LocationDetailsDialog();
        Bundle args = new Bundle();

        // The bundle holds string arrays rather than pairs, so index i of labels matches index i
        // of values.
        String labels[] = new String[details.size()];
        String values[] = new String[details.size()];

        int i = 0;
        for (Pair<String, String> kv : details) {
            labels[i] = kv.first;
            values[i] = kv.second;
            i++;
        }

        args.putStringArray("labels", labels);
        args.putStringArray("values", values);
        args.putString("locationLabel", label);
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        // The title resource is read back through requireArguments when the dialog view is built.
        args.putInt("titleRes", titleRes);
        fragment.setArguments(args);

        return(fragment);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        Bundle args = getArguments();
        // Without arguments the default DialogFragment dialog is returned, with none of this
        // content.
        if (args == null)
            return super.onCreateDialog(savedInstanceState);

        String labels[] = args.getStringArray("labels");
        String values[] = args.getStringArray("values");
        locationLabel = args.getString("locationLabel");
        latitude = args.getDouble("latitude", 0.0);
        longitude = args.getDouble("longitude", 0.0);

        // The activity supplies the layout inflater below, so without one the default dialog is
        // returned.
        if (getActivity() == null)
            return super.onCreateDialog(savedInstanceState);

        LayoutInflater factory = getActivity().getLayoutInflater();
        // Inflated with no parent, because the builder's setView attaches the view to the dialog.
        @SuppressLint("InflateParams")
        View root = factory.inflate(R.layout.dialog_details_list, null);

        View cancel = root.findViewById(R.id.dialog_cancel);

        TextView titleText = root.findViewById(R.id.dialog_detail_list_title);
        TextView emptyText = root.findViewById(R.id.no_details);

        titleText.setText(requireArguments().getInt("titleRes"));

        alertDialogBuilder.setView(root);

        boolean isEmpty = true;

        // If either array is missing, the list gets no adapter and isEmpty stays true, so the
        // empty text shows.
        if (labels != null && values != null) {
            isEmpty = labels.length < 1;

            ListView list = root.findViewById(R.id.details_list);

            // Iterates by labels.length, so values must be at least as long; newInstance sizes
            // both arrays from the same list.
            for (int i = 0; i < labels.length; i ++) {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("label", labels[i]);
                hm.put("value", values[i]);

                details.add(hm);

            }

            // Binds "label" to text1 and "value" to text2 in each row. SimpleAdapter calls
            // setViewText while binding inside super.getView, and getView then restyles the bound
            // row by its label.
            SimpleAdapter adapter = new SimpleAdapter(getContext(), details, R.layout.slist_item, new String[] {"label", "value"}, new int[] {R.id.text1, butterknife.R.id.text2}) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    View root = super.getView(position, convertView, parent);

                    // Set on every row, including recycled views, before the per-label styling
                    // that follows.
                    root.setBackgroundColor(requireContext().getColor(R.color.eventDetailDialogBg));

                    TextView label = root.findViewById(R.id.text1);
                    TextView value = root.findViewById(butterknife.R.id.text2);

                    value.setTextColor(requireContext().getColor(R.color.quaternaryTextOnDark));

                    value.setTextIsSelectable(true);
                    label.setTextIsSelectable(true);

                    // A status row turns its value to the error colour when the value contains
                    // "fail", matched case-sensitively.
                    if (details.get(position).get("label") != null && details.get(position).get("label").equals(getString(R.string.breach_details_label_status))) {
                        String status = details.get(position).get("value");

                        if (status != null && status.contains("fail"))
                            value.setTextColor(requireContext().getColor(R.color.textInputErrorColour));
                    }

                    // Shows a multi-line source on one line: "a\nb" becomes "a - b". This replaces
                    // the text set during binding.
                    if (details.get(position).get("label") != null && details.get(position).get("label").equals(getString(R.string.breach_details_label_source))) {
                        String source = details.get(position).get("value");

                        if (source != null && source.contains("\n"))
                            value.setText(source.replace("\n", " - "));
                    }

                    // The destination row becomes an action row only when both coordinates are
                    // non-zero. Text selection is switched off because selectable TextViews handle
                    // long presses themselves.
                    if (details.get(position).get("label").equals(getString(R.string.breach_details_label_destination))) {
                        if (latitude != 0.0 && longitude != 0.0) {
                            root.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_transparent_ripple));
                            value.setTextIsSelectable(false);
                            label.setTextIsSelectable(false);

                            root.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    List<PopupMenuHelper.PopupMenuItem> menuItems = new ArrayList<>();

                                    // Captured when the long press happens, so the copy takes the
                                    // text as displayed rather than the raw map value.
                                    String textToCopy = value.getText().toString();
                                    menuItems.add(new PopupMenuHelper.PopupMenuItem(
                                            Stringifiable.fromResource(android.R.string.copy),
                                            IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", R.string.fa_copy),
                                            () -> copyToClipboard(view, textToCopy)));

                                    // Returning true marks the long press as handled, so no click
                                    // follows it.
                                    PopupMenuHelper.showPopup(view, menuItems);
                                    return true;
                                }

                                private static void copyToClipboard(View view, String textToCopy) {
                                    AlertUtils.copyToClipboard(view.getContext(), textToCopy);
                                }
                            });

                            root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // With label "Port", lat 51.5 and lon -0.12, the URI is
                                    // geo:51.5,-0.12?q=Port%4051.5%2C-0.12&z=10, because
                                    // Uri.encode escapes "@" and ",".
                                    String uriString = "geo:" + latitude + "," + longitude;
                                    Uri intentUri = Uri.parse(uriString + "?q=" + Uri.encode(locationLabel + "@" + latitude +"," + longitude) + "&z=10");
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, intentUri);
                                    // If no installed app handles geo: URIs, the exception is
                                    // logged and an error dialog naming the location label is
                                    // shown.
                                    try {
                                        view.getContext().startActivity(mapIntent);
                                    } catch (ActivityNotFoundException e) {
                                        Logger.warn(e, "Unable to open google maps");
                                        AlertUtils.showErrorDialogSimple(requireActivity(), requireActivity().getString(R.string.error_map_intent_title), requireActivity().getString(R.string.error_map_intent_info, locationLabel));

                                    }
                                }
                            });
                        }
                    }
                    return root;
                }

                @Override
                public void setViewText(TextView v, String text) {  // for setting styles
                    // Called for every bound TextView, label or value alike, so styling is chosen
                    // by the text content rather than by column.
                    Context context = v.getContext();

                    // The destination label, when coordinates exist, is underlined and followed by
                    // two spaces and a link icon glyph drawn in the regular icon typeface.
                    if (text.equals(getString(R.string.breach_details_label_destination))) {
                        if (latitude != 0.0 && longitude != 0.0) {
                            String linkIcon = getString(R.string.fa_arrow_up_right_from_square_link);
                            SpannableStringBuilder builder = new SpannableStringBuilder();

                            SpannableString textToSpan = new SpannableString(text);
                            textToSpan.setSpan(new UnderlineSpan(), 0, textToSpan.length(), 0);

                            builder.append(textToSpan);

                            builder.append("  ");

                            textToSpan = new SpannableString(linkIcon);
                            textToSpan.setSpan(new FontTypefaceSpan("", IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_regular.otf"), context), 0, textToSpan.length(), 0);
                            builder.append(textToSpan);


                            v.setText(builder);
                            return;
                        }
                    }

                    // Text containing both " up" and " down" (each with a leading space) is split
                    // on newlines, and each line gets a caret glyph appended.
                    if (text.contains(" up") && text.contains(" down")) {
                        StringBuilder directionIcons = new StringBuilder();
                        String ipPortArray[] = text.split("\n");
                        String tree = getString(R.string.fa_caret_up);
                        String leaf = getString(R.string.fa_caret_down);

                        for (String ipAndPort : ipPortArray) {
                            // Starts each line after a newline. A "down" line already ends with
                            // one, so "A up\nB down" becomes "A up T\nB down L\n", where T and L
                            // are the up and down caret glyphs.
                            if (directionIcons.length() > 0 && directionIcons.charAt(directionIcons.length() - 1) != '\n') {
                                directionIcons.append("\n");
                            }
                            if (ipAndPort.contains(" down")) {
                                directionIcons
                                        .append(ipAndPort)
                                        .append(" ")
                                        .append(leaf)
                                        .append("\n");
                            }
                            if (ipAndPort.contains(" up")) {
                                directionIcons
                                        .append(ipAndPort)
                                        .append(" ")
                                        .append(tree);
                            }
                        }

                        // Icon typeface and label colour apply only to the first occurrence of
                        // each caret glyph, located with indexOf.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(directionIcons);

                        ssb.setSpan(new FontTypefaceSpan("", IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_solid.otf"), context), directionIcons.indexOf(tree), directionIcons.indexOf(tree) + tree.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ssb.setSpan(new FontTypefaceSpan("", IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_solid.otf"), context), directionIcons.indexOf(leaf), directionIcons.indexOf(leaf) + leaf.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        ssb.setSpan(new ForegroundColorSpan(context.getColor(R.color.labelTextColor)), directionIcons.indexOf(tree), directionIcons.indexOf(tree) + tree.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(context.getColor(R.color.labelTextColor)), directionIcons.indexOf(leaf), directionIcons.indexOf(leaf) + leaf.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        v.setText(ssb);
                    } else {
                        super.setViewText(v, text);
                    }
                }
            };

            list.setAdapter(adapter);
        }

        // The empty text is visible when the arrays are absent or hold zero labels.
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        AlertDialog dialog =  alertDialogBuilder.create();

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent, null)));

        // The layout's cancel view closes the dialog.
        cancel.setOnClickListener(view -> dismissDialog(dialog, view));

        return dialog;
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
