/*
 * Comment entry row that inflates its own layout, binds the text field and button with
 * ButterKnife, and wires two listeners. The keyboard's send action clicks the button and then
 * hides the keyboard. Focus changes recolor the button. The hint comes from an AppState passed to
 * applyComment.
 */
package com.zallenia.zallenia.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;

import app.state.AppState;

import org.jetbrains.annotations.Nullable;

public class AddCommentView extends ConstraintLayout {

    @BindView(R.id.add_comment_text)
    public EditText text;
    @BindView(R.id.add_comment_btn)
    public CustomTypefaceTextView btn;

    public AddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_add_comment, this, true);
        // Binding must follow inflation, because the bound views exist only once the layout is
        // attached to this view.
        ButterKnife.bind(this);

        text.setMaxLines(5);
        setupEditorAction();
        setupFocusListener();
    }

    /**
     * Does nothing when no Activity is found in the context chain. Otherwise clearing focus also
     * fires the focus listener, which turns the button back to its unfocused color.
     */
    private void hideKeyboard(EditText editText) {
        Activity activity = getActivity();
        if (activity != null) {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Only IME_ACTION_SEND is consumed. Any other action returns false so the field's default
     * handling runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            btn.callOnClick();
            hideKeyboard(text);
            return true;
        }
        return false;
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        // The two-argument getColor with a null theme resolves the color resource without a theme.
        int color = getResources().getColor(hasFocus ? R.color.labelTextColor : R.color.tertiaryTextOnDark, null);
        btn.setTextColor(color);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, and returns null if the chain ends
     * without one.
     */
    @Nullable
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public void resetComment() {
        applyComment(new AppState().register());
    }

    private void setupEditorAction() {
        text.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private void setupFocusListener() {
        text.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
    }

    public void applyComment(AppState state) {
        // A null state leaves the current hint unchanged.
        if (state == null) {
            return;
        }
        text.setHint(state.resources.getText(R.string.enterNewCommentHere));
    }
}
