/*
 * Header variant of ViewIncidentCellGroup. Its constructor runs the superclass constructor with
 * the same arguments, then inflates view_incident_cell_header into itself and binds child views
 * against it.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.zallenia.zallenia.R;

public class ViewIncidentCellHeader extends ViewIncidentCellGroup {

    public ViewIncidentCellHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_incident_cell_header, this, true);
        ButterKnife.bind(this);
    }
}
