/*
 * Turns incident details into a flat list of Epoxy rows for a detail screen: each detail's blocks
 * become a header row followed by bullet rows, with spacer break rows between details, blocks and
 * bullet groups. update posts a new data state into an observable, which getActualData exposes to
 * the base async controller. buildEpoxyDataModelsAsync builds the rows from those details and must
 * run off the main thread.
 */
package com.zallenia.zallenia.main.incidentpager;

import android.text.Spanned;

import com.airbnb.epoxy.EpoxyModel;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.incident.Block;
import com.zallenia.zallenia.models.json.incident.IncidentDetail;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.bullet.Bullet;
import com.zallenia.zallenia.ui.adapters.LiveDataAsyncEpoxyController;
import com.zallenia.zallenia.ui.adapters.LiveDataEpoxyController;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.incident.ui.GeneratedBulletPairModel;
import app.incident.ui.GeneratedIncidentBreakModel;
import app.incident.ui.GeneratedIncidentHeaderModel;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

import app.suggest.HtmlMarkup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import threading.MainThread;

public class IncidentDetailEpoxyController extends LiveDataAsyncEpoxyController<IncidentDetail> {
    private final String renderError = "Failed to render incident details :";
    /**
     * Starts as an empty list flagged as loading, so the screen shows a loading state until update
     * is called.
     */
    private ObservableData<LiveDataEpoxyController.DataState<IncidentDetail>> data = new ObservableData<>(new LiveDataEpoxyController.DataState<>(new ArrayList<>(), true, false), true);

    public IncidentDetailEpoxyController() {
        super(false);
    }

    void addIncidentBulletsModels(List<EpoxyModel<?>> models, @NotNull List<IncidentDetail> details) {
        boolean isFirstDetail = true;
        // Pre-incremented before every break, so break ids run break0, break1, and so on, unique
        // within one build; for two details with one block and one bullet group each, the rows end
        // in break0, then break1 between details, then break2.
        int counter = -1;

        for (IncidentDetail detail : details) {
            // A detail without blocks is skipped before isFirstDetail is cleared, so a skipped
            // first detail leaves the next one without a leading break.
            if (detail.blocks == null) {
                Logger.verbose("%s detail blocks is null", renderError);
                continue;
            }

            // A thin 2f break separates consecutive details.
            if (!isFirstDetail) {
                ++counter;
                models.add(
                        new GeneratedIncidentBreakModel(2f, true, R.color.colorPrimaryBackground).id("break" + counter)
                );
            }
            isFirstDetail = false;

            boolean isFirst = true;
            for (Block block : detail.blocks) {
                // A block without bullet groups is skipped before isFirst is cleared, so no extra
                // break appears for it.
                if (block.bulletBlocks == null) {
                    Logger.verbose("%s bullet blocks is null for %s", renderError, block.blockHeader);
                    continue;
                }

                if (!isFirst) {
                    ++counter;
                    models.add(
                            new GeneratedIncidentBreakModel(2f, false, R.color.colorPrimaryBackground).id("break" + counter)
                    );
                }
                isFirst = false;

                // The header id comes from the block's hashCode, as bullet ids do from each
                // bullet's hashCode.
                models.add(
                        new GeneratedIncidentHeaderModel(block.blockHeader).id("header" + block.hashCode())
                );

                for (int index = 0; index < block.bulletBlocks.size(); ++index) {
                    for (Bullet bullet : block.bulletBlocks.get(index)) {
                        // Each bullet value is rendered to styled text with the session context;
                        // the boolean tells bulletValue whether that context is non-null.
                        Spanned value = HtmlMarkup.toSpanned(
                                AppServices.getUserSession().getContext(),
                                bullet.bulletValue(AppServices.getUserSession().getContext(), AppServices.getUserSession().getContext() != null)
                        );
                        models.add(new GeneratedBulletPairModel(bullet.key, value).id("bullet" + bullet.hashCode()));
                    }

                    // A 10f break goes only between bullet groups, not after the last one.
                    if (index < block.bulletBlocks.size() - 1) {
                        ++counter;
                        models.add(
                                new GeneratedIncidentBreakModel(10f, false, R.color.colorPrimaryBackground).id("break" + counter)
                        );
                    }
                }

                // Every rendered block ends with a 10f break, including the last block overall.
                ++counter;
                models.add(
                        new GeneratedIncidentBreakModel(10f, false, R.color.colorPrimaryBackground).id("break" + counter)
                );
            }
        }
    }

    @Override
    protected List<EpoxyModel<?>> buildEpoxyDataModelsAsync(List<IncidentDetail> details, boolean loading, boolean cancelled) {
        // Fails fast if model building is attempted on the main thread.
        MainThread.assertNotMainThread();
        List<EpoxyModel<?>> models = new ArrayList<>();
        addIncidentBulletsModels(models, details);
        return models;
    }

    public void update(@Nullable IncidentEvent event) {
        if (event == null || event.details == null) {
            data.setValue(new LiveDataEpoxyController.DataState<>(new ArrayList<>(), true, false));
        } else {
            // The details are copied into a new list, so later changes to the event's list do not
            // alter the posted state.
            data.setValue(new LiveDataEpoxyController.DataState<>(new ArrayList<>(event.details), false, false));
        }
    }

    @NotNull
    @Override
    protected ObservableValue<LiveDataEpoxyController.DataState<IncidentDetail>> getActualData() {
        return data;
    }
}
