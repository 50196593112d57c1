/*
 * ButterKnife binding for ProgressButton. The constructor copies five child views found under the
 * source view into the button's package-visible fields, and unbind sets them back to null. The
 * target field doubles as a guard, so calling unbind a second time throws instead of passing
 * silently.
 */
package com.zallenia.zallenia.ui.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;

public class ProgressButton_ViewBinding implements Unbinder {

    private ProgressButton target;

    @UiThread
    public ProgressButton_ViewBinding(ProgressButton progressButton, View source) {
        target = progressButton;
        // Optional lookups leave a field null when its id is missing from the layout instead of
        // throwing; the quoted field names are used only in error messages for a wrong view type.
        progressButton.text = Utils.findOptionalViewAsType(source, R.id.btn_progress_text, "field \'text\'", TextView.class);
        progressButton.progress = Utils.findOptionalViewAsType(source, R.id.btn_progress_bar, "field \'progress\'", ProgressBar.class);
        progressButton.container = Utils.findOptionalViewAsType(source, R.id.btn_progress_container, "field \'container\'", LinearLayout.class);
        progressButton.parentContainer = Utils.findOptionalViewAsType(source, R.id.parent_container, "field \'parentContainer\'", LinearLayout.class);
        progressButton.icon = Utils.findOptionalViewAsType(source, R.id.buttonicon, "field \'icon\'", CustomTypefaceTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProgressButton progressButton = target;
        if (progressButton == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing target before the fields is what makes a repeated call reach the
        // IllegalStateException above.
        target = null;

        progressButton.text = null;
        progressButton.progress = null;
        progressButton.container = null;
        progressButton.parentContainer = null;
        progressButton.icon = null;
    }
}
