package app.ui.fragments;

import android.view.View;

import com.zallenia.zallenia.utilities.ThemeColorUtils;

public abstract class ThemedGradientFragment extends GradientBackgroundFragment {
    /**
     * Apply a themed gradient to the provided view
     * @param view  the view to apply the gradient to
     * @param scheme    the threat color scheme
     * @param ratio the ratio
     */
    public static void applyThemedGradient(View view, ThemeColorUtils.ThreatColorScheme scheme, float ratio) {
        // The view must not be null here, because its context is read before
        // applyGradientBackground's null check.
        GradientBackgroundFragment.applyGradientBackground(
                view, ThemeColorUtils.getThreatColor(view.getContext(), scheme, ratio)
        );
    }

    @Override
    protected int getPrimaryColor() {
        // Primary and secondary colors come from the same scheme and ratio, so the background and
        // the toolbar match.
        return ThemeColorUtils.getThreatColor(getContext(), getThemeVariant(), getGradientRatio());
    }

    @Override
    protected int getSecondaryColor() {
        return ThemeColorUtils.getTopBarColor(getContext(), getThemeVariant(), getGradientRatio());
    }

    /**
     * Get the theme variant to use for the background.
     */
    public ThemeColorUtils.ThreatColorScheme getThemeVariant() {
        // Defaults to the breaches scheme. Override this to use another.
        return ThemeColorUtils.ThreatColorScheme.BREACHES;
    }

    /**
     * Get the ratio to use for this fragment.
     */
    public abstract float getGradientRatio();
}
