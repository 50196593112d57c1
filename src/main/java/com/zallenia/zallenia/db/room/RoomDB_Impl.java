package com.zallenia.zallenia.db.room;

import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import data.Breach;
import data.Breach_Dao_Impl;
import data.Device;
import data.Device_Dao_Impl;
import data.EmailActionTaken;
import data.EmailDashboardPrefs;
import data.EmailTag;
import data.Incident;
import data.IncidentComment;
import data.Incident_Dao_Impl;
import data.Ip;
import data.MitreTactic;
import data.Model;
import data.ModelMitreTactic;
import data.Model_Dao_Impl;
import data.NewsItem;
import data.NewsItemFilter;
import data.NewsItem_Dao_Impl;
import data.NotificationHistory;
import data.Ptn;
import data.Ptn_Dao_Impl;
import data.SaasModule;
import data.SaasModule_Dao_Impl;
import data.Tag;
import data.Tag_Dao_Impl;
import data.UserPermission;
import data.UserPermission_Dao_Impl;
import app.database.NocAlertDao;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database holding one lazily created instance per DAO and the table set used for change
 * tracking and for clearing all data.
 */
public final class RoomDB_Impl extends RoomDB {
  /**
   * Each DAO field is volatile so a thread taking the unlocked fast path in a getter sees a fully
   * built instance, not a partly constructed one.
   */
  private volatile EmailTag.Dao emailTagDao;

  private volatile EmailActionTaken.Dao emailActionTakenDao;

  private volatile EmailDashboardPrefs.Dao emailDashboardPrefsDao;

  private volatile MitreTactic.Dao mitreTacticDao;

  private volatile ModelMitreTactic.Dao modelMitreTacticDao;

  private volatile Ip.Dao ipDao;

  private volatile NocAlertDao nocAlertDao;

  private volatile NewsItem.Dao newsItemDao;

  private volatile UserPermission.Dao userPermissionDao;

  private volatile NewsItemFilter.Dao newsItemFilterDao;

  private volatile NotificationHistory.Dao notificationHistoryDao;

  private volatile Ptn.Dao ptnDao;

  private volatile Model.Dao modelDao;

  private volatile Device.Dao deviceDao;

  private volatile Breach.Dao breachDao;

  private volatile Incident.Dao incidentDao;

  private volatile IncidentComment.Dao incidentCommentDao;

  private volatile SaasModule.Dao saasModuleDao;

  private volatile Tag.Dao modelTagsDao;

  @Override
  protected SaasModule.Dao saasModuleDao() {
    // Fast path without locking once the DAO exists; every DAO getter below follows this same
    // pattern.
    if (saasModuleDao != null) {
      return saasModuleDao;
    }
    synchronized (this) {
      // Checked again under the lock so two threads racing past the first check still create only
      // one instance.
      if (saasModuleDao == null) {
        saasModuleDao = new SaasModule_Dao_Impl(this);
      }
      return saasModuleDao;
    }
  }

  @Override
  protected Tag.Dao modelTagsDao() {
    if (modelTagsDao != null) {
      return modelTagsDao;
    }
    synchronized (this) {
      if (modelTagsDao == null) {
        modelTagsDao = new Tag_Dao_Impl(this);
      }
      return modelTagsDao;
    }
  }

  @Override
  protected UserPermission.Dao userPermissionDao() {
    if (userPermissionDao != null) {
      return userPermissionDao;
    }
    synchronized (this) {
      if (userPermissionDao == null) {
        userPermissionDao = new UserPermission_Dao_Impl(this);
      }
      return userPermissionDao;
    }
  }

  @Override
  protected Device.Dao deviceDao() {
    if (deviceDao != null) {
      return deviceDao;
    }
    synchronized (this) {
      if (deviceDao == null) {
        deviceDao = new Device_Dao_Impl(this);
      }
      return deviceDao;
    }
  }

