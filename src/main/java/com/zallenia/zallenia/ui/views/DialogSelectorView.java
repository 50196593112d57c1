/*
 * Selector cell that shows a hint and a current value, and builds a new FilterDialog each time it
 * is tapped. attach supplies the activity and lifecycle owner. openDialog or setActivityAction
 * then sets the click action and starts observing the option's data source, which rewrites the
 * value text on every update. A click does nothing until an activity is attached and an action is
 * set. Hint and help text are read when each dialog opens, so changing them later affects the next
 * dialog.
 */
package com.zallenia.zallenia.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.databinding.DropdownViewBinding;
import app.icons.StyleableAttrs;

/**
 * Selector cell that opens a FilterDialog on click. attach() must be called before openDialog or
 * setActivityAction, and clicks do nothing until then.
 */
public class DialogSelectorView extends ScopedFrameLayout {

    private DropdownViewBinding binding;

    private String hint = "hint";

    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    private Action<Activity> activityAction;

    @Nullable
    private String helpText = null;
    private boolean clearable = false;
    private boolean multiline = false;

    private Runnable dismissCallback = null;

    public DialogSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The binding is inflated before the attributes are read because the hint color and
        // padding are applied to its child views.
        binding = DropdownViewBinding.inflate(LayoutInflater.from(context), this, true);

        // Attribute indices: 0 hint color, 1 start padding, 2 help text, 3 hint, 4 clearable, 5
        // multiline, 6 whether to draw the cell background.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.DialogSelectorView, 0, 0);
        if (a.hasValue(3)) {
            this.hint = a.getString(3);
        }
        if (a.hasValue(2)) {
            this.helpText = a.getString(2);
        }
        if (a.hasValue(4)) {
            this.clearable = a.getBoolean(4, false);
        }
        if (a.hasValue(0)) {
            binding.hint.setTextColor(a.getColor(0, 0));
        }
        if (a.hasValue(5)) {
            multiline = a.getBoolean(5, false);
        }
        if (a.hasValue(1)) {
            int startPadding = a.getDimensionPixelSize(1, 0);
            int leftPadding = binding.currentVal.getPaddingLeft();
            int rightPadding = binding.currentVal.getPaddingRight();
            // In right-to-left layout the start padding belongs on the right, so the values are
            // swapped: with start padding 16 and an existing left padding of 8, RTL gives left 8
            // and right 16.
            if (binding.currentVal.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                rightPadding = startPadding;
                startPadding = leftPadding;
            }
            binding.currentVal.setPadding(startPadding, binding.currentVal.getPaddingTop(), rightPadding, binding.currentVal.getPaddingBottom());
            binding.hint.setPadding(startPadding, binding.hint.getPaddingTop(), rightPadding, binding.hint.getPaddingBottom());
        }
        // This defaults to true, so the cell background and the tinted chevron are applied unless
        // the attribute is explicitly false.
        if (a.getBoolean(6, true)) {
            // give it a background :v
            binding.getRoot().setBackgroundResource(R.drawable.option_dropdown_cell);
            binding.chevronCircleBg.setColorFilter(ContextCompat.getColor(context, R.color.primaryCellBadgeColor), PorterDuff.Mode.MULTIPLY);
        }
        a.recycle();

        binding.hint.setText(hint);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectorClicked();
            }
        });
    }

    private void observeOptionSource(SelectorOption option) {
        if (lifecycleOwner == null)
            throw new IllegalStateException("Lifecycle owner must be found first!");

        // The current value is pushed first, then each later change, tied to the lifecycle owner;
        // the text always comes from option.getLocalizedText, and the update value only triggers
        // the refresh.
        option.getDataSource().sendUpdateThenObserveWithLifecycle(lifecycleOwner, update -> {
            updateValueText(option, update);
        });
    }

    /**
     * Implementation handler for showing the option dialog with a source
     *
     * @param dialogSource the source of options for the dialog
     * @param activity     the live activity to run the dialog on
     */
    private void showDialog(FilterDialog.SelectionSource dialogSource, Activity activity) {
        // A fresh dialog is built on each click; the source is bound to the stored lifecycle
        // owner, and clearable and multiline turn on the floating and dark-theme modes
        // respectively.
        FilterDialog dialog = new FilterDialog(activity);
        if (dialogSource != null)
            dialog.setSource(lifecycleOwner, dialogSource);

        if (clearable)
            dialog.setFloating();

        if (multiline)
            dialog.setDarkTheme();

        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(hint);
        dialog.setMessage(helpText);
        dialog.show();

        // Dismissal forwards to onDialogDismissed, which runs whatever dismissCallback is stored
        // at that moment.
        dialog.setOnDismissListener((dialogInterface) -> {
            onDialogDismissed(dialogInterface);
        });
    }

    private void updateValueText(SelectorOption option, Object update) {
        if (binding != null) {
            binding.currentVal.setText(option.getLocalizedText(getContext()));
        }
    }

    public void attach(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Make a click open the dialog with the given source, and return the source
     */
    public <T extends Stringifiable, SH extends FilterDialog.SelectionSource<T>> SH openDialog(SH source) {
        // The lambda keeps the source and receives the attached activity at click time; the source
        // is also the observed option, so its value text stays current.
        if (lifecycleOwner == null)
            throw new IllegalStateException("Lifecycle owner must be found first!");

        setActivityAction((a) -> showDialog(source, a), source);
        return source;
    }

    /**
     * @see #openDialog(FilterDialog.SelectionSource)
     */
    public <T extends Stringifiable, SH extends FilterDialog.SelectionSource<T>> SH openDialogOnDismiss(SH source, Runnable dismissCallback) {
        // The callback stays stored and also runs when later dialogs from this view are dismissed,
        // until it is replaced.
        this.dismissCallback = dismissCallback;
        return openDialog(source);
    }

    /**
     * Sets a function to run when the selector is clicked, aware of the activity which is
     * attached to the dialog selector
     */
    public void setActivityAction(Action<Activity> beforeOpenDialog, SelectorOption option) {
        // Throws if attach has not yet set a lifecycle owner, since observing the option needs
        // one.
        if (lifecycleOwner == null)
            throw new IllegalStateException("Lifecycle owner must be found first!");

        this.activityAction = beforeOpenDialog;
        observeOptionSource(option);
    }

    protected void onSelectorClicked() {
        // Without an attached activity the click is ignored rather than failing.
        if (activity == null)
            return;

        if (activityAction != null)
            this.activityAction.apply(activity);
    }

    /**
     * Set the hint of the drop down's current value at runtime
     */
    public void setHint(String newHint) {
        this.hint = newHint;
        binding.hint.setText(hint);
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        if (dismissCallback != null)
            dismissCallback.run();
    }

    /**
     * @return the set hint of the drop down
     */
    public String getHint() {
        return this.hint;
    }

    /**
     * @return the current text of the drop down
     */
    public String getValueText() {
        return binding.currentVal.getText().toString();
    }

    /**
     * Set the text describing the selection being made
     */
    public void setHelpText(@Nullable String helpText) {
        this.helpText = helpText;
    }

    public interface SelectorOption {
        String getLocalizedText(Context context);

        ObservableValue<?> getDataSource();
    }
}
