/*
 * A constraint layout that inflates view_incident_bullet_single into itself and binds its single
 * bullet text view.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;

public class ViewIncidentBulletSingle extends ConstraintLayout {

    @BindView(R.id.bullet_value)
    TextView bullet;

    public ViewIncidentBulletSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes bullet_value a child of this layout before
        // ButterKnife.bind(this) looks it up.
        LayoutInflater.from(context).inflate(R.layout.view_incident_bullet_single, this, true);
        ButterKnife.bind(this);
    }
}
