/*
 * Builds a clickable compound button that inflates its own layout into this LinearLayout and
 * switches between two states: a label with an optional icon, or a spinner. The constructor
 * inflates the layout and binds the five child views through ButterKnife. It then applies the
 * style label, icon glyph, icon font alias and android:text from XML, and ends by calling
 * resetViews. Each style method sets the inner container's background, the text and icon colors
 * and the spinner tint, and takes a disabled flag that switches the text and icon to the theme's
 * disabled color. resetViews and showProgress are the two visibility states callers toggle
 * between.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.icons.IconDrawables;
import app.icons.StyleableAttrs;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.google.android.material.color.MaterialColors;

import app.logging.Logger;

public class ProgressButton extends LinearLayout {

    @BindView(R.id.btn_progress_text)
    public TextView text;

    @BindView(R.id.btn_progress_bar)
    ProgressBar progress;

    @BindView(R.id.btn_progress_container)
    LinearLayout container;

    @BindView(R.id.parent_container)
    LinearLayout parentContainer;

    /**
     * The icon's visibility is tied to whether it has text: setIcon clears it to "" when hiding,
     * and resetViews shows it only when its text is non-empty.
     */
    @BindView(R.id.buttonicon)
    CustomTypefaceTextView icon;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context
            .getTheme()
            .obtainStyledAttributes(attrs, StyleableAttrs.ProgressButton, 0, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_progress_btn, this, true);
        // Must run after inflate and before any style, icon or text call, because it fills the
        // five fields from the inflated layout and every later step in this constructor writes to
        // them.
        ButterKnife.bind(this);

        // Index 1 holds a style label such as "light_part_filled"; fromLabel returns null for an
        // unknown label, so an unmatched value leaves the layout's default look instead of
        // failing.
        if (a.hasValue(1)) {
            ButtonStyle style = ButtonStyle.fromLabel(a.getString(1));
            if (style != null) {
                setStyle(style);
            }
        }

        // When no icon attribute is given, setIcon(null) still runs so the glyph text is "" and
        // hidden, which resetViews relies on when it checks the icon's text length.
        if (a.hasValue(0)) {
            setIcon(a.getText(0));
        } else {
            setIcon(null);
        }

        // Index 2 is an alias that IconDrawables first maps to a font path and then to a Typeface;
        // prefixing "" turns the CharSequence into a String.
        if (a.hasValue(2)) {
            setIconCustomTypeface(IconDrawables
                .getTypeface(context, IconDrawables
                    .fontPathForAlias(context, "" + a.getText(2))));

        }

        // android:text is read with a one-entry array, so index 0 of b refers to it and not to
        // index 0 of the custom set in a.
        TypedArray b = context
            .obtainStyledAttributes(attrs, new int[]{
                android.R.attr.text
            });

        if (b.hasValue(0)) {
            text.setText(b.getText(0));
        }

        // Both arrays are recycled only after every read, since a TypedArray must not be read once
        // recycled.
        b.recycle();
        a.recycle();

        resetViews();

        // The minimum size is given in dp. The height keeps 48 dp unless the inherited minimum is
        // already larger; for example, an inherited 0 becomes 48 dp, which is 96 px at density 2.
        setMinimumWidth(DateTimeUtils.dpToPx(context, 80.0F));
        setMinimumHeight(Math.max(DateTimeUtils.dpToPx(context, 48.0F), getMinimumHeight()));

        // Setting any listener, even an empty one, marks the view clickable, so it takes touches
        // before a caller sets its own listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Restores the idle state: the spinner is gone, the label is shown, and the icon is shown only
     * when it has text, so an icon cleared by setIcon(null) stays hidden.
     */
    public void resetViews() {
        this.progress.setVisibility(GONE);
        this.text.setVisibility(View.VISIBLE);
        this.icon.setVisibility(this.icon.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides both label and icon and shows the spinner; resetViews is the method that brings the
     * label back.
     */
    public void showProgress() {
        this.text.setVisibility(View.GONE);
        this.icon.setVisibility(View.GONE);
        this.progress.setVisibility(View.VISIBLE);
    }

    /**
     * Arguments are in dp, converted with ThemeColorUtils.dpToPixels and truncated to int. The
     * cast requires parentContainer's parent to be a LinearLayout, otherwise it throws
     * ClassCastException.
     */
    public void setParentMargins(int left, int top, int right, int bottom) {
        LayoutParams layoutParams = (LayoutParams) parentContainer.getLayoutParams();
        layoutParams.setMargins(
            (int) ThemeColorUtils.dpToPixels(getContext(), left),
            (int) ThemeColorUtils.dpToPixels(getContext(), top),
            (int) ThemeColorUtils.dpToPixels(getContext(), right),
            (int) ThemeColorUtils.dpToPixels(getContext(), bottom)
        );
        // The params are assigned again so the margin change triggers a new layout pass.
        parentContainer.setLayoutParams(layoutParams);
    }

    public void setCaps(boolean allCaps) {
        this.text.setAllCaps(allCaps);
    }

    /**
     * Applies the same dp value to all four sides of parentContainer.
     */
    public void setMargin(int margin) {
        this.setParentMargins(margin, margin, margin, margin);
    }

    public void setStyle(ButtonStyle buttonStyle) {
        applyStyle(buttonStyle, false);
    }

    /**
     * Maps each of the eight constants to its style method. A null style throws
     * NullPointerException from the switch, while the default branch only logs.
     */
    public void applyStyle(ButtonStyle buttonStyle, boolean disabled) {
        switch (buttonStyle) {
            case LIGHT:
                setLightBorderedStyle(disabled);
                break;
            case LIGHT_CONTEXTUAL:
                setLightBorderedStyleContextual(disabled);
                break;
            case DARK_CONTEXTUAL:
                setDarkBorderedStyleContextual(disabled);
                break;
            case DARK_CONTEXTUAL_LIGHT_TEXT:
                setDarkBorderedStyleContextualLightText(disabled);
                break;
            case DARK:
                setDarkBorderedStyle(disabled);
                break;
            case PRIMARY:
                setPrimaryStyle(disabled);
                break;
            case LIGHT_FILLED:
                setLightFilledStyle(disabled);
                break;
            case LIGHT_PART_FILLED:
                setLightPartFilledStyle(disabled);
                break;
            default:
                Logger.error("Attempted to set invalid style %s", buttonStyle);
        }
    }

    /**
     * Delegates to setLightPartFilledStyle, so this style renders the same as LIGHT_PART_FILLED.
     */
    public void setDarkBorderedStyleContextualLightText(boolean disabled) {
        this.setLightPartFilledStyle(disabled);
    }

    /**
     * Also delegates to setLightPartFilledStyle, with the same result as LIGHT_PART_FILLED.
     */
    public void setDarkBorderedStyleContextual(boolean disabled) {
        this.setLightPartFilledStyle(disabled);
    }

    /**
     * The background stays the same when disabled; only the text and icon colors follow the flag.
     */
    public void setDarkBorderedStyle(boolean disabled) {
        this.setProgressColor(getResources().getColor(R.color.buttonPrimaryColor, null));
        this.container.setBackground(ResourcesCompat
            .getDrawable(getResources(), R.drawable.bg_bordered_btn_secondary_ripple, null));
        this.text
            .setTextColor(disabled
                ? getDisabledTextColor()
                : getResources().getColor(R.color.quaternaryTextOnDark, null));
        this.icon
            .setTextColor(disabled
                ? getDisabledTextColor()
                : getResources().getColor(R.color.quaternaryTextOnDark, null));
    }

    /**
     * Unlike the dark variant, disabled also swaps in a separate disabled background drawable.
     */
    public void setLightBorderedStyle(boolean disabled) {
        this.setProgressColor(getResources().getColor(R.color.buttonPrimaryColor, null));
        this.container.setBackground(
            ResourcesCompat.getDrawable(getResources(), disabled
                ? R.drawable.bg_bordered_btn_ripple_disabled
                : R.drawable.bg_bordered_btn_ripple, null)
        );
        this.text.setTextColor(disabled
            ? getDisabledTextColor()
            : getResources().getColor(R.color.buttonPrimaryColor, null));
        this.icon.setTextColor(disabled
            ? getDisabledTextColor()
            : getResources().getColor(R.color.buttonPrimaryColor, null));
    }

    public void setLightBorderedStyleContextual(boolean disabled) {
        this.setProgressColor(getResources().getColor(R.color.buttonPrimaryColor, null));
        this.container.setBackground(ResourcesCompat
            .getDrawable(getResources(), R.drawable.bg_bordered_btn_ripple_contextual, null));
        this.text.setTextColor(disabled
            ? getDisabledTextColor()
            : getResources().getColor(R.color.buttonPrimaryColor, null));
        this.icon.setTextColor(disabled
            ? getDisabledTextColor()
            : getResources().getColor(R.color.buttonPrimaryColor, null));
    }

    /**
     * Disabled replaces the filled background with a bordered one, while the spinner keeps the
     * filled text color either way.
     */
    public void setLightFilledStyle(boolean disabled) {
        this.setProgressColor(getResources().getColor(R.color.buttonFilledText, null));
        this.container.setBackground(ResourcesCompat.getDrawable(getResources(), disabled ? R.drawable.bg_bordered_btn_secondary_ripple_contextual : R.drawable.bg_purple_btn, null));
        this.text.setTextColor(disabled ? getDisabledTextColor() : getResources().getColor(R.color.buttonFilledText, null));
        this.icon.setTextColor(disabled ? getDisabledTextColor() : getResources().getColor(R.color.buttonFilledText, null));
    }

    /**
     * The background and spinner tint ignore the disabled flag; only the text and icon follow it.
     */
    public void setLightPartFilledStyle(boolean disabled) {
        this.setProgressColor(getResources().getColor(R.color.buttonColoredPartFilledBtnText, null));
        this.container.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_light_part_filled_btn, null));
        this.text.setTextColor(disabled ? getDisabledTextColor() : getResources().getColor(R.color.buttonColoredPartFilledBtnText, null));
        this.icon.setTextColor(disabled ? getDisabledTextColor() : getResources().getColor(R.color.buttonColoredPartFilledBtnText, null));
    }

    /**
     * Colors come from the theme's textColorPrimary and fall back to white when the theme cannot
     * resolve it (see getThemeColor).
     */
    public void setPrimaryStyle(boolean disabled) {
        this.setProgressColor(getThemeColor(android.R.attr.textColorPrimary));
        this.container.setBackground(ResourcesCompat.getDrawable(
            getResources(),
            R.drawable.bg_btn_prim_ripple,
            null)
        );
        this.text.setTextColor(disabled
            ? getDisabledTextColor()
            : getThemeColor(android.R.attr.textColorPrimary));
        this.icon.setTextColor(disabled
            ? getDisabledTextColor()
            : getThemeColor(android.R.attr.textColorPrimary));
    }

    /**
     * Sets the icon displayed on the button
     *
     * @param icon the unicode string to be displayed
     */
    public void setIcon(@Nullable CharSequence icon) {
        // Null and empty input are treated alike. The text is reset to "" rather than left as it
        // was, so a later resetViews keeps the icon hidden.
        if (icon == null || icon.toString().isEmpty()) {
            this.icon.setText("");
            this.icon.setVisibility(View.GONE);
        } else {
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setText(icon);
        }
    }

    public void setIconCustomTypeface(Typeface iconCustomTypeface) {
        this.icon.setTypeface(iconCustomTypeface);
    }

    /**
     * The alias goes straight to IconDrawables.getTypeface, whereas the constructor first resolves
     * its alias with fontPathForAlias.
     */
    public void setIconCustomTypeface(String alias) {
        this.setIconCustomTypeface(IconDrawables.getTypeface(this.getContext(), alias));
    }

    @ColorInt
    private int getThemeColor(@AttrRes int attr) {
        // MaterialColors returns Color.WHITE when the attribute cannot be resolved in the current
        // theme.
        return MaterialColors.getColor(getContext(), attr, Color.WHITE);
    }

    @ColorInt
    private int getDisabledTextColor() {
        return getThemeColor(R.attr.textColorButtonDisabled);
    }

    /**
     * Sets the color of the progress icon to the specified color
     *
     * @param color the color to set the progress icon to
     */
    private void setProgressColor(@ColorInt int color) {
        // SRC_IN keeps the drawable's shape and alpha and replaces its color; only the
        // indeterminate drawable is tinted.
        progress
            .getIndeterminateDrawable()
            .setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Sets the text displayed on the button
     *
     * @param text the text to be displayed
     */
    public void setText(String text) {
        this.text.setText(text);
    }

    /**
     * The different styles available for use for the buttons.
     */
    public enum ButtonStyle {
        PRIMARY("primary"),
        LIGHT("light"),
        DARK("dark"),
        LIGHT_PART_FILLED("light_part_filled"),
        LIGHT_FILLED("light_filled"),
        LIGHT_CONTEXTUAL("light_contextual"),
        DARK_CONTEXTUAL("dark_contextual"),
        DARK_CONTEXTUAL_LIGHT_TEXT("dark_contextual_light_text");

        private String label;

        ButtonStyle(String label) {
            this.label = label;
        }

        /**
         * Gets a {@link ButtonStyle} from a String label of the corresponding ButtonStyle.
         *
         * @param label the label to specify which ButtonStyle to get
         * @return The corresponding ButtonStyle, or null if none matches.
         */
        @Nullable
        public static ButtonStyle fromLabel(String label) {
            // Linear, case-sensitive match on the label: "light" gives LIGHT, while "Light" or
            // null gives null.
            for (ButtonStyle buttonStyle : ButtonStyle.values()) {
                if (buttonStyle.getLabel().equals(label)) {
                    return buttonStyle;
                }
            }
            return null;
        }

        /**
         * Gets the label for this style
         *
         * @return the label for this style
         */
        public String getLabel() {
            return label;
        }
    }


}
