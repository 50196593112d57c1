/*
 * A Room table of network antigens, with a unique index allowing one row per actionid_numeric.
 */
package evtania;

import androidx.room.Entity;
import androidx.room.Index;

@Entity(indices = {@Index(value = "actionid_numeric", unique = true)},
        tableName = "networkAntigenas")
public class NetworkAntigenEntity extends Antigen {

}
