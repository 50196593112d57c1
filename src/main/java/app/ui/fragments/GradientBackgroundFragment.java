package app.ui.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;

/**
 * Fragment which applies a tinted gradient background to the view returned by
 * the {@link #getBackgroundView()} method of the subclass.
 */
public abstract class GradientBackgroundFragment extends NavbarFragment {

    /**
     * Both colors stay 0, which is fully transparent, until refreshColors runs. Until then
     * getColor2 and the toolbar background are transparent.
     */
    @ColorInt
    private int primaryColor = 0;

    @ColorInt
    private int secondaryColor = 0;

    /**
     * Apply the gradient background to a given view
     * @param backgroundView    the view to have the background applied
     */
    public static void applyGradientBackground(View backgroundView, @ColorInt int tintColor) {
        // A null view is ignored.
        if (backgroundView != null) {
            Drawable bg = AppCompatResources.getDrawable(backgroundView.getContext(), R.drawable.linear_gradient_bg);
            bg = DrawableCompat.wrap(bg);
            // MULTIPLY keeps the gradient's shading: white pixels take tintColor and black pixels
            // stay black.
            bg.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY));
            backgroundView.setBackground(bg);
        }
    }

    /**
     * Reads both colors from the subclass and tints the background with the primary color.
     * MainActivity is then asked to redraw the navbar with the new colors.
     */
    public void refreshColors() {
        primaryColor = getPrimaryColor();
        secondaryColor = getSecondaryColor();
        applyGradientBackground(getBackgroundView(), primaryColor);
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.refreshNavbarSelection();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs again after view state is restored, so subclass colors that depend on restored
        // state are picked up.
        refreshColors();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        refreshColors();
    }

    /** The background view where the gradient is to be applied */
    abstract public View getBackgroundView();

    /**
     * Get the primary (top) color for this fragment.
     */
    abstract protected @ColorInt int getPrimaryColor();

    /**
     * Get the secondary color for this fragment, used for the toolbar background.
     */
    abstract protected @ColorInt int getSecondaryColor();

    @Override
    @ColorInt
    public int getColor2() {
        return secondaryColor;
    }

    @Override
    public @Nullable Drawable getToolbarBackground(Toolbar toolbar) {
        // A new drawable is built on every call from the last refreshed secondary color.
        return new ColorDrawable(secondaryColor);
    }
}
