/*
 * Row view that inflates a layout holding one TextView, binds it through ButterKnife and lets
 * callers set its text.
 */
package com.zallenia.zallenia.antigenas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;

public class SolririaStateCell extends LinearLayout {
    @BindView(R.id.solriria_state) TextView state;

    public SolririaStateCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.solriria_state_label, this, true);
        // setStateText relies on this binding having found the TextView under solriria_state.
        ButterKnife.bind(this);
    }

    public void setStateText(String text) {
        state.setText(text);
    }
}