  @Override
  protected Incident.Dao incidentDao() {
    if (incidentDao != null) {
      return incidentDao;
    }
    synchronized (this) {
      if (incidentDao == null) {
        incidentDao = new Incident_Dao_Impl(this);
      }
      return incidentDao;
    }
  }

  @Override
  protected Model.Dao modelDao() {
    if (modelDao != null) {
      return modelDao;
    }
    synchronized (this) {
      if (modelDao == null) {
        modelDao = new Model_Dao_Impl(this);
      }
      return modelDao;
    }
  }

  @Override
  protected Breach.Dao breachDao() {
    if (breachDao != null) {
      return breachDao;
    }
    synchronized (this) {
      if (breachDao == null) {
        breachDao = new Breach_Dao_Impl(this);
      }
      return breachDao;
    }
  }

  @Override
  protected Ptn.Dao ptnDao() {
    if (ptnDao != null) {
      return ptnDao;
    }
    synchronized (this) {
      if (ptnDao == null) {
        ptnDao = new Ptn_Dao_Impl(this);
      }
      return ptnDao;
    }
  }

  @Override
  protected NewsItem.Dao newsItemDao() {
    if (newsItemDao != null) {
      return newsItemDao;
    }
    synchronized (this) {
      if (newsItemDao == null) {
        newsItemDao = new NewsItem_Dao_Impl(this);
      }
      return newsItemDao;
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No table here has a shadow table, so this map stays empty.
    final HashMap<String, String> tablesShadowsMap = new HashMap<>(0);
    // Maps each view to the tables it reads. A write to any of the three tables then also notifies
    // observers of the "allantigenas" view.
    final HashMap<String, Set<String>> viewsShadowsMap = new HashMap<>(1);
    final HashSet<String> allTablesSet = new HashSet<>(3);
    allTablesSet.add("networkAntigenas");
    allTablesSet.add("firewallAntigenas");
    allTablesSet.add("saasAntigenas");
    viewsShadowsMap.put("allantigenas", allTablesSet);

    // Observers are only notified for tables named here, so this list must match the tables
    // deleted in clearAllTables.
    return new InvalidationTracker(this, tablesShadowsMap, viewsShadowsMap, "models", "devices", "breaches",
            "help_tips", "networkAntigenas", "firewallAntigenas", "saasAntigenas", "incidents", "incidentGroups",
            "incidentGroupDevices", "incident_breaches", "incident_periods", "incident_attack_phases", "breachNotifications",
            "solririaNetworkNotifications", "solririaFirewallNotifications", "solririaSaasNotifications",
            "incidentEventNotifications", "tags", "device_tags", "displays", "breach_events", "event_device",
            "breach_policy_breach_events", "breach_connection_events", "breach_notice_events",
            "breach_comments", "incident_comments", "incident_comments_link", "model_filters", "applied_filter",
            "summaries", "zalvonor_summary", "bandwidth", "app_state", "saas_modules", "modelTags",
            "emailApiFilters", "emailApiFilterRecentSearches", "emailTagDefinitions", "demoEmails",
            "demoEmailRecipientMap", "emailActionTakenDefinitions", "demoEmailCampaignSummaries",
            "emailDashboardPrefs", "modelMitreTactics", "incidentGroupMitreTactics", "mitreTactics",
            "device_ips", "zensaVex", "zensaVexMetadata", "incidentGroupMetadata", "userPermissions",
            "newsItemCache", "newsItemsMetadata", "notificationHistory", "ptns", "ptnsMetadata");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, because the deletes below can block for a
    // long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction, so a failure part way leaves every table as it was.
      super.beginTransaction();
      // Foreign key checks wait until commit, so the delete order below does not have to follow
      // parent and child links; only the final empty state is checked.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `breaches`");
      _db.execSQL("DELETE FROM `models`");
      _db.execSQL("DELETE FROM `devices`");
      _db.execSQL("DELETE FROM `help_tips`");
      _db.execSQL("DELETE FROM `networkAntigenas`");
      _db.execSQL("DELETE FROM `firewallAntigenas`");
      _db.execSQL("DELETE FROM `saasAntigenas`");
      _db.execSQL("DELETE FROM `incidents`");
      _db.execSQL("DELETE FROM `incidentGroups`");
      _db.execSQL("DELETE FROM `incidentGroupDevices`");
      _db.execSQL("DELETE FROM `incident_breaches`");
      _db.execSQL("DELETE FROM `incident_periods`");
      _db.execSQL("DELETE FROM `incident_attack_phases`");
      _db.execSQL("DELETE FROM `breachNotifications`");
      _db.execSQL("DELETE FROM `solririaNetworkNotifications`");
      _db.execSQL("DELETE FROM `solririaFirewallNotifications`");
      _db.execSQL("DELETE FROM `solririaSaasNotifications`");
      _db.execSQL("DELETE FROM `incidentEventNotifications`");
      _db.execSQL("DELETE FROM `tags`");
      _db.execSQL("DELETE FROM `device_tags`");
      _db.execSQL("DELETE FROM `displays`");
      _db.execSQL("DELETE FROM `breach_events`");
      _db.execSQL("DELETE FROM `event_device`");
      _db.execSQL("DELETE FROM `breach_policy_breach_events`");
      _db.execSQL("DELETE FROM `breach_connection_events`");
      _db.execSQL("DELETE FROM `breach_notice_events`");
      _db.execSQL("DELETE FROM `breach_comments`");
      _db.execSQL("DELETE FROM `incident_comments`");
      _db.execSQL("DELETE FROM `incident_comments_link`");
      _db.execSQL("DELETE FROM `model_filters`");
      _db.execSQL("DELETE FROM `applied_filter`");
      _db.execSQL("DELETE FROM `summaries`");
      _db.execSQL("DELETE FROM `zalvonor_summary`");
      _db.execSQL("DELETE FROM `bandwidth`");
      _db.execSQL("DELETE FROM `app_state`");
      _db.execSQL("DELETE FROM `saas_modules`");
      _db.execSQL("DELETE FROM `modelTags`");
      _db.execSQL("DELETE FROM `emailApiFilters`");
      _db.execSQL("DELETE FROM `emailApiFilterRecentSearches`");
      _db.execSQL("DELETE FROM `emailTagDefinitions`");
      _db.execSQL("DELETE FROM `demoEmails`");
      _db.execSQL("DELETE FROM `demoEmailRecipientMap`");
      _db.execSQL("DELETE FROM `emailActionTakenDefinitions`");
      _db.execSQL("DELETE FROM `demoEmailCampaignSummaries`");
      _db.execSQL("DELETE FROM `emailDashboardPrefs`");
      _db.execSQL("DELETE FROM `modelMitreTactics`");
      _db.execSQL("DELETE FROM `incidentGroupMitreTactics`");
      _db.execSQL("DELETE FROM `mitreTactics`");
      _db.execSQL("DELETE FROM `device_ips`");
      _db.execSQL("DELETE FROM `zensaVex`");
      _db.execSQL("DELETE FROM `zensaVexMetadata`");
      _db.execSQL("DELETE FROM `incidentGroupMetadata`");
      _db.execSQL("DELETE FROM `userPermissions`");
      _db.execSQL("DELETE FROM `newsItemCache`");
      _db.execSQL("DELETE FROM `newsItemsMetadata`");
      _db.execSQL("DELETE FROM `notificationHistory`");
      _db.execSQL("DELETE FROM `ptns`");
      _db.execSQL("DELETE FROM `ptnsMetadata`");
      // Without this mark, endTransaction rolls back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the transaction is always closed.
      super.endTransaction();
      // Copies the write-ahead log back into the main database file so the later VACUUM can shrink
      // it. The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. It is skipped when an outer transaction is still open,
      // for example when the caller began one before calling this method.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
