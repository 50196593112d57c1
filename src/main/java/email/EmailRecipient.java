package email;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Row of `demoEmailRecipientMap`: one recipient address of a demo email; removed with its email.
 */
@Entity(tableName = "demoEmailRecipientMap",
        indices = {@Index(value = {"emailID", "recipientAddress"}, name = "uc_email_recipient", unique = true),
                @Index(value = "emailID", name = "emailIDIdx")},
        foreignKeys = @ForeignKey(entity = DemoEmail.class, parentColumns = "emailID", childColumns = "emailID",
                onDelete = ForeignKey.CASCADE))
public class EmailRecipient {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private final Integer id;
    private final String emailID;
    private final String recipientAddress;

    public EmailRecipient(Integer id, String emailID, String recipientAddress) {
        this.id = id;
        this.emailID = emailID;
        this.recipientAddress = recipientAddress;
    }

    public EmailRecipient(String emailID, String recipientAddress) {
        this(null, emailID, recipientAddress);
    }

    public Integer getId() {
        return id;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }
}
