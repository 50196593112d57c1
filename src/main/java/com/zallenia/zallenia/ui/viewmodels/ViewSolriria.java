/*
 * Fills one Solriria list cell. The constructor inflates the cell layout into this LinearLayout
 * and binds its child views. setData then fills those views from a SolririaModel, and setButtons
 * shows or hides the two action buttons. setData and setButtons write straight to the bound
 * fields, so they work only between construction and unbind. The BaseFragment helpers get the same
 * instance and so see whatever setData last wrote.
 */
package com.zallenia.zallenia.ui.viewmodels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.FontUtils;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.SolririaModel;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;

import e0.DateUtils;
import e0.MenuUtils;
import e0.TipsDialog;

import k.DataSource;

import l4.Logger;

import m.SolririaState;
import m.Timeline;

import o.DataStore;

import u.DeviceFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * List cell for one Solriria entry. Every CellView callback forwards to the matching BaseFragment
 * helper and passes this view as the first argument, so cell behaviour lives in BaseFragment
 * rather than here.
 */
public class ViewSolriria extends LinearLayout implements CellView {
    /**
     * ViewSolriria_ViewBinding assigns these views while ButterKnife.bind runs in the constructor.
     * They are null before that and again after unbind.
     */
    @BindView(R.id.solriria_icon)
    TextView icon;
    @BindView(R.id.solriria_threat)
    TextView threat;
    @BindView(R.id.solriria_message)
    TextView message;
    @BindView(R.id.solriria_label)
    TextView label;
    @BindView(R.id.solriria_model)
    TextView model;
    @BindView(R.id.solriria_timestamp_start)
    TextView timestamp;
    /**
     * The two buttons are only ever shown or hidden together, through setButtons.
     */
    @BindView(R.id.solriria_action_1)
    Button action1;
    @BindView(R.id.solriria_action_2)
    Button action2;

    public ViewSolriria(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this LinearLayout. This
        // has to happen before binding, so that the ids below can be found.
        LayoutInflater.from(context).inflate(R.layout.activity_solriria_cell, this, true);
        // A missing or wrongly typed child view makes this call throw, so setData never sees a
        // half-bound cell.
        ButterKnife.bind(this);
    }

    @Override
    public void bindCellHeader(Context context, DataStore store, String filter, ProgressImage checkbox, ProgressImage download, SwipeHorizontalMenuLayout menu, SolririaState solririaState) {
        BaseFragment.bindCellHeader(this, context, store, filter, checkbox, download, menu, solririaState);
    }

    @Override
    public void bindCellDetails(Context context, DataStore store, DataSource source, long time, String filter, long index, ProgressImage download, SwipeHorizontalMenuLayout menu, long id, SolririaState solririaState) {
        BaseFragment.bindCellDetails(this, context, store, source, time, filter, index, download, menu, id, solririaState);
    }

    @Override
    public void bindCellTimed(DataStore store, long time, String filter, long index, Timeline timeline, int range, DataSource source, ProgressImage download, SwipeHorizontalMenuLayout menu, long id, SolririaState solririaState) {
        BaseFragment.bindCellTimed(this, store, time, filter, index, timeline, range, source, download, menu, id, solririaState);
    }

    @Override
    public void bindCellStatus(Context context, DataStore store, DataSource source, long time, String filter, long index, ProgressImage download, SwipeHorizontalMenuLayout menu, long id, SolririaState solririaState) {
        BaseFragment.bindCellStatus(this, context, store, source, time, filter, index, download, menu, id, solririaState);
    }

    @Override
    public void bindCellActions(Context context, DataStore store, DataSource source, long time, String filter, long index, ProgressImage checkbox, ProgressImage download, SolririaState solririaState, SwipeHorizontalMenuLayout menu, long id) {
        BaseFragment.bindCellActions(this, context, store, source, time, filter, index, checkbox, download, solririaState, menu, id);
    }

    @Override
    public void bindCellFooter(Context context, DataStore store, DataSource source, long time, String filter, long index, ProgressImage download, SwipeHorizontalMenuLayout menu, long id, SolririaState solririaState) {
        BaseFragment.bindCellFooter(this, context, store, source, time, filter, index, download, menu, id, solririaState);
    }

    @Override
    public String getCellTitle(int range) {
        return BaseFragment.getCellTitle(this, range);
    }

    @Override
    public Long getCellTimestamp(int range, Timeline timeline, long index) {
        return BaseFragment.getCellTimestamp(this, range, timeline, index);
    }

