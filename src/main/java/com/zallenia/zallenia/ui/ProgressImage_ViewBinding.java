/*
 * Assigns the image, text, progress and label fields of a ProgressImage from the given source
 * view, and unbind releases them again.
 */
package com.zallenia.zallenia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ImageText;

public class ProgressImage_ViewBinding implements Unbinder {

    private ProgressImage target;

    @UiThread
    public ProgressImage_ViewBinding(ProgressImage target, View source) {
        this.target = target;

        // Each call gets the source view, a resource id, a field description and the expected
        // class, and its result is stored in the matching field.
        target.image = b.c_2.c(source, R.id.image_image, "field 'image'", ImageView.class);
        target.text = b.c_2.c(source, R.id.image_text, "field 'text'", ImageText.class);
        target.progress = b.c_2.c(source, R.id.image_progress, "field 'progress'", ProgressBar.class);
        target.label = b.c_2.c(source, R.id.image_label, "field 'label'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Unbinding works once: target is nulled before the fields are cleared, so a repeat call
        // throws.
        ProgressImage target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.image = null;
        target.text = null;
        target.progress = null;
        target.label = null;
    }
}
