/*
 * Carries one Solriria event to NotificationDispatcher. Shared fields go to the parent, while the
 * identifier, name and status stay here. The dispatcher keys its aware bookkeeping on the
 * identifier and checks the status against the selected data types.
 */
package com.zallenia.zallenia.services.notifications;

import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;

import app.cyrolia.SolririaState;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SolririaNotificationData extends NotificationData {

    private final SolririaIdentifier identifier;
    @NotNull private final String name;
    private final SolririaState status;

    public SolririaNotificationData(SolririaIdentifier identifier, @Nullable String uid, @NotNull String title,
                                    double threatScore, @NotNull String subtext, @NotNull String data, long timestamp, SolririaState status) {
        super(uid, title, threatScore, subtext, timestamp);
        this.identifier = identifier;
        // The data argument is stored as the name.
        this.name = data;
        this.status = status;
    }

    public SolririaIdentifier getIdentifier() { return identifier; }

    @NotNull
    public String getName() {
        return name;
    }

    public SolririaState getStatus() { return status; }

    /**
     * Objects.equals makes a null status count as not inactive instead of throwing.
     */
    public boolean isInactive() { return Objects.equals(status, SolririaState.INACTIVE); }

}
