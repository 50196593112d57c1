/*
 * Paints the toolbar with a vertical gradient from the primary color to a color blended toward the
 * activity background, and tints the background view with that end color so both meet. The blend
 * weight is the toolbar's share of toolbar height plus background view height, so both heights are
 * tracked: the toolbar's in onToolbarCreated and the view's through a layout listener. A change in
 * either height triggers refreshColors, which recomputes all three colors, retints the view and
 * refreshes the navbar selection.
 */
package app.ui.fragments;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.MainActivity;

import app.state.GlobalAppState;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** Fragment implementation which automatically applies a gradient to the containing toolbar where present */
public abstract class ToolbarGradientFragment extends GradientBackgroundFragment {

    /**
     * Primary color at the top of the toolbar, set in refreshColors and also returned by
     * getColor2.
     */
    @ColorInt
    private int startColor = 0;

    @ColorInt
    private int backgroundColor = 0;

    /**
     * Start color blended toward the background; it ends the toolbar gradient and tints the
     * background view.
     */
    @ColorInt
    private int endColor = 0;

    private int toolbarHeight = 0;
    /**
     * Starts at 1 and is replaced by the measured height once the view is observed.
     */
    private int viewHeight = 1;

    private View.OnLayoutChangeListener layoutListener = null;
    private View observedView = null;


    @Override
    public @Nullable
    Drawable getToolbarBackground(Toolbar toolbar) {
        // Stores the current toolbar height and re-blends the end color, but reuses the start
        // color from the last refreshColors.
        toolbarHeight = toolbar.getMeasuredHeight();
        backgroundColor = getBackgroundColor();
        endColor = blendColor(startColor);
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                startColor,
                endColor
        });
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);
        int height = toolbar.getMeasuredHeight();
        // Skips the refresh when the height is unchanged.
        if (height == toolbarHeight) {
            return;
        }
        toolbarHeight = height;
        refreshColors();
    }

    @Override
    public void refreshColors() {
        // Without a context no colors can be resolved, so nothing is updated.
        if (getContext() == null) {
            return;
        }
        // Observes first so viewHeight is current before the end color is blended.
        observeViewHeight();
        backgroundColor = getBackgroundColor();
        startColor = getPrimaryColor();
        endColor = blendColor(startColor);
        applyGradientBackground(getBackgroundView(), endColor);
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.refreshNavbarSelection();
        }
    }

    /**
     * Blend the given color with the background to flatten the shape and make the appearance smoother
     * @param color     the color to blend into the background
     * @return          a blended color which represents the starting color smoothly blended with the
     *                  background
     */
    protected @ColorInt int blendColor(@ColorInt int color) {
        // Example: toolbar 56 and view 168 give a total of 224 and a ratio of 0.25, so the end
        // color is a quarter of the way to the background. A zero total gives ratio 0, the
        // unblended color.
        final int totalHeight = toolbarHeight + viewHeight;
        final float toolbarRatio = totalHeight == 0 ? 0f : toolbarHeight / (float) totalHeight;
        return ColorUtils.blendARGB(color, backgroundColor, toolbarRatio);
    }

    /** Get the main background color of the toplevel Activity in the background */
    protected @ColorInt int getBackgroundColor() {
        // requireContext throws IllegalStateException when the fragment is not attached.
        try {
            return requireContext().getColor(R.color.colorPrimaryBackground);
        } catch (IllegalStateException e) {
            // Fall back to the app resources when the fragment has no context
            return GlobalAppState.getInstance().copyState().resources.getColor(R.color.colorPrimaryBackground, null);
        }
    }

    private void onViewLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the height matters; abs keeps it non-negative.
        int newHeight = bottom - top;
        newHeight = Math.abs(newHeight);
        // Keeps refreshColors from running again when a layout pass leaves the height as it was.
        if (newHeight == viewHeight)
            return;
        viewHeight = newHeight;
        refreshColors();
    }

    protected void observeViewHeight() {
        View view = getBackgroundView();
        if (view == null)
            return;
        // When the background view has changed, the listener leaves the old view and is cleared so
        // a fresh one is attached below.
        if (!Objects.equals(observedView, view)) {
            if (observedView != null) {
                observedView.removeOnLayoutChangeListener(layoutListener);
            }
            layoutListener = null;
        }
        // Measured height is 0 before the first measure, so the ratio becomes 1 and the end color
        // is the plain background until a layout reports the real height.
        viewHeight = view.getMeasuredHeight();
        if (layoutListener == null) {
            // The listener is stored as it is attached so the view-change check above can remove
            // it later.
            view.addOnLayoutChangeListener(layoutListener = this::onViewLayoutChanged);
            observedView = view;
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing both references makes the next observeViewHeight attach a listener to the new
        // view, since there is no old one to remove.
        super.onDestroyView();
        observedView = null;
        layoutListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // super also calls refreshColors, which resolves to this class's override, so colors are
        // computed twice here.
        super.onViewCreated(view, savedInstanceState);
        refreshColors();
    }

    @Override
    public void onViewStateRestored(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        refreshColors();
    }

    /**
     * Hides the parent's static method with one that only delegates to it.
     */
    public static void applyGradientBackground(View view, @ColorInt int color) {
        GradientBackgroundFragment.applyGradientBackground(view, color);
    }

    @Override
    public @ColorInt int getColor2() {
        // Returns the start color; the secondary color is not used by this class.
        return startColor;
    }

    @Override
    protected abstract @ColorInt int getPrimaryColor();

    @Override
    public abstract View getBackgroundView();
}
