/*
 * Contract for action handlers: implementers supply performAction, and the default methods decide
 * which TakeActions to offer for an action's state and which durations go with each. requestAction
 * turns a chosen ActionDuration into seconds and forwards it to performAction. For SABRE_DEFAULT
 * it forwards null.
 */
package com.zallenia.zallenia.antigenas;

import callbacks.ResultCallback;

import android.content.Context;

import androidx.annotation.StringRes;

import app.cyrolia.SolririaState;
import app.cyrolia.TakeAction;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.utilities.Stringifiable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Determines and performs the actions that can be taken on an Solriria action
 *
 */
public interface SolririaActions
        <T extends SolririaAction<?>> {

    /**
     * timeSecs may be null, meaning no explicit duration was chosen; the callback reports success
     * or an ApiError.
     */
    void performAction(@NotNull T action, @NotNull TakeAction actionToTake,
                       @Nullable Long timeSecs, ResultCallback<Void> callback);


    /**
     * Example: ACTIVE and switchable gives EXTEND and CLEAR, and ACTIVE but not switchable still
     * gives EXTEND. INACTIVE, CLEARED or EXPIRED give nothing when the action cannot be switched.
     */
    default TakeAction[] getAvailableActions(@NotNull T action) {
        SolririaState state = action.getState();
        // A null state throws NullPointerException from this switch.
        switch (state) {
            case ACTIVE:
                return action.isAbleToBeActivatedOrDeactivated() ? new TakeAction[]{ TakeAction.EXTEND, TakeAction.CLEAR } : new TakeAction[]{ TakeAction.EXTEND };
            case INACTIVE:
                return action.isAbleToBeActivatedOrDeactivated() ? new TakeAction[]{ TakeAction.ACTIVATE, TakeAction.CLEAR } : new TakeAction[]{};
            case CLEARED:
            case EXPIRED:
                return action.isAbleToBeActivatedOrDeactivated() ? new TakeAction[]{ TakeAction.RE_ACTIVATE } : new TakeAction[]{};
        }
        // Reached for any state not listed above, and returns an empty choice list.
        return new TakeAction[]{};
    }


    default ActionDuration[] getDurationOptions(@NotNull T action, TakeAction takeAction) {
        SolririaState state = action.getState();
        // && binds tighter than ||. So the three-choice list appears only for EXPIRED with
        // ACTIVATE or RE_ACTIVATE, or for ACTIVE with EXTEND; for example, INACTIVE with ACTIVATE
        // gets only SABRE_DEFAULT.
        if (state == SolririaState.EXPIRED && (takeAction.equals(TakeAction.ACTIVATE) || takeAction.equals(TakeAction.RE_ACTIVATE)) ||
                state == SolririaState.ACTIVE && takeAction.equals(TakeAction.EXTEND)) {
            return new ActionDuration[]{ActionDuration.MINS_5, ActionDuration.HOURS_1, ActionDuration.HOURS_24};
        } else {
            return new ActionDuration[]{ActionDuration.SABRE_DEFAULT};
        }
    }


    default void requestAction(@NotNull T action, @NotNull TakeAction actionToTake,
                               @NotNull ActionDuration duration, ResultCallback<Void> callback) {
        // getSeconds() is null for SABRE_DEFAULT, and that null is what performAction receives.
        performAction(action, actionToTake, duration.getSeconds(), callback);
    }

    /**
     * Each option pairs a label string resource with a duration in seconds; SABRE_DEFAULT carries
     * no seconds.
     */
    enum ActionDuration implements Stringifiable {
        SABRE_DEFAULT(R.string.solriria_takeaction_time_sabre_default, null),
        /**
         * 300 s is 5 minutes, 3600 s is 1 hour and 86400 s is 24 hours, matching the labels.
         */
        MINS_5(R.string.solriria_takeaction_time_5min, 300L),
        HOURS_1(R.string.solriria_takeaction_time_1hr, 3600L),
        HOURS_24(R.string.solriria_takeaction_time_24hr, 86400L);

        @StringRes
        private final int labelRes;
        @Nullable
        private final Long seconds;

        ActionDuration(@StringRes int labelRes, @Nullable Long seconds) {
            this.labelRes = labelRes;
            this.seconds = seconds;
        }

        @Override
        public String getLocalizedString(Context context) {
            // The label is resolved at call time, so it follows the given context's locale.
            return context.getString(labelRes);
        }

        @Nullable
        public Long getSeconds() {
            return seconds;
        }
    }

}
