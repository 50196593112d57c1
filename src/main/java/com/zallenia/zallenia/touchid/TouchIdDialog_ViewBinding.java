package com.zallenia.zallenia.touchid;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ZalleniaDialog_ViewBinding;

public class TouchIdDialog_ViewBinding extends ZalleniaDialog_ViewBinding {

    private TouchIdDialog target3;

    @UiThread
    public TouchIdDialog_ViewBinding(TouchIdDialog target3, View source) {
        // The parent binding assigns container before cancel is set here.
        super(target3, source);

        this.target3 = target3;
        target3.cancel = Utils.findRequiredViewAsType(source, R.id.dialog_touch_cancel, "field 'cancel'", TextView.class);
    }

    @Override
    public void unbind() {
        TouchIdDialog target3 = this.target3;
        if (target3 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target3 = null;

        target3.cancel = null;

        super.unbind();
    }
}
