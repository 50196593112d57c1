/*
 * Manual SaaS action body. manual is always true and confirm always false, since nothing changes
 * them.
 */
package com.zallenia.zallenia.models.request;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.JsonObject;

@GsonSerializable
public class SolririaSaasManualActionRequest {
    private boolean manual = true;
    private boolean confirm = false;
    private String pbid;
    private String model;
    private String modeluuid;
    private String inhibitor;
    @Nullable
    private Long did;
    @Nullable
    private Long duration;
    /**
     * This initializer only survives the no-argument constructor. The full constructor overwrites
     * it.
     */
    private Events[] events = new Events[0];
    private String connector;

    /**
     * Fills nulls with defaults as it stores them. A null pbid becomes "", and 42L becomes "42". A
     * null model or modeluuid becomes "". inhibitor, did and duration are stored as given.
     */
    public SolririaSaasManualActionRequest(String connector, @Nullable Long pbid, @Nullable Long did,
                                           @Nullable String modeluuid, @Nullable String model, String inhibitor,
                                           @Nullable Long duration, Events... events) {
        this.connector = connector;
        this.pbid = pbid == null ? "" : String.valueOf(pbid);
        this.did = did;
        this.modeluuid = modeluuid == null ? "" : modeluuid;
        this.model = model == null ? "" : model;
        this.inhibitor = inhibitor;
        this.duration = duration;
        // With no events passed, varargs gives an empty array. An explicit null array is stored as
        // null.
        this.events = events;
    }

    public SolririaSaasManualActionRequest() {

    }

    public String getConnector() {
        return connector;
    }

    @Nullable
    public Long getDid() {
        return did;
    }

    @Nullable
    public Long getDuration() {
        return duration;
    }

    public Events[] getEvents() {
        return events;
    }

    public String getInhibitor() {
        return inhibitor;
    }

    public String getModel() {
        return model;
    }

    public String getModeluuid() {
        return modeluuid;
    }

    public String getPbid() {
        return pbid;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public boolean isManual() {
        return manual;
    }

    /**
     * Wraps one JSON object, serialized under the key "details".
     */
    public static class Events {
        private JsonObject details;

        public Events(JsonObject details) {
            this.details = details;
        }

        public Events() {

        }
    }
}
