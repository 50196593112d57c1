/*
 * Inflates a layout holding a single header text view, binds it through ButterKnife, and setTitle
 * puts a plain string into it.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;

public class ViewIncidentHeader extends LinearLayout {

    @BindView(R.id.incident_header)
    TextView title;

    public ViewIncidentHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before bind, because bind looks up incident_header among the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_incident_header, this, true);
        ButterKnife.bind(this);
    }

    public void setTitle(String string) {
        title.setText(string);
    }
}