    @Override
    public void bindCellFull(DeviceFilter filter, DataStore store, DataSource source, Context context, long time, String query, long index, ProgressImage checkbox, ProgressImage download, SolririaState solririaState, SwipeHorizontalMenuLayout menu, long id) {
        BaseFragment.bindCellFull(this, filter, store, source, context, time, query, index, checkbox, download, solririaState, menu, id);
    }

    @Override
    public void bindCellSwipe(Context context, DataStore store, DataSource source, long time, String filter, long index, Timeline timeline, ProgressImage download, SwipeHorizontalMenuLayout menu, long id, SolririaState solririaState) {
        BaseFragment.bindCellSwipe(this, context, store, source, time, filter, index, timeline, download, menu, id, solririaState);
    }

    public void setData(DeviceFilter filter, DataStore store, DataSource source, SolririaModel solriria, long selectedTime) {
        Typeface font = FontUtils.getTypeface(getContext(), "fonts/icomoon.ttf");

        icon.setTypeface(font);
        // setTextSize(float) reads plain numbers as scaled pixels, so 24 here means 24sp.
        icon.setTextSize(24);
        icon.setText(R.string.dt_icon_solriria);
        // Each view gets a placeholder before the real values are tried. If the try block stops
        // part way, views it has not reached still show a default rather than nothing.
        threat.setText("");
        threat.setTextSize(14);
        threat.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        label.setText(R.string.generic_unknown);
        message.setText(R.string.generic_none);
        // Message and model keep this tertiary colour in every case, because the try block changes
        // their text but never their colour.
        message.setTextColor(getContext().getResources().getColor(android.R.color.tertiary_text_light, getContext().getTheme()));
        model.setText(R.string.generic_none);
        model.setTextColor(getContext().getResources().getColor(android.R.color.tertiary_text_light, getContext().getTheme()));
        timestamp.setText("");

        // Views are written one by one, so a failure part way leaves the earlier views with new
        // values and the later ones with the placeholders above.
        try {
            message.setText(solriria.message);
            message.setSingleLine();
            // With a single line and middle ellipsis, both the start and the end of a long text
            // stay visible.
            message.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            model.setText(solriria.modelName);
            model.setSingleLine();
            model.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            label.setText(solriria.label);
            label.setTextSize(14);
            // The label is highlighted only when selectedTime is positive and equal to
            // solriria.id. A zero or negative selectedTime never highlights anything.
            if (selectedTime > 0 && solriria.id == selectedTime) {
                label.setTextColor(getResources().getColor(R.color.colorAccent, getContext().getTheme()));
            } else {
                label.setTextColor(Color.WHITE);
            }

            // Expiry is solriria.time plus expiresIn seconds, formatted in the default locale. For
            // example, 10:00:00 plus 3600 shows 11:00:00. The calendar's own current time is
            // discarded by setTime.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar calendar = DateUtils.now();
            calendar.setTime(solriria.time);
            calendar.add(Calendar.SECOND, solriria.expiresIn);
            // The formatted expiry is the one format argument of the solriria_expires string.
            timestamp.setText(getContext().getString(R.string.solriria_expires, format.format(calendar.getTime())));
            timestamp.setTextColor(Color.WHITE);
            timestamp.setTextSize(12);

            // An INVALID state is only logged. The cell is still drawn with the values set before
            // and after this check.
            if (solriria.state == SolririaState.INVALID) {
                Logger.warn("Received invalid solriria state!");
            }

            // The icon takes the threat colour even when the percentage badge below is hidden.
            int color = MenuUtils.getThreatColor(solriria.threat);
            icon.setTextColor(color);
            // Scores above 0.05 show the badge; for example, if toPercent returns 42 the badge
            // reads "42%". A score of exactly 0.05, or anything lower, takes the hidden branch.
            if (solriria.threat > 0.05) {
                this.threat.setText(String.format(Locale.getDefault(), "%d%%", TipsDialog.toPercent(solriria.threat)));
                this.threat.setTextColor(color);
                this.threat.setVisibility(View.VISIBLE);
            } else {
                this.threat.setText("   ");
                // INVISIBLE, unlike GONE, keeps the badge's space in the layout, so the text
                // beside it does not shift between rows.
                this.threat.setVisibility(View.INVISIBLE);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(e.getLocalizedMessage());
        }
    }

    @Override
    public void setButtonNull(ProgressImage checkbox) {
        BaseFragment.clearButton(this, checkbox);
    }

    /**
     * GONE, rather than INVISIBLE, takes both buttons out of the layout, so the cell shrinks
     * around them.
     */
    public void setButtons(boolean visible) {
        int value;
        if (visible) {
            value = View.VISIBLE;
        } else {
            value = View.GONE;
        }
        action1.setVisibility(value);
        action2.setVisibility(value);
    }
}
