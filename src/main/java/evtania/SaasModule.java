/*
 * A Room table that stores one inhibitors string per SaaS module name, with the module name as the
 * primary key.
 */
package evtania;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "saas_modules")
public class SaasModule {

    public SaasModule(@NonNull String module, String inhibitors) {
        this.module = module;
        this.inhibitors = inhibitors;
    }

    /**
     * Because this is the primary key, two rows can never share a module name.
     */
    @PrimaryKey
    @ColumnInfo(name = "module")
    @NotNull
    private String module;

    public String getInhibitors() {
        return inhibitors;
    }

    /**
     * Nullable, unlike module.
     */
    @ColumnInfo(name = "inhibitors")
    private String inhibitors;

    @NonNull
    public String getModule() {
        return module;
    }
}
