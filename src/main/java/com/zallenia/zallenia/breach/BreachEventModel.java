/*
 * Epoxy model for one breach event row. bind passes the stored display data and time to a
 * BreachEventCell, attaches the optional click listener, and installs a long-press menu with a
 * single copy item. The copy text combines the title, the optional subtitle and a formatted time,
 * and is put on the clipboard through AlertUtils.
 */
package com.zallenia.zallenia.breach;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.icons.IconDrawables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ui.PopupMenuHelper;
import ui.widgets.BaseEpoxyModel;

@EpoxyModelClass
public class BreachEventModel
        extends BaseEpoxyModel<BreachEventCell> {
    public final long breachEventId;
    private final long timestamp;
    private final long parentBreachId;
    public final String actionType;
    private final BreachDisplay data;
    /**
     * Null by default; bind passes it to setOnClickListener, so a model without one leaves the row
     * with no click handler.
     */
    private View.OnClickListener clickListener = null;

    public BreachEventModel(long breachEventId, long timestamp, long parentBreachId,
                            String actionType, BreachDisplay data) {
        this.breachEventId = breachEventId;
        this.timestamp = timestamp;
        this.parentBreachId = parentBreachId;
        this.actionType = actionType;
        this.data = data;
    }

    @Override
    public void bind(@NonNull final BreachEventCell view) {
        super.bind(view);
        view.bindEvent(data, timestamp);
        // Set on every bind, so a reused cell drops the listener of an earlier model.
        view.setOnClickListener(clickListener);

        view.setOnLongClickListener(v -> {
            List<PopupMenuHelper.PopupMenuItem> menuList = new ArrayList<>();
            // Weekday, day, short month, year and 24-hour time, using the locale from the view's
            // current configuration, formatted at press time.
            String timeText = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", v.getContext().getResources().getConfiguration().locale).format(new Date(timestamp));
            final String copyText;

            // Picks the string resource with or without the subtitle, so an empty subtitle leaves
            // no blank slot in the copied text.
            if(data.subtitle != null && data.subtitle.length() > 0) {
                copyText = v.getContext().getString(R.string.breach_detail_copy_text_with_subtitle,
                        data.title, data.subtitle, timeText);
            } else {
                copyText = v.getContext().getString(R.string.breach_detail_copy_text_no_subtitle,
                        data.title, timeText);
            }
            menuList.add(new PopupMenuHelper.PopupMenuItem(Stringifiable.fromResource(android.R.string.copy),
                    IconDrawables.drawableFactory("fonts/fontawesome_5_pro_solid.otf", R.string.fa_copy), () -> copyText(v, copyText)));
            PopupMenuHelper.showPopup(v, menuList);
            // Returning true consumes the long press, so no click is delivered after the menu
            // opens.
            return true;
        });
    }

    private static void copyText(View view, String text) {
        AlertUtils.copyToClipboard(view.getContext(), text);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.event_breach_view_model;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void unbind(@NonNull BreachEventCell breachEventCell) {
        super.unbind(breachEventCell);
    }

    /**
     * Compares the base model state and the five data fields. A new clickListener alone does not
     * make Epoxy see the model as changed.
     */
    public boolean equals(Object object) {
        if(object instanceof BreachEventModel) {
            return super.equals(object) &&
                    AlertUtils.objectEquals(breachEventId, ((BreachEventModel) object).breachEventId) &&
                    AlertUtils.objectEquals(timestamp, ((BreachEventModel) object).timestamp) &&
                    AlertUtils.objectEquals(parentBreachId, ((BreachEventModel) object).parentBreachId) &&
                    AlertUtils.objectEquals(actionType, ((BreachEventModel) object).actionType) &&
                    AlertUtils.objectEquals(data, ((BreachEventModel) object).data);
        } else {
            return false;
        }
    }

    /**
     * Built from the same fields as equals and without clickListener, so equal models share a hash
     * and Epoxy's bind-time checks ignore listener changes.
     */
    public int hashCode() {
        return AlertUtils.combineHashCodes(super.hashCode(), breachEventId, timestamp, parentBreachId,
                actionType, data);
    }
}
