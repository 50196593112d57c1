/*
 * An action started by a user, with a numeric action ID and an optional triggerer whose user name
 * serves as the action's user.
 */
package com.zallenia.zallenia.antigenas.actions;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public interface TriggeredAction<T extends TriggeredAction<?>> extends SolririaAction<T>
{
    long getActionID();
    @Nullable
    Triggerer getTriggerer();
    @Nullable
    @Override
    default String getDTUser()
    {
        // The user comes only from the triggerer, so an action without one has no user.
        Triggerer triggerer = getTriggerer();
        if( triggerer != null )
        {
            return triggerer.getUserName();
        }
        return null;
    }

    class Triggerer
    {
        /**
         * Gson fills these fields from the username and reason keys.
         */
        @SerializedName("username")
        private String userName;
        @SerializedName("reason")
        private String reason;


        public Triggerer(String userName, String reason)
        {
            this.userName = userName;
            this.reason = reason;
        }

        public String getReason()
        {
            return reason;
        }

        public String getUserName()
        {
            return userName;
        }
    }
}
