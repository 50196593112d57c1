/*
 * Lays out the attack-chain links in a grid and marks which stages are active. setActivePhases
 * first resets every link, then activates each listed stage and lightens the text of every link
 * after it. Failed link lookups are caught and logged rather than thrown.
 */
package com.zallenia.zallenia.attackchain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridLayout;

import androidx.annotation.IdRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.zallenia.zallenia.R;

import app.databinding.AttackChainBinding;
import app.logging.Logger;
import model.stage.Stage;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class AttackChainView extends GridLayout
{
    public AttackChainView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        AttackChainBinding binding = AttackChainBinding.inflate(LayoutInflater.from(context), this);
        setBackground(AppCompatResources.getDrawable(context, R.drawable.bg_attack_chain));

        // Each link starts inactive, with its icon and name set.
        binding.infection.setPhase(Stage.INFECTION, false);
        binding.foothold.setPhase(Stage.FOOTHOLD, false);
        binding.privilege.setPhase(Stage.PRIVILEGE, false);
        binding.recon.setPhase(Stage.RECON, false);
        binding.movement.setPhase(Stage.MOVEMENT, false);
        binding.mission.setPhase(Stage.MISSION, false);

    }

    private void resetLinks()
    {
        for (Stage p : Stage.values())
        {
            setPhaseActive(p, false);
        }
    }

    private void setLinkActive(@IdRes int linkID, boolean active)
    {
        try
        {
            // A missing view or one that is not a link ends in a caught exception that is only
            // logged.
            AttackChainLinkView link = findViewById(linkID);
            link.setActive(active);
        } catch (Exception e)
        {
            Logger.verbose("Failed to activate link");
        }
    }

    private void setPhaseActive(Stage phase, boolean active)
    {
        int linkID = phase.getViewId();
        // -1 marks a stage with no view in this grid.
        if (linkID == -1)
        {
            Logger.verbose("Received -1 id for %s", phase);
            return;
        }
        setLinkActive(linkID, active);
    }

    private void setNextAfterActive(Stage nextStage)
    {
        try
        {
            AttackChainLinkView nextLink = findViewById(nextStage.getViewId());
            nextLink.applyDarkTextColors();
        } catch (Exception e)
        {
            Logger.verbose("Failed to set link as next active");
        }
    }

    public void setActivePhases(@NotNull Stage[] activePhases)
    {
        // Resetting first clears the states left by any earlier call.
        resetLinks();
        Stage[] allStages = Stage.values();

        for (Stage stage : allStages)
        {
            for (Stage ongoingPhase : activePhases)
            {
                if (stage == ongoingPhase)
                {
                    setPhaseActive(stage, true);

                    // The last stage has no links after it.
                    if (stage != allStages[allStages.length - 1])
                    {
                        int startIndex = Arrays.asList(allStages).indexOf(stage);
                        // Example: with six stages and the third active, the fourth to sixth get
                        // lightened text; a later active stage then gets setActive(true), which
                        // replaces those colours on it.
                        for (int i = startIndex + 1; i < allStages.length; i++)
                        {
                            setNextAfterActive(allStages[i]);
                        }
                    }
                }
            }
        }
    }

}
