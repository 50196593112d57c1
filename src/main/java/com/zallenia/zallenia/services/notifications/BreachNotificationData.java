/*
 * Carries one breach event to NotificationDispatcher. The shared uid, title, score, subtext and
 * timestamp go to the parent, while the breach id, name and category stay here. The dispatcher
 * keys its aware bookkeeping on the breach id and filters on the category.
 */
package com.zallenia.zallenia.services.notifications;

import com.zallenia.zallenia.models.json.BreachModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BreachNotificationData extends NotificationData {

    private final long breachId;
    private final String name;
    /**
     * May be null, and a null category passes the dispatcher's breach category filter.
     */
    private final BreachModel.ModelCategory category;

    public BreachNotificationData(@NotNull long id, @Nullable String uid, @NotNull String title,
                                    double threatScore, @NotNull String subtext, @NotNull String data, long timestamp,
                                    BreachModel.ModelCategory category) {
        super(uid, title, threatScore, subtext, timestamp);
        this.breachId = id;
        // The data argument is what getName returns.
        this.name = data;
        this.category = category;
    }

    public long getBreachId() {
        return breachId;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public BreachModel.ModelCategory getCategory() { return category; }

}
