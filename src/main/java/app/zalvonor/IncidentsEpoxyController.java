/*
 * Builds the incident list's Epoxy models: one swipeable row per incident group, each followed by
 * a thin spacer, then a footer spacer at the end. setIncidents hops to the main thread, replaces
 * all models and rebinds everything. Taps on a row go through cellListener to the
 * IncidentDetailOpener, and stable IDs come from each group's id.
 */
package app.zalvonor;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentSwipableCell;
import com.zallenia.zallenia.ui.adapters.LoadingFooterAdapter;
import com.zallenia.zallenia.utilities.Action;

import app.incidentview.IncidentDetailOpener;

import app.incident.ui.IncidentBreakModel;
import app.incident.ui.IncidentSwipeModel;

import app.logging.Logger;

import app.ui.fragments.SpaceViews;

import threading.MainThread;

import ui.listeners.BooleanResultListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IncidentsEpoxyController extends LoadingFooterAdapter  {
    private Activity activity;
    private  IncidentDetailOpener incidentListener;
    private IncidentActionListener actions;
    @Nullable private RecyclerView.RecycledViewPool viewPool;

    private final BooleanResultListener loadingListener;

    /**
     * Ignores taps when the item or the opener is null, logging instead; otherwise opens the
     * detail view with 0 as its last argument.
     */
    private IncidentCellListener cellListener = new IncidentCellListener() {
        @Override
        public void onCellClicked(ViewIncidentSwipableCell cellView, IncidentGroupItem incidentItem) {
            if (incidentItem == null) {
                Logger.verbose("Failed to view incidents : incidents list is null");
                return;
            }

            if (incidentListener == null) {
                Logger.verbose("Failed to view incidents : incident listener is null");
                return;
            }

            incidentListener.openIncidentDetail(cellView, incidentItem, 0);
        }
    };

    public IncidentsEpoxyController(Activity activity, IncidentDetailOpener incidentListener, IncidentActionListener actions, BooleanResultListener loadingListener, @Nullable RecyclerView.RecycledViewPool viewPool) {

        this.activity = activity;
        this.incidentListener = incidentListener;
        this.actions = actions;
        this.loadingListener = loadingListener;
        this.viewPool = viewPool;

        // Stable IDs rely on each row model getting its incident group id in addIncidentModel;
        // spacer and footer models are not given one here.
        setHasStableIds(true);
    }


    /**
     * Example with two groups: row, spacer, row, spacer, footer, five models in all. An empty list
     * also calls clearAll and reports true to loadingListener, then still gets the footer alone.
     */
    private void updateIncidents(List<IncidentGroupItem> currWatched, Action<Void> cb) {
        try {
            List<EpoxyModel<?>> allModels = new ArrayList<>();
            addIncidentModels(currWatched, allModels);

            if (allModels.size() < 1) {
                clearAll();
                if(loadingListener != null) {
                    loadingListener.onResult(true);
                }
            }
            addFooter(allModels);
            // Old models are cleared only after the rows are built, so an exception while building
            // them leaves the previous rows in place.
            clearAll();
            addModels(allModels);
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.wtf(e);
        }
        // The callback runs on every path that reaches this method, including after a logged
        // exception.
        cb.apply(null);
    }

    private void addIncidentModel(IncidentGroupItem incidentItem, List<EpoxyModel<?>> allModels) {
        IncidentSwipeModel incidentModel = new IncidentSwipeModel(activity, cellListener, actions, incidentItem);
        incidentModel.id(incidentItem.getIncidentGroup().getId());
        incidentModel.setExtraDetailsPool(viewPool);

        allModels.add(incidentModel);
    }

    private void addIncidentModels(List<IncidentGroupItem> breaches, List<EpoxyModel<?>> allModels) {
        for (IncidentGroupItem breach : breaches) {
            addIncidentModel(breach, allModels);
            // Fixed 3.0 spacer after every row, including the last, so the footer always follows a
            // spacer.
            allModels.add(new IncidentBreakModel(3.0F, false, R.color.transparent));
        }
    }

    /**
     * A null list returns at once without calling cb; otherwise the rebuild is posted to the main
     * thread, where RecyclerView adapter changes belong.
     */
    public void setIncidents(Context context, @NotNull List<IncidentGroupItem> currWatched, Action<Void> cb) {
        if (currWatched == null) {
            Logger.verbose("Failed to extract data from incidents : incidents null");
            return;
        }
        MainThread.run(() -> updateIncidentsUnchecked(currWatched, cb));
    }

    private void addFooter(List<EpoxyModel<?>> allModels) {
        // Footer height comes from the current activity, so it follows setActivity.
        IncidentBreakModel footerModel = new IncidentBreakModel(SpaceViews.getDefaultHeight(activity), false, R.color.transparent);
        allModels.add(footerModel);
    }

    /**
     * Raw parameter types let the call pass without generic checks; it only forwards.
     */
    private void updateIncidentsUnchecked(List currWatched, Action cb) {
        updateIncidents(currWatched, cb);
    }

    /**
     * Only models built by later setIncidents calls use the new activity; existing rows keep the
     * one they were built with.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * True once at least one incident group row is among the models; spacers and the footer do not
     * count.
     */
    public boolean hasIncidents() {
        for (EpoxyModel<?> model : models) {
            if (model instanceof IncidentSwipeModel) {
                return true;
            }
        }
        return false;
    }

    /**
     * A failed load leaves the rows already shown and only drops the loading footer.
     */
    public void showError() {
        hideLoading();
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, so state changed outside the models is drawn again.
     */
    public void rebuild() {
        notifyDataSetChanged();
    }
}
