/*
 * Defines a version-23 SQLite schema for a Room database and hands out one lazily built instance
 * of each DAO. When Room opens the file, the delegate made in createOpenHelper has three paths. A
 * new file gets every table, index and the allAntigenas view from createAllTables. An upgraded
 * file is checked table by table in onValidateSchema. A destructive migration clears the file
 * through dropAllTables. Every open turns on foreign keys and prepares the invalidation tracker.
 * The DAO getters lock on this object and cache into volatile fields, and clearAllTables empties
 * every table in one transaction before compacting the file.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.database.BreachIpAddressStore;
import app.database.DeviceIpDaoImpl;
import app.database.EmailActionTakenDaoImpl;
import app.database.EmailActionTakenRepository;
import app.database.EmailApiFilterDaoImpl;
import app.database.EmailApiFilterStore;
import app.database.EmailCampaignDaoImpl;
import app.database.EmailCampaignStore;
import app.database.EmailDaoImpl;
import app.database.EmailDashboardPrefsDaoImpl;
import app.database.EmailDashboardPrefsRepository;
import app.database.EmailSearchDaoImpl;
import app.database.DemoEmailRepository;
import app.database.EmailSearchRepository;
import app.database.EmailTagDefinitionDaoImpl;
import app.database.EmailTagRepository;
import app.database.IncidentGroupDaoImpl;
import app.database.IncidentGroupRepository;
import app.database.MitreTacticDao;
import app.database.MitreTacticRepository;
import app.database.ModelMitreTacticDaoImpl;
import app.database.ModelMitreTacticStore;
import app.database.ModelTagDaoImpl;
import app.database.ModelTagManager;
import app.database.NewsItemDaoImpl;
import app.database.NewsItemRepository;
import app.database.NocAlertDaoImpl;
import app.database.NocAlertRepository;
import app.database.NotificationHistoryDaoImpl;
import app.database.NotificationHistoryStore;
import app.database.PermissionRepository;
import app.database.PtnDaoImpl;
import app.database.PtnStore;
import app.database.SaasInhibitorCache;
import app.database.SaasModuleDaoImpl;
import app.database.SummaryDaoImpl;
import app.database.SummaryRepository;
import app.database.UserPermissionDaoImpl;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete RoomDB that supplies the schema, the open, drop and validate hooks, the invalidation
 * tracker and the DAO instances. The same table names are spelled out separately in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables.
 * A table added or renamed in one of them must be changed in all five, or opening, observing or
 * clearing the database will disagree with the file.
 */
public final class RoomDB_Impl extends RoomDB {
  /**
   * Cached PermissionDao, set once by createStatDaoFactory to a UserPermissionDaoImpl built over
   * this database. It is volatile so that the unlocked first read in the getter sees either null
   * or a fully constructed object, never a reference published before its constructor finished.
   */
  private volatile PermissionRepository.PermissionDao _permissionDao;

  /**
   * Cached ModelTagDao, filled by createDeviceDaoFactory with a ModelTagDaoImpl. It stays null
   * until that getter first runs, then keeps the same instance for the life of this database
   * object.
   */
  private volatile ModelTagManager.ModelTagDao _modelTagDao;

  /**
   * Holds the EmailCampaignDaoImpl made on the first call to createAlertDaoFactory; later calls
   * return this same object.
   */
  private volatile EmailCampaignStore.EmailCampaignDao _emailCampaignDao;

  /**
   * Holds the EmailSearchDaoImpl made by createFilterDaoFactory; null until first requested.
   */
  private volatile EmailSearchRepository.EmailSearchDao _emailSearchDao;

  /**
   * Holds the DemoEmailRepository.EmailDao, built as EmailDaoImpl on the first call to
   * createGroupDaoFactory.
   */
  private volatile DemoEmailRepository.EmailDao _emailDao;

  /**
   * Holds the EmailApiFilterDaoImpl built by createEmailDaoFactory; written only inside that
   * getter's synchronized block.
   */
  private volatile EmailApiFilterStore.EmailApiFilterDao _emailApiFilterDao;

  /**
   * Holds the EmailDashboardPrefsDaoImpl built by createModelDaoFactory.
   */
  private volatile EmailDashboardPrefsRepository.EmailDashboardPrefsDao _emailDashboardPrefsDao;

  /**
   * Holds the EmailActionTakenDaoImpl built by createIncidentDaoFactory.
   */
  private volatile EmailActionTakenRepository.EmailActionTakenDao _emailActionTakenDao;

  /**
   * Holds the EmailTagDao, whose concrete class is EmailTagDefinitionDaoImpl, built by
   * createServerDaoFactory.
   */
  private volatile EmailTagRepository.EmailTagDao _emailTagDao;

  /**
   * Holds the MitreTacticDao built by createAppStateDaoFactory. Its concrete class is
   * app.database.MitreTacticDao, constructed directly with this database.
   */
  private volatile MitreTacticRepository.MitreTacticDao _mitreTacticDao;

  /**
   * Holds the ModelMitreTacticDaoImpl built by createNotificationDaoFactory.
   */
  private volatile ModelMitreTacticStore.ModelMitreTacticDao _modelMitreTacticDao;

  /**
   * Holds the NewsItemDaoImpl built by createThreatDaoFactory.
   */
  private volatile NewsItemRepository.NewsItemDao _newsItemDao;

  /**
   * Holds the NocAlertDaoImpl built by createSummaryDaoFactory.
   */
  private volatile NocAlertRepository.NocAlertDao _nocAlertDao;

  /**
   * Holds the NotificationHistoryDaoImpl built by createRiskDaoFactory.
   */
  private volatile NotificationHistoryStore.NotificationHistoryDao _notificationHistoryDao;

  /**
   * Holds the PtnDaoImpl built by createUsageDaoFactory.
   */
  private volatile PtnStore.PtnDao _ptnDao;

  /**
   * Holds the SaasModuleDaoImpl built by createClientDaoFactory.
   */
  private volatile SaasInhibitorCache.SaasModuleDao _saasModuleDao;

  /**
   * Despite its name, this field stores the BreachIpAddressDao. Its concrete class is
   * DeviceIpDaoImpl, created by createSysalertDaoFactory.
   */
  private volatile BreachIpAddressStore.BreachIpAddressDao _deviceIpDao;

  /**
   * Holds the IncidentGroupDaoImpl built by createAppStateDaoHelperFactory.
   */
  private volatile IncidentGroupRepository.IncidentGroupDao _incidentGroupDao;

  /**
   * Holds the SummaryDaoImpl built by createSolririaDaoFactory.
   */
  private volatile SummaryRepository.SummaryDao _summaryDao;

  /**
   * Tells Room which type converter classes each DAO implementation needs, keyed by the DAO
   * interface a getter below returns. Room reads this map while the database is initialised and
   * checks the listed classes against the converters handed to the builder. Each list comes from a
   * static method on the implementation class, so a converter a DAO needs is declared there, not
   * here. A fresh map is built on every call.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry for each of the DAO interfaces this class builds. Each interface is paired with
    // the class its getter actually instantiates, so the converters checked belong to the object
    // callers receive.
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    // The NocAlertDao entry takes its list from NocAlertDaoImpl.noClasses(). Whatever that returns
    // is what Room checks for this DAO.
    _result.put(NocAlertRepository.NocAlertDao.class, NocAlertDaoImpl.noClasses());
    _result.put(IncidentGroupRepository.IncidentGroupDao.class, IncidentGroupDaoImpl.getRequiredConverters());
    // BreachIpAddressDao is paired with DeviceIpDaoImpl's list, the same class
    // createSysalertDaoFactory instantiates, even though the interface and implementation names
    // differ.
    _result.put(BreachIpAddressStore.BreachIpAddressDao.class, DeviceIpDaoImpl.getRequiredConverters());
    _result.put(SaasInhibitorCache.SaasModuleDao.class, SaasModuleDaoImpl.getRequiredConverters());
    // PermissionDao's list comes from UserPermissionDaoImpl.getEntityClasses(). The map only needs
    // a List of classes, whichever static method provides it.
    _result.put(PermissionRepository.PermissionDao.class, UserPermissionDaoImpl.getEntityClasses());
    _result.put(NotificationHistoryStore.NotificationHistoryDao.class, NotificationHistoryDaoImpl.getRequiredConverters());
    _result.put(ModelTagManager.ModelTagDao.class, ModelTagDaoImpl.getRequiredConverters());
    _result.put(EmailCampaignStore.EmailCampaignDao.class, EmailCampaignDaoImpl.getRequiredConverters());
    _result.put(EmailSearchRepository.EmailSearchDao.class, EmailSearchDaoImpl.getRequiredConverters());
    // The demo EmailDao is paired with EmailDaoImpl, the class createGroupDaoFactory builds. Its
    // list comes from getDependencies().
    _result.put(DemoEmailRepository.EmailDao.class, EmailDaoImpl.getDependencies());
    _result.put(EmailApiFilterStore.EmailApiFilterDao.class, EmailApiFilterDaoImpl.getRequiredConverters());
    _result.put(EmailDashboardPrefsRepository.EmailDashboardPrefsDao.class, EmailDashboardPrefsDaoImpl.getRequiredConverters());
    _result.put(EmailActionTakenRepository.EmailActionTakenDao.class, EmailActionTakenDaoImpl.getRequiredConverters());
    // EmailTagDao takes its list from EmailTagDefinitionDaoImpl, matching the class
    // createServerDaoFactory constructs.
    _result.put(EmailTagRepository.EmailTagDao.class, EmailTagDefinitionDaoImpl.getEntityClasses());
    _result.put(NewsItemRepository.NewsItemDao.class, NewsItemDaoImpl.getRequiredConverters());
    _result.put(PtnStore.PtnDao.class, PtnDaoImpl.getRequiredConverters());
    // For MitreTacticDao the list comes from a static method on app.database.MitreTacticDao
    // itself, which is also the class createAppStateDaoFactory constructs.
    _result.put(MitreTacticRepository.MitreTacticDao.class, MitreTacticDao.getRequiredConverters());
    _result.put(ModelMitreTacticStore.ModelMitreTacticDao.class, ModelMitreTacticDaoImpl.getRequiredConverters());
    _result.put(SummaryRepository.SummaryDao.class, SummaryDaoImpl.getRequiredConverters());
    // Returned as a mutable HashMap with one entry per DAO interface.
    return _result;
  }

  /**
   * Supplies the step-by-step upgrade path Room uses when an existing file reports an older schema
   * version. The nine steps cover versions 14 to 23 one at a time. For example, a file at version
   * 18 runs 18 to 19, 19 to 20, 20 to 21, 21 to 22 and 22 to 23, five steps in that order, before
   * onValidateSchema checks the result.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
    // Builds a new array and fresh migration objects on every call; Arrays.asList wraps it in a
    // fixed-size list, so callers cannot add to it. Raising the version passed to
    // RoomOpenHelper.Delegate in createOpenHelper needs a further step here for existing files to
    // reach the new version.
    return Arrays.asList(new Migration[]{new Migration14To15(), new Migration15To16(), new Migration16To17(), new Migration17To18(), new Migration18To19(), new Migration19To20(), new Migration20To21(), new Migration21To22(), new Migration22To23()});
  }

  /**
   * Returns an empty set, so the database builder does not need any AutoMigrationSpec instances.
   * This agrees with getAutoMigrations building every step with a no-argument constructor.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Lazily builds the single PermissionDao as a UserPermissionDaoImpl over this database. Every
   * getter below uses the same double-checked locking. The unlocked read returns quickly once the
   * field is set. The locked re-check stops two threads that both saw null from each building an
   * instance. The pattern relies on the field being volatile.
   */
  @Override
  protected PermissionRepository.PermissionDao createStatDaoFactory() {
    // Fast path with no lock. The field is assigned only inside the block below and only while it
    // is null, so once set it never changes and every later call returns here.
    if (_permissionDao != null) {
      return _permissionDao;
    } else {
      // Locks on the database object itself, the same monitor every other DAO getter uses, so
      // building one DAO briefly blocks a first-time build of any other.
      synchronized(this) {
        // Re-check under the lock, because another thread may have built and stored the DAO
        // between the unlocked read and acquiring the monitor.
        if(_permissionDao == null) {
          _permissionDao = new UserPermissionDaoImpl(this);
        }
        // Returns from inside the lock, so the caller gets the stored instance even when another
        // thread won the race to build it.
        return _permissionDao;
      }
    }
  }

  /**
   * Returns the shared EmailCampaignDao, built once as EmailCampaignDaoImpl and cached in
   * _emailCampaignDao, with the same locking as createStatDaoFactory.
   */
  @Override
  protected EmailCampaignStore.EmailCampaignDao createAlertDaoFactory() {
    if (_emailCampaignDao != null) {
      return _emailCampaignDao;
    } else {
      synchronized(this) {
        if(_emailCampaignDao == null) {
          _emailCampaignDao = new EmailCampaignDaoImpl(this);
        }
        return _emailCampaignDao;
      }
    }
  }

  /**
   * Returns the shared EmailSearchDao, built once as EmailSearchDaoImpl and cached in
   * _emailSearchDao.
   */
  @Override
  protected EmailSearchRepository.EmailSearchDao createFilterDaoFactory() {
    if (_emailSearchDao != null) {
      return _emailSearchDao;
    } else {
      synchronized(this) {
        if(_emailSearchDao == null) {
          _emailSearchDao = new EmailSearchDaoImpl(this);
        }
        return _emailSearchDao;
      }
    }
  }

  /**
   * Returns the shared demo EmailDao, built once as EmailDaoImpl and cached in _emailDao.
   */
  @Override
  protected DemoEmailRepository.EmailDao createGroupDaoFactory() {
    if (_emailDao != null) {
      return _emailDao;
    } else {
      synchronized(this) {
        if(_emailDao == null) {
          _emailDao = new EmailDaoImpl(this);
        }
        return _emailDao;
      }
    }
  }

  /**
   * Returns the shared EmailApiFilterDao, built once as EmailApiFilterDaoImpl and cached in
   * _emailApiFilterDao.
   */
  @Override
  protected EmailApiFilterStore.EmailApiFilterDao createEmailDaoFactory() {
    if (_emailApiFilterDao != null) {
      return _emailApiFilterDao;
    } else {
      synchronized(this) {
        if(_emailApiFilterDao == null) {
          _emailApiFilterDao = new EmailApiFilterDaoImpl(this);
        }
        return _emailApiFilterDao;
      }
    }
  }

  /**
   * Returns the shared EmailDashboardPrefsDao, built once as EmailDashboardPrefsDaoImpl and cached
   * in _emailDashboardPrefsDao.
   */
  @Override
  protected EmailDashboardPrefsRepository.EmailDashboardPrefsDao createModelDaoFactory() {
    if (_emailDashboardPrefsDao != null) {
      return _emailDashboardPrefsDao;
    } else {
      synchronized(this) {
        if(_emailDashboardPrefsDao == null) {
          _emailDashboardPrefsDao = new EmailDashboardPrefsDaoImpl(this);
        }
        return _emailDashboardPrefsDao;
      }
    }
  }

  /**
   * Returns the shared EmailActionTakenDao, built once as EmailActionTakenDaoImpl and cached in
   * _emailActionTakenDao.
   */
  @Override
  protected EmailActionTakenRepository.EmailActionTakenDao createIncidentDaoFactory() {
    if (_emailActionTakenDao != null) {
      return _emailActionTakenDao;
    } else {
      synchronized(this) {
        if(_emailActionTakenDao == null) {
          _emailActionTakenDao = new EmailActionTakenDaoImpl(this);
        }
        return _emailActionTakenDao;
      }
    }
  }

  /**
   * Returns the shared EmailTagDao, built once as EmailTagDefinitionDaoImpl and cached in
   * _emailTagDao.
   */
  @Override
  protected EmailTagRepository.EmailTagDao createServerDaoFactory() {
    if (_emailTagDao != null) {
      return _emailTagDao;
    } else {
      synchronized(this) {
        if(_emailTagDao == null) {
          _emailTagDao = new EmailTagDefinitionDaoImpl(this);
        }
        return _emailTagDao;
      }
    }
  }

  /**
   * Returns the shared MitreTacticDao. It is built by constructing app.database.MitreTacticDao
   * with this database, not the interface nested in MitreTacticRepository, and cached in
   * _mitreTacticDao.
   */
  @Override
  protected MitreTacticRepository.MitreTacticDao createAppStateDaoFactory() {
    if (_mitreTacticDao != null) {
      return _mitreTacticDao;
    } else {
      synchronized(this) {
        if(_mitreTacticDao == null) {
          _mitreTacticDao = new MitreTacticDao(this);
        }
        return _mitreTacticDao;
      }
    }
  }

  /**
   * Returns the shared ModelMitreTacticDao, built once as ModelMitreTacticDaoImpl and cached in
   * _modelMitreTacticDao.
   */
  @Override
  protected ModelMitreTacticStore.ModelMitreTacticDao createNotificationDaoFactory() {
    if (_modelMitreTacticDao != null) {
      return _modelMitreTacticDao;
    } else {
      synchronized(this) {
        if(_modelMitreTacticDao == null) {
          _modelMitreTacticDao = new ModelMitreTacticDaoImpl(this);
        }
        return _modelMitreTacticDao;
      }
    }
  }
  /**
   * Returns the shared ModelTagDao, built once as ModelTagDaoImpl and cached in _modelTagDao.
   */
  @Override
  protected ModelTagManager.ModelTagDao createDeviceDaoFactory() {
    if (_modelTagDao != null) {
      return _modelTagDao;
    } else {
      synchronized(this) {
        if(_modelTagDao == null) {
          _modelTagDao = new ModelTagDaoImpl(this);
        }
        return _modelTagDao;
      }
    }
  }

