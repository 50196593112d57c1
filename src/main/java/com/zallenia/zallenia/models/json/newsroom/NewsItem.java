/*
 * Holds one news item as decoded from JSON, with serialized names mapping the underscore keys to
 * fields, and getters that turn a missing asset count or asset list into 0 or an empty array.
 * Equality covers all fields and compares arrays by content, and hashCode mixes the same fields so
 * equal items hash alike. The two diff methods let a caller tell a moved entry, matched by id,
 * from one whose contents changed, judged by full equality. A nested type carries each affected
 * device's id and hostname.
 */
package com.zallenia.zallenia.models.json.newsroom;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.utilities.GsonSerializable;

import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

import app.suggest.DiffCallbacks;

@GsonSerializable
public class NewsItem implements DiffCallbacks<NewsItem> {

    /**
     * Key compared by areItemsTheSame to decide whether two items are the same entry.
     */
    private long id;

    // Could be null
    @SerializedName("affected_asset_count")
    private Long affectedAssetCount;

    // Could be null
    @SerializedName("affected_assets")
    private AffectedAssetSummaryInfo[] affectedAssets;

    @SerializedName("query_model_name")
    private String queryModelName;

    @SerializedName("category")
    private String category;

    @SerializedName("workbench_url")
    private String workbenchURL;

    @SerializedName("external_id")
    private long externalID;

    @SerializedName("title")
    private String title;

    // Iso time formatted string
    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("description")
    private String description;

    @SerializedName("software_configurations")
    private String softwareConfigurations;

    /**
     * Primitive, so it stays 0 when the JSON has no score; equals compares it with Float.compare,
     * under which NaN equals NaN but 0.0 and -0.0 differ.
     */
    @SerializedName("cvss_score")
    private float cvssScore;

    @SerializedName("cve_number")
    private String cveNumber;

    // Could be null
    @SerializedName("description_link")
    private String descriptionLink;

    @SerializedName("exploitation_evidence")
    private String[] exploitationEvidence;

    // Could be null
    @SerializedName("patch_link")
    private String[] patchLinks;

    @SerializedName("industry_discussion")
    private String[] industryDiscussionLinks;

    // CPEs, can be null
    @SerializedName("cpe")
    private String[] cpe;

    @SerializedName("query")
    private String query;

    /**
     * Counted in equals and hashCode, so an item marked deleted differs in contents from the same
     * item unmarked.
     */
    private boolean deleted;

    /**
     * Boxed, so it may be null; equals uses Objects.equals and hashCode accepts null for it.
     */
    @SerializedName("query_model")
    private Long queryModel;

    /**
     * Stores each array as given, without copying, so later changes to a caller's array show in
     * this item.
     */
    public NewsItem(long id, Long affectedAssetCount, AffectedAssetSummaryInfo[] affectedAssets, String queryModelName, String category, String workbenchURL, long externalID, String title, String publishedAt, String description, String softwareConfigurations, float cvssScore, String cveNumber, String descriptionLink, String[] exploitationEvidence, String[] patchLinks, String[] industryDiscussionLinks, String[] cpe, String query, boolean deleted, Long queryModel) {
        this.id = id;
        this.affectedAssetCount = affectedAssetCount;
        this.affectedAssets = affectedAssets;
        this.queryModelName = queryModelName;
        this.category = category;
        this.workbenchURL = workbenchURL;
        this.externalID = externalID;
        this.title = title;
        this.publishedAt = publishedAt;
        this.description = description;
        this.softwareConfigurations = softwareConfigurations;
        this.cvssScore = cvssScore;
        this.cveNumber = cveNumber;
        this.descriptionLink = descriptionLink;
        this.exploitationEvidence = exploitationEvidence;
        this.patchLinks = patchLinks;
        this.industryDiscussionLinks = industryDiscussionLinks;
        this.cpe = cpe;
        this.query = query;
        this.deleted = deleted;
        this.queryModel = queryModel;
    }

    public NewsItem(){
        // Used for marshalling
    }

    /**
     * Maps a null count to 0L for callers, but equals and hashCode use the raw field, so an item
     * with null and one with 0 count as different.
     */
    public Long getAffectedAssetCount() {
        return affectedAssetCount == null ? 0L : affectedAssetCount;
    }

