package com.zallenia.zallenia.main.fabs;

import android.content.Context;

import app.suggest.DiffCallbacks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for providing the common options used for Floating Actions and related components.
 */
public interface FloatingAction extends DiffCallbacks<FloatingAction> {
    enum ActionStyle {
        /**
         * Primary button style
         */
        PRIMARY,

        /**
         * Primary-like button style
         */
        PRIMARY_ISH,

        /**
         * Secondary button style
         */
        SECONDARY,

        /**
         * Reverse primary button style
         */
        REVERSE_ACTION
    }

    /**
     * ICON is used for the expand and close buttons. EXPANDED is used for each contextual entry in
     * the open menu.
     */
    enum ActionDisplay {
        ICON,
        EXPANDED
    }

    /**
     * Called when this FloatingAction is clicked
     *
     * @param context The context to use in the handling the click
     */
    void onClick(@NotNull Context context);

    /**
     * Called to retrieve the title of this FloatingAction
     *
     * @param context The context to use in retrieving the title
     *
     * @return The String containing the title
     */
    @NotNull
    String getTitle(Context context);

    /**
     * Called to retrieve the subtitle of this FloatingAction
     *
     * @param context The context to use in retrieving the subtitle
     *
     * @return The subtitle, or null if there is none
     */
    @Nullable
    String getSubtitle(Context context);

    /**
     * Called to see if this Action has been selected
     *
     * @return true if this is currently selected
     */
    boolean isSelected();

    /**
     * Called to retrieve the path to the font used for the icon.
     *
     * @return The path for the icons.
     */
    @NotNull
    default String getFontPath() {
        // BaseFloatingAction falls back to this same path when it is given a null font path.
        // Implementations that do not override this method use it too.
        return "fonts/fontawesome_5_pro_solid.otf";
    }

    /**
     * Called to retrieve current state of the display.
     */
    ActionDisplay getState();
}
