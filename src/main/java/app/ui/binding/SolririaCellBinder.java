/*
 * Shows a SolririaItem's action in a SolririaCell: the threat score, the message as primary title,
 * the device name and icon, the start-to-expiry time range, and a subtitle naming what triggered
 * the action. getInstance returns one shared binder with no fields.
 */
package app.ui.binding;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.solriria.SolririaItem;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.views.SolririaCell;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * Binds an SolririaItem's action onto an SolririaCell. A null item blanks the cell so a recycled
 * view keeps no earlier data.
 */
public class SolririaCellBinder implements ViewBinder<SolririaCell, SolririaItem<?>> {

    /**
     * The binder holds no state, so this one instance can bind every row.
     */
    private static SolririaCellBinder instance = new SolririaCellBinder();

    @Override
    public void bind(@NonNull SolririaCell view, @Nullable SolririaItem<?> item) {
        // Runs before the null check, so the percentage stays hidden on both paths.
        view.setThreatScorePercentageVisible(false);

        if (item == null) {
            view.clearIndicators();
            view.setThreatScore(0f);
            view.setPrimaryTitle("");
            view.setSecondaryTitle("");
            view.setSubtitle("");
            return;
        }

        float threatScore = item.getAction().getThreatScore();
        Context context = view.getContext();

        view.setThreatScore(threatScore);
        view.setPrimaryTitle(item.getAction().getMessage());
        view.setSecondaryTitle(item.getDeviceName(context));
        view.setDeviceIcon(item.getDeviceIcon(context));
        // The start and expiry values go into the Date constructor, which reads them as epoch
        // milliseconds.
        view.setTimeRange(new Date(item.getAction().getStartTime()), new Date(item.getAction().getExpiresTime()));

        view.setSubtitle(AlertUtils.nullToEmpty(item.getAction().getRelatedModelName()));

        // Subtitle priority: a non-empty related model name, then a non-empty user in the
        // trigger-user text, then the manual-trigger text. replaceAll takes a regex, so the
        // separator is quoted, and a name such as a::b becomes a / b.
        if (item.getAction().getRelatedModelName() != null && !item.getAction().getRelatedModelName().isEmpty()) {
            view.setSubtitle(AlertUtils.nullToEmpty(item.getAction().getRelatedModelName()).replaceAll(Pattern.quote("::"), " / "));
        } else if (item.getAction().getDTUser() != null && !item.getAction().getDTUser().isEmpty()) {
            view.setSubtitle(context.getString(R.string.solriria_trigger_user, item.getAction().getDTUser()));
        } else {
            view.setSubtitle(R.string.solriria_trigger_manual);
        }

    }

    public static SolririaCellBinder getInstance() {
        return instance;
    }
}
