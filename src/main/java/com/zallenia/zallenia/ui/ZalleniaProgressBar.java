/*
 * Compound view that inflates view_progress_bar into itself and binds the child with id progress
 * to progressBar through ButterKnife. Inflation has to come before bind, because the lookup
 * searches the children just added.
 */
package com.zallenia.zallenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;

public class ZalleniaProgressBar extends LinearLayout {

    @BindView(R.id.progress)
    ProgressBar progressBar;

    public ZalleniaProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_progress_bar, this, true);
        ButterKnife.bind(this);
    }
}
