/*
 * Connects ModelDetailsActivity's two bound fields to views under the given root: the constructor
 * looks up model_breach_list as a ListView and model_icon as a TextView through ButterKnifeFinder,
 * and unbind sets both fields back to null.
 */
package com.zallenia.zallenia.main.models;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import b.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ModelDetailsActivity_ViewBinding implements Unbinder {
    private ModelDetailsActivity target;

    @UiThread
    public ModelDetailsActivity_ViewBinding(ModelDetailsActivity target, View source) {
        this.target = target;

        target.listView = ButterKnifeFinder.findRequiredViewAsType(source, R.id.model_breach_list, "field 'listView'", ListView.class);
        target.tvIcon = ButterKnifeFinder.findRequiredViewAsType(source, R.id.model_icon, "field 'tvIcon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModelDetailsActivity target = this.target;
        // The first unbind clears target, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.tvIcon = null;
    }
}
