/*
 * Backs a list of authentication check rows. Each row is a string map with the keys description,
 * state, colour and message, and state holds a glyph string from the fa_icon resources. Callers
 * append a pending row with addPendingItem, then update only the last row through
 * setLastRefreshing and setLastResult as each check runs. These edits change the maps in the list
 * held here, so they show up the next time getView draws that row. getView sets the text and picks
 * colours from the colour key, and setupCell makes a row tappable to open a dialog only when it
 * has both a description and a message.
 */
package com.zallenia.zallenia.auth;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import app.icons.IconDrawables;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.HashMap;

class AuthTestAdapter extends SimpleAdapter {

    /**
     * Kept so the update methods can edit row maps in place; getView reads every row from this
     * list.
     */
    private final ArrayList<HashMap<String, String>> items;
    /**
     * This must be an Activity, because getView and onInfoClicked both cast it to Activity.
     */
    private final Context context;

    AuthTestAdapter(Context context, ArrayList<HashMap<String, String>> items, int layoutId, String[] fromIds, int[] toIds) {
        super(context, items, layoutId, fromIds, toIds);
        this.context = context;
        this.items = items;
    }

    /**
     * Marks the newest row as finished. It stores the message, which may be null and then leaves
     * the row untappable. Success sets a check-circle glyph with green, failure a close glyph with
     * red. An empty list is ignored.
     */
    void setLastResult(boolean success, @Nullable String message) {
        if (items.size() > 0) {
            items.get(items.size() - 1).put("message", message);

            if (success) {
                items.get(items.size() - 1).put("state", context.getString(R.string.fa_icon_check_circle));
                items.get(items.size() - 1).put("colour", "green");
            } else {
                items.get(items.size() - 1).put("state", context.getString(R.string.fa_icon_close));
                items.get(items.size() - 1).put("colour", "red");
            }
        }
    }

    /**
     * Shows the newest row as in progress with a refresh glyph and blue. Any earlier message stays
     * as it was, and an empty list is ignored.
     */
    void setLastRefreshing() {
        if (items.size() > 0) {
            items.get(items.size() - 1).put("state", context.getString(R.string.fa_icon_refresh));
            items.get(items.size() - 1).put("colour", "blue");
        }
    }

    /**
     * A new row has no colour or message key, so getView draws it in the default colours and
     * setupCell leaves it untappable.
     */
    void addPendingItem(String description) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("description", description);
        hashMap.put("state", context.getString(R.string.fa_icon_question));
        items.add(hashMap);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // State values are glyph strings, so they need this icon font to render.
        Typeface fa = IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_regular.otf");

        if (rowView == null) {
            // Inflating here depends on the context being an Activity; a null inflater makes this
            // row return null.
            LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
            if (layoutInflater == null) {
                return null;
            }
            rowView = layoutInflater.inflate(R.layout.auth_test_cell, parent, false);
        }

        View dividerTop = rowView.findViewById(R.id.top_divider);

        // Only the first row hides its top divider, so no line appears above the list.
        if (position == 0) {
            dividerTop.setVisibility(View.GONE);
        } else {
            dividerTop.setVisibility(View.VISIBLE);
        }

        TextView textViewDescription = rowView.findViewById(R.id.textDescription);
        textViewDescription.setText(items.get(position).get("description"));

        TextView textViewState = rowView.findViewById(R.id.textState);
        textViewState.setText(items.get(position).get("state"));
        textViewState.setTypeface(fa);

        int descriptionTextColor;
        int stateColour;
        Resources resources = rowView.getResources();

        // Both colours start as tertiary text, and a row with no colour key keeps them. Red
        // changes only the state colour. Green and blue also raise the description to the theme's
        // primary text colour, or white if the theme does not resolve it.
        descriptionTextColor = resources.getColor(R.color.tertiaryTextOnDark, null);
        stateColour = resources.getColor(R.color.tertiaryTextOnDark, null);

        if (items.get(position).containsKey("colour")) {
            switch (items.get(position).get("colour")) {
                case "red":
                    stateColour = resources.getColor(R.color.authCheckItemFailColor, null);
                    break;
                case "green":
                    descriptionTextColor = MaterialColors.getColor(context, android.R.attr.textColorPrimary, Color.WHITE);
                    stateColour = resources.getColor(R.color.authCheckItemPassColor, null);
                    break;
                case "blue":
                    descriptionTextColor = MaterialColors.getColor(context, android.R.attr.textColorPrimary, Color.WHITE);
                    stateColour = resources.getColor(R.color.labelTextColor, context.getTheme());
                    break;
            }
        }

        textViewDescription.setTextColor(descriptionTextColor);
        textViewState.setTextColor(stateColour);

        // This runs on every bind, so a recycled row's listener, foreground and info icon are set
        // again to match this item.
        setupCell(rowView, items.get(position));

        return rowView;
    }

    /**
     * Pending rows have no message key, so both values are read with null checks. The final copies
     * feed the click lambda.
     */
    private void setupCell(View view, final HashMap<String, String> item) {
        String message = null;
        String description = null;

        if (item.containsKey("message") && item.get("message") != null) {
            message = item.get("message");
        }
        if (item.containsKey("description") && item.get("description") != null) {
            description = item.get("description");
        }

        final String finalMessage = message;
        final String finalDescription = description;

        int vis_int;

        // Only rows with both a description and a result message can be tapped for details
        if (message != null && description != null) {
            view.setForeground(AppCompatResources.getDrawable(context, R.drawable.bg_transparent_ripple));
            view.setOnClickListener(mView -> onInfoClicked(finalDescription, finalMessage, mView));
            vis_int = View.VISIBLE;
        } else {
            // Clears the ripple and the clickable flag that a recycled view may still carry from a
            // tappable row.
            view.setClickable(false);
            view.setForeground(null);
            vis_int = View.GONE;
        }

        // The info icon is optional in the layout; when present, its visibility follows whether
        // the row can be tapped.
        CustomTypefaceTextView infoIcon = (CustomTypefaceTextView) view.findViewById(R.id.iconInfo);
        if (infoIcon != null) {
            infoIcon.setVisibility(vis_int);
        }
    }

    /**
     * Opens an error dialog whose title is the row description and whose body is the result
     * message.
     */
    private void onInfoClicked(String title, String message, View view) {
        AlertUtils.showErrorDialogSimple(((Activity)context), title, message);
    }
}