  /**
   * Returns the shared NewsItemDao, built once as NewsItemDaoImpl and cached in _newsItemDao.
   */
  @Override
  protected NewsItemRepository.NewsItemDao createThreatDaoFactory() {
    if (_newsItemDao != null) {
      return _newsItemDao;
    } else {
      synchronized(this) {
        if(_newsItemDao == null) {
          _newsItemDao = new NewsItemDaoImpl(this);
        }
        return _newsItemDao;
      }
    }
  }

  /**
   * Returns the shared NocAlertDao, built once as NocAlertDaoImpl and cached in _nocAlertDao.
   */
  @Override
  protected NocAlertRepository.NocAlertDao createSummaryDaoFactory() {
    if (_nocAlertDao != null) {
      return _nocAlertDao;
    } else {
      synchronized(this) {
        if(_nocAlertDao == null) {
          _nocAlertDao = new NocAlertDaoImpl(this);
        }
        return _nocAlertDao;
      }
    }
  }

  /**
   * Returns the shared NotificationHistoryDao, built once as NotificationHistoryDaoImpl and cached
   * in _notificationHistoryDao.
   */
  @Override
  protected NotificationHistoryStore.NotificationHistoryDao createRiskDaoFactory() {
    if (_notificationHistoryDao != null) {
      return _notificationHistoryDao;
    } else {
      synchronized(this) {
        if(_notificationHistoryDao == null) {
          _notificationHistoryDao = new NotificationHistoryDaoImpl(this);
        }
        return _notificationHistoryDao;
      }
    }
  }

  /**
   * Returns the shared PtnDao, built once as PtnDaoImpl and cached in _ptnDao.
   */
  @Override
  protected PtnStore.PtnDao createUsageDaoFactory() {
    if (_ptnDao != null) {
      return _ptnDao;
    } else {
      synchronized(this) {
        if(_ptnDao == null) {
          _ptnDao = new PtnDaoImpl(this);
        }
        return _ptnDao;
      }
    }
  }

  /**
   * Returns the shared SaasModuleDao, built once as SaasModuleDaoImpl and cached in
   * _saasModuleDao.
   */
  @Override
  protected SaasInhibitorCache.SaasModuleDao createClientDaoFactory() {
    if (_saasModuleDao != null) {
      return _saasModuleDao;
    } else {
      synchronized(this) {
        if(_saasModuleDao == null) {
          _saasModuleDao = new SaasModuleDaoImpl(this);
        }
        return _saasModuleDao;
      }
    }
  }

  /**
   * Returns the shared BreachIpAddressDao. Its concrete class is DeviceIpDaoImpl, and it is cached
   * in the field named _deviceIpDao.
   */
  @Override
  protected BreachIpAddressStore.BreachIpAddressDao createSysalertDaoFactory() {
    if (_deviceIpDao != null) {
      return _deviceIpDao;
    } else {
      synchronized(this) {
        if(_deviceIpDao == null) {
          _deviceIpDao = new DeviceIpDaoImpl(this);
        }
        return _deviceIpDao;
      }
    }
  }

  /**
   * Returns the shared IncidentGroupDao, built once as IncidentGroupDaoImpl and cached in
   * _incidentGroupDao.
   */
  @Override
  protected IncidentGroupRepository.IncidentGroupDao createAppStateDaoHelperFactory() {
    if (_incidentGroupDao != null) {
      return _incidentGroupDao;
    } else {
      synchronized(this) {
        if(_incidentGroupDao == null) {
          _incidentGroupDao = new IncidentGroupDaoImpl(this);
        }
        return _incidentGroupDao;
      }
    }
  }

  /**
   * Returns the shared SummaryDao, built once as SummaryDaoImpl and cached in _summaryDao.
   */
  @Override
  protected SummaryRepository.SummaryDao createSolririaDaoFactory() {
    if (_summaryDao != null) {
      return _summaryDao;
    } else {
      synchronized(this) {
        if(_summaryDao == null) {
          _summaryDao = new SummaryDaoImpl(this);
        }
        return _summaryDao;
      }
    }
  }

