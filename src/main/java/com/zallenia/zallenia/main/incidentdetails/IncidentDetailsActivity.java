/*
 * Shows one incident as a vertical list of rows, using the Incident object held in ModelStore.
 * onCreate sets the content view, binds the list, registers with AppComponent, then loads and
 * renders in that order. The nested adapter flattens the incident into rows: a title, then for
 * each block a spacer, a header title and one row per bullet. Missing parts are logged and skipped
 * instead of failing.
 */
package com.zallenia.zallenia.main.incidentdetails;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppComponent;
import com.zallenia.zallenia.base.BaseActivity;
import com.zallenia.zallenia.models.json.incident.Block;
import com.zallenia.zallenia.models.json.incident.Incident;
import com.zallenia.zallenia.models.json.incident.IncidentDetail;
import com.zallenia.zallenia.models.json.incident.bullet.Bullet;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;

import java.util.List;

import cache.ModelStore;

import items.BulletModel;
import items.SpacerModel;
import items.TitleModel;

import logging.Logger;

import adapters.ModelAdapter;

public class IncidentDetailsActivity extends BaseActivity {

    /**
     * Not assigned in this class, but read by loadIncident, so registration in onCreate must come
     * before loading.
     */
    ModelStore store;


    private Incident incident;
    private DetailsAdapter detailsAdapter = new DetailsAdapter();

    @BindView(R.id.incident_details_list)
    BaseRecyclerView list;

    /**
     * On a cache miss, incident keeps its previous value, which is null on first creation, and
     * renderIncident then stops.
     */
    private void loadIncident() {
        Incident cachedIncident = store.get(Incident.class);
        if (cachedIncident != null) {
            incident = cachedIncident;
        } else {
            Logger.log("Failed to pull incident");
        }
    }

    private void renderIncident() {
        if (incident == null) {
            Logger.log("Failed to render incident : incident is null");
            return;
        }
        // The rows are built again from an emptied adapter.
        detailsAdapter.clear();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(detailsAdapter);
        detailsAdapter.bindDetails(incident);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incident_details);
        ButterKnife.bind(this);
        // Registration comes before loadIncident, because that method reads store.
        AppComponent.getInstance().registerIncidentDetails(this);

        loadIncident();
        renderIncident();
    }

    private class DetailsAdapter extends ModelAdapter {
        /**
         * Null details stop the build after the title row. A detail with null blocks is skipped,
         * and so is a block with null bulletBlocks, before its spacer and header are added. For
         * example, one block with bullet lists of sizes 2 and 1 gives title, spacer, header and 3
         * bullet rows, six models in all.
         */
        void bindDetails(Incident incident) {
            if (incident == null) {
                Logger.log("%s incident is null", "Failed to render incident details :");
                return;
            }

            addModel(new TitleModel(incident.title));
            List<IncidentDetail> details = incident.details;
            if (details == null) {
                Logger.log("%s details is null", "Failed to render incident details :");
                return;
            }

            for (IncidentDetail detail : details) {
                List<Block> blocks = detail.blocks;
                if (blocks == null) {
                    Logger.log("%s detail blocks is null", "Failed to render incident details :");
                    continue;
                }
                for (Block block : blocks) {
                    List<List<Bullet>> bulletBlocks = block.bulletBlocks;
                    if (bulletBlocks == null) {
                        Logger.log("%s bullet blocks is null for %s", "Failed to render incident details :", block.blockHeader);
                        continue;
                    }

                    addModel(new SpacerModel());
                    addModel(new TitleModel(block.blockHeader));
                    String.valueOf(block.bulletBlocks.size());
                    // Bullets from all inner lists are flattened in order under a single block
                    // header.
                    for (List<Bullet> bullets : bulletBlocks) {
                        String.valueOf(bullets.size());
                        for (Bullet bullet : bullets) {
                            bullet.toString();
                            addModel(new BulletModel(bullet));
                        }
                    }
                }
            }
        }
    }
}
