package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.EmailActionTakenDaoImpl;
import app.database.EmailActionTakenRepository;
import app.database.EmailApiFilterDaoImpl;
import app.database.EmailApiFilterStore;
import database.EmailCampaignDaoImpl;
import app.database.EmailCampaignStore;
import app.database.EmailDashboardPrefsDaoImpl;
import app.database.EmailDashboardPrefsRepository;
import app.database.EmailDaoImpl;
import app.database.EmailSearchDaoImpl;
import app.database.EmailSearchRepository;
import app.database.EmailSearchRepository2;
import app.database.EmailTagDefinitionDaoImpl;
import app.database.EmailTagRepository;
import database.MitreTacticDaoImpl;
import app.database.MitreTacticRepository;
import app.database.ModelMitreTacticDaoImpl;
import app.database.ModelMitreTacticStore;
import app.database.ModelTagDaoImpl;
import app.database.ModelTagManager;
import app.database.NewsItemDaoImpl;
import database.NewsItemRepository;
import app.database.NocAlertDaoImpl;
import app.database.NocAlertRepository;
import database.NotificationHistoryDaoImpl;
import app.database.NotificationHistoryStore;
import app.database.PermissionRepository;
import app.database.PtnDaoImpl;
import app.database.PtnRepository;
import app.database.SaasInhibitorCache;
import app.database.SaasModuleDaoImpl;
import app.database.SummaryDaoImpl;
import app.database.SummaryRepository;
import app.database.UserPermissionDaoImpl;
import app.database.BreachIpAddressStore;
import app.database.DeviceIpDaoImpl;
import app.database.IncidentGroupDaoImpl;
import app.database.IncidentGroupRepository;

/**
 * Room database whose DAOs are created lazily, at most one per database instance, and then shared
 * by every caller.
 */
public final class RoomDB_Impl extends RoomDB {
  /**
   * Each DAO field is volatile so the unlocked read in its factory sees a fully constructed
   * object; without it, double-checked locking could hand out a partly initialised DAO to another
   * thread.
   */
  private volatile PermissionRepository.PermissionDao _permissionDao;

  private volatile ModelTagManager.ModelTagDao _modelTagDao;

  private volatile EmailCampaignStore.EmailCampaignDao _emailCampaignDao;

  private volatile EmailSearchRepository.EmailSearchDao _emailSearchDao;

  private volatile EmailSearchRepository2.EmailDao _emailDao;

  private volatile EmailApiFilterStore.EmailApiFilterDao _emailApiFilterDao;

  private volatile EmailDashboardPrefsRepository.EmailDashboardPrefsDao _emailDashboardPrefsDao;

  private volatile EmailActionTakenRepository.EmailActionTakenDao _emailActionTakenDao;

  private volatile EmailTagRepository.EmailTagDao _emailTagDao;

  private volatile MitreTacticRepository.MitreTacticDao _mitreTacticDao;

  private volatile ModelMitreTacticStore.ModelMitreTacticDao _modelMitreTacticDao;

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes it needs, and Room reads it when setting up
    // type converters. Each interface must appear only once, because a second put for the same key
    // would replace the first list.
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    _result.put(NocAlertRepository.NocAlertDao.class, NocAlertDaoImpl.noClasses());
    _result.put(IncidentGroupRepository.IncidentGroupDao.class, IncidentGroupDaoImpl.getRequiredConverters());
    _result.put(BreachIpAddressStore.BreachIpAddressDao.class, DeviceIpDaoImpl.getRequiredConverters());
    _result.put(SaasInhibitorCache.SaasModuleDao.class, SaasModuleDaoImpl.getRequiredConverters());
    _result.put(PermissionRepository.PermissionDao.class, UserPermissionDaoImpl.getEntityClasses());
    _result.put(NotificationHistoryStore.NotificationHistoryDao.class, NotificationHistoryDaoImpl.getRequiredConverters());
    _result.put(ModelTagManager.ModelTagDao.class, ModelTagDaoImpl.getRequiredConverters());
    _result.put(EmailCampaignStore.EmailCampaignDao.class, EmailCampaignDaoImpl.getRequiredConverters());
    _result.put(EmailSearchRepository.EmailSearchDao.class, EmailSearchDaoImpl.getRequiredConverters());
    _result.put(EmailSearchRepository2.EmailDao.class, EmailDaoImpl.getDependencies());
    _result.put(EmailApiFilterStore.EmailApiFilterDao.class, EmailApiFilterDaoImpl.getRequiredConverters());
    _result.put(EmailDashboardPrefsRepository.EmailDashboardPrefsDao.class, EmailDashboardPrefsDaoImpl.emptyClassList());
    _result.put(EmailActionTakenRepository.EmailActionTakenDao.class, EmailActionTakenDaoImpl.emptyClassList());
    _result.put(EmailTagRepository.EmailTagDao.class, EmailTagDefinitionDaoImpl.getEntityClasses());
    _result.put(NewsItemRepository.NewsItemDao.class, NewsItemDaoImpl.getRequiredConverters());
    _result.put(PtnRepository.PtnDao.class, PtnDaoImpl.emptyClassList());
    _result.put(MitreTacticRepository.MitreTacticDao.class, MitreTacticDaoImpl.getRequiredConverters());
    _result.put(ModelMitreTacticStore.ModelMitreTacticDao.class, ModelMitreTacticDaoImpl.getRequiredConverters());
    _result.put(SummaryRepository.SummaryDao.class, SummaryDaoImpl.getRequiredConverters());
    return _result;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
    // Holds one migration per schema step from 14 to 23, each moving exactly one version forward
    // so Room can chain them, for example 14 to 15 to 16. Every call builds a new list with new
    // migration objects.
    return Arrays.asList(new Migration[]{new Migration14To15(), new Migration15To16(), new Migration16To17(), new Migration17To18(), new Migration18To19(), new Migration19To20(), new Migration20To21(), new Migration21To22(), new Migration22To23()});
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Left empty because no migration here takes an AutoMigrationSpec. Any migration that needs
    // one must have its spec class added here.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Every factory below follows this same pattern: it builds the DAO on the first call, passes it
   * this database, and returns that same instance on all later calls.
   */
  @Override
  protected PermissionRepository.PermissionDao createServerDaoFactory() {
    // Fast path. Once the DAO exists, it is returned without taking the lock.
    if (_permissionDao != null) {
      return _permissionDao;
    } else {
      // Locks on the database itself. The second null check stops two threads that both missed the
      // fast path from each building a DAO, which would break the one-instance rule.
      synchronized(this) {
        if(_permissionDao == null) {
          _permissionDao = new UserPermissionDaoImpl(this);
        }
        return _permissionDao;
      }
    }
  }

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

  @Override
  protected EmailSearchRepository2.EmailDao createGroupDaoFactory() {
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

  @Override
  protected EmailTagRepository.EmailTagDao createEmailTagDaoFactory() {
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

  @Override
  protected MitreTacticRepository.MitreTacticDao createAppStateDaoFactory() {
    if (_mitreTacticDao != null) {
      return _mitreTacticDao;
    } else {
      synchronized(this) {
        if(_mitreTacticDao == null) {
          _mitreTacticDao = new MitreTacticDaoImpl(this);
        }
        return _mitreTacticDao;
      }
    }
  }

  @Override
  protected ModelMitreTacticStore.ModelMitreTacticDao createModelMitreTacticDaoFactory() {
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
}
