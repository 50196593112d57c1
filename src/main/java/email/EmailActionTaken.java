package email;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.models.json.emails.EmailActionTakenInfo;

/**
 * Row of `emailActionTakenDefinitions`: an action the appliance can take on an email.
 */
@Entity(tableName = "emailActionTakenDefinitions")
public class EmailActionTaken {
    @PrimaryKey
    @NonNull
    private final String actionID;
    private final String actionLabel;
    private final String description;

    public EmailActionTaken(@NonNull String actionID, String actionLabel, String description) {
        this.actionID = actionID;
        this.actionLabel = actionLabel;
        this.description = description;
    }

    public EmailActionTaken(EmailActionTakenInfo info) {
        this(info.getActionID(), info.getLabel(), info.getDescription());
    }

    @NonNull
    public String getActionId() {
        return actionID;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getDescription() {
        return description;
    }

    public EmailActionTakenInfo toInfo() {
        return new EmailActionTakenInfo(actionID, actionLabel, description);
    }
}
