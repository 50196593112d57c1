package com.zallenia.zallenia.services.notifications;

/** What a threat notice's notification shows and whether it still needs showing. */
public class PTNNotifiableInformation {
    private final String id;
    private final long creationTimeMillis;
    private final String title;
    private final String message;
    private final boolean dismissed;
    private final boolean resolved;

    public PTNNotifiableInformation(String id, long creationTimeMillis, String title, String message,
                                    boolean dismissed, boolean resolved) {
        this.id = id;
        this.creationTimeMillis = creationTimeMillis;
        this.title = title;
        this.message = message;
        this.dismissed = dismissed;
        this.resolved = resolved;
    }

    public String getId() {
        return id;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /** A dismissed notice counts as acknowledged. */
    public boolean isAcknowledged() {
        return dismissed;
    }

    public boolean isResolved() {
        return resolved;
    }
}
