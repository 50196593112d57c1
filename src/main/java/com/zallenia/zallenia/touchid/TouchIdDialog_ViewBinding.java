/*
 * Binds the cancel view of TouchIdDialog on top of the container binding done by the
 * ZalleniaDialog_ViewBinding superclass constructor.
 */
package com.zallenia.zallenia.touchid;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ZalleniaDialog_ViewBinding;

public class TouchIdDialog_ViewBinding extends ZalleniaDialog_ViewBinding {

    private TouchIdDialog target;

    @UiThread
    public TouchIdDialog_ViewBinding(TouchIdDialog target, View source) {
        super(target, source);

        this.target = target;
        target.cancel = Utils.findRequiredViewAsType(source, R.id.dialog_touch_cancel, "field 'cancel'", TextView.class);
    }

    /**
     * Clears cancel, then lets the superclass clear container; a second call throws
     * IllegalStateException because target is already null.
     */
    @Override
    public void unbind() {
        TouchIdDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.cancel = null;

        super.unbind();
    }
}
