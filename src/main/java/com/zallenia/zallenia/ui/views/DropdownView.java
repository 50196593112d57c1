/*
 * Selectable field that shows a hint and a current value, and opens a ListPopupWindow of labelled
 * items anchored under itself. setItems turns the items into labels with a formatter, then
 * installs an adapter and a click handler that writes the chosen label back and notifies the
 * listener; the Stringifiable and array variants all call into it. The popup opens on a click or
 * when the view gains focus, and is dismissed when the view leaves the window. The adapter and
 * click listener are kept in fields so that a popup rebuilt after a failed show gets them back.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ValueHolder;

import app.databinding.DropdownViewBinding;
import app.suggest.LabelFormatter;
import app.logging.Logger;
import app.icons.StyleableAttrs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A drop down view which can be filled with items
 * and has an associated value
 */
public class DropdownView extends ScopedFrameLayout {

    private DropdownViewBinding binding;

    private String hint = "hint";

    private ListPopupWindow popupWindow;
    private Drawable popupBackground;
    private ListAdapter popupAdapter;
    private AdapterView.OnItemClickListener popupItemClickListener;

    /**
     * Time in milliseconds of the last popup dismissal, starting at 0; showPopup will not reopen
     * within 250 ms of it.
     */
    final ValueHolder<Long> lastDismissTime = new ValueHolder<>(0L);

    public DropdownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // In touch mode the first tap gives this view focus instead of a click, so opening the
        // popup from onFocusChanged covers that tap.
        setFocusable(true);
        setFocusableInTouchMode(true);

        binding = DropdownViewBinding.inflate(LayoutInflater.from(context), this, true);

