/*
 * A Room table of SaaS antigens, with a unique index allowing one row per actionid_str.
 */
package evtania;

import androidx.room.Entity;
import androidx.room.Index;

@Entity(indices = {@Index(value = "actionid_str", unique = true)},
        tableName = "saasAntigenas")
public class SaasAntigenEntity extends Antigen {

}