  /**
   * Builds the SupportSQLiteOpenHelper that Room uses for every connection to this file. A
   * RoomOpenHelper callback wraps an anonymous delegate that knows how to create, drop, validate
   * and open this schema. The helper factory from the configuration then makes the actual helper
   * with the configured context and file name. Room calls this while setting up the database,
   * before any DAO query runs.
   */
  @Override
  protected @NonNull SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Version 23 is the schema version the helper writes to the file. A file at a lower version
    // goes through the migrations, and a new file goes through createAllTables. The two hash
    // strings passed after the delegate are what RoomOpenHelper compares with the identity hash
    // stored in room_master_table. The first must be the same string createAllTables inserts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(23) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // Rows in models are keyed locally by _id, but other tables point at them through uuid,
        // which is why uuid gets its own unique index next. compliance, phid and pinned take 0
        // when an insert leaves them out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `models` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT, `name` TEXT, `description` TEXT, `category` TEXT, `compliance` INTEGER DEFAULT 0, `phid` INTEGER DEFAULT 0, `top_directory` TEXT, `pinned` INTEGER DEFAULT 0)");
        // SQLite accepts a foreign key only when the parent column is a primary key or has a
        // unique index, so this index is what lets breaches.model and modelTags.modelID reference
        // models.uuid. It also rejects a second model with the same uuid, though several rows
        // whose uuid is NULL are allowed.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_models_uuid` ON `models` (`uuid`)");
        // Other tables address devices by did, through breaches.device; _id is only the local row
        // key. pinned defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `devices` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `did` INTEGER, `type_name` TEXT, `hostname` TEXT, `label` TEXT, `ip_address` TEXT, `mac_address` TEXT, `credentials` TEXT, `subnet` TEXT, `subnet_label` TEXT, `pinned` INTEGER DEFAULT 0)");
        // Unique on did for the same reason as the models uuid index: breaches.device references
        // devices.did, and that reference needs a unique parent column.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_devices_did` ON `devices` (`did`)");
        // Each breach names its model by uuid and its device by did. Both foreign keys are NO
        // ACTION, so with enforcement on, deleting a model or device that a breach still
        // references fails at the end of the statement instead of removing the breach.
        // acknowledged, read and pinned start at 0 when an insert omits them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `breaches` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pbid` INTEGER, `uid` TEXT, `score` REAL, `timestamp` INTEGER, `model` TEXT, `device` INTEGER, `acknowledged` INTEGER DEFAULT 0, `read` INTEGER DEFAULT 0, `pinned` INTEGER DEFAULT 0, FOREIGN KEY(`model`) REFERENCES `models`(`uuid`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`device`) REFERENCES `devices`(`did`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Unique pbid is the parent key for displays.breach and breach_events.pbid, both of which
        // cascade when a breach row is deleted.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breaches_pbid` ON `breaches` (`pbid`)");
        // Plain indexes on the two foreign key columns let SQLite find the child breaches quickly
        // when it checks a delete of a model or a device.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_breaches_model` ON `breaches` (`model`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_breaches_device` ON `breaches` (`device`)");
        // help_tips has no index on tag, so the same tag can be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `help_tips` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `tag` TEXT, `dismissed` INTEGER)");
        // Network actions keep a numeric action id. The allAntigenas view reads these columns by
        // name, and its SQL text appears both in createAllTables and in onValidateSchema, so a
        // column renamed here needs both copies of the view changed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `networkAntigenas` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `actionid_numeric` INTEGER, `label` TEXT, `json` TEXT, `message` TEXT, `device` INTEGER, `pbid` INTEGER, `start` INTEGER, `duration` INTEGER, `uid` TEXT, `model_name` TEXT, `model_uuid` TEXT, `state` INTEGER, `score` REAL, `top_directory` TEXT)");
        // Unique numeric id, so storing the same network action twice conflicts instead of adding
        // a second row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_networkAntigenas_actionid_numeric` ON `networkAntigenas` (`actionid_numeric`)");
        // Firewall actions have the same columns as network ones except label, which is why the
        // view selects NULL as label for these rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `firewallAntigenas` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `actionid_numeric` INTEGER, `json` TEXT, `message` TEXT, `device` INTEGER, `pbid` INTEGER, `start` INTEGER, `duration` INTEGER, `uid` TEXT, `model_name` TEXT, `model_uuid` TEXT, `state` INTEGER, `score` REAL, `top_directory` TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_firewallAntigenas_actionid_numeric` ON `firewallAntigenas` (`actionid_numeric`)");
        // Saas actions are keyed by a text id, actionid_str, and carry dt_user and service columns
        // that the other two action tables lack.
        db.execSQL("CREATE TABLE IF NOT EXISTS `saasAntigenas` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `actionid_str` TEXT, `dt_user` TEXT, `service` TEXT, `label` TEXT, `json` TEXT, `message` TEXT, `device` INTEGER, `pbid` INTEGER, `start` INTEGER, `duration` INTEGER, `uid` TEXT, `model_name` TEXT, `model_uuid` TEXT, `state` INTEGER, `score` REAL, `top_directory` TEXT)");
        // Unique text id, so a repeat insert of the same saas action conflicts.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_saasAntigenas_actionid_str` ON `saasAntigenas` (`actionid_str`)");
        // incidents keep the server id in incident_id, with _id as the local key. acknowledged and
        // pinned default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incidents` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `incident_id` TEXT, `title` TEXT, `incident_aia_score` REAL, `incident_summary` TEXT, `summariser` TEXT, `groupid` TEXT, `incident_category` TEXT, `acknowledged` INTEGER DEFAULT 0, `pinned` INTEGER DEFAULT 0, `details_json` TEXT)");
        // Unique incident_id is the parent key for incident_breaches, incident_periods,
        // incident_attack_phases and incident_comments_link, all of which cascade when an incident
        // is deleted.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incidents_incident_id` ON `incidents` (`incident_id`)");
        // Incident groups use their text groupId directly as the primary key, declared NOT NULL,
        // with no _id column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incidentGroups` (`groupId` TEXT NOT NULL, `groupScore` REAL, `groupCategory` TEXT, `groupStartTime` INTEGER, `groupEndTime` INTEGER, `groupActive` INTEGER, `groupJson` TEXT, `groupPinned` INTEGER, `groupAcknowledged` INTEGER, PRIMARY KEY(`groupId`))");
        // The composite primary key lets a device appear at most once per group. Deleting the
        // group removes its device rows through ON DELETE CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incidentGroupDevices` (`groupId` TEXT NOT NULL, `deviceID` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `deviceID`), FOREIGN KEY(`groupId`) REFERENCES `incidentGroups`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Links incidents to breach ids. incident_breach_id has no foreign key to breaches, so it
        // can hold a breach id that has no row in breaches.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incident_breaches` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `incident_id` TEXT, `incident_breach_id` INTEGER, FOREIGN KEY(`incident_id`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_incident_breaches_incident_id` ON `incident_breaches` (`incident_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_incident_breaches_incident_breach_id` ON `incident_breaches` (`incident_breach_id`)");
        // The unique pair stops one breach being linked to the same incident twice. The
        // single-column indexes above serve lookups from either side of the link.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incident_breaches_incident_id_incident_breach_id` ON `incident_breaches` (`incident_id`, `incident_breach_id`)");
        // iid references incidents.incident_id and cascades on delete, so an incident's period
        // goes with it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incident_periods` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `iid` TEXT, `period_start` INTEGER, `period_end` INTEGER, FOREIGN KEY(`iid`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique on iid alone, so each incident has at most one stored period, and a second insert
        // for the same incident conflicts.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incident_periods_iid` ON `incident_periods` (`iid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `incident_attack_phases` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `incident_id` TEXT, `attack_phase` INTEGER, FOREIGN KEY(`incident_id`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One row per pair of incident and attack phase; the same phase cannot be recorded twice
        // for one incident.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uc_id_phase` ON `incident_attack_phases` (`incident_id`, `attack_phase`)");
        // Records a user_aware flag and time per pbid. There is no foreign key to breaches, so
        // deleting a breach leaves its row here in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `breachNotifications` (`pbid` INTEGER NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`pbid`))");
        // Same three-column shape as breachNotifications, keyed by an INTEGER solririaActionId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `solririaNetworkNotifications` (`solririaActionId` INTEGER NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`solririaActionId`))");
        // Same shape again, also keyed by an INTEGER solririaActionId, kept apart from the network
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `solririaFirewallNotifications` (`solririaActionId` INTEGER NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`solririaActionId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `solririaSaasNotifications` (`solririaActionId` TEXT NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`solririaActionId`))");
        // Notification state for incident events, keyed by a text eventID, with user_aware
        // defaulting to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incidentEventNotifications` (`eventID` TEXT NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`eventID`))");
        // Tags carry a server tag_id, made unique by the next index, plus a name and an integer
        // hue.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `tag_id` INTEGER, `name` TEXT, `hue` INTEGER)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tags_tag_id` ON `tags` (`tag_id`)");
        // Links tag_id to did with no foreign keys, so deleting a tag or a device does not clear
        // these rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_tags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `tag_id` INTEGER, `did` INTEGER)");
        // The unique pair blocks attaching the same tag to the same device twice.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueTagDevice` ON `device_tags` (`tag_id`, `did`)");
        // Displays hang off a breach by pbid and are removed with it through ON DELETE CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `displays` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `breach` INTEGER, `label` TEXT, `value` TEXT, FOREIGN KEY(`breach`) REFERENCES `breaches`(`pbid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Rejects an identical label and value pair for the same breach.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueDisplays` ON `displays` (`breach`, `label`, `value`)");
        // breach_events cascade from breaches by pbid, and each event row's _id is in turn the
        // parent for the four event detail tables that follow.
        db.execSQL("CREATE TABLE IF NOT EXISTS `breach_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pbid` INTEGER, `action_type` TEXT, `eventJson` TEXT, `timestamp` INTEGER, FOREIGN KEY(`pbid`) REFERENCES `breaches`(`pbid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Rejects a repeat event with the same pbid, action_type and timestamp. SQLite treats
        // NULLs as distinct in unique indexes, so rows with a NULL in any of the three columns
        // never collide.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `u_details` ON `breach_events` (`pbid`, `action_type`, `timestamp`)");
        // Each row belongs to one breach event through breach_events._id and cascades with it.
        // Deleting a breach therefore removes its events and then these rows in turn.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_device` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `breach_event` INTEGER, `device_type` TEXT, `connection_domain_popularity` INTEGER, `connection_hostname_popularity` INTEGER, `connection_ip_popularity` INTEGER, `did` INTEGER, `domain` TEXT, `domain_popularity` INTEGER, `hostname` TEXT, `hostname_popularity` INTEGER, `ip` TEXT, `ip_popularity` INTEGER, `label` TEXT, `mac_address` TEXT, `latitude` REAL, `longitude` REAL, FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Allows one row per device_type within an event.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueBreachEventDevices` ON `event_device` (`breach_event`, `device_type`)");
        // Unlike most tables here, _id is declared AUTOINCREMENT NOT NULL, which is why its
        // validation entry marks _id as not null. It cascades from breach_events like the other
        // detail tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `breach_policy_breach_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creation_time` INTEGER, `score` REAL, `breach_event` INTEGER, `acknowledged` INTEGER, `name` TEXT, FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique on breach_event, so an event has at most one policy breach row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breach_policy_breach_events_breach_event` ON `breach_policy_breach_events` (`breach_event`)");
        // Connection details for a breach event, removed when the event is deleted; _id is again
        // declared NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `breach_connection_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `breach_event` INTEGER, `application_protocol` TEXT, `destination` TEXT, `destination_did` INTEGER, `destination_port` INTEGER, `direction` TEXT, `dns_hostname` TEXT, `dns_success` INTEGER, `info` TEXT, `ip_protocol` TEXT, `proxy` TEXT, `proxy_port` INTEGER, `recent_bytes_in` INTEGER, `recent_bytes_out` INTEGER, `recent_bytes_over_ms` INTEGER, `source` TEXT, `source_did` INTEGER, `source_port` INTEGER, `status` TEXT, `total_bytes_in` INTEGER, `total_bytes_out` INTEGER, `total_bytes_over_ms` INTEGER, FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Limits each breach event to one connection row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breach_connection_events_breach_event` ON `breach_connection_events` (`breach_event`)");
        // Notice details, also cascading from breach_events. pbid here is a plain column with no
        // foreign key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `breach_notice_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `breach_event` INTEGER, `pbid` INTEGER, `destination` TEXT, `destination_port` INTEGER, `details` TEXT, `label` TEXT, `message` TEXT, `metrics` TEXT, `proxy_port` INTEGER, `source` TEXT, `source_did` INTEGER, `source_port` INTEGER, `strength` INTEGER, `type` TEXT, FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Limits each breach event to one notice row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breach_notice_events_breach_event` ON `breach_notice_events` (`breach_event`)");
        // Breach comments have no foreign key to breaches. sent and pending default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `breach_comments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `breach_id` INTEGER, `comment` TEXT, `time` INTEGER, `username` TEXT, `event_uid` TEXT, `sent` INTEGER DEFAULT 0, `pending` INTEGER DEFAULT 0)");
        // The unique index is named event_uid but covers username, time and comment. Two comments
        // by the same user at the same time with the same text conflict even if their event_uid
        // column differs.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `event_uid` ON `breach_comments` (`username`, `time`, `comment`)");
        // Incident comments are stored once and attached to incidents through
        // incident_comments_link. sent has no default here, unlike in breach_comments, while
        // pending still defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incident_comments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT, `time` INTEGER, `comment` TEXT, `sent` INTEGER, `pending` INTEGER DEFAULT 0)");
        // Unique on comment, time and username, in that column order, so the same text posted by
        // the same user at the same time is stored once.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uc_comment_triplet` ON `incident_comments` (`comment`, `time`, `username`)");
        // The link row cascades from both parents: deleting either the comment or the incident
        // deletes the link.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incident_comments_link` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `comment_id` INTEGER, `incident_id` TEXT, FOREIGN KEY(`comment_id`) REFERENCES `incident_comments`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`incident_id`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One link per pair of comment and incident.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uc_ids` ON `incident_comments_link` (`comment_id`, `incident_id`)");
        // The pair index starts with comment_id, so this separate index on incident_id is what
        // serves finding the comments for one incident.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_incident_comments_link_incident_id` ON `incident_comments_link` (`incident_id`)");
        // Named filters, with filter_name made unique by the next index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `model_filters` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `filter_name` TEXT)");
        // Rejects two filters with the same name; rows whose name is NULL do not collide.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_filter` ON `model_filters` (`filter_name`)");
        // applied_filter points at model_filters._id and is removed when its filter is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `applied_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `filter_id` INTEGER, FOREIGN KEY(`filter_id`) REFERENCES `model_filters`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique filter_id, so a filter can be applied at most once.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_filter_id` ON `applied_filter` (`filter_id`)");
        // Counters stamped with a timestamp. ips and saasTotalAccounts default to 0, while the
        // other counts stay NULL when an insert omits them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `summaries` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `actions_taken` INTEGER, `solriria_active` INTEGER, `clients` INTEGER, `controlled_devices` INTEGER, `devices` INTEGER, `patterns` INTEGER, `servers` INTEGER, `subnets` INTEGER, `ips` INTEGER DEFAULT 0, `saasTotalAccounts` INTEGER DEFAULT 0, `timestamp` INTEGER, `user_credentials` INTEGER)");
        // Holds only an autoincrement key and a text data column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `zalvonor_summary` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT)");
        // Pairs of time and rate, with no indexes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bandwidth` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `rate` INTEGER)");
        // Many settings and connection values in one wide table. Defaults apply when an insert
        // leaves a column out: filter_within 2, threat_threshold 60, incident_categories_notify
        // and sysalerts_priorities_notify Critical, solriria_states_notify Inactive, and many
        // flags and counters 0. last_read_uid declares DEFAULT NULL explicitly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_state` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `last_registration_type` INTEGER DEFAULT 0, `serverInfo` TEXT, `server_uuid` TEXT, `client_uuid` TEXT, `encryption_iv` TEXT, `revoked` INTEGER, `demo_asset` TEXT, `signin_for` INTEGER, `last_active` INTEGER, `imap_server` TEXT, `imap_server_port` INTEGER, `imap_username` TEXT, `imap_password` TEXT, `imap_use_ssl` INTEGER, `imap_use_tls` INTEGER, `last_read_uid` TEXT DEFAULT NULL, `last_uid_validity` TEXT, `imap_private_key` TEXT, `iris_server_url` TEXT, `iris_registration_key` TEXT, `iris_password` TEXT, `iris_user` TEXT, `iris_encryption_key` BLOB, `iris_authentication_key` TEXT, `iris_access_key` TEXT, `sort_models` INTEGER, `sort_devices` INTEGER, `sort_breaches` INTEGER, `order_unread` INTEGER, `filter_unread` INTEGER, `filter_unacknowledged` INTEGER, `filter_within` INTEGER DEFAULT 2, `keep_data_for` INTEGER, `fetch_data_period` INTEGER, `troubleshooting_mode` INTEGER DEFAULT 0, `realtime_notifications` INTEGER DEFAULT 0, `fcm_token` TEXT, `fcm_registration_uid` INTEGER DEFAULT 0, `app_passcode` TEXT, `threat_threshold_notify_respond` INTEGER DEFAULT 0, `threat_threshold` INTEGER DEFAULT 60, `incident_score_notify_threshold` INTEGER DEFAULT 0, `incident_categories_notify` TEXT DEFAULT 'Critical', `model_categories_notify` TEXT DEFAULT '', `viewable_threat_threshold` INTEGER DEFAULT 0, `time_of_last_purge` INTEGER DEFAULT 0, `incident_aggregation` INTEGER DEFAULT 0, `last_incident_count` INTEGER DEFAULT 0, `ai_analyst_language` TEXT, `last_known_models` INTEGER DEFAULT 0, `last_known_devices` INTEGER DEFAULT 0, `last_known_antigenas` INTEGER DEFAULT 0, `last_known_incidents` INTEGER DEFAULT 0, `seen_before` INTEGER DEFAULT 0, `solriria_time_period` INTEGER DEFAULT 0, `base_url` TEXT, `last_update` INTEGER DEFAULT 0, `navbarPrefs` TEXT, `sysalerts_priorities_notify` TEXT DEFAULT 'Critical', `solriria_states_notify` TEXT DEFAULT 'Inactive', `serverModulesInfo` TEXT)");
        // Keyed by the module text, with the inhibitors stored as a single text column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `saas_modules` (`module` TEXT NOT NULL, `inhibitors` TEXT, PRIMARY KEY(`module`))");
        // Ties a tag name to a model uuid, both NOT NULL. Rows are removed when their model is
        // deleted, through the cascade on models.uuid.
        db.execSQL("CREATE TABLE IF NOT EXISTS `modelTags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `modelID` TEXT NOT NULL, `tagName` TEXT NOT NULL, FOREIGN KEY(`modelID`) REFERENCES `models`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Serves lookups of models by tag name.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_modelTags_tagName` ON `modelTags` (`tagName`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_modelTags_modelID` ON `modelTags` (`modelID`)");
        // Stops one tag being attached to the same model twice.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_model_tag` ON `modelTags` (`modelID`, `tagName`)");
        // Filters keyed by a text id, with their JSON required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `emailApiFilters` (`apiFilterID` TEXT NOT NULL, `apiFilterJson` TEXT NOT NULL, PRIMARY KEY(`apiFilterID`))");
        // Recent searches per filter. There is no foreign key to emailApiFilters, so searches are
        // not removed with their filter.
        db.execSQL("CREATE TABLE IF NOT EXISTS `emailApiFilterRecentSearches` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `apiFilterID` TEXT NOT NULL, `searchTime` INTEGER NOT NULL, `searchValue` TEXT NOT NULL)");
        // A repeated search for the same filter conflicts with this index, so a plain insert of it
        // fails instead of adding a row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueFilterSearchQuery` ON `emailApiFilterRecentSearches` (`apiFilterID`, `searchValue`)");
        // Serves lookups by filter id alone.
        db.execSQL("CREATE INDEX IF NOT EXISTS `idxFilterID` ON `emailApiFilterRecentSearches` (`apiFilterID`)");
        // Tag definitions keyed by a text tagID; every other column may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `emailTagDefinitions` (`tagID` TEXT NOT NULL, `tagName` TEXT, `tagStatus` TEXT, `description` TEXT, `category` TEXT, PRIMARY KEY(`tagID`))");
        // Demo emails keyed by emailID, with emailJson required and the summary fields optional.
        db.execSQL("CREATE TABLE IF NOT EXISTS `demoEmails` (`emailID` TEXT NOT NULL, `emailJson` TEXT NOT NULL, `subject` TEXT, `senderName` TEXT, `senderAddress` TEXT, `numLinks` INTEGER, `numAttachments` INTEGER, `anomalyScorePercent` REAL, `time` INTEGER, `direction` TEXT, `recipientCount` INTEGER, `campaignID` TEXT, PRIMARY KEY(`emailID`))");
        // campaignID is indexed for lookups but has no foreign key to demoEmailCampaignSummaries.
        db.execSQL("CREATE INDEX IF NOT EXISTS `campaignIDIdx` ON `demoEmails` (`campaignID`)");
        // Recipients of a demo email, removed with the email through ON DELETE CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `demoEmailRecipientMap` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `emailID` TEXT, `recipientAddress` TEXT, FOREIGN KEY(`emailID`) REFERENCES `demoEmails`(`emailID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Blocks listing the same address twice for one email.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uc_email_recipient` ON `demoEmailRecipientMap` (`emailID`, `recipientAddress`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `emailIDIdx` ON `demoEmailRecipientMap` (`emailID`)");
        // Action definitions keyed by a text actionID.
        db.execSQL("CREATE TABLE IF NOT EXISTS `emailActionTakenDefinitions` (`actionID` TEXT NOT NULL, `actionLabel` TEXT, `description` TEXT, PRIMARY KEY(`actionID`))");
        // Campaign summaries keyed by campaignID, with the summary stored as JSON text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `demoEmailCampaignSummaries` (`campaignID` TEXT NOT NULL, `campaignSummaryJson` TEXT, PRIMARY KEY(`campaignID`))");
        // _id is declared INTEGER NOT NULL and named in PRIMARY KEY, without AUTOINCREMENT, so its
        // validation entry expects it not null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `emailDashboardPrefs` (`_id` INTEGER NOT NULL, `activityGraphs` TEXT, PRIMARY KEY(`_id`))");
        // Tactic names per model uuid, with no foreign key to models.
        db.execSQL("CREATE TABLE IF NOT EXISTS `modelMitreTactics` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `modelUUID` TEXT, `mitreTactic` TEXT)");
        // Allows one row per pair of model and tactic.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_modelMitreTactics_modelUUID_mitreTactic` ON `modelMitreTactics` (`modelUUID`, `mitreTactic`)");
        // Tactic names per incident group, with no foreign key to incidentGroups.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incidentGroupMitreTactics` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `incidentGroupID` TEXT, `mitreTactic` TEXT)");
        // Allows one row per pair of group and tactic.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incidentGroupMitreTactics_incidentGroupID_mitreTactic` ON `incidentGroupMitreTactics` (`incidentGroupID`, `mitreTactic`)");
        // Tactics keyed by tacticID, with tacticName required and the counts optional.
        db.execSQL("CREATE TABLE IF NOT EXISTS `mitreTactics` (`tacticID` TEXT NOT NULL, `tacticName` TEXT NOT NULL, `totalCount` INTEGER, `scoreCount` INTEGER, `modelEstimate` INTEGER, `modelCount` INTEGER, PRIMARY KEY(`tacticID`))");
        // Maps an address to a device id, with a time in ipTimeMillis.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_ips` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ipAddr` TEXT, `deviceID` INTEGER, `ipTimeMillis` INTEGER)");
        // Allows one row per pair of device and address.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `device_ip_unique` ON `device_ips` (`deviceID`, `ipAddr`)");
        // The pair index leads with deviceID, so this index on ipAddr is what serves lookups by
        // address alone.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_device_ips_ipAddr` ON `device_ips` (`ipAddr`)");
        // Alerts keyed by a text uuid, with the full record kept in json alongside the columns
        // pulled out of it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `zensaVex` (`uuid` TEXT NOT NULL, `hostname` TEXT, `ipAddress` TEXT, `priority` INTEGER, `priorityLevel` TEXT, `name` TEXT, `alertName` TEXT, `status` TEXT, `message` TEXT, `ackTimeoutTime` INTEGER, `lastUpdated` INTEGER, `lastStatusUpdateTime` INTEGER, `json` TEXT, PRIMARY KEY(`uuid`))");
        // One local isRead flag per alert, deleted with its alert. The default is written as
        // false, which SQLite stores as 0, and the validation entry expects the same spelling.
        db.execSQL("CREATE TABLE IF NOT EXISTS `zensaVexMetadata` (`nocAlertUuid` TEXT NOT NULL, `isRead` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`nocAlertUuid`), FOREIGN KEY(`nocAlertUuid`) REFERENCES `zensaVex`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same kind of flag for incident groups, but the default is written as 0. Its validation
        // entry expects 0, so the two spellings differ on purpose in both places.
        db.execSQL("CREATE TABLE IF NOT EXISTS `incidentGroupMetadata` (`incidentGroupID` TEXT NOT NULL, `isRead` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`incidentGroupID`), FOREIGN KEY(`incidentGroupID`) REFERENCES `incidentGroups`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One row per permission name, with isGranted required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userPermissions` (`permission` TEXT NOT NULL, `isGranted` INTEGER NOT NULL, PRIMARY KEY(`permission`))");
        // News items keyed by their integer id. affectedAssetsCount and cvssScore are NOT NULL
        // with no default, so every insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `newsItemCache` (`newsItemID` INTEGER NOT NULL, `json` TEXT, `affectedAssetsCount` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `cveNumber` TEXT, `cvssScore` REAL NOT NULL, `publishTime` INTEGER, PRIMARY KEY(`newsItemID`))");
        // Local read and pinned flags per news item, removed with it, both defaulting to false.
        db.execSQL("CREATE TABLE IF NOT EXISTS `newsItemsMetadata` (`newsItemID` INTEGER NOT NULL, `isRead` INTEGER NOT NULL DEFAULT false, `isPinned` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`newsItemID`), FOREIGN KEY(`newsItemID`) REFERENCES `newsItemCache`(`newsItemID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Notification records keyed by eventUUID. eventType, eventSubjectRaw, title and
        // notifyTime are required, and the rest may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notificationHistory` (`eventUUID` TEXT NOT NULL, `eventType` TEXT NOT NULL, `eventSubjectRaw` TEXT NOT NULL, `title` TEXT NOT NULL, `subText` TEXT, `bigText` TEXT, `description` TEXT, `threatScore` REAL, `notifyTime` INTEGER NOT NULL, PRIMARY KEY(`eventUUID`))");
        // dismissed and resolved are NOT NULL with no default, so an insert must set both.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ptns` (`ptnID` TEXT NOT NULL, `created` INTEGER, `dismissed` INTEGER NOT NULL, `resolved` INTEGER NOT NULL, `analystCommentsConcat` TEXT, `ptnJson` TEXT, `title` TEXT, PRIMARY KEY(`ptnID`))");
        // Local read and pinned flags per ptn, removed when the ptns row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ptnsMetadata` (`ptnUUID` TEXT NOT NULL, `isRead` INTEGER NOT NULL DEFAULT false, `isPinned` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`ptnUUID`), FOREIGN KEY(`ptnUUID`) REFERENCES `ptns`(`ptnID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Combines the three action tables with UNION ALL, which matches columns by position. Each
        // SELECT must therefore list the same columns in the same order. action_type is 0 for
        // network, 1 for firewall and 2 for saas rows. Saas rows carry the constant -99 in
        // actionid_numeric, so saas rows are told apart by action_type and actionid_str, not by
        // that column.
        db.execSQL("CREATE VIEW `allAntigenas` AS SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas UNION ALL SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas UNION ALL SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");
        // Holds the schema identity hash that RoomOpenHelper reads on open to confirm the file
        // matches this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, overwritten rather than duplicated
        // when creation runs again after a destructive migration.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bce6a6ef62e6426c1023bcf85381168f')");
      }

      // Used for a destructive migration: drops every table and then the view, after which Room
      // recreates them with createAllTables. IF EXISTS lets it run on a file that lacks some of
      // them. SQLite does not drop a view when its source tables go, so the view needs its own
      // DROP.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `models`");
        db.execSQL("DROP TABLE IF EXISTS `devices`");
        db.execSQL("DROP TABLE IF EXISTS `breaches`");
        db.execSQL("DROP TABLE IF EXISTS `help_tips`");
        db.execSQL("DROP TABLE IF EXISTS `networkAntigenas`");
        db.execSQL("DROP TABLE IF EXISTS `firewallAntigenas`");
        db.execSQL("DROP TABLE IF EXISTS `saasAntigenas`");
        db.execSQL("DROP TABLE IF EXISTS `incidents`");
        db.execSQL("DROP TABLE IF EXISTS `incidentGroups`");
        db.execSQL("DROP TABLE IF EXISTS `incidentGroupDevices`");
        db.execSQL("DROP TABLE IF EXISTS `incident_breaches`");
        db.execSQL("DROP TABLE IF EXISTS `incident_periods`");
        db.execSQL("DROP TABLE IF EXISTS `incident_attack_phases`");
        db.execSQL("DROP TABLE IF EXISTS `breachNotifications`");
        db.execSQL("DROP TABLE IF EXISTS `solririaNetworkNotifications`");
        db.execSQL("DROP TABLE IF EXISTS `solririaFirewallNotifications`");
        db.execSQL("DROP TABLE IF EXISTS `solririaSaasNotifications`");
        db.execSQL("DROP TABLE IF EXISTS `incidentEventNotifications`");
        db.execSQL("DROP TABLE IF EXISTS `tags`");
        db.execSQL("DROP TABLE IF EXISTS `device_tags`");
        db.execSQL("DROP TABLE IF EXISTS `displays`");
        db.execSQL("DROP TABLE IF EXISTS `breach_events`");
        db.execSQL("DROP TABLE IF EXISTS `event_device`");
        db.execSQL("DROP TABLE IF EXISTS `breach_policy_breach_events`");
        db.execSQL("DROP TABLE IF EXISTS `breach_connection_events`");
        db.execSQL("DROP TABLE IF EXISTS `breach_notice_events`");
        db.execSQL("DROP TABLE IF EXISTS `breach_comments`");
        db.execSQL("DROP TABLE IF EXISTS `incident_comments`");
        db.execSQL("DROP TABLE IF EXISTS `incident_comments_link`");
        db.execSQL("DROP TABLE IF EXISTS `model_filters`");
        db.execSQL("DROP TABLE IF EXISTS `applied_filter`");
        db.execSQL("DROP TABLE IF EXISTS `summaries`");
        db.execSQL("DROP TABLE IF EXISTS `zalvonor_summary`");
        db.execSQL("DROP TABLE IF EXISTS `bandwidth`");
        db.execSQL("DROP TABLE IF EXISTS `app_state`");
        db.execSQL("DROP TABLE IF EXISTS `saas_modules`");
        db.execSQL("DROP TABLE IF EXISTS `modelTags`");
        db.execSQL("DROP TABLE IF EXISTS `emailApiFilters`");
        db.execSQL("DROP TABLE IF EXISTS `emailApiFilterRecentSearches`");
        db.execSQL("DROP TABLE IF EXISTS `emailTagDefinitions`");
        db.execSQL("DROP TABLE IF EXISTS `demoEmails`");
        db.execSQL("DROP TABLE IF EXISTS `demoEmailRecipientMap`");
        db.execSQL("DROP TABLE IF EXISTS `emailActionTakenDefinitions`");
        db.execSQL("DROP TABLE IF EXISTS `demoEmailCampaignSummaries`");
        db.execSQL("DROP TABLE IF EXISTS `emailDashboardPrefs`");
        db.execSQL("DROP TABLE IF EXISTS `modelMitreTactics`");
        db.execSQL("DROP TABLE IF EXISTS `incidentGroupMitreTactics`");
        db.execSQL("DROP TABLE IF EXISTS `mitreTactics`");
        db.execSQL("DROP TABLE IF EXISTS `device_ips`");
        db.execSQL("DROP TABLE IF EXISTS `zensaVex`");
        db.execSQL("DROP TABLE IF EXISTS `zensaVexMetadata`");
        db.execSQL("DROP TABLE IF EXISTS `incidentGroupMetadata`");
        db.execSQL("DROP TABLE IF EXISTS `userPermissions`");
        db.execSQL("DROP TABLE IF EXISTS `newsItemCache`");
        db.execSQL("DROP TABLE IF EXISTS `newsItemsMetadata`");
        db.execSQL("DROP TABLE IF EXISTS `notificationHistory`");
        db.execSQL("DROP TABLE IF EXISTS `ptns`");
        db.execSQL("DROP TABLE IF EXISTS `ptnsMetadata`");
        db.execSQL("DROP VIEW IF EXISTS `allAntigenas`");
        // After the schema is gone, each registered callback's onDestructiveMigration runs in list
        // order; mCallbacks is null when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs once createAllTables has built a new file, handing it to each registered callback's
      // onCreate in list order.
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migration.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Stores this connection on the database object first, so the steps that follow and any
        // later work through the database object use it.
        mDatabase = db;
        // SQLite leaves foreign key enforcement off on each new connection, so it is switched on
        // at every open. Without it, none of the ON DELETE CASCADE clauses or NO ACTION checks in
        // the schema take effect.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection before the user callbacks below
        // run.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Before migrations run, drops any FTS sync triggers Room had created, so migration
      // statements do not fire them. This schema has no FTS tables, which matches the empty table
      // shadow map in createInvalidationTracker.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // No step is needed after migrations; the body is empty.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      // Checks table by table that the file's real schema matches what this code expects. Room
      // calls this after migrations. For each table it builds the expected columns, foreign keys
      // and indices, reads the real ones with TableInfo.read, and returns a failing result naming
      // the table and entity class at the first difference. Later tables are then not checked. Any
      // change to a CREATE statement above needs the same change here, and the reverse.
      @Override
      public @NonNull RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase db) {
        // Initial capacity equals the column count that follows. Keying by name means the
        // comparison does not depend on column order in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsModels = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, SQL type, notNull, primary key position and default text. _id
        // is not marked notNull because its CREATE statement does not say NOT NULL. Position 1
        // marks the first key column, and 0 means not part of the key.
        _columnsModels.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModels.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModels.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModels.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModels.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the text 0, the literal written in the CREATE statement. Columns
        // with no DEFAULT clause pass null instead.
        _columnsModels.put("compliance", new TableInfo.Column("compliance", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsModels.put("phid", new TableInfo.Column("phid", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsModels.put("top_directory", new TableInfo.Column("top_directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModels.put("pinned", new TableInfo.Column("pinned", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // models has no foreign keys, so this empty set must match an empty set read from the
        // file.
        final HashSet<TableInfo.ForeignKey> _foreignKeysModels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModels = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique, column list and sort orders. Uniqueness and the column
        // list both take part in the comparison.
        _indicesModels.add(new TableInfo.Index("index_models_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoModels = new TableInfo("models", _columnsModels, _foreignKeysModels, _indicesModels);
        final TableInfo _existingModels = TableInfo.read(db, "models");
        // Compared by value: a missing column, a changed type, nullability or default, a dropped
        // index or a different foreign key all count as a mismatch.
        if (! _infoModels.equals(_existingModels)) {
          // The message names the table and the entity class it is checked against, then prints
          // both shapes so a failed open shows which part differs. Returning here skips every
          // later table.
          return new RoomOpenHelper.ValidationResult(false, "models(com.zallenia.zallenia.db.room.entity.ModelsEntity).\n"
                  + " Expected:\n" + _infoModels + "\n"
                  + " Found:\n" + _existingModels);
        }
        // The devices entry expects did to be unique through index_devices_did, the index made in
        // createAllTables, and pinned to default to 0.
        final HashMap<String, TableInfo.Column> _columnsDevices = new HashMap<String, TableInfo.Column>(11);
        _columnsDevices.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("did", new TableInfo.Column("did", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("hostname", new TableInfo.Column("hostname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("ip_address", new TableInfo.Column("ip_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("mac_address", new TableInfo.Column("mac_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("credentials", new TableInfo.Column("credentials", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("subnet", new TableInfo.Column("subnet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("subnet_label", new TableInfo.Column("subnet_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevices.put("pinned", new TableInfo.Column("pinned", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevices = new HashSet<TableInfo.Index>(1);
        _indicesDevices.add(new TableInfo.Index("index_devices_did", true, Arrays.asList("did"), Arrays.asList("ASC")));
        final TableInfo _infoDevices = new TableInfo("devices", _columnsDevices, _foreignKeysDevices, _indicesDevices);
        final TableInfo _existingDevices = TableInfo.read(db, "devices");
        if (! _infoDevices.equals(_existingDevices)) {
          return new RoomOpenHelper.ValidationResult(false, "devices(com.zallenia.zallenia.db.room.entity.DevicesEntity).\n"
                  + " Expected:\n" + _infoDevices + "\n"
                  + " Found:\n" + _existingDevices);
        }
        // The breaches entry is the first with foreign keys: two NO ACTION references, to models
        // by uuid and to devices by did, plus three indices.
        final HashMap<String, TableInfo.Column> _columnsBreaches = new HashMap<String, TableInfo.Column>(10);
        _columnsBreaches.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("pbid", new TableInfo.Column("pbid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("device", new TableInfo.Column("device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("acknowledged", new TableInfo.Column("acknowledged", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("read", new TableInfo.Column("read", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBreaches.put("pinned", new TableInfo.Column("pinned", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreaches = new HashSet<TableInfo.ForeignKey>(2);
        // Foreign key arguments are parent table, ON DELETE action, ON UPDATE action, local
        // columns and parent columns. Both actions are NO ACTION here, matching the CREATE
        // statement.
        _foreignKeysBreaches.add(new TableInfo.ForeignKey("models", "NO ACTION", "NO ACTION", Arrays.asList("model"), Arrays.asList("uuid")));
        _foreignKeysBreaches.add(new TableInfo.ForeignKey("devices", "NO ACTION", "NO ACTION", Arrays.asList("device"), Arrays.asList("did")));
        final HashSet<TableInfo.Index> _indicesBreaches = new HashSet<TableInfo.Index>(3);
        // Only the pbid index is unique; the model and device indexes are plain, passed as false.
        _indicesBreaches.add(new TableInfo.Index("index_breaches_pbid", true, Arrays.asList("pbid"), Arrays.asList("ASC")));
        _indicesBreaches.add(new TableInfo.Index("index_breaches_model", false, Arrays.asList("model"), Arrays.asList("ASC")));
        _indicesBreaches.add(new TableInfo.Index("index_breaches_device", false, Arrays.asList("device"), Arrays.asList("ASC")));
        final TableInfo _infoBreaches = new TableInfo("breaches", _columnsBreaches, _foreignKeysBreaches, _indicesBreaches);
        final TableInfo _existingBreaches = TableInfo.read(db, "breaches");
        if (! _infoBreaches.equals(_existingBreaches)) {
          return new RoomOpenHelper.ValidationResult(false, "breaches(com.zallenia.zallenia.db.room.entity.BreachesEntity).\n"
                  + " Expected:\n" + _infoBreaches + "\n"
                  + " Found:\n" + _existingBreaches);
        }
        // help_tips expects no foreign keys and no indices, and dismissed has no default.
        final HashMap<String, TableInfo.Column> _columnsHelpTips = new HashMap<String, TableInfo.Column>(3);
        _columnsHelpTips.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHelpTips.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHelpTips.put("dismissed", new TableInfo.Column("dismissed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHelpTips = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHelpTips = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHelpTips = new TableInfo("help_tips", _columnsHelpTips, _foreignKeysHelpTips, _indicesHelpTips);
        final TableInfo _existingHelpTips = TableInfo.read(db, "help_tips");
        if (! _infoHelpTips.equals(_existingHelpTips)) {
          return new RoomOpenHelper.ValidationResult(false, "help_tips(com.zallenia.zallenia.db.room.entity.HelpTipsEntity).\n"
                  + " Expected:\n" + _infoHelpTips + "\n"
                  + " Found:\n" + _existingHelpTips);
        }
        // Network actions expect 15 columns including label, which firewallAntigenas lacks, and
        // one unique index on actionid_numeric.
        final HashMap<String, TableInfo.Column> _columnsNetworkAntigenas = new HashMap<String, TableInfo.Column>(15);
        _columnsNetworkAntigenas.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("actionid_numeric", new TableInfo.Column("actionid_numeric", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("device", new TableInfo.Column("device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("pbid", new TableInfo.Column("pbid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("start", new TableInfo.Column("start", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("model_name", new TableInfo.Column("model_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("model_uuid", new TableInfo.Column("model_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("state", new TableInfo.Column("state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkAntigenas.put("top_directory", new TableInfo.Column("top_directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkAntigenas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkAntigenas = new HashSet<TableInfo.Index>(1);
        _indicesNetworkAntigenas.add(new TableInfo.Index("index_networkAntigenas_actionid_numeric", true, Arrays.asList("actionid_numeric"), Arrays.asList("ASC")));
        final TableInfo _infoNetworkAntigenas = new TableInfo("networkAntigenas", _columnsNetworkAntigenas, _foreignKeysNetworkAntigenas, _indicesNetworkAntigenas);
        final TableInfo _existingNetworkAntigenas = TableInfo.read(db, "networkAntigenas");
        if (! _infoNetworkAntigenas.equals(_existingNetworkAntigenas)) {
          return new RoomOpenHelper.ValidationResult(false, "networkAntigenas(com.zallenia.zallenia.db.room.entity.antigenas.NetworkAntigenasEntity).\n"
                  + " Expected:\n" + _infoNetworkAntigenas + "\n"
                  + " Found:\n" + _existingNetworkAntigenas);
        }
        // Firewall actions expect 14 columns, the network set without label. The capacity of 14
        // reflects that.
        final HashMap<String, TableInfo.Column> _columnsFirewallAntigenas = new HashMap<String, TableInfo.Column>(14);
        _columnsFirewallAntigenas.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("actionid_numeric", new TableInfo.Column("actionid_numeric", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("device", new TableInfo.Column("device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("pbid", new TableInfo.Column("pbid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("start", new TableInfo.Column("start", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("model_name", new TableInfo.Column("model_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("model_uuid", new TableInfo.Column("model_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("state", new TableInfo.Column("state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirewallAntigenas.put("top_directory", new TableInfo.Column("top_directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFirewallAntigenas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFirewallAntigenas = new HashSet<TableInfo.Index>(1);
        _indicesFirewallAntigenas.add(new TableInfo.Index("index_firewallAntigenas_actionid_numeric", true, Arrays.asList("actionid_numeric"), Arrays.asList("ASC")));
        final TableInfo _infoFirewallAntigenas = new TableInfo("firewallAntigenas", _columnsFirewallAntigenas, _foreignKeysFirewallAntigenas, _indicesFirewallAntigenas);
        final TableInfo _existingFirewallAntigenas = TableInfo.read(db, "firewallAntigenas");
        if (! _infoFirewallAntigenas.equals(_existingFirewallAntigenas)) {
          return new RoomOpenHelper.ValidationResult(false, "firewallAntigenas(com.zallenia.zallenia.db.room.entity.antigenas.FirewallAntigenasEntity).\n"
                  + " Expected:\n" + _infoFirewallAntigenas + "\n"
                  + " Found:\n" + _existingFirewallAntigenas);
        }
        // Saas actions expect 17 columns, the network set plus actionid_str, dt_user and service,
        // with uniqueness on the text id instead of a numeric one.
        final HashMap<String, TableInfo.Column> _columnsSaasAntigenas = new HashMap<String, TableInfo.Column>(17);
        _columnsSaasAntigenas.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("actionid_str", new TableInfo.Column("actionid_str", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("dt_user", new TableInfo.Column("dt_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("service", new TableInfo.Column("service", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("device", new TableInfo.Column("device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("pbid", new TableInfo.Column("pbid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("start", new TableInfo.Column("start", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("model_name", new TableInfo.Column("model_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("model_uuid", new TableInfo.Column("model_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("state", new TableInfo.Column("state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasAntigenas.put("top_directory", new TableInfo.Column("top_directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaasAntigenas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaasAntigenas = new HashSet<TableInfo.Index>(1);
        _indicesSaasAntigenas.add(new TableInfo.Index("index_saasAntigenas_actionid_str", true, Arrays.asList("actionid_str"), Arrays.asList("ASC")));
        final TableInfo _infoSaasAntigenas = new TableInfo("saasAntigenas", _columnsSaasAntigenas, _foreignKeysSaasAntigenas, _indicesSaasAntigenas);
        final TableInfo _existingSaasAntigenas = TableInfo.read(db, "saasAntigenas");
        if (! _infoSaasAntigenas.equals(_existingSaasAntigenas)) {
          return new RoomOpenHelper.ValidationResult(false, "saasAntigenas(com.zallenia.zallenia.db.room.entity.antigenas.SaasAntigenasEntity).\n"
                  + " Expected:\n" + _infoSaasAntigenas + "\n"
                  + " Found:\n" + _existingSaasAntigenas);
        }
        // Incidents expect a unique incident_id and defaults of 0 for acknowledged and pinned.
        final HashMap<String, TableInfo.Column> _columnsIncidents = new HashMap<String, TableInfo.Column>(11);
        _columnsIncidents.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("incident_id", new TableInfo.Column("incident_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("incident_aia_score", new TableInfo.Column("incident_aia_score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("incident_summary", new TableInfo.Column("incident_summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("summariser", new TableInfo.Column("summariser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("incident_category", new TableInfo.Column("incident_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("acknowledged", new TableInfo.Column("acknowledged", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("pinned", new TableInfo.Column("pinned", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidents.put("details_json", new TableInfo.Column("details_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIncidents = new HashSet<TableInfo.Index>(1);
        _indicesIncidents.add(new TableInfo.Index("index_incidents_incident_id", true, Arrays.asList("incident_id"), Arrays.asList("ASC")));
        final TableInfo _infoIncidents = new TableInfo("incidents", _columnsIncidents, _foreignKeysIncidents, _indicesIncidents);
        final TableInfo _existingIncidents = TableInfo.read(db, "incidents");
        if (! _infoIncidents.equals(_existingIncidents)) {
          return new RoomOpenHelper.ValidationResult(false, "incidents(com.zallenia.zallenia.db.room.entity.incidents.IncidentEventEntity).\n"
                  + " Expected:\n" + _infoIncidents + "\n"
                  + " Found:\n" + _existingIncidents);
        }
        // groupId is the only notNull column, with key position 1, because the CREATE statement
        // declares it TEXT NOT NULL and names it in PRIMARY KEY.
        final HashMap<String, TableInfo.Column> _columnsIncidentGroups = new HashMap<String, TableInfo.Column>(9);
        _columnsIncidentGroups.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroups.put("groupScore", new TableInfo.Column("groupScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroups.put("groupCategory", new TableInfo.Column("groupCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroups.put("groupStartTime", new TableInfo.Column("groupStartTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroups.put("groupEndTime", new TableInfo.Column("groupEndTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroups.put("groupActive", new TableInfo.Column("groupActive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroups.put("groupJson", new TableInfo.Column("groupJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroups.put("groupPinned", new TableInfo.Column("groupPinned", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroups.put("groupAcknowledged", new TableInfo.Column("groupAcknowledged", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIncidentGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIncidentGroups = new TableInfo("incidentGroups", _columnsIncidentGroups, _foreignKeysIncidentGroups, _indicesIncidentGroups);
        final TableInfo _existingIncidentGroups = TableInfo.read(db, "incidentGroups");
        if (! _infoIncidentGroups.equals(_existingIncidentGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "incidentGroups(com.zallenia.zallenia.db.room.entity.incidents.IncidentGroupPropertiesEntity).\n"
                  + " Expected:\n" + _infoIncidentGroups + "\n"
                  + " Found:\n" + _existingIncidentGroups);
        }
        // Composite key: groupId is position 1 and deviceID position 2, following their order in
        // PRIMARY KEY(groupId, deviceID). Both are notNull.
        final HashMap<String, TableInfo.Column> _columnsIncidentGroupDevices = new HashMap<String, TableInfo.Column>(2);
        _columnsIncidentGroupDevices.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroupDevices.put("deviceID", new TableInfo.Column("deviceID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentGroupDevices = new HashSet<TableInfo.ForeignKey>(1);
        // CASCADE is the delete action and NO ACTION the update action, matching ON DELETE CASCADE
        // ON UPDATE NO ACTION in the SQL.
        _foreignKeysIncidentGroupDevices.add(new TableInfo.ForeignKey("incidentGroups", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("groupId")));
        final HashSet<TableInfo.Index> _indicesIncidentGroupDevices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIncidentGroupDevices = new TableInfo("incidentGroupDevices", _columnsIncidentGroupDevices, _foreignKeysIncidentGroupDevices, _indicesIncidentGroupDevices);
        final TableInfo _existingIncidentGroupDevices = TableInfo.read(db, "incidentGroupDevices");
        if (! _infoIncidentGroupDevices.equals(_existingIncidentGroupDevices)) {
          return new RoomOpenHelper.ValidationResult(false, "incidentGroupDevices(com.zallenia.zallenia.db.room.entity.incidents.IncidentGroupDeviceEntity).\n"
                  + " Expected:\n" + _infoIncidentGroupDevices + "\n"
                  + " Found:\n" + _existingIncidentGroupDevices);
        }
        // The incident_breaches entry expects three indices: one plain on each column and a unique
        // one on the pair.
        final HashMap<String, TableInfo.Column> _columnsIncidentBreaches = new HashMap<String, TableInfo.Column>(3);
        _columnsIncidentBreaches.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentBreaches.put("incident_id", new TableInfo.Column("incident_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentBreaches.put("incident_breach_id", new TableInfo.Column("incident_breach_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentBreaches = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysIncidentBreaches.add(new TableInfo.ForeignKey("incidents", "CASCADE", "NO ACTION", Arrays.asList("incident_id"), Arrays.asList("incident_id")));
        final HashSet<TableInfo.Index> _indicesIncidentBreaches = new HashSet<TableInfo.Index>(3);
        _indicesIncidentBreaches.add(new TableInfo.Index("index_incident_breaches_incident_id", false, Arrays.asList("incident_id"), Arrays.asList("ASC")));
        _indicesIncidentBreaches.add(new TableInfo.Index("index_incident_breaches_incident_breach_id", false, Arrays.asList("incident_breach_id"), Arrays.asList("ASC")));
        _indicesIncidentBreaches.add(new TableInfo.Index("index_incident_breaches_incident_id_incident_breach_id", true, Arrays.asList("incident_id","incident_breach_id"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoIncidentBreaches = new TableInfo("incident_breaches", _columnsIncidentBreaches, _foreignKeysIncidentBreaches, _indicesIncidentBreaches);
        final TableInfo _existingIncidentBreaches = TableInfo.read(db, "incident_breaches");
        if (! _infoIncidentBreaches.equals(_existingIncidentBreaches)) {
          return new RoomOpenHelper.ValidationResult(false, "incident_breaches(com.zallenia.zallenia.db.room.entity.incidents.IncidentBreachesEntity).\n"
                  + " Expected:\n" + _infoIncidentBreaches + "\n"
                  + " Found:\n" + _existingIncidentBreaches);
        }
        // For incident_periods, the local column iid and parent column incident_id differ in name,
        // so the two lists in the foreign key differ.
        final HashMap<String, TableInfo.Column> _columnsIncidentPeriods = new HashMap<String, TableInfo.Column>(4);
        _columnsIncidentPeriods.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentPeriods.put("iid", new TableInfo.Column("iid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentPeriods.put("period_start", new TableInfo.Column("period_start", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentPeriods.put("period_end", new TableInfo.Column("period_end", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentPeriods = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysIncidentPeriods.add(new TableInfo.ForeignKey("incidents", "CASCADE", "NO ACTION", Arrays.asList("iid"), Arrays.asList("incident_id")));
        final HashSet<TableInfo.Index> _indicesIncidentPeriods = new HashSet<TableInfo.Index>(1);
        _indicesIncidentPeriods.add(new TableInfo.Index("index_incident_periods_iid", true, Arrays.asList("iid"), Arrays.asList("ASC")));
        final TableInfo _infoIncidentPeriods = new TableInfo("incident_periods", _columnsIncidentPeriods, _foreignKeysIncidentPeriods, _indicesIncidentPeriods);
        final TableInfo _existingIncidentPeriods = TableInfo.read(db, "incident_periods");
        if (! _infoIncidentPeriods.equals(_existingIncidentPeriods)) {
          return new RoomOpenHelper.ValidationResult(false, "incident_periods(com.zallenia.zallenia.db.room.entity.incidents.IncidentPeriodEntity).\n"
                  + " Expected:\n" + _infoIncidentPeriods + "\n"
                  + " Found:\n" + _existingIncidentPeriods);
        }
        // Expects the unique uc_id_phase index over incident_id and attack_phase, each sorted
        // ascending.
        final HashMap<String, TableInfo.Column> _columnsIncidentAttackPhases = new HashMap<String, TableInfo.Column>(3);
        _columnsIncidentAttackPhases.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentAttackPhases.put("incident_id", new TableInfo.Column("incident_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentAttackPhases.put("attack_phase", new TableInfo.Column("attack_phase", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentAttackPhases = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysIncidentAttackPhases.add(new TableInfo.ForeignKey("incidents", "CASCADE", "NO ACTION", Arrays.asList("incident_id"), Arrays.asList("incident_id")));
        final HashSet<TableInfo.Index> _indicesIncidentAttackPhases = new HashSet<TableInfo.Index>(1);
        _indicesIncidentAttackPhases.add(new TableInfo.Index("uc_id_phase", true, Arrays.asList("incident_id","attack_phase"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoIncidentAttackPhases = new TableInfo("incident_attack_phases", _columnsIncidentAttackPhases, _foreignKeysIncidentAttackPhases, _indicesIncidentAttackPhases);
        final TableInfo _existingIncidentAttackPhases = TableInfo.read(db, "incident_attack_phases");
        if (! _infoIncidentAttackPhases.equals(_existingIncidentAttackPhases)) {
          return new RoomOpenHelper.ValidationResult(false, "incident_attack_phases(com.zallenia.zallenia.db.room.entity.incidents.IncidentAttackPhaseEntity).\n"
                  + " Expected:\n" + _infoIncidentAttackPhases + "\n"
                  + " Found:\n" + _existingIncidentAttackPhases);
        }
        // pbid is the notNull key with position 1, and user_aware expects default 0.
        final HashMap<String, TableInfo.Column> _columnsBreachNotifications = new HashMap<String, TableInfo.Column>(3);
        _columnsBreachNotifications.put("pbid", new TableInfo.Column("pbid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNotifications.put("user_aware", new TableInfo.Column("user_aware", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNotifications.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreachNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBreachNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBreachNotifications = new TableInfo("breachNotifications", _columnsBreachNotifications, _foreignKeysBreachNotifications, _indicesBreachNotifications);
        final TableInfo _existingBreachNotifications = TableInfo.read(db, "breachNotifications");
        if (! _infoBreachNotifications.equals(_existingBreachNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "breachNotifications(com.zallenia.zallenia.db.room.entity.notifiedState.BreachesNotifiedStateEntity).\n"
                  + " Expected:\n" + _infoBreachNotifications + "\n"
                  + " Found:\n" + _existingBreachNotifications);
        }
        // The key is an INTEGER solririaActionId, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsSolririaNetworkNotifications = new HashMap<String, TableInfo.Column>(3);
        _columnsSolririaNetworkNotifications.put("solririaActionId", new TableInfo.Column("solririaActionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSolririaNetworkNotifications.put("user_aware", new TableInfo.Column("user_aware", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSolririaNetworkNotifications.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSolririaNetworkNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSolririaNetworkNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSolririaNetworkNotifications = new TableInfo("solririaNetworkNotifications", _columnsSolririaNetworkNotifications, _foreignKeysSolririaNetworkNotifications, _indicesSolririaNetworkNotifications);
        final TableInfo _existingSolririaNetworkNotifications = TableInfo.read(db, "solririaNetworkNotifications");
        if (! _infoSolririaNetworkNotifications.equals(_existingSolririaNetworkNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "solririaNetworkNotifications(com.zallenia.zallenia.db.room.entity.notifiedState.SolririaNetworkNotifiedStateEntity).\n"
                  + " Expected:\n" + _infoSolririaNetworkNotifications + "\n"
                  + " Found:\n" + _existingSolririaNetworkNotifications);
        }
        // Same expectations as the network notifications table, under its own table and entity
        // name.
        final HashMap<String, TableInfo.Column> _columnsSolririaFirewallNotifications = new HashMap<String, TableInfo.Column>(3);
        _columnsSolririaFirewallNotifications.put("solririaActionId", new TableInfo.Column("solririaActionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSolririaFirewallNotifications.put("user_aware", new TableInfo.Column("user_aware", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSolririaFirewallNotifications.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSolririaFirewallNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSolririaFirewallNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSolririaFirewallNotifications = new TableInfo("solririaFirewallNotifications", _columnsSolririaFirewallNotifications, _foreignKeysSolririaFirewallNotifications, _indicesSolririaFirewallNotifications);
        final TableInfo _existingSolririaFirewallNotifications = TableInfo.read(db, "solririaFirewallNotifications");
        if (! _infoSolririaFirewallNotifications.equals(_existingSolririaFirewallNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "solririaFirewallNotifications(com.zallenia.zallenia.db.room.entity.notifiedState.SolririaFirewallNotifiedStateEntity).\n"
                  + " Expected:\n" + _infoSolririaFirewallNotifications + "\n"
                  + " Found:\n" + _existingSolririaFirewallNotifications);
        }
        final HashMap<String, TableInfo.Column> _columnsSolririaSaasNotifications = new HashMap<String, TableInfo.Column>(3);
        // This key is TEXT, unlike the two other solriria notification tables, and the type must
        // stay as declared.
        _columnsSolririaSaasNotifications.put("solririaActionId", new TableInfo.Column("solririaActionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSolririaSaasNotifications.put("user_aware", new TableInfo.Column("user_aware", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSolririaSaasNotifications.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSolririaSaasNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSolririaSaasNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSolririaSaasNotifications = new TableInfo("solririaSaasNotifications", _columnsSolririaSaasNotifications, _foreignKeysSolririaSaasNotifications, _indicesSolririaSaasNotifications);
        final TableInfo _existingSolririaSaasNotifications = TableInfo.read(db, "solririaSaasNotifications");
        if (! _infoSolririaSaasNotifications.equals(_existingSolririaSaasNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "solririaSaasNotifications(com.zallenia.zallenia.db.room.entity.notifiedState.SolririaSaasNotifiedStateEntity).\n"
                  + " Expected:\n" + _infoSolririaSaasNotifications + "\n"
                  + " Found:\n" + _existingSolririaSaasNotifications);
        }
        // The key is a text eventID, notNull because the CREATE statement says so.
        final HashMap<String, TableInfo.Column> _columnsIncidentEventNotifications = new HashMap<String, TableInfo.Column>(3);
        _columnsIncidentEventNotifications.put("eventID", new TableInfo.Column("eventID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentEventNotifications.put("user_aware", new TableInfo.Column("user_aware", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentEventNotifications.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentEventNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIncidentEventNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIncidentEventNotifications = new TableInfo("incidentEventNotifications", _columnsIncidentEventNotifications, _foreignKeysIncidentEventNotifications, _indicesIncidentEventNotifications);
        final TableInfo _existingIncidentEventNotifications = TableInfo.read(db, "incidentEventNotifications");
        if (! _infoIncidentEventNotifications.equals(_existingIncidentEventNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "incidentEventNotifications(com.zallenia.zallenia.db.room.entity.notifiedState.IncidentEventsNotifiedStateEntity).\n"
                  + " Expected:\n" + _infoIncidentEventNotifications + "\n"
                  + " Found:\n" + _existingIncidentEventNotifications);
        }
        // The tags entry expects one unique index on tag_id.
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(4);
        _columnsTags.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTags.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTags.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTags.put("hue", new TableInfo.Column("hue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(1);
        _indicesTags.add(new TableInfo.Index("index_tags_tag_id", true, Arrays.asList("tag_id"), Arrays.asList("ASC")));
        final TableInfo _infoTags = new TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final TableInfo _existingTags = TableInfo.read(db, "tags");
        if (! _infoTags.equals(_existingTags)) {
          return new RoomOpenHelper.ValidationResult(false, "tags(com.zallenia.zallenia.db.room.entity.TagsEntity).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        // device_tags expects no foreign keys, matching the CREATE statement, and one unique pair
        // index.
        final HashMap<String, TableInfo.Column> _columnsDeviceTags = new HashMap<String, TableInfo.Column>(3);
        _columnsDeviceTags.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTags.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTags.put("did", new TableInfo.Column("did", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceTags = new HashSet<TableInfo.Index>(1);
        _indicesDeviceTags.add(new TableInfo.Index("uniqueTagDevice", true, Arrays.asList("tag_id","did"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoDeviceTags = new TableInfo("device_tags", _columnsDeviceTags, _foreignKeysDeviceTags, _indicesDeviceTags);
        final TableInfo _existingDeviceTags = TableInfo.read(db, "device_tags");
        if (! _infoDeviceTags.equals(_existingDeviceTags)) {
          return new RoomOpenHelper.ValidationResult(false, "device_tags(com.zallenia.zallenia.db.room.entity.DeviceTagsEntity).\n"
                  + " Expected:\n" + _infoDeviceTags + "\n"
                  + " Found:\n" + _existingDeviceTags);
        }
        // Displays expect a cascading foreign key from breach to breaches.pbid and the
        // three-column uniqueDisplays index.
        final HashMap<String, TableInfo.Column> _columnsDisplays = new HashMap<String, TableInfo.Column>(4);
        _columnsDisplays.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplays.put("breach", new TableInfo.Column("breach", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplays.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplays.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDisplays = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDisplays.add(new TableInfo.ForeignKey("breaches", "CASCADE", "NO ACTION", Arrays.asList("breach"), Arrays.asList("pbid")));
        final HashSet<TableInfo.Index> _indicesDisplays = new HashSet<TableInfo.Index>(1);
        _indicesDisplays.add(new TableInfo.Index("uniqueDisplays", true, Arrays.asList("breach","label","value"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoDisplays = new TableInfo("displays", _columnsDisplays, _foreignKeysDisplays, _indicesDisplays);
        final TableInfo _existingDisplays = TableInfo.read(db, "displays");
        if (! _infoDisplays.equals(_existingDisplays)) {
          return new RoomOpenHelper.ValidationResult(false, "displays(com.zallenia.zallenia.db.room.entity.DisplayEntity).\n"
                  + " Expected:\n" + _infoDisplays + "\n"
                  + " Found:\n" + _existingDisplays);
        }
        // breach_events expect their pbid to reference breaches.pbid with cascade, and the unique
        // u_details index over three columns.
        final HashMap<String, TableInfo.Column> _columnsBreachEvents = new HashMap<String, TableInfo.Column>(5);
        _columnsBreachEvents.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachEvents.put("pbid", new TableInfo.Column("pbid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachEvents.put("action_type", new TableInfo.Column("action_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachEvents.put("eventJson", new TableInfo.Column("eventJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreachEvents = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBreachEvents.add(new TableInfo.ForeignKey("breaches", "CASCADE", "NO ACTION", Arrays.asList("pbid"), Arrays.asList("pbid")));
        final HashSet<TableInfo.Index> _indicesBreachEvents = new HashSet<TableInfo.Index>(1);
        _indicesBreachEvents.add(new TableInfo.Index("u_details", true, Arrays.asList("pbid","action_type","timestamp"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoBreachEvents = new TableInfo("breach_events", _columnsBreachEvents, _foreignKeysBreachEvents, _indicesBreachEvents);
        final TableInfo _existingBreachEvents = TableInfo.read(db, "breach_events");
        if (! _infoBreachEvents.equals(_existingBreachEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "breach_events(com.zallenia.zallenia.db.room.entity.BreachEventEntity).\n"
                  + " Expected:\n" + _infoBreachEvents + "\n"
                  + " Found:\n" + _existingBreachEvents);
        }
        // event_device expects 17 columns, a cascading reference from breach_event to
        // breach_events._id, and uniqueness per event and device type.
        final HashMap<String, TableInfo.Column> _columnsEventDevice = new HashMap<String, TableInfo.Column>(17);
        _columnsEventDevice.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("breach_event", new TableInfo.Column("breach_event", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("device_type", new TableInfo.Column("device_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("connection_domain_popularity", new TableInfo.Column("connection_domain_popularity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("connection_hostname_popularity", new TableInfo.Column("connection_hostname_popularity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("connection_ip_popularity", new TableInfo.Column("connection_ip_popularity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("did", new TableInfo.Column("did", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("domain", new TableInfo.Column("domain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("domain_popularity", new TableInfo.Column("domain_popularity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("hostname", new TableInfo.Column("hostname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("hostname_popularity", new TableInfo.Column("hostname_popularity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("ip_popularity", new TableInfo.Column("ip_popularity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("mac_address", new TableInfo.Column("mac_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDevice.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventDevice = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventDevice.add(new TableInfo.ForeignKey("breach_events", "CASCADE", "NO ACTION", Arrays.asList("breach_event"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesEventDevice = new HashSet<TableInfo.Index>(1);
        _indicesEventDevice.add(new TableInfo.Index("uniqueBreachEventDevices", true, Arrays.asList("breach_event","device_type"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoEventDevice = new TableInfo("event_device", _columnsEventDevice, _foreignKeysEventDevice, _indicesEventDevice);
        final TableInfo _existingEventDevice = TableInfo.read(db, "event_device");
        if (! _infoEventDevice.equals(_existingEventDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "event_device(com.zallenia.zallenia.db.room.entity.BreachEventDeviceEntity).\n"
                  + " Expected:\n" + _infoEventDevice + "\n"
                  + " Found:\n" + _existingEventDevice);
        }
        // _id is expected notNull because the CREATE statement adds NOT NULL after AUTOINCREMENT.
        // breach_connection_events and breach_notice_events do the same.
        final HashMap<String, TableInfo.Column> _columnsBreachPolicyBreachEvents = new HashMap<String, TableInfo.Column>(6);
        _columnsBreachPolicyBreachEvents.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachPolicyBreachEvents.put("creation_time", new TableInfo.Column("creation_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachPolicyBreachEvents.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachPolicyBreachEvents.put("breach_event", new TableInfo.Column("breach_event", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachPolicyBreachEvents.put("acknowledged", new TableInfo.Column("acknowledged", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachPolicyBreachEvents.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreachPolicyBreachEvents = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBreachPolicyBreachEvents.add(new TableInfo.ForeignKey("breach_events", "CASCADE", "NO ACTION", Arrays.asList("breach_event"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesBreachPolicyBreachEvents = new HashSet<TableInfo.Index>(1);
        _indicesBreachPolicyBreachEvents.add(new TableInfo.Index("index_breach_policy_breach_events_breach_event", true, Arrays.asList("breach_event"), Arrays.asList("ASC")));
        final TableInfo _infoBreachPolicyBreachEvents = new TableInfo("breach_policy_breach_events", _columnsBreachPolicyBreachEvents, _foreignKeysBreachPolicyBreachEvents, _indicesBreachPolicyBreachEvents);
        final TableInfo _existingBreachPolicyBreachEvents = TableInfo.read(db, "breach_policy_breach_events");
        if (! _infoBreachPolicyBreachEvents.equals(_existingBreachPolicyBreachEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "breach_policy_breach_events(com.zallenia.zallenia.db.room.entity.PolicyBreachEntity).\n"
                  + " Expected:\n" + _infoBreachPolicyBreachEvents + "\n"
                  + " Found:\n" + _existingBreachPolicyBreachEvents);
        }
        // Connection events expect 23 columns, one cascading foreign key, and a unique index on
        // breach_event.
        final HashMap<String, TableInfo.Column> _columnsBreachConnectionEvents = new HashMap<String, TableInfo.Column>(23);
        _columnsBreachConnectionEvents.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("breach_event", new TableInfo.Column("breach_event", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("application_protocol", new TableInfo.Column("application_protocol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("destination", new TableInfo.Column("destination", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("destination_did", new TableInfo.Column("destination_did", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("destination_port", new TableInfo.Column("destination_port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("dns_hostname", new TableInfo.Column("dns_hostname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("dns_success", new TableInfo.Column("dns_success", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("ip_protocol", new TableInfo.Column("ip_protocol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("proxy", new TableInfo.Column("proxy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("proxy_port", new TableInfo.Column("proxy_port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("recent_bytes_in", new TableInfo.Column("recent_bytes_in", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("recent_bytes_out", new TableInfo.Column("recent_bytes_out", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("recent_bytes_over_ms", new TableInfo.Column("recent_bytes_over_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("source_did", new TableInfo.Column("source_did", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("source_port", new TableInfo.Column("source_port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("total_bytes_in", new TableInfo.Column("total_bytes_in", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("total_bytes_out", new TableInfo.Column("total_bytes_out", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachConnectionEvents.put("total_bytes_over_ms", new TableInfo.Column("total_bytes_over_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreachConnectionEvents = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBreachConnectionEvents.add(new TableInfo.ForeignKey("breach_events", "CASCADE", "NO ACTION", Arrays.asList("breach_event"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesBreachConnectionEvents = new HashSet<TableInfo.Index>(1);
        _indicesBreachConnectionEvents.add(new TableInfo.Index("index_breach_connection_events_breach_event", true, Arrays.asList("breach_event"), Arrays.asList("ASC")));
        final TableInfo _infoBreachConnectionEvents = new TableInfo("breach_connection_events", _columnsBreachConnectionEvents, _foreignKeysBreachConnectionEvents, _indicesBreachConnectionEvents);
        final TableInfo _existingBreachConnectionEvents = TableInfo.read(db, "breach_connection_events");
        if (! _infoBreachConnectionEvents.equals(_existingBreachConnectionEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "breach_connection_events(com.zallenia.zallenia.db.room.entity.ConnectionEntity).\n"
                  + " Expected:\n" + _infoBreachConnectionEvents + "\n"
                  + " Found:\n" + _existingBreachConnectionEvents);
        }
        // Notice events expect 15 columns. pbid is a plain column here with no foreign key.
        final HashMap<String, TableInfo.Column> _columnsBreachNoticeEvents = new HashMap<String, TableInfo.Column>(15);
        _columnsBreachNoticeEvents.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("breach_event", new TableInfo.Column("breach_event", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("pbid", new TableInfo.Column("pbid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("destination", new TableInfo.Column("destination", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("destination_port", new TableInfo.Column("destination_port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("metrics", new TableInfo.Column("metrics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("proxy_port", new TableInfo.Column("proxy_port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("source_did", new TableInfo.Column("source_did", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("source_port", new TableInfo.Column("source_port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("strength", new TableInfo.Column("strength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachNoticeEvents.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreachNoticeEvents = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBreachNoticeEvents.add(new TableInfo.ForeignKey("breach_events", "CASCADE", "NO ACTION", Arrays.asList("breach_event"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesBreachNoticeEvents = new HashSet<TableInfo.Index>(1);
        _indicesBreachNoticeEvents.add(new TableInfo.Index("index_breach_notice_events_breach_event", true, Arrays.asList("breach_event"), Arrays.asList("ASC")));
        final TableInfo _infoBreachNoticeEvents = new TableInfo("breach_notice_events", _columnsBreachNoticeEvents, _foreignKeysBreachNoticeEvents, _indicesBreachNoticeEvents);
        final TableInfo _existingBreachNoticeEvents = TableInfo.read(db, "breach_notice_events");
        if (! _infoBreachNoticeEvents.equals(_existingBreachNoticeEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "breach_notice_events(com.zallenia.zallenia.db.room.entity.NoticeEntity).\n"
                  + " Expected:\n" + _infoBreachNoticeEvents + "\n"
                  + " Found:\n" + _existingBreachNoticeEvents);
        }
        // Breach comments expect the index named event_uid over username, time and comment, and
        // default 0 for sent and pending.
        final HashMap<String, TableInfo.Column> _columnsBreachComments = new HashMap<String, TableInfo.Column>(8);
        _columnsBreachComments.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachComments.put("breach_id", new TableInfo.Column("breach_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachComments.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachComments.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachComments.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachComments.put("event_uid", new TableInfo.Column("event_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachComments.put("sent", new TableInfo.Column("sent", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBreachComments.put("pending", new TableInfo.Column("pending", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreachComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBreachComments = new HashSet<TableInfo.Index>(1);
        _indicesBreachComments.add(new TableInfo.Index("event_uid", true, Arrays.asList("username","time","comment"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoBreachComments = new TableInfo("breach_comments", _columnsBreachComments, _foreignKeysBreachComments, _indicesBreachComments);
        final TableInfo _existingBreachComments = TableInfo.read(db, "breach_comments");
        if (! _infoBreachComments.equals(_existingBreachComments)) {
          return new RoomOpenHelper.ValidationResult(false, "breach_comments(com.zallenia.zallenia.db.room.entity.comments.BreachCommentEntity).\n"
                  + " Expected:\n" + _infoBreachComments + "\n"
                  + " Found:\n" + _existingBreachComments);
        }
        // Incident comments expect no default on sent and default 0 on pending, matching their
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsIncidentComments = new HashMap<String, TableInfo.Column>(6);
        _columnsIncidentComments.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentComments.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentComments.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentComments.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentComments.put("sent", new TableInfo.Column("sent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentComments.put("pending", new TableInfo.Column("pending", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIncidentComments = new HashSet<TableInfo.Index>(1);
        _indicesIncidentComments.add(new TableInfo.Index("uc_comment_triplet", true, Arrays.asList("comment","time","username"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoIncidentComments = new TableInfo("incident_comments", _columnsIncidentComments, _foreignKeysIncidentComments, _indicesIncidentComments);
        final TableInfo _existingIncidentComments = TableInfo.read(db, "incident_comments");
        if (! _infoIncidentComments.equals(_existingIncidentComments)) {
          return new RoomOpenHelper.ValidationResult(false, "incident_comments(com.zallenia.zallenia.db.room.entity.comments.IncidentCommentEntity).\n"
                  + " Expected:\n" + _infoIncidentComments + "\n"
                  + " Found:\n" + _existingIncidentComments);
        }
        // The link expects two cascading foreign keys, to incident_comments._id and to
        // incidents.incident_id, plus the unique pair index and the incident_id index.
        final HashMap<String, TableInfo.Column> _columnsIncidentCommentsLink = new HashMap<String, TableInfo.Column>(3);
        _columnsIncidentCommentsLink.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentCommentsLink.put("comment_id", new TableInfo.Column("comment_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentCommentsLink.put("incident_id", new TableInfo.Column("incident_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentCommentsLink = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysIncidentCommentsLink.add(new TableInfo.ForeignKey("incident_comments", "CASCADE", "NO ACTION", Arrays.asList("comment_id"), Arrays.asList("_id")));
        _foreignKeysIncidentCommentsLink.add(new TableInfo.ForeignKey("incidents", "CASCADE", "NO ACTION", Arrays.asList("incident_id"), Arrays.asList("incident_id")));
        final HashSet<TableInfo.Index> _indicesIncidentCommentsLink = new HashSet<TableInfo.Index>(2);
        _indicesIncidentCommentsLink.add(new TableInfo.Index("uc_ids", true, Arrays.asList("comment_id","incident_id"), Arrays.asList("ASC","ASC")));
        _indicesIncidentCommentsLink.add(new TableInfo.Index("index_incident_comments_link_incident_id", false, Arrays.asList("incident_id"), Arrays.asList("ASC")));
        final TableInfo _infoIncidentCommentsLink = new TableInfo("incident_comments_link", _columnsIncidentCommentsLink, _foreignKeysIncidentCommentsLink, _indicesIncidentCommentsLink);
        final TableInfo _existingIncidentCommentsLink = TableInfo.read(db, "incident_comments_link");
        if (! _infoIncidentCommentsLink.equals(_existingIncidentCommentsLink)) {
          return new RoomOpenHelper.ValidationResult(false, "incident_comments_link(com.zallenia.zallenia.db.room.entity.comments.IncidentCommentLinkEntity).\n"
                  + " Expected:\n" + _infoIncidentCommentsLink + "\n"
                  + " Found:\n" + _existingIncidentCommentsLink);
        }
        // model_filters expects one unique index on filter_name.
        final HashMap<String, TableInfo.Column> _columnsModelFilters = new HashMap<String, TableInfo.Column>(2);
        _columnsModelFilters.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelFilters.put("filter_name", new TableInfo.Column("filter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModelFilters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModelFilters = new HashSet<TableInfo.Index>(1);
        _indicesModelFilters.add(new TableInfo.Index("unique_filter", true, Arrays.asList("filter_name"), Arrays.asList("ASC")));
        final TableInfo _infoModelFilters = new TableInfo("model_filters", _columnsModelFilters, _foreignKeysModelFilters, _indicesModelFilters);
        final TableInfo _existingModelFilters = TableInfo.read(db, "model_filters");
        if (! _infoModelFilters.equals(_existingModelFilters)) {
          return new RoomOpenHelper.ValidationResult(false, "model_filters(com.zallenia.zallenia.db.room.entity.modelfilters.ModelFiltersEntity).\n"
                  + " Expected:\n" + _infoModelFilters + "\n"
                  + " Found:\n" + _existingModelFilters);
        }
        // applied_filter expects a cascading reference to model_filters._id and a unique
        // filter_id.
        final HashMap<String, TableInfo.Column> _columnsAppliedFilter = new HashMap<String, TableInfo.Column>(2);
        _columnsAppliedFilter.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppliedFilter.put("filter_id", new TableInfo.Column("filter_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppliedFilter = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAppliedFilter.add(new TableInfo.ForeignKey("model_filters", "CASCADE", "NO ACTION", Arrays.asList("filter_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAppliedFilter = new HashSet<TableInfo.Index>(1);
        _indicesAppliedFilter.add(new TableInfo.Index("unique_filter_id", true, Arrays.asList("filter_id"), Arrays.asList("ASC")));
        final TableInfo _infoAppliedFilter = new TableInfo("applied_filter", _columnsAppliedFilter, _foreignKeysAppliedFilter, _indicesAppliedFilter);
        final TableInfo _existingAppliedFilter = TableInfo.read(db, "applied_filter");
        if (! _infoAppliedFilter.equals(_existingAppliedFilter)) {
          return new RoomOpenHelper.ValidationResult(false, "applied_filter(com.zallenia.zallenia.db.room.entity.modelfilters.AppliedNotificationModelFiltersEntity).\n"
                  + " Expected:\n" + _infoAppliedFilter + "\n"
                  + " Found:\n" + _existingAppliedFilter);
        }
        // Summaries expect defaults of 0 only on ips and saasTotalAccounts; every other counter
        // has none.
        final HashMap<String, TableInfo.Column> _columnsSummaries = new HashMap<String, TableInfo.Column>(13);
        _columnsSummaries.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("actions_taken", new TableInfo.Column("actions_taken", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("solriria_active", new TableInfo.Column("solriria_active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("clients", new TableInfo.Column("clients", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("controlled_devices", new TableInfo.Column("controlled_devices", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("devices", new TableInfo.Column("devices", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("patterns", new TableInfo.Column("patterns", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("servers", new TableInfo.Column("servers", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("subnets", new TableInfo.Column("subnets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("ips", new TableInfo.Column("ips", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("saasTotalAccounts", new TableInfo.Column("saasTotalAccounts", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSummaries.put("user_credentials", new TableInfo.Column("user_credentials", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSummaries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSummaries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSummaries = new TableInfo("summaries", _columnsSummaries, _foreignKeysSummaries, _indicesSummaries);
        final TableInfo _existingSummaries = TableInfo.read(db, "summaries");
        if (! _infoSummaries.equals(_existingSummaries)) {
          return new RoomOpenHelper.ValidationResult(false, "summaries(com.zallenia.zallenia.db.room.entity.SummaryEntity).\n"
                  + " Expected:\n" + _infoSummaries + "\n"
                  + " Found:\n" + _existingSummaries);
        }
        // Expects just the key and the text data column.
        final HashMap<String, TableInfo.Column> _columnsZalvonorSummary = new HashMap<String, TableInfo.Column>(2);
        _columnsZalvonorSummary.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZalvonorSummary.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZalvonorSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZalvonorSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZalvonorSummary = new TableInfo("zalvonor_summary", _columnsZalvonorSummary, _foreignKeysZalvonorSummary, _indicesZalvonorSummary);
        final TableInfo _existingZalvonorSummary = TableInfo.read(db, "zalvonor_summary");
        if (! _infoZalvonorSummary.equals(_existingZalvonorSummary)) {
          return new RoomOpenHelper.ValidationResult(false, "zalvonor_summary(com.zallenia.zallenia.db.room.entity.ZalvoNorSummaryEntity).\n"
                  + " Expected:\n" + _infoZalvonorSummary + "\n"
                  + " Found:\n" + _existingZalvonorSummary);
        }
        // Expects just the key, time and rate, with no indices.
        final HashMap<String, TableInfo.Column> _columnsBandwidth = new HashMap<String, TableInfo.Column>(3);
        _columnsBandwidth.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBandwidth.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBandwidth.put("rate", new TableInfo.Column("rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBandwidth = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBandwidth = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBandwidth = new TableInfo("bandwidth", _columnsBandwidth, _foreignKeysBandwidth, _indicesBandwidth);
        final TableInfo _existingBandwidth = TableInfo.read(db, "bandwidth");
        if (! _infoBandwidth.equals(_existingBandwidth)) {
          return new RoomOpenHelper.ValidationResult(false, "bandwidth(com.zallenia.zallenia.db.room.entity.BandwidthEntity).\n"
                  + " Expected:\n" + _infoBandwidth + "\n"
                  + " Found:\n" + _existingBandwidth);
        }
        // The app_state entry is the widest. Each default is the exact text from the CREATE
        // statement, so changing a DEFAULT clause there without changing it here fails validation.
        final HashMap<String, TableInfo.Column> _columnsAppState = new HashMap<String, TableInfo.Column>(62);
        _columnsAppState.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_registration_type", new TableInfo.Column("last_registration_type", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("serverInfo", new TableInfo.Column("serverInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("server_uuid", new TableInfo.Column("server_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("client_uuid", new TableInfo.Column("client_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("encryption_iv", new TableInfo.Column("encryption_iv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("revoked", new TableInfo.Column("revoked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("demo_asset", new TableInfo.Column("demo_asset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("signin_for", new TableInfo.Column("signin_for", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_active", new TableInfo.Column("last_active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("imap_server", new TableInfo.Column("imap_server", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("imap_server_port", new TableInfo.Column("imap_server_port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("imap_username", new TableInfo.Column("imap_username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("imap_password", new TableInfo.Column("imap_password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("imap_use_ssl", new TableInfo.Column("imap_use_ssl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("imap_use_tls", new TableInfo.Column("imap_use_tls", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expects the default text NULL because the SQL says DEFAULT NULL. That differs from a
        // Java null, which means no DEFAULT clause at all.
        _columnsAppState.put("last_read_uid", new TableInfo.Column("last_read_uid", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_uid_validity", new TableInfo.Column("last_uid_validity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("imap_private_key", new TableInfo.Column("imap_private_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("iris_server_url", new TableInfo.Column("iris_server_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("iris_registration_key", new TableInfo.Column("iris_registration_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("iris_password", new TableInfo.Column("iris_password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("iris_user", new TableInfo.Column("iris_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only BLOB column in the schema.
        _columnsAppState.put("iris_encryption_key", new TableInfo.Column("iris_encryption_key", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("iris_authentication_key", new TableInfo.Column("iris_authentication_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("iris_access_key", new TableInfo.Column("iris_access_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("sort_models", new TableInfo.Column("sort_models", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("sort_devices", new TableInfo.Column("sort_devices", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("sort_breaches", new TableInfo.Column("sort_breaches", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("order_unread", new TableInfo.Column("order_unread", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("filter_unread", new TableInfo.Column("filter_unread", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("filter_unacknowledged", new TableInfo.Column("filter_unacknowledged", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("filter_within", new TableInfo.Column("filter_within", "INTEGER", false, 0, "2", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("keep_data_for", new TableInfo.Column("keep_data_for", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("fetch_data_period", new TableInfo.Column("fetch_data_period", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("troubleshooting_mode", new TableInfo.Column("troubleshooting_mode", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("realtime_notifications", new TableInfo.Column("realtime_notifications", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("fcm_token", new TableInfo.Column("fcm_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("fcm_registration_uid", new TableInfo.Column("fcm_registration_uid", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("app_passcode", new TableInfo.Column("app_passcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("threat_threshold_notify_respond", new TableInfo.Column("threat_threshold_notify_respond", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("threat_threshold", new TableInfo.Column("threat_threshold", "INTEGER", false, 0, "60", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("incident_score_notify_threshold", new TableInfo.Column("incident_score_notify_threshold", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Text defaults keep their single quotes in the expected value, matching how the default
        // is written in the CREATE statement.
        _columnsAppState.put("incident_categories_notify", new TableInfo.Column("incident_categories_notify", "TEXT", false, 0, "'Critical'", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("model_categories_notify", new TableInfo.Column("model_categories_notify", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("viewable_threat_threshold", new TableInfo.Column("viewable_threat_threshold", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("time_of_last_purge", new TableInfo.Column("time_of_last_purge", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("incident_aggregation", new TableInfo.Column("incident_aggregation", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_incident_count", new TableInfo.Column("last_incident_count", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("ai_analyst_language", new TableInfo.Column("ai_analyst_language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_known_models", new TableInfo.Column("last_known_models", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_known_devices", new TableInfo.Column("last_known_devices", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_known_antigenas", new TableInfo.Column("last_known_antigenas", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_known_incidents", new TableInfo.Column("last_known_incidents", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("seen_before", new TableInfo.Column("seen_before", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("solriria_time_period", new TableInfo.Column("solriria_time_period", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("base_url", new TableInfo.Column("base_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("last_update", new TableInfo.Column("last_update", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("navbarPrefs", new TableInfo.Column("navbarPrefs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("sysalerts_priorities_notify", new TableInfo.Column("sysalerts_priorities_notify", "TEXT", false, 0, "'Critical'", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("solriria_states_notify", new TableInfo.Column("solriria_states_notify", "TEXT", false, 0, "'Inactive'", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppState.put("serverModulesInfo", new TableInfo.Column("serverModulesInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppState = new TableInfo("app_state", _columnsAppState, _foreignKeysAppState, _indicesAppState);
        final TableInfo _existingAppState = TableInfo.read(db, "app_state");
        if (! _infoAppState.equals(_existingAppState)) {
          return new RoomOpenHelper.ValidationResult(false, "app_state(com.zallenia.zallenia.db.room.entity.AppStateEntity).\n"
                  + " Expected:\n" + _infoAppState + "\n"
                  + " Found:\n" + _existingAppState);
        }
        // saas_modules expects a notNull text key named module.
        final HashMap<String, TableInfo.Column> _columnsSaasModules = new HashMap<String, TableInfo.Column>(2);
        _columnsSaasModules.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaasModules.put("inhibitors", new TableInfo.Column("inhibitors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaasModules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaasModules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaasModules = new TableInfo("saas_modules", _columnsSaasModules, _foreignKeysSaasModules, _indicesSaasModules);
        final TableInfo _existingSaasModules = TableInfo.read(db, "saas_modules");
        if (! _infoSaasModules.equals(_existingSaasModules)) {
          return new RoomOpenHelper.ValidationResult(false, "saas_modules(com.zallenia.zallenia.db.room.entity.antigenas.SaasModuleEntity).\n"
                  + " Expected:\n" + _infoSaasModules + "\n"
                  + " Found:\n" + _existingSaasModules);
        }
        // modelID and tagName are notNull but not part of the key, so their key position is 0.
        final HashMap<String, TableInfo.Column> _columnsModelTags = new HashMap<String, TableInfo.Column>(3);
        _columnsModelTags.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelTags.put("modelID", new TableInfo.Column("modelID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelTags.put("tagName", new TableInfo.Column("tagName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModelTags = new HashSet<TableInfo.ForeignKey>(1);
        // Deleting a model cascades to its tags through modelID referencing models.uuid.
        _foreignKeysModelTags.add(new TableInfo.ForeignKey("models", "CASCADE", "NO ACTION", Arrays.asList("modelID"), Arrays.asList("uuid")));
        final HashSet<TableInfo.Index> _indicesModelTags = new HashSet<TableInfo.Index>(3);
        _indicesModelTags.add(new TableInfo.Index("index_modelTags_tagName", false, Arrays.asList("tagName"), Arrays.asList("ASC")));
        _indicesModelTags.add(new TableInfo.Index("index_modelTags_modelID", false, Arrays.asList("modelID"), Arrays.asList("ASC")));
        _indicesModelTags.add(new TableInfo.Index("unique_model_tag", true, Arrays.asList("modelID","tagName"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoModelTags = new TableInfo("modelTags", _columnsModelTags, _foreignKeysModelTags, _indicesModelTags);
        final TableInfo _existingModelTags = TableInfo.read(db, "modelTags");
        if (! _infoModelTags.equals(_existingModelTags)) {
          return new RoomOpenHelper.ValidationResult(false, "modelTags(com.zallenia.zallenia.db.room.entity.ModelTagsEntity).\n"
                  + " Expected:\n" + _infoModelTags + "\n"
                  + " Found:\n" + _existingModelTags);
        }
        // Both columns are notNull: the text key and the filter JSON.
        final HashMap<String, TableInfo.Column> _columnsEmailApiFilters = new HashMap<String, TableInfo.Column>(2);
        _columnsEmailApiFilters.put("apiFilterID", new TableInfo.Column("apiFilterID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailApiFilters.put("apiFilterJson", new TableInfo.Column("apiFilterJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailApiFilters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailApiFilters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailApiFilters = new TableInfo("emailApiFilters", _columnsEmailApiFilters, _foreignKeysEmailApiFilters, _indicesEmailApiFilters);
        final TableInfo _existingEmailApiFilters = TableInfo.read(db, "emailApiFilters");
        if (! _infoEmailApiFilters.equals(_existingEmailApiFilters)) {
          return new RoomOpenHelper.ValidationResult(false, "emailApiFilters(com.zallenia.zallenia.db.room.entity.emails.EmailAPIFiltersEntity).\n"
                  + " Expected:\n" + _infoEmailApiFilters + "\n"
                  + " Found:\n" + _existingEmailApiFilters);
        }
        // Expects three notNull columns besides _id and two indices, with no foreign key to
        // emailApiFilters.
        final HashMap<String, TableInfo.Column> _columnsEmailApiFilterRecentSearches = new HashMap<String, TableInfo.Column>(4);
        _columnsEmailApiFilterRecentSearches.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailApiFilterRecentSearches.put("apiFilterID", new TableInfo.Column("apiFilterID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailApiFilterRecentSearches.put("searchTime", new TableInfo.Column("searchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailApiFilterRecentSearches.put("searchValue", new TableInfo.Column("searchValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailApiFilterRecentSearches = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailApiFilterRecentSearches = new HashSet<TableInfo.Index>(2);
        _indicesEmailApiFilterRecentSearches.add(new TableInfo.Index("uniqueFilterSearchQuery", true, Arrays.asList("apiFilterID","searchValue"), Arrays.asList("ASC","ASC")));
        _indicesEmailApiFilterRecentSearches.add(new TableInfo.Index("idxFilterID", false, Arrays.asList("apiFilterID"), Arrays.asList("ASC")));
        final TableInfo _infoEmailApiFilterRecentSearches = new TableInfo("emailApiFilterRecentSearches", _columnsEmailApiFilterRecentSearches, _foreignKeysEmailApiFilterRecentSearches, _indicesEmailApiFilterRecentSearches);
        final TableInfo _existingEmailApiFilterRecentSearches = TableInfo.read(db, "emailApiFilterRecentSearches");
        if (! _infoEmailApiFilterRecentSearches.equals(_existingEmailApiFilterRecentSearches)) {
          return new RoomOpenHelper.ValidationResult(false, "emailApiFilterRecentSearches(com.zallenia.zallenia.db.room.entity.emails.EmailAPIFilterRecentSearchesEntity).\n"
                  + " Expected:\n" + _infoEmailApiFilterRecentSearches + "\n"
                  + " Found:\n" + _existingEmailApiFilterRecentSearches);
        }
        // Only tagID is notNull; the other four columns may be NULL.
        final HashMap<String, TableInfo.Column> _columnsEmailTagDefinitions = new HashMap<String, TableInfo.Column>(5);
        _columnsEmailTagDefinitions.put("tagID", new TableInfo.Column("tagID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTagDefinitions.put("tagName", new TableInfo.Column("tagName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTagDefinitions.put("tagStatus", new TableInfo.Column("tagStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTagDefinitions.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTagDefinitions.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailTagDefinitions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailTagDefinitions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailTagDefinitions = new TableInfo("emailTagDefinitions", _columnsEmailTagDefinitions, _foreignKeysEmailTagDefinitions, _indicesEmailTagDefinitions);
        final TableInfo _existingEmailTagDefinitions = TableInfo.read(db, "emailTagDefinitions");
        if (! _infoEmailTagDefinitions.equals(_existingEmailTagDefinitions)) {
          return new RoomOpenHelper.ValidationResult(false, "emailTagDefinitions(com.zallenia.zallenia.db.room.entity.emails.EmailTagEntity).\n"
                  + " Expected:\n" + _infoEmailTagDefinitions + "\n"
                  + " Found:\n" + _existingEmailTagDefinitions);
        }
        // emailID and emailJson are the only notNull columns, and campaignID has a plain index.
        final HashMap<String, TableInfo.Column> _columnsDemoEmails = new HashMap<String, TableInfo.Column>(12);
        _columnsDemoEmails.put("emailID", new TableInfo.Column("emailID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("emailJson", new TableInfo.Column("emailJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("senderAddress", new TableInfo.Column("senderAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("numLinks", new TableInfo.Column("numLinks", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("numAttachments", new TableInfo.Column("numAttachments", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("anomalyScorePercent", new TableInfo.Column("anomalyScorePercent", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("recipientCount", new TableInfo.Column("recipientCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmails.put("campaignID", new TableInfo.Column("campaignID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDemoEmails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDemoEmails = new HashSet<TableInfo.Index>(1);
        _indicesDemoEmails.add(new TableInfo.Index("campaignIDIdx", false, Arrays.asList("campaignID"), Arrays.asList("ASC")));
        final TableInfo _infoDemoEmails = new TableInfo("demoEmails", _columnsDemoEmails, _foreignKeysDemoEmails, _indicesDemoEmails);
        final TableInfo _existingDemoEmails = TableInfo.read(db, "demoEmails");
        if (! _infoDemoEmails.equals(_existingDemoEmails)) {
          return new RoomOpenHelper.ValidationResult(false, "demoEmails(com.zallenia.zallenia.db.room.entity.emails.DemoEmailsEntity).\n"
                  + " Expected:\n" + _infoDemoEmails + "\n"
                  + " Found:\n" + _existingDemoEmails);
        }
        // Recipients expect a cascading reference to demoEmails.emailID, a unique pair index and
        // an index on emailID.
        final HashMap<String, TableInfo.Column> _columnsDemoEmailRecipientMap = new HashMap<String, TableInfo.Column>(3);
        _columnsDemoEmailRecipientMap.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmailRecipientMap.put("emailID", new TableInfo.Column("emailID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmailRecipientMap.put("recipientAddress", new TableInfo.Column("recipientAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDemoEmailRecipientMap = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDemoEmailRecipientMap.add(new TableInfo.ForeignKey("demoEmails", "CASCADE", "NO ACTION", Arrays.asList("emailID"), Arrays.asList("emailID")));
        final HashSet<TableInfo.Index> _indicesDemoEmailRecipientMap = new HashSet<TableInfo.Index>(2);
        _indicesDemoEmailRecipientMap.add(new TableInfo.Index("uc_email_recipient", true, Arrays.asList("emailID","recipientAddress"), Arrays.asList("ASC","ASC")));
        _indicesDemoEmailRecipientMap.add(new TableInfo.Index("emailIDIdx", false, Arrays.asList("emailID"), Arrays.asList("ASC")));
        final TableInfo _infoDemoEmailRecipientMap = new TableInfo("demoEmailRecipientMap", _columnsDemoEmailRecipientMap, _foreignKeysDemoEmailRecipientMap, _indicesDemoEmailRecipientMap);
        final TableInfo _existingDemoEmailRecipientMap = TableInfo.read(db, "demoEmailRecipientMap");
        if (! _infoDemoEmailRecipientMap.equals(_existingDemoEmailRecipientMap)) {
          return new RoomOpenHelper.ValidationResult(false, "demoEmailRecipientMap(com.zallenia.zallenia.db.room.entity.emails.DemoEmailRecipientMapEntity).\n"
                  + " Expected:\n" + _infoDemoEmailRecipientMap + "\n"
                  + " Found:\n" + _existingDemoEmailRecipientMap);
        }
        // Expects a notNull text actionID key and two optional columns.
        final HashMap<String, TableInfo.Column> _columnsEmailActionTakenDefinitions = new HashMap<String, TableInfo.Column>(3);
        _columnsEmailActionTakenDefinitions.put("actionID", new TableInfo.Column("actionID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailActionTakenDefinitions.put("actionLabel", new TableInfo.Column("actionLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailActionTakenDefinitions.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailActionTakenDefinitions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailActionTakenDefinitions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailActionTakenDefinitions = new TableInfo("emailActionTakenDefinitions", _columnsEmailActionTakenDefinitions, _foreignKeysEmailActionTakenDefinitions, _indicesEmailActionTakenDefinitions);
        final TableInfo _existingEmailActionTakenDefinitions = TableInfo.read(db, "emailActionTakenDefinitions");
        if (! _infoEmailActionTakenDefinitions.equals(_existingEmailActionTakenDefinitions)) {
          return new RoomOpenHelper.ValidationResult(false, "emailActionTakenDefinitions(com.zallenia.zallenia.db.room.entity.emails.EmailActionTakenEntity).\n"
                  + " Expected:\n" + _infoEmailActionTakenDefinitions + "\n"
                  + " Found:\n" + _existingEmailActionTakenDefinitions);
        }
        // Expects a notNull campaignID key and an optional JSON column.
        final HashMap<String, TableInfo.Column> _columnsDemoEmailCampaignSummaries = new HashMap<String, TableInfo.Column>(2);
        _columnsDemoEmailCampaignSummaries.put("campaignID", new TableInfo.Column("campaignID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemoEmailCampaignSummaries.put("campaignSummaryJson", new TableInfo.Column("campaignSummaryJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDemoEmailCampaignSummaries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDemoEmailCampaignSummaries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDemoEmailCampaignSummaries = new TableInfo("demoEmailCampaignSummaries", _columnsDemoEmailCampaignSummaries, _foreignKeysDemoEmailCampaignSummaries, _indicesDemoEmailCampaignSummaries);
        final TableInfo _existingDemoEmailCampaignSummaries = TableInfo.read(db, "demoEmailCampaignSummaries");
        if (! _infoDemoEmailCampaignSummaries.equals(_existingDemoEmailCampaignSummaries)) {
          return new RoomOpenHelper.ValidationResult(false, "demoEmailCampaignSummaries(com.zallenia.zallenia.db.room.entity.emails.DemoEmailCampaignSummaryEntity).\n"
                  + " Expected:\n" + _infoDemoEmailCampaignSummaries + "\n"
                  + " Found:\n" + _existingDemoEmailCampaignSummaries);
        }
        // _id is expected notNull because its CREATE statement declares INTEGER NOT NULL with no
        // AUTOINCREMENT.
        final HashMap<String, TableInfo.Column> _columnsEmailDashboardPrefs = new HashMap<String, TableInfo.Column>(2);
        _columnsEmailDashboardPrefs.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailDashboardPrefs.put("activityGraphs", new TableInfo.Column("activityGraphs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailDashboardPrefs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailDashboardPrefs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailDashboardPrefs = new TableInfo("emailDashboardPrefs", _columnsEmailDashboardPrefs, _foreignKeysEmailDashboardPrefs, _indicesEmailDashboardPrefs);
        final TableInfo _existingEmailDashboardPrefs = TableInfo.read(db, "emailDashboardPrefs");
        if (! _infoEmailDashboardPrefs.equals(_existingEmailDashboardPrefs)) {
          return new RoomOpenHelper.ValidationResult(false, "emailDashboardPrefs(com.zallenia.zallenia.db.room.entity.emails.EmailDashboardPrefsEntity).\n"
                  + " Expected:\n" + _infoEmailDashboardPrefs + "\n"
                  + " Found:\n" + _existingEmailDashboardPrefs);
        }
        // Expects the unique index over modelUUID and mitreTactic and no foreign keys.
        final HashMap<String, TableInfo.Column> _columnsModelMitreTactics = new HashMap<String, TableInfo.Column>(3);
        _columnsModelMitreTactics.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelMitreTactics.put("modelUUID", new TableInfo.Column("modelUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelMitreTactics.put("mitreTactic", new TableInfo.Column("mitreTactic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModelMitreTactics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModelMitreTactics = new HashSet<TableInfo.Index>(1);
        _indicesModelMitreTactics.add(new TableInfo.Index("index_modelMitreTactics_modelUUID_mitreTactic", true, Arrays.asList("modelUUID","mitreTactic"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoModelMitreTactics = new TableInfo("modelMitreTactics", _columnsModelMitreTactics, _foreignKeysModelMitreTactics, _indicesModelMitreTactics);
        final TableInfo _existingModelMitreTactics = TableInfo.read(db, "modelMitreTactics");
        if (! _infoModelMitreTactics.equals(_existingModelMitreTactics)) {
          return new RoomOpenHelper.ValidationResult(false, "modelMitreTactics(com.zallenia.zallenia.db.room.entity.ModelMitreTacticsEntity).\n"
                  + " Expected:\n" + _infoModelMitreTactics + "\n"
                  + " Found:\n" + _existingModelMitreTactics);
        }
        // Expects the unique index over incidentGroupID and mitreTactic and no foreign keys.
        final HashMap<String, TableInfo.Column> _columnsIncidentGroupMitreTactics = new HashMap<String, TableInfo.Column>(3);
        _columnsIncidentGroupMitreTactics.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroupMitreTactics.put("incidentGroupID", new TableInfo.Column("incidentGroupID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroupMitreTactics.put("mitreTactic", new TableInfo.Column("mitreTactic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentGroupMitreTactics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIncidentGroupMitreTactics = new HashSet<TableInfo.Index>(1);
        _indicesIncidentGroupMitreTactics.add(new TableInfo.Index("index_incidentGroupMitreTactics_incidentGroupID_mitreTactic", true, Arrays.asList("incidentGroupID","mitreTactic"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoIncidentGroupMitreTactics = new TableInfo("incidentGroupMitreTactics", _columnsIncidentGroupMitreTactics, _foreignKeysIncidentGroupMitreTactics, _indicesIncidentGroupMitreTactics);
        final TableInfo _existingIncidentGroupMitreTactics = TableInfo.read(db, "incidentGroupMitreTactics");
        if (! _infoIncidentGroupMitreTactics.equals(_existingIncidentGroupMitreTactics)) {
          return new RoomOpenHelper.ValidationResult(false, "incidentGroupMitreTactics(com.zallenia.zallenia.db.room.entity.incidents.IncidentGroupMitreTacticsEntity).\n"
                  + " Expected:\n" + _infoIncidentGroupMitreTactics + "\n"
                  + " Found:\n" + _existingIncidentGroupMitreTactics);
        }
        // tacticID and tacticName are notNull; the four counts may be NULL.
        final HashMap<String, TableInfo.Column> _columnsMitreTactics = new HashMap<String, TableInfo.Column>(6);
        _columnsMitreTactics.put("tacticID", new TableInfo.Column("tacticID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMitreTactics.put("tacticName", new TableInfo.Column("tacticName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMitreTactics.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMitreTactics.put("scoreCount", new TableInfo.Column("scoreCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMitreTactics.put("modelEstimate", new TableInfo.Column("modelEstimate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMitreTactics.put("modelCount", new TableInfo.Column("modelCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMitreTactics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMitreTactics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMitreTactics = new TableInfo("mitreTactics", _columnsMitreTactics, _foreignKeysMitreTactics, _indicesMitreTactics);
        final TableInfo _existingMitreTactics = TableInfo.read(db, "mitreTactics");
        if (! _infoMitreTactics.equals(_existingMitreTactics)) {
          return new RoomOpenHelper.ValidationResult(false, "mitreTactics(com.zallenia.zallenia.db.room.entity.MitreTacticEntity).\n"
                  + " Expected:\n" + _infoMitreTactics + "\n"
                  + " Found:\n" + _existingMitreTactics);
        }
        // Expects the unique device_ip_unique pair and the plain ipAddr index.
        final HashMap<String, TableInfo.Column> _columnsDeviceIps = new HashMap<String, TableInfo.Column>(4);
        _columnsDeviceIps.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceIps.put("ipAddr", new TableInfo.Column("ipAddr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceIps.put("deviceID", new TableInfo.Column("deviceID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceIps.put("ipTimeMillis", new TableInfo.Column("ipTimeMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceIps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceIps = new HashSet<TableInfo.Index>(2);
        _indicesDeviceIps.add(new TableInfo.Index("device_ip_unique", true, Arrays.asList("deviceID","ipAddr"), Arrays.asList("ASC","ASC")));
        _indicesDeviceIps.add(new TableInfo.Index("index_device_ips_ipAddr", false, Arrays.asList("ipAddr"), Arrays.asList("ASC")));
        final TableInfo _infoDeviceIps = new TableInfo("device_ips", _columnsDeviceIps, _foreignKeysDeviceIps, _indicesDeviceIps);
        final TableInfo _existingDeviceIps = TableInfo.read(db, "device_ips");
        if (! _infoDeviceIps.equals(_existingDeviceIps)) {
          return new RoomOpenHelper.ValidationResult(false, "device_ips(com.zallenia.zallenia.db.room.entity.DeviceIpsEntity).\n"
                  + " Expected:\n" + _infoDeviceIps + "\n"
                  + " Found:\n" + _existingDeviceIps);
        }
        // zensaVex expects a notNull text uuid key and twelve optional columns.
        final HashMap<String, TableInfo.Column> _columnsZensaVex = new HashMap<String, TableInfo.Column>(13);
        _columnsZensaVex.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("hostname", new TableInfo.Column("hostname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("ipAddress", new TableInfo.Column("ipAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("priorityLevel", new TableInfo.Column("priorityLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("alertName", new TableInfo.Column("alertName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("ackTimeoutTime", new TableInfo.Column("ackTimeoutTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("lastStatusUpdateTime", new TableInfo.Column("lastStatusUpdateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVex.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZensaVex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZensaVex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZensaVex = new TableInfo("zensaVex", _columnsZensaVex, _foreignKeysZensaVex, _indicesZensaVex);
        final TableInfo _existingZensaVex = TableInfo.read(db, "zensaVex");
        if (! _infoZensaVex.equals(_existingZensaVex)) {
          return new RoomOpenHelper.ValidationResult(false, "zensaVex(com.zallenia.zallenia.db.room.entity.NocAlertEntity).\n"
                  + " Expected:\n" + _infoZensaVex + "\n"
                  + " Found:\n" + _existingZensaVex);
        }
        // isRead expects the default text false, matching DEFAULT false in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsZensaVexMetadata = new HashMap<String, TableInfo.Column>(2);
        _columnsZensaVexMetadata.put("nocAlertUuid", new TableInfo.Column("nocAlertUuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZensaVexMetadata.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZensaVexMetadata = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZensaVexMetadata.add(new TableInfo.ForeignKey("zensaVex", "CASCADE", "NO ACTION", Arrays.asList("nocAlertUuid"), Arrays.asList("uuid")));
        final HashSet<TableInfo.Index> _indicesZensaVexMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZensaVexMetadata = new TableInfo("zensaVexMetadata", _columnsZensaVexMetadata, _foreignKeysZensaVexMetadata, _indicesZensaVexMetadata);
        final TableInfo _existingZensaVexMetadata = TableInfo.read(db, "zensaVexMetadata");
        if (! _infoZensaVexMetadata.equals(_existingZensaVexMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "zensaVexMetadata(com.zallenia.zallenia.db.room.entity.NocAlertLocalMetadataEntity).\n"
                  + " Expected:\n" + _infoZensaVexMetadata + "\n"
                  + " Found:\n" + _existingZensaVexMetadata);
        }
        // isRead here expects the default text 0, matching DEFAULT 0 in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsIncidentGroupMetadata = new HashMap<String, TableInfo.Column>(2);
        _columnsIncidentGroupMetadata.put("incidentGroupID", new TableInfo.Column("incidentGroupID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidentGroupMetadata.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidentGroupMetadata = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysIncidentGroupMetadata.add(new TableInfo.ForeignKey("incidentGroups", "CASCADE", "NO ACTION", Arrays.asList("incidentGroupID"), Arrays.asList("groupId")));
        final HashSet<TableInfo.Index> _indicesIncidentGroupMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIncidentGroupMetadata = new TableInfo("incidentGroupMetadata", _columnsIncidentGroupMetadata, _foreignKeysIncidentGroupMetadata, _indicesIncidentGroupMetadata);
        final TableInfo _existingIncidentGroupMetadata = TableInfo.read(db, "incidentGroupMetadata");
        if (! _infoIncidentGroupMetadata.equals(_existingIncidentGroupMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "incidentGroupMetadata(com.zallenia.zallenia.db.room.entity.incidents.IncidentGroupMetadataEntity).\n"
                  + " Expected:\n" + _infoIncidentGroupMetadata + "\n"
                  + " Found:\n" + _existingIncidentGroupMetadata);
        }
        // Both columns are notNull.
        final HashMap<String, TableInfo.Column> _columnsUserPermissions = new HashMap<String, TableInfo.Column>(2);
        _columnsUserPermissions.put("permission", new TableInfo.Column("permission", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPermissions.put("isGranted", new TableInfo.Column("isGranted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPermissions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPermissions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserPermissions = new TableInfo("userPermissions", _columnsUserPermissions, _foreignKeysUserPermissions, _indicesUserPermissions);
        final TableInfo _existingUserPermissions = TableInfo.read(db, "userPermissions");
        if (! _infoUserPermissions.equals(_existingUserPermissions)) {
          return new RoomOpenHelper.ValidationResult(false, "userPermissions(com.zallenia.zallenia.db.room.entity.MyPermissionsEntity).\n"
                  + " Expected:\n" + _infoUserPermissions + "\n"
                  + " Found:\n" + _existingUserPermissions);
        }
        // affectedAssetsCount and cvssScore are expected notNull along with the key.
        final HashMap<String, TableInfo.Column> _columnsNewsItemCache = new HashMap<String, TableInfo.Column>(8);
        _columnsNewsItemCache.put("newsItemID", new TableInfo.Column("newsItemID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemCache.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemCache.put("affectedAssetsCount", new TableInfo.Column("affectedAssetsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemCache.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemCache.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemCache.put("cveNumber", new TableInfo.Column("cveNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemCache.put("cvssScore", new TableInfo.Column("cvssScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemCache.put("publishTime", new TableInfo.Column("publishTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsItemCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsItemCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsItemCache = new TableInfo("newsItemCache", _columnsNewsItemCache, _foreignKeysNewsItemCache, _indicesNewsItemCache);
        final TableInfo _existingNewsItemCache = TableInfo.read(db, "newsItemCache");
        if (! _infoNewsItemCache.equals(_existingNewsItemCache)) {
          return new RoomOpenHelper.ValidationResult(false, "newsItemCache(com.zallenia.zallenia.db.room.entity.newsroom.NewsItemEntity).\n"
                  + " Expected:\n" + _infoNewsItemCache + "\n"
                  + " Found:\n" + _existingNewsItemCache);
        }
        // Both flags expect notNull with default text false, and the row cascades from
        // newsItemCache.
        final HashMap<String, TableInfo.Column> _columnsNewsItemsMetadata = new HashMap<String, TableInfo.Column>(3);
        _columnsNewsItemsMetadata.put("newsItemID", new TableInfo.Column("newsItemID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemsMetadata.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemsMetadata.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsItemsMetadata = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNewsItemsMetadata.add(new TableInfo.ForeignKey("newsItemCache", "CASCADE", "NO ACTION", Arrays.asList("newsItemID"), Arrays.asList("newsItemID")));
        final HashSet<TableInfo.Index> _indicesNewsItemsMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsItemsMetadata = new TableInfo("newsItemsMetadata", _columnsNewsItemsMetadata, _foreignKeysNewsItemsMetadata, _indicesNewsItemsMetadata);
        final TableInfo _existingNewsItemsMetadata = TableInfo.read(db, "newsItemsMetadata");
        if (! _infoNewsItemsMetadata.equals(_existingNewsItemsMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "newsItemsMetadata(com.zallenia.zallenia.db.room.entity.newsroom.NewsItemLocalMetadataEntity).\n"
                  + " Expected:\n" + _infoNewsItemsMetadata + "\n"
                  + " Found:\n" + _existingNewsItemsMetadata);
        }
        // Besides the key, eventType, eventSubjectRaw, title and notifyTime are expected notNull.
        final HashMap<String, TableInfo.Column> _columnsNotificationHistory = new HashMap<String, TableInfo.Column>(9);
        _columnsNotificationHistory.put("eventUUID", new TableInfo.Column("eventUUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistory.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistory.put("eventSubjectRaw", new TableInfo.Column("eventSubjectRaw", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistory.put("subText", new TableInfo.Column("subText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistory.put("bigText", new TableInfo.Column("bigText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistory.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistory.put("threatScore", new TableInfo.Column("threatScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistory.put("notifyTime", new TableInfo.Column("notifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationHistory = new TableInfo("notificationHistory", _columnsNotificationHistory, _foreignKeysNotificationHistory, _indicesNotificationHistory);
        final TableInfo _existingNotificationHistory = TableInfo.read(db, "notificationHistory");
        if (! _infoNotificationHistory.equals(_existingNotificationHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "notificationHistory(com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity).\n"
                  + " Expected:\n" + _infoNotificationHistory + "\n"
                  + " Found:\n" + _existingNotificationHistory);
        }
        // dismissed and resolved are expected notNull with no default.
        final HashMap<String, TableInfo.Column> _columnsPtns = new HashMap<String, TableInfo.Column>(7);
        _columnsPtns.put("ptnID", new TableInfo.Column("ptnID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPtns.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPtns.put("dismissed", new TableInfo.Column("dismissed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPtns.put("resolved", new TableInfo.Column("resolved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPtns.put("analystCommentsConcat", new TableInfo.Column("analystCommentsConcat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPtns.put("ptnJson", new TableInfo.Column("ptnJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPtns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPtns = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPtns = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPtns = new TableInfo("ptns", _columnsPtns, _foreignKeysPtns, _indicesPtns);
        final TableInfo _existingPtns = TableInfo.read(db, "ptns");
        if (! _infoPtns.equals(_existingPtns)) {
          return new RoomOpenHelper.ValidationResult(false, "ptns(com.zallenia.zallenia.db.room.entity.ptn.PtnEntity).\n"
                  + " Expected:\n" + _infoPtns + "\n"
                  + " Found:\n" + _existingPtns);
        }
        // Both flags expect notNull with default text false, and the row cascades from ptns.
        final HashMap<String, TableInfo.Column> _columnsPtnsMetadata = new HashMap<String, TableInfo.Column>(3);
        _columnsPtnsMetadata.put("ptnUUID", new TableInfo.Column("ptnUUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPtnsMetadata.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsPtnsMetadata.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPtnsMetadata = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPtnsMetadata.add(new TableInfo.ForeignKey("ptns", "CASCADE", "NO ACTION", Arrays.asList("ptnUUID"), Arrays.asList("ptnID")));
        final HashSet<TableInfo.Index> _indicesPtnsMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPtnsMetadata = new TableInfo("ptnsMetadata", _columnsPtnsMetadata, _foreignKeysPtnsMetadata, _indicesPtnsMetadata);
        final TableInfo _existingPtnsMetadata = TableInfo.read(db, "ptnsMetadata");
        if (! _infoPtnsMetadata.equals(_existingPtnsMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "ptnsMetadata(com.zallenia.zallenia.db.room.entity.ptn.PtnLocalMetadataEntity).\n"
                  + " Expected:\n" + _infoPtnsMetadata + "\n"
                  + " Found:\n" + _existingPtnsMetadata);
        }
        // Views are checked by their SQL text. ViewInfo.read takes the stored CREATE VIEW
        // statement from sqlite_master, so this string must match the statement in createAllTables
        // character for character, spacing included.
        final ViewInfo _infoAllAntigenas = new ViewInfo("allAntigenas", "CREATE VIEW `allAntigenas` AS SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas UNION ALL SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas UNION ALL SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");
        final ViewInfo _existingAllAntigenas = ViewInfo.read(db, "allAntigenas");
        if (! _infoAllAntigenas.equals(_existingAllAntigenas)) {
          return new RoomOpenHelper.ValidationResult(false, "allAntigenas(com.zallenia.zallenia.db.room.entity.antigenas.AntigenasView).\n"
                  + " Expected:\n" + _infoAllAntigenas + "\n"
                  + " Found:\n" + _existingAllAntigenas);
        }
        // Reached only when every table and the view matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bce6a6ef62e6426c1023bcf85381168f", "5030831a8f05a76081dc77c955b02419");
    // The callback built above goes into the helper configuration along with the app context and
    // file name. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so which SQLite implementation sits behind
    // the helper is chosen there, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }


  /**
   * Lists every table observers may watch and tells the tracker that the allAntigenas view draws
   * from three tables. An observer of the view is then told of writes to networkAntigenas,
   * firewallAntigenas or saasAntigenas.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty, since the schema has no FTS tables whose content lives in a separate shadow table.
    final HashMap<String, String> tablesShadowsMap = new HashMap<>(0);
    final HashMap<String, Set<String>> viewsShadowsMap = new HashMap<>(1);
    final HashSet<String> allTablesSet = new HashSet<>(3);
    allTablesSet.add("networkAntigenas");
    allTablesSet.add("firewallAntigenas");
    allTablesSet.add("saasAntigenas");
    // The view key is written in lower case, the form the tracker uses when it looks up view
    // names.
    viewsShadowsMap.put("allantigenas", allTablesSet);

    // The names after the two maps match the tables createAllTables makes. Observing a table left
    // out of this list fails.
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

  /**
   * Deletes every row from every table while keeping the schema, then compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Gets the writable connection up front because the cleanup after the transaction, the
    // checkpoint and VACUUM, runs on it directly.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so either every table is emptied or, if a statement throws, none is.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting breaches first cascades to displays and breach_events, and from there to the
      // event detail tables, before their own DELETE statements run.
      _db.execSQL("DELETE FROM `breaches`");
      _db.execSQL("DELETE FROM `models`");
      _db.execSQL("DELETE FROM `devices`");
      _db.execSQL("DELETE FROM `help_tips`");
      _db.execSQL("DELETE FROM `networkAntigenas`");
      _db.execSQL("DELETE FROM `firewallAntigenas`");
      // The allAntigenas view holds no rows of its own and is empty once these three tables are.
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
      // Reached only when every DELETE succeeded; without it, endTransaction rolls everything
      // back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, ending the transaction begun above.
      super.endTransaction();
      // A full WAL checkpoint copies the log back into the main file before VACUUM. The returned
      // cursor is closed at once, since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped if this connection is still in
      // one, for example when clearAllTables was called inside an outer transaction.
      if (!_db.inTransaction()) {
        // Rebuilds the file to release the space the deleted rows occupied.
        _db.execSQL("VACUUM");
      }
    }
  }
}
