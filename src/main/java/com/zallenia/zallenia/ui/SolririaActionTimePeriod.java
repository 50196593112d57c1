/*
 * Layout declaring a header TextView and a SegmentedGroup of buttons as view fields.
 */
package com.zallenia.zallenia.ui;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.zallenia.zallenia.R;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * header and group stay null until SolririaActionTimePeriod_ViewBinding assigns them.
 */
public class SolririaActionTimePeriod extends ConstraintLayout {

    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.action_time_period_buttons)
    SegmentedGroup group;

    /**
     * Passes a null Context to ConstraintLayout; only subclasses and classes in this package can
     * call it.
     */
    protected SolririaActionTimePeriod() {
        super(null);

    }
}
