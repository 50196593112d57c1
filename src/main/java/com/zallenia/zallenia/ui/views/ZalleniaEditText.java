/*
 * Text field that hides the soft keyboard and drops focus when the Done action fires, and also
 * drops focus when Back is released before the keyboard handles it.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

public class ZalleniaEditText extends TextInputEditText {
    public ZalleniaEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener((view, i, event) -> {
            // Only Done is consumed; other actions return false so the default handling continues.
            if (i == EditorInfo.IME_ACTION_DONE) {
                // Dismiss the keyboard
                InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getWindowToken(), 0);
                clearFocus();
                return true;
            }
            return false;
        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        // Focus is cleared, but the event is still passed on rather than consumed.
        return super.onKeyPreIme(keyCode, event);
    }
}