    /**
     * Returns a new empty array on each call when the field is null, so callers can loop without a
     * null check.
     */
    public AffectedAssetSummaryInfo[] getAffectedAssets() {
        return affectedAssets == null ? new AffectedAssetSummaryInfo[0] : affectedAssets;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the field as stored, null when absent; unlike the asset getters, the array getters
     * from here on apply no default.
     */
    public String[] getCpe() {
        return cpe;
    }

    public String getCveNumber() {
        return cveNumber;
    }

    public float getCvssScore() {
        return cvssScore;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionLink() {
        return descriptionLink;
    }

    public String[] getExploitationEvidence() {
        return exploitationEvidence;
    }

    public long getExternalID() {
        return externalID;
    }

    public long getId() {
        return id;
    }

    public String[] getIndustryDiscussionLinks() {
        return industryDiscussionLinks;
    }

    public String[] getPatchLinks() {
        return patchLinks;
    }

    /**
     * Raw string as received; getPublishedAtTime parses it.
     */
    public String getPublishedAtIsoString() {
        return publishedAt;
    }

    public String getQuery() {
        return query;
    }

    public Long getQueryModel() {
        return queryModel;
    }

    public String getQueryModelName() {
        return queryModelName;
    }

    public String getSoftwareConfigurations() {
        return softwareConfigurations;
    }

    public String getTitle() {
        return title;
    }

    public String getWorkbenchURL() {
        return workbenchURL;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Arrays go through Arrays.equals, which matches element by element, so two separately decoded
     * items with the same content are equal and AffectedAssetSummaryInfo needs its own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewsItem newsItem = (NewsItem) o;
        return id == newsItem.id &&
                externalID == newsItem.externalID &&
                Float.compare(newsItem.cvssScore, cvssScore) == 0 &&
                deleted == newsItem.deleted &&
                Objects.equals(affectedAssetCount, newsItem.affectedAssetCount) &&
                Arrays.equals(affectedAssets, newsItem.affectedAssets) &&
                Objects.equals(queryModelName, newsItem.queryModelName) &&
                Objects.equals(category, newsItem.category) &&
                Objects.equals(workbenchURL, newsItem.workbenchURL) &&
                Objects.equals(title, newsItem.title) &&
                Objects.equals(publishedAt, newsItem.publishedAt) &&
                Objects.equals(description, newsItem.description) &&
                Objects.equals(softwareConfigurations, newsItem.softwareConfigurations) &&
                Objects.equals(cveNumber, newsItem.cveNumber) &&
                Objects.equals(descriptionLink, newsItem.descriptionLink) &&
                Arrays.equals(exploitationEvidence, newsItem.exploitationEvidence) &&
                Arrays.equals(patchLinks, newsItem.patchLinks) &&
                Arrays.equals(industryDiscussionLinks, newsItem.industryDiscussionLinks) &&
                Arrays.equals(cpe, newsItem.cpe) &&
                Objects.equals(query, newsItem.query) &&
                Objects.equals(queryModel, newsItem.queryModel);
    }

    /**
     * Parses on every call with ZonedDateTime.parse, which needs an offset or zone in the text; a
     * timestamp without one throws DateTimeParseException, and a null string throws
     * NullPointerException.
     */
    public Date getPublishedAtTime(){
        return Date.from(ZonedDateTime.parse(getPublishedAtIsoString()).toInstant());
    }

    @Override
    public int hashCode() {
        // Arrays are left out of Objects.hash, which would use their identity hash, and are folded
        // in afterwards by content with the multiply-by-31 step, keeping equal items at equal
        // hashes.
        int result = Objects.hash(id, affectedAssetCount, queryModelName, category, workbenchURL, externalID, title, publishedAt, description, softwareConfigurations, cvssScore, cveNumber, descriptionLink, query, deleted, queryModel);
        result = 31 * result + Arrays.hashCode(affectedAssets);
        result = 31 * result + Arrays.hashCode(exploitationEvidence);
        result = 31 * result + Arrays.hashCode(patchLinks);
        result = 31 * result + Arrays.hashCode(industryDiscussionLinks);
        result = 31 * result + Arrays.hashCode(cpe);
        return result;
    }

    // --------------------------------- //
    // Implement DIFFING logic for views //
    // --------------------------------- //

    @Override
    public boolean areContentsTheSame(@NonNull NewsItem oldItem, @NonNull NewsItem newItem) {
        // Ignores the receiver and compares the two arguments with full equality, so any changed
        // field, flag or array entry counts as new content.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull NewsItem oldItem, @NonNull NewsItem newItem) {
        // Matches by id alone, so an edited item with the same id is treated as the same entry
        // whose contents changed.
        return oldItem.getId() == newItem.getId();
    }

    /** A device of this network the news item affects. */
    @GsonSerializable
    public static class AffectedAssetSummaryInfo {
        /**
         * Device id, read from the JSON key did.
         */
        @SerializedName("did")
        private long deviceID;

        @SerializedName("hostname")
        private String hostname;

        public AffectedAssetSummaryInfo(long deviceID, String hostname) {
            this.deviceID = deviceID;
            this.hostname = hostname;
        }

        public long getDeviceID() {
            return deviceID;
        }

        public String getHostname() {
            return hostname;
        }

        @Override
        public boolean equals(Object o) {
            // Both id and hostname must match; instanceof also rejects null, so no separate null
            // check is needed.
            return o instanceof AffectedAssetSummaryInfo && ((AffectedAssetSummaryInfo) o).deviceID == deviceID
                    && Objects.equals(((AffectedAssetSummaryInfo) o).hostname, hostname);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so Arrays.hashCode over the asset array agrees
            // with Arrays.equals.
            return Objects.hash(deviceID, hostname);
        }
    }
}
