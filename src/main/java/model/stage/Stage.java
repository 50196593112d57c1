/*
 * Attack stages with numeric codes, where INVALID marks an unknown code. Each stage maps to a
 * localized name, a fixed English label and a view id, and fromCode turns a stored code back into
 * a stage.
 */
package model.stage;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.IdRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum Stage implements Stringifiable {
    INVALID(-1),
    OTHER(0),
    INFECTION(1),
    FOOTHOLD(2),
    PRIVILEGE(3),
    RECON(4),
    MOVEMENT(5),
    MISSION(6);

    /**
     * Cached once, since values() returns a new array on each call.
     */
    private static Stage[] ALL = values();

    private static final Stage[] SELECTABLE;

    static {
        List<Stage> all = new ArrayList<>(Arrays.asList(values()));
        all.remove(Stage.INVALID);
        // Declaration order minus INVALID: OTHER through MISSION.
        SELECTABLE = all.toArray(new Stage[0]);
    }

    public final int code;

    Stage(int code) {
        this.code = code;
    }

    /**
     * Linear search; an unmatched code such as 7 or -2 gives INVALID, and -1 gives INVALID by its
     * own code.
     */
    public static Stage fromCode(int code) {
        for (Stage item : ALL)
            if (item.code == code)
                return item;

        return Stage.INVALID;
    }

    public String getStageName(Resources resources) {
        if (resources == null) {
            // Without resources the English label from toString is used; INVALID gives "" either
            // way.
            return toString();
        }

        switch (this) {
        case OTHER:
            return resources.getString(R.string.stage0);
        case INFECTION:
            return resources.getString(R.string.stage1);
        case FOOTHOLD:
            return resources.getString(R.string.stage2);
        case PRIVILEGE:
            return resources.getString(R.string.stage3);
        case RECON:
            return resources.getString(R.string.stage4);
        case MOVEMENT:
            return resources.getString(R.string.stage5);
        case MISSION:
            return resources.getString(R.string.stage6);
        default:
            return "";
        }
    }

    public static Stage[] getSelectable() {
        // Returns the shared array itself, so a caller writing into it changes it for everyone.
        return SELECTABLE;
    }

    @Override
    public String getLocalizedString(Context context) {
        return getStageName(context.getResources());
    }

    @Override
    public String toString() {
        switch (this) {
        case OTHER:
            return "Other";
        case INFECTION:
            return "Initial Infection";
        case FOOTHOLD:
            return "Establish Foothold";
        case PRIVILEGE:
            return "Privilege Escalation";
        case RECON:
            return "Internal Recon";
        case MOVEMENT:
            return "Lateral Movement";
        case MISSION:
            return "Exfiltration & Impact";
        default:
            return "";
        }
    }

    @IdRes
    public int getViewId() {
        // OTHER and INVALID have no view and give -1.
        switch (this) {
        case INFECTION:
            return R.id.infection;
        case FOOTHOLD:
            return R.id.foothold;
        case PRIVILEGE:
            return R.id.privillege;
        case RECON:
            return R.id.recon;
        case MOVEMENT:
            return R.id.movement;
        case MISSION:
            return R.id.mission;
        default:
            return -1;
        }
    }
}