        // Attribute indices: 0 hint, 1 hint color, 2 start padding, 3 popup background, 4 whether
        // to draw the cell background; a missing hint falls back to "hint".
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.DropdownView, 0, 0);
        hint = a.getString(0);
        if (hint == null)
            hint = "hint";

        if (a.hasValue(1)) {
            binding.hint.setTextColor(a.getColor(1, 0));
        }
        if (a.hasValue(2)) {
            int startPadding = a.getDimensionPixelSize(2, 0);
            int leftPadding = binding.currentVal.getPaddingLeft();
            int rightPadding = binding.currentVal.getPaddingRight();
            // Right-to-left layouts get the start padding on the right: a start padding of 16 with
            // an existing left padding of 8 becomes left 8, right 16.
            if (binding.currentVal.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                rightPadding = startPadding;
                startPadding = leftPadding;
            }
            binding.currentVal.setPadding(startPadding, binding.currentVal.getPaddingTop(), rightPadding, binding.currentVal.getPaddingBottom());
            binding.hint.setPadding(startPadding, binding.hint.getPaddingTop(), rightPadding, binding.hint.getPaddingBottom());
        }
        if (a.hasValue(3)) {
            this.popupBackground = a.getDrawable(3);
        } else {
            // Without the attribute, the popup gets a plain ColorDrawable in the dropdown
            // background color.
            this.popupBackground = new ColorDrawable(getContext().getColor(R.color.colorDropdownBackground));
        }
        if (a.getBoolean(4, true)) {
            // give it a background :v
            binding.getRoot().setBackgroundResource(R.drawable.option_dropdown_cell);
            binding.chevronCircleBg.setColorFilter(ContextCompat.getColor(context, R.color.primaryCellBadgeColor), PorterDuff.Mode.MULTIPLY);
        }
        a.recycle();

        binding.hint.setText(hint);

        ensurePopup(context);
        setOnClickListener((v) -> {
            onViewClicked(v);
        });
    }

    /**
     * Creates the popup only when none exists, anchoring it to the root view and re-applying any
     * stored adapter and item listener.
     */
    private void ensurePopup(Context c) {
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(c);
            popupWindow.setAnchorView(binding.getRoot());
            popupWindow.setBackgroundDrawable(popupBackground);
            popupWindow.setOnDismissListener(this::recordDismissTime);
            if (popupAdapter != null) {
                popupWindow.setAdapter(popupAdapter);
                popupWindow.setOnItemClickListener(popupItemClickListener);
            }
        }
    }

    private void showPopup() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any open soft keyboard for this window is hidden before the popup is shown.
        imm.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);

        ensurePopup(getContext());
        // A click that comes soon after a dismissal is ignored: a dismissal at t=1000 ms and a
        // click at t=1200 ms give 200 < 250, so the popup stays closed.
        boolean dismissedRecently = System.currentTimeMillis() - lastDismissTime.value < 250;
        if (!popupWindow.isShowing() && !dismissedRecently) {
            try {
                popupWindow.show();
            } catch (WindowManager.BadTokenException e) {
                Logger.wtf(e);
                // Dropping the failed popup makes the next showPopup build a new one through
                // ensurePopup.
                popupWindow = null;
            }
        }
    }

    /**
     * Specify the items to fill the dropdown with, given a source and a selected item.
     */
    public <T> void setItems(@NotNull List<T> items, @NotNull T selectedItem, @NotNull OnItemSelectedListener<T> onItemSelectedListener, @NotNull LabelFormatter<T> labelFormatter) {
        // Popup positions index into this copy, so later changes to the caller's list do not shift
        // which item a row selects.
        final List<T> snapshot = new ArrayList<>(items);

        List<String> itemStrings = new ArrayList<>();
        for (T item : items)
            itemStrings.add(labelFormatter.format(getContext(), item));

        ensurePopup(getContext());
        // The adapter shows the formatted labels in list order, so row position n matches snapshot
        // item n.
        popupAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_dropdown_item, itemStrings);
        popupWindow.setAdapter(popupAdapter);
        popupItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T item = snapshot.get(position);
                binding.currentVal.setText(labelFormatter.format(getContext(), item));
                // The popup is dismissed before the listener runs, which also records the dismiss
                // time.
                popupWindow.dismiss();

                onItemSelectedListener.onItemSelected(getContext(), item);
            }
        };
        popupWindow.setOnItemClickListener(popupItemClickListener);
        // The selected item does not have to be in the list; it is only formatted for display.
        binding.currentVal.setText(labelFormatter.format(getContext(), selectedItem));
    }

    public <T extends Stringifiable> void setStringifiableItems(@NotNull List<T> items, @NotNull T selectedItem, @NotNull OnItemSelectedListener<T> onItemSelectedListener) {
        setItems(items, selectedItem, onItemSelectedListener, new LabelFormatter<T>() {
            @Override
            public String format(Context context, T t) {
                return t.getLocalizedString(context);
            }
        });
    }

    public <T extends Stringifiable> void setStringifiableArray(@NotNull T[] items, @NotNull T selectedItem, @NotNull OnItemSelectedListener<T> onItemSelectedListener) {
        setStringifiableItems(Arrays.asList(items), selectedItem, onItemSelectedListener);
    }

    public <T> void setArray(@NotNull T[] items, @NotNull T selectedItem, @NotNull OnItemSelectedListener<T> onItemSelectedListener, @NotNull LabelFormatter<T> labelFormatter) {
        setItems(Arrays.asList(items), selectedItem, onItemSelectedListener, labelFormatter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dismissing on detach keeps the popup from outliving the window it is anchored to.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) showPopup();
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(Context context, @NonNull T selectedItem);
    }

    /**
     * Set the hint of the drop down's current value at runtime
     */
    public void setHint(@NonNull String newHint) {
        this.hint = newHint;
        binding.hint.setText(hint);
    }

    private void recordDismissTime() {
        lastDismissTime.value = System.currentTimeMillis();
    }

    private void onViewClicked(View view) {
        showPopup();
    }

    /**
     * @return the current text of the drop down
     */
    public String getCurrentValue() {
        return binding.currentVal.getText().toString();
    }

    /**
     * @return the set hint of the drop down
     */
    public String getHint() {
        return this.hint;
    }
}
