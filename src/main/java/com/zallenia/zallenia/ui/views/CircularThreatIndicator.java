/*
 * Shows a threat score as a circular progress ring, or as two tinted background circles when the
 * ring is disabled by an attribute, with an icon and a percentage label in the middle. The
 * constructor reads the styled attributes once and uses them to size the ring, outlines, circles
 * and text. After that, every colour and the label come from updateIndicator or
 * updateHiddenIndicator, and hideThreatIndicator decides which one runs. The score, scheme,
 * acknowledged-style and icon-colour setters store their value and re-run that update at once,
 * while the custom background and track colour setters only store a value for the next update. The
 * score, scheme and several style flags are saved to and restored from a Bundle, and the stored
 * score is applied again on each attach.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import app.icons.IconDrawables;
import app.icons.StyleableAttrs;

import app.databinding.CircularThreatIndicatorBinding;

public class CircularThreatIndicator extends ConstraintLayout {

    @BindView(R.id.zalleniaProgressIndicator)
    ZalleniaCircularProgressIndicator circularProgressIndicator;

    @BindView(R.id.circular_threat_background_outer)
    ImageView threatBgOuter;

    @BindView(R.id.circular_threat_background_inner)
    ImageView threatBgInner;

    @BindView(R.id.circular_threat_outline_outer)
    ImageView outlineOuter;

    @BindView(R.id.circular_threat_outline_inner)
    ImageView outlineInner;

    @BindView(R.id.threat_icon)
    TextView threatIcon;

    @BindView(R.id.threat_score)
    TextView threatScoreText;

    /**
     * Shown until setThreatScore is first called. Drawing clamps values above 1 down to 1, but
     * this field keeps the raw value that was passed.
     */
    private float threatScore = 0.5f;
    /**
     * Pixel size of 100 dp, the ring size at which the icon and score text get their base sp
     * sizes. Text scales by ring size divided by this value.
     */
    private final float baseIndicatorSize;
    private boolean acknowledgedStyle = false;
    private boolean aiaColorStyle = false;

    /**
     * Scheme passed to ThemeColorUtils for every score-to-colour lookup. The constructor switches
     * it to INCIDENTS when aiaColorStyle is set.
     */
    private ThemeColorUtils.ThreatColorScheme colorScheme = ThemeColorUtils.ThreatColorScheme.BREACHES;

    /**
     * Flag and value pairs: each int is used only while its flag is true, so 0 is a usable colour
     * here, unlike the track colours below.
     */
    private boolean customIconColor = false;
    @ColorInt
    private int customIconColorInt = 0;

    private boolean customBgColor = false;
    @ColorInt
    private int customBgColorInt = 0;

    private boolean animationEnabled = true;


    /**
     * Chooses between the two update paths. It is set only from the constructor attribute or from
     * restored state.
     */
    private boolean hideThreatIndicator = false;
    private boolean showBoundaryStrokeLines =false;

    private boolean usesTransparentIndicatorBg = false;

    /**
     * 0 means no custom colour: updateIndicator applies these only when they are non-zero, so a
     * transparent black value has the same effect as none.
     */
    @ColorInt
    private int customTrackBgColour = 0;

    @ColorInt
    private int customTrackColour = 0;


    public CircularThreatIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attribute values are read by index into StyleableAttrs.CircularThreatIndicator, with
        // Widget_ZalleniaCircularThreatIndicator as the default style. The array stays open
        // through inflation because dimensions are read afterwards, so every read must happen
        // before recycle() below.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.CircularThreatIndicator, 0, R.style.Widget_ZalleniaCircularThreatIndicator);
        // Each attribute is read by its index in the styleable array. Reads guarded by hasValue
        // keep the field defaults when the attribute is absent.
        boolean showsBreachScore = a.getBoolean(3, true);
        boolean showBreachIcon = a.getBoolean(1, false);

        boolean threatIndicatorDisabled = a.getBoolean(9, false);
        animationEnabled = a.getBoolean(4, true);

        if(a.hasValue(13)){

            customTrackBgColour = a.getColor(13, 0);
        }
        if(a.hasValue(14)){

            usesTransparentIndicatorBg = a.getBoolean(14, false);
        }
        if(a.hasValue(2)){
            showBoundaryStrokeLines = a.getBoolean(2, false);
        }



        // Inflates the layout into this view. The annotated fields are only assigned by the bind
        // call after it, so no bound field may be touched before that line.
        CircularThreatIndicatorBinding.inflate(LayoutInflater.from(context), this);

        ButterKnife.bind(this);

        if(showBoundaryStrokeLines){
            outlineInner.setVisibility(View.VISIBLE);
            outlineOuter.setVisibility(View.VISIBLE);
        }else{
            //will hide all its outlines
            outlineInner.setVisibility(View.GONE);
            outlineOuter.setVisibility(View.GONE);
        }


        hideThreatIndicator = threatIndicatorDisabled;
        // Disabled ring: the progress indicator is INVISIBLE rather than GONE, so it still takes
        // its space. The two circles are sized from attribute 10, and the inner one is 78% of the
        // outer, e.g. 200 px gives 156 px.
        if(hideThreatIndicator){
            circularProgressIndicator.setVisibility(View.INVISIBLE);
            //set size of inner and outer bg views

            //gonna make the inner layer smaller


            //set circular bgs sizes
            threatBgOuter.getLayoutParams().height = a.getDimensionPixelSize(10, 0);
            threatBgOuter.getLayoutParams().width = a.getDimensionPixelSize(10, 0);

            threatBgInner.getLayoutParams().height = (int) (a.getDimensionPixelSize(10, 0) * 0.78);
            threatBgInner.getLayoutParams().width = (int) (a.getDimensionPixelSize(10, 0) * 0.78);

        }else{
            // Ring mode hides the circles and uses attribute 10 as the ring size instead.
            threatBgOuter.setVisibility(View.GONE);
            threatBgInner.setVisibility(View.GONE);
            float scaleAdjustment = 1f;
            // A set track thickness also becomes scaleAdjustment in dp, e.g. 8 px at density 2
            // gives 4, so a thicker track shrinks the inner outline. Without this attribute the
            // adjustment stays 1 dp.
            if(a.hasValue(12)){
                circularProgressIndicator.setTrackThickness(a.getDimensionPixelSize(12, 1));
                float density = getResources().getDisplayMetrics().density;
                float dp = (float)a.getDimensionPixelSize(12, 1)/density;
                scaleAdjustment = dp;
            }

            if(showBoundaryStrokeLines){
                outlineOuter.getLayoutParams().height = a.getDimensionPixelSize(10, 0);
                outlineOuter.getLayoutParams().width = a.getDimensionPixelSize(10, 0);



                // Ring size in dp is the attribute size in dp minus a 6 dp margin on each side,
                // converted back to px. For example, 200 px at density 2 gives round(100) - 12 =
                // 88 dp, which is 176 px.
                int outerSpacing = getOuterOutlineMargin()*2;
                float outerCircumference = Math.round(a.getDimensionPixelSize(10, 0) / getResources().getDisplayMetrics().density) - outerSpacing ;
                float outerIndicatorSizePX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, outerCircumference, getResources().getDisplayMetrics() );

                circularProgressIndicator.setIndicatorSize(outerIndicatorSizePX);


                // The inner outline is the ring size minus twice the inner margin and twice
                // scaleAdjustment. With a 4 dp adjustment that is 8 + 8 = 16 dp, or 32 px, so 176
                // - 32 = 144 px; with the default 1 dp it is 10 dp, giving 156 px.
                float innerCircumferenceCorrection = getInnerOutlineMargin()*2 + scaleAdjustment*2;//x2 to apply map to both inner size side
                float innerCircumference = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerCircumferenceCorrection, getResources().getDisplayMetrics() );
                float circularInnerOutlineSize = outerIndicatorSizePX - innerCircumference;

                int innerOutlineSize = Math.round(circularInnerOutlineSize);


                outlineInner.getLayoutParams().height = innerOutlineSize;
                outlineInner.getLayoutParams().width = innerOutlineSize;
            }else{
                // Without outlines the ring takes the attribute size directly.
                circularProgressIndicator.setIndicatorSize(a.getDimensionPixelSize(10, 0));
            }

        }

        threatIcon.setTypeface(IconDrawables.getTypeface(context, "fonts/fontawesome_5_pro_solid.otf"));
        threatIcon.setText(a.getText(7));
        threatIcon.setTransitionName("icon_transition");

        baseIndicatorSize = 100*context.getResources().getDisplayMetrics().density;

        float fontScale = a.getFloat(6, 1.0f);
        // The cast requires the icon's parent in the inflated layout to be a LinearLayout; any
        // other parent type throws ClassCastException here.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) threatIcon.getLayoutParams();
        // With the score shown, the icon's bottom margin drops by 20 dp per unit of fontScale
        // above 1, floored at -25 dp. At density 2 with margin 0, fontScale 1.5 gives -20 px, and
        // fontScale 3 gives -80 px, clamped to -50. Without the score the margin is 4 dp scaled by
        // ring size, e.g. 4 dp for a 100 dp ring.
        float bottomMarginOffset = Math.max(-25f*context.getResources().getDisplayMetrics().density, layoutParams.bottomMargin - 20f*context.getResources().getDisplayMetrics().density * Math.max(0f, fontScale-1f));
        layoutParams.bottomMargin = (int) (showsBreachScore ? bottomMarginOffset : (4f * context.getResources().getDisplayMetrics().density * circularProgressIndicator.getIndicatorSize()/baseIndicatorSize));
        threatIcon.setLayoutParams(layoutParams);
        threatScoreText.setVisibility(showsBreachScore ? View.VISIBLE : View.GONE);

        // Hiding the score enlarges the default icon text by 1.8. This only matters when no
        // explicit icon size attribute is given.
        fontScale = showsBreachScore ? fontScale : (float)(fontScale * 1.8);

        if (a.hasValue(5)) {
            threatIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(5, 22));
        } else {
            // The default icon size is 24 sp times fontScale times ring size over 100 dp. For
            // example, fontScale 1 with the score hidden and a 150 dp ring gives 24 × 1.8 × 1.5 =
            // 64.8 sp.
            threatIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f * fontScale * (circularProgressIndicator.getIndicatorSize()/baseIndicatorSize));
        }
        if (a.hasValue(11)) {
            threatScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(11, 18));
        } else {
            // The default score size is 18 sp, or 28 sp when showBreachIcon is set, scaled by ring
            // size in the same way.
            threatScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (showBreachIcon ? 28f : 18f) * (circularProgressIndicator.getIndicatorSize()/baseIndicatorSize));
        }
        // showBreachIcon removes the icon view from the layout.
        if (showBreachIcon) {
            threatIcon.setVisibility(View.GONE);
        }

        if(a.hasValue(0)){
            aiaColorStyle = a.getBoolean(0, false);
        }
        // Switching the scheme also runs the first colour update, which uses the default score of
        // 0.5 because no score has been set yet.
        if(aiaColorStyle){
            setThreatColorScheme(ThemeColorUtils.ThreatColorScheme.INCIDENTS);
        }

        // A font alias attribute replaces the icon typeface set earlier.
        if(a.hasValue(8)){
            String fontStyle = a.getString(8);
            Typeface type = IconDrawables.getTypeface(context, IconDrawables.fontPathForAlias(context, fontStyle));
            setIconTypeface(type);
        }

        a.recycle();


    }




    /**
     * Colours the two circles in disabled-ring mode. Only values above 1 are clamped, so a score
     * of 1.4 is drawn and labelled as 1.
     */
    private void updateHiddenIndicator(float breachScore) {
        breachScore = Math.min(1, breachScore);
        int breachColor = ThemeColorUtils.getThreatColorOpaque(colorScheme, breachScore);

        int iconColor;
        if (customIconColor) {
            iconColor = customIconColorInt;
        } else {
            iconColor = getContext().getColor(R.color.circularThreatIndicatorIconColor);
        }

        // Acknowledged style replaces the score colour with a fixed colour resource for both
        // circles.
        if (acknowledgedStyle) {
            @SuppressWarnings("deprecation")
            int quaternaryTextOnDark = getResources().getColor(R.color.quaternaryTextOnDark, null);
            breachColor = quaternaryTextOnDark;
        }

        // A single-colour filter on an ImageView tints with SRC_ATOP, so each circle takes the
        // colour as a whole.
        threatBgInner.setColorFilter(breachColor);
        threatBgOuter.setColorFilter(breachColor);
        threatIcon.setTextColor(iconColor);

        String scoreText = AlertUtils.formatPercent(breachScore);
        threatScoreText.setText(scoreText);
        threatScoreText.setTextColor(iconColor);
    }



    /**
     * Fills and colours the ring. Progress is in thousandths: 0.5 gives 500, and 1.3 is clamped to
     * 1 and gives 1000. animationEnabled decides whether the ring moves to the new value or jumps
     * there.
     */
    private void updateIndicator(ZalleniaCircularProgressIndicator indicator, float breachScore) {
        breachScore = Math.min(1, breachScore);
        indicator.setProgress((int) Math.floor(1000 * breachScore), animationEnabled);

        int breachColor = ThemeColorUtils.getThreatColorOpaque(colorScheme, breachScore);
        int backgroundColor;
        // Background precedence: acknowledged style beats a custom background, which beats the
        // scheme colour for the score.
        if (customBgColor) {
            backgroundColor = customBgColorInt;//this ignores breachScore/colorscheme
        } else {
            backgroundColor = ThemeColorUtils.getThreatColorForTheme(getContext(), colorScheme, breachScore);
        }

        if (acknowledgedStyle) {
            @SuppressWarnings("deprecation")
            int acknowledgedBg = getResources().getColor(R.color.threatIndicatorAcknowledgedBg, null);
            @SuppressWarnings("deprecation")
            int primaryBg = getResources().getColor(R.color.colorPrimaryBackground);

            // The acknowledged background mixes 15% of the acknowledged colour into the score
            // colour, then mixes 25% of the primary background into that result.
            int acknowledgedThreatColor = ColorUtils.blendARGB(ThemeColorUtils.getThreatColor(getContext(),colorScheme, breachScore), acknowledgedBg, 0.15f);

            backgroundColor = ColorUtils.blendARGB(acknowledgedThreatColor, primaryBg, 0.25f);//-- inner bg
        }

        // Icon colour precedence mirrors the background: acknowledged, then custom, then the score
        // colour. This value only feeds the ring colour below; the text colours are set
        // separately.
        int iconColor;
        if (customIconColor) {
            iconColor = customIconColorInt;
        } else {
            iconColor = breachColor;
        }

        if (acknowledgedStyle) {
            @SuppressWarnings("deprecation")
            int quaternaryTextOnDark = getResources().getColor(R.color.quaternaryTextOnDark, null);
            iconColor = quaternaryTextOnDark;
        }

        // A non-zero custom track colour takes priority over the icon colour for the ring.
        if(customTrackColour != 0){
            indicator.setIndicatorColor(customTrackColour);
        }else{
            indicator.setIndicatorColor(iconColor);
        }

        // MULTIPLY on a white circle leaves backgroundColor's colour as it is, so the circle shows
        // exactly that colour.
        Drawable bgCircle = DrawableCompat.wrap(AppCompatResources.getDrawable(indicator.getContext(), R.drawable.bg_circle_white));
        bgCircle.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY));

        // Transparent mode drops the circle and gives both texts the fixed icon colour. Otherwise
        // both texts start from the cell colour, and keepReadableOn is given the background colour
        // for each.
        if(usesTransparentIndicatorBg){
            threatIcon.setTextColor(getContext().getColor(R.color.circularThreatIndicatorIconColor));
            threatScoreText.setTextColor(getContext().getColor(R.color.circularThreatIndicatorIconColor));

            indicator.setBackground(null);
        }else{
            threatIcon.setTextColor(getContext().getColor(R.color.cellIconColor));
            threatScoreText.setTextColor(getContext().getColor(R.color.cellIconColor));
            ThemeColorUtils.keepReadableOn(threatIcon, backgroundColor);
            ThemeColorUtils.keepReadableOn(threatScoreText, backgroundColor);
            indicator.setBackground(bgCircle);
        }


        // The track background is set only when a custom value exists; at 0 the indicator keeps
        // whatever it already had.
        if(customTrackBgColour != 0){
            indicator.setTrackBackgroundColour(customTrackBgColour);
        }



        String scoreText = AlertUtils.formatPercent(breachScore);
        threatScoreText.setText(scoreText);
    }

    /**
     * Applies the stored score again on every attach, so colours and text follow the current
     * fields even if they changed while the view was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setThreatScore(threatScore);
    }

    /**
     * Restore the state of the view from a parcelable. The super implementation is called first before applying
     * particular state of this view.
     *
     * @param state the parcelable
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is handled; any other state is ignored, including its super state. The
        // keys must match those written in onSaveInstanceState.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("SUPER_STATE"));
            threatScore = bundle.getFloat("THREAT_SCORE");
            acknowledgedStyle = bundle.getBoolean("ACK_STATE");
            colorScheme = (ThemeColorUtils.ThreatColorScheme) bundle.getSerializable("COLOR_SCHEME");

            hideThreatIndicator = bundle.getBoolean("THREAT_INDICATOR_DISABLED");
            showBoundaryStrokeLines = bundle.getBoolean("SHOWS_BOUNDARY_LINES");
            usesTransparentIndicatorBg = bundle.getBoolean("USES_TRANSPARENT_INDICATOR_BG");
            animationEnabled = bundle.getBoolean("ANIM_ENABLED");
            customTrackBgColour = bundle.getInt("CUSTOM_TRACK_BG_COLOUR");
            customTrackColour = bundle.getInt("CUSTOM_TRACK_COLOUR");

            // One update call redraws all restored values, through whichever path the restored
            // hideThreatIndicator selects.
            setThreatScore(threatScore);
        }
    }

    /**
     * Save the state of the view to the returned parcelable.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is nested under SUPER_STATE so that restore can hand it back. The
        // keys written here are exactly the set that restore reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        bundle.putFloat("THREAT_SCORE", threatScore);
        bundle.putBoolean("ACK_STATE", acknowledgedStyle);
        bundle.putSerializable("COLOR_SCHEME", colorScheme);

        bundle.putBoolean("THREAT_INDICATOR_DISABLED", hideThreatIndicator);
        bundle.putBoolean("SHOWS_BOUNDARY_LINES", showBoundaryStrokeLines);
        bundle.putBoolean("USES_TRANSPARENT_INDICATOR_BG", usesTransparentIndicatorBg);
        bundle.putBoolean("ANIM_ENABLED", animationEnabled);
        bundle.putInt("CUSTOM_TRACK_BG_COLOUR", customTrackBgColour);
        bundle.putInt("CUSTOM_TRACK_COLOUR", customTrackColour);

        return bundle;
    }

    /* PUBLIC API */

    public void setAcknowledgedStyle(boolean acknowledgedStyle) {
        // Takes effect at once through the current update path.
        this.acknowledgedStyle = acknowledgedStyle;
        if (hideThreatIndicator) {
            updateHiddenIndicator(threatScore);
        } else {
            updateIndicator(circularProgressIndicator, threatScore);
        }
    }

    /**
     * Only stores the colour. updateIndicator uses it on the next score, scheme, style or
     * icon-colour change, and the disabled-ring path never reads it. Passing null clears the flag
     * but keeps the old int.
     */
    public void setCustomBgColor(@ColorInt @Nullable Integer customBgColor) {
        if (customBgColor == null) {
            this.customBgColor = false;
        } else {
            this.customBgColor = true;
            this.customBgColorInt = customBgColor;
        }
    }

    public void setCustomIconColor(@ColorInt @Nullable Integer customIconColor) {
        if (customIconColor == null) {
            this.customIconColor = false;
        } else {
            this.customIconColor = true;
            this.customIconColorInt = customIconColor;
        }

        if (hideThreatIndicator) {
            updateHiddenIndicator(threatScore);
        } else {
            updateIndicator(circularProgressIndicator, threatScore);
        }
    }

    /**
     * Only stores the colour. invalidate and requestLayout do not call updateIndicator, so the
     * ring picks the colour up on the next update; passing 0 clears it.
     */
    public void setCustomTrackColour(@ColorInt int trackColour){
        this.customTrackColour = trackColour;
        invalidate();
        requestLayout();
    }

    public void setIconText(@StringRes int icon) {
        threatIcon.setText(icon);
        invalidate();
        requestLayout();
    }

    /**
     * Rescales text from the new pixel size using the 24 sp and 18 sp bases, without the fontScale
     * or showBreachIcon factors applied at construction. For example, 200 px at density 2 gives 24
     * sp and 18 sp.
     */
    public void setIndicatorSize(@Px int indicatorSize) {
        circularProgressIndicator.setIndicatorSize((float) indicatorSize);

        threatIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f * ((float)indicatorSize/baseIndicatorSize));
        threatScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f * ((float)indicatorSize/baseIndicatorSize));

        invalidate();
        requestLayout();
    }

    public void setProgressTrackThickness(float trackThickness){
        // Takes dp and converts it to px, unlike the constructor, which passes the attribute's px
        // value straight through.
        float actualThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, trackThickness, getResources().getDisplayMetrics() );
        circularProgressIndicator.setTrackThickness(actualThickness);
    }

    public void setThreatColorScheme(ThemeColorUtils.ThreatColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        if (hideThreatIndicator) {
            updateHiddenIndicator(threatScore);
        } else {
            updateIndicator(circularProgressIndicator, threatScore);
        }
    }

    /**
     * Stores the raw score, then redraws through the path that hideThreatIndicator selects.
     */
    public void setThreatScore(float threatScore) {
        this.threatScore = threatScore;
        if (hideThreatIndicator) {
            updateHiddenIndicator(threatScore);
        } else {
            updateIndicator(circularProgressIndicator, threatScore);
        }
    }

    public void setIconText(String icon) {
        threatIcon.setText(icon);
        invalidate();
        requestLayout();
    }

    /**
     * Margins in dp, used by the constructor when sizing the outlines.
     */
    public int getInnerOutlineMargin() {
        return 4;
    }

    public int getOuterOutlineMargin() {
        return 6;
    }

    public View getTextView() {
        return threatScoreText;
    }

    public float getThreatScore() {
        return threatScore;
    }

    /**
     * Affects only later setProgress calls.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setIconTransitionName(String icon) {
        threatIcon.setTransitionName(icon);
    }

    public void setIconTypeface(Typeface typeface){
        threatIcon.setTypeface(typeface);
    }

    public void setTextTransitionName(String score) {
        threatScoreText.setTransitionName(score);
    }

    /**
     * Size in sp, with no scaling by ring size.
     */
    public void setThreatIconSize(int iconSize){
        threatIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconSize);
    }

    @Override
    @NonNull
    public String toString() {
        return "CircularThreatIndicator{" +
                "circularProgressIndicator=" + circularProgressIndicator +
                ", threatBgOuter=" + threatBgOuter +
                ", threatBgInner=" + threatBgInner +
                ", threatIcon=" + threatIcon +
                ", threatScoreText=" + threatScoreText +
                ", threatScore=" + threatScore +
                ", baseIndicatorSize=" + baseIndicatorSize +
                ", acknowledgedStyle=" + acknowledgedStyle +
                ", aiaColorStyle=" + aiaColorStyle +
                ", colorScheme=" + colorScheme +
                ", customIconColor=" + customIconColor +
                ", customIconColorInt=" + customIconColorInt +
                ", customBgColor=" + customBgColor +
                ", customBgColorInt=" + customBgColorInt +
                ", animationEnabled=" + animationEnabled +
                ", hideThreatIndicator=" + hideThreatIndicator +
                ", showBoundaryStrokeLines=" + showBoundaryStrokeLines +
                '}';
    }

}
