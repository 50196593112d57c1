/*
 * Draws one stage of the attack chain: an icon, the stage name and a chevron text pointing to the
 * next stage. setPhase fills in the icon, name and chevron, then applies the active or inactive
 * look. AttackChainView calls it for each stage and later switches links with setActive and
 * applyDarkTextColors.
 */
package com.zallenia.zallenia.attackchain;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.color.MaterialColors;

import com.zallenia.zallenia.R;

import app.databinding.ViewAttackChainLinkBinding;
import model.stage.Stage;

import org.jetbrains.annotations.NotNull;

public class AttackChainLinkView extends ConstraintLayout
{
    private final ViewAttackChainLinkBinding binding;

    public AttackChainLinkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflates the link layout straight into this view, which becomes its parent.
        binding = ViewAttackChainLinkBinding.inflate(LayoutInflater.from(context), this);
    }

    private void applyPhaseIcon(@NotNull Stage phase)
    {
        // Zero means no icon was chosen; a stage outside the six cases keeps the icon from the
        // layout.
        @DrawableRes int phaseIconId = 0;
        switch (phase)
        {
            case INFECTION:
                phaseIconId = R.drawable.ic_initial_infection;
                applyChevron();
                break;
            case FOOTHOLD:
                phaseIconId = R.drawable.ic_established_foothold;
                applyChevron();
                break;
            case PRIVILEGE:
                phaseIconId = R.drawable.ic_privilege_escalation;
                applyChevron();
                break;
            case RECON:
                phaseIconId = R.drawable.ic_internal_recon;
                applyChevron();
                break;
            case MOVEMENT:
                phaseIconId = R.drawable.ic_lateral_movement;
                applyChevron();
                break;
            // The final stage sets no chevron text, since no stage follows it.
            case MISSION:
                phaseIconId = R.drawable.ic_accomplish_mission;
                break;
        }
        if (phaseIconId != 0)
        {
            Drawable phaseDrawable = ResourcesCompat.getDrawable(getResources(), phaseIconId, null);
            binding.icPhase.setImageDrawable(phaseDrawable);
        }
        binding.stage.setText(phase.getStageName(getResources()));
        // Caps the stage name at two lines.
        binding.stage.setMaxLines(2);
    }

    private void applyChevron()
    {
        String pointToNextPhaseIconStr = getResources().getString(R.string.fa_chevrons_right);
        binding.icPointerNextPhase.setText(pointToNextPhaseIconStr);
    }

    /**
     * Icon and name are set first, then the look, so setActive has the final say on colours.
     */
    public void setPhase(@NotNull Stage phase, boolean active)
    {
        applyPhaseIcon(phase);
        setActive(active);
    }

    /**
     * Lightens the name, chevron and icon for links after an active one; a later setActive call
     * replaces these colours.
     */
    public void applyDarkTextColors()
    {
        binding.stage.setTextColor(getContext().getColor(R.color.primaryTextOnDark));
        binding.icPointerNextPhase.setTextColor(getContext().getColor(R.color.primaryTextOnDark));
        binding.icPhase.setColorFilter(getContext().getColor(R.color.primaryTextOnDark));
    }

    public void setActive(boolean active)
    {
        // setActive(false) gives back the look the link was inflated with, so a link that was
        // active, or came after an active one, no longer shows it.
        if(active)
        {
            binding.cardPhase.setBackgroundResource(R.drawable.bg_attack_phase_gradient_active);
            binding.stage.setTextAppearance(R.style.TextAppearance_Zallenia_CaptionSmallBold);
            // Auto-sizes between 8 and 12 sp in 1 sp steps; unit 2 is TypedValue.COMPLEX_UNIT_SP.
            binding.stage.setAutoSizeTextTypeUniformWithConfiguration(8, 12, 1, 2);
            binding.stage.setTextColor(getContext().getColor(R.color.labelTextColor));
            binding.icPointerNextPhase.setTextColor(getResources().getColor(R.color.primaryTextOnDark, null));
            binding.icPhase.setColorFilter(getResources().getColor(R.color.primaryTextOnDark, null));
        } else
        {
            binding.cardPhase.setBackground(null);
            // Autosizing is switched off before the fixed 11 sp size is set, since it would
            // otherwise override that size; the next lines undo the bold weight and letter spacing
            // from the active text appearance.
            binding.stage.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            binding.stage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            binding.stage.setTypeface(Typeface.create(binding.stage.getTypeface(), Typeface.NORMAL));
            binding.stage.setLetterSpacing(0);
            // Resolves the theme's secondary text colour from the view's context.
            int inactiveColor = MaterialColors.getColor(binding.stage, android.R.attr.textColorSecondary);
            binding.stage.setTextColor(inactiveColor);
            binding.icPointerNextPhase.setTextColor(inactiveColor);
            binding.icPhase.clearColorFilter();
        }
    }

}
