/*
 * A Room read-only view that merges the network, firewall and SaaS antigen tables into one row
 * shape. action_type marks the source as 0, 1 or 2. The first two tables fill actionid_str,
 * dt_user and service with NULL, and the firewall rows also have a NULL label. SaaS rows use
 * actionid_str, and their actionid_numeric is fixed at -99.
 */
package evtania;

import androidx.room.DatabaseView;

/**
 * UNION ALL keeps duplicate rows, and each SELECT must list the same columns in the same order.
 */
@DatabaseView(
        value = "SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service " +
                "from networkAntigenas " +
                "UNION ALL " +
                "SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service " +
                "from firewallAntigenas " +
                "UNION ALL " +
                "SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service " +
                "from saasAntigenas",
        viewName="allAntigenas"
)
public class AllAntigenView extends Antigen {
}
