/*
 * Inflates a spacer row made of a top flex view, a line and a bottom flex view inside a container.
 * setBreakStyle sets the background colour, gives both flex views the same height in dp, and shows
 * or hides the line.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

public class ViewIncidentBreak extends LinearLayout {

    @BindView(R.id.flex_top)
    View flexTop;
    @BindView(R.id.flex_bottom)
    View flexBottom;
    @BindView(R.id.line)
    View lineView;
    @BindView(R.id.container)
    LinearLayout container;

    public ViewIncidentBreak(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_incident_break, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The cast assumes LinearLayout.LayoutParams, so it holds only while the flex views sit in a
     * LinearLayout; the height is given in dp and converted to pixels.
     */
    private void setViewHeight(float height, View view) {
        LinearLayout.LayoutParams flexbox = (LinearLayout.LayoutParams) view.getLayoutParams();
        flexbox.height = (int) ThemeColorUtils.dpToPixels(getContext(), height);
        view.setLayoutParams(flexbox);
    }

    public void setBreakStyle(float height, boolean showLine, @ColorRes int color) {
        container.setBackgroundColor(getResources().getColor(color, null));
        setViewHeight(height, flexTop);
        setViewHeight(height, flexBottom);
        if (showLine) {
            lineView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the break has the same total
            // height whether or not the line shows.
            lineView.setVisibility(INVISIBLE);
        }
    }
}
