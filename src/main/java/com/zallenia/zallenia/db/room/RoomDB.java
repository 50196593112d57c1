/*
 * Declares the Room database: its entities, one view, a type converter, schema version 23 and the
 * auto migrations from 14 up to 23, plus a builder that opens the file named zallenia_cache_v2.
 * buildDatabase registers empty hand-written migrations that take versions 1 to 13 straight to 14,
 * builds the database, and then calls initDaos, which wraps each Room-generated DAO in a
 * repository object kept in a field. The public getters only return those repositories, so they
 * are set only after initDaos has run. getInstance is the plain entry point and supplies the
 * context and open-helper objects.
 */
package com.zallenia.zallenia.db.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;

import solriria.DatabaseContext;

import app.database.BreachIpAddressStore;
import app.database.EmailActionTakenRepository;
import app.database.EmailApiFilterStore;
import app.database.EmailCampaignStore;
import app.database.EmailDashboardPrefsRepository;
import app.database.EmailSearchRepository;
import app.database.DemoEmailRepository;
import app.database.EmailTagRepository;
import app.database.IncidentGroupRepository;
import app.database.MitreTacticRepository;
import app.database.ModelMitreTacticStore;
import app.database.ModelTagManager;
import app.database.NewsItemRepository;
import app.database.NocAlertRepository;
import app.database.NotificationHistoryStore;
import app.database.PermissionRepository;
import app.database.PtnStore;
import app.database.SaasInhibitorCache;
import app.database.SummaryRepository;

import app.db.migration.FilterStateMigration;
import app.db.migration.NoOpPostMigration;
import app.db.migration.NoOpPostMigrationAlt;

import evtania.AllAntigenView;
import evtania.FirewallAntigenEntity;
import evtania.NetworkAntigenEntity;
import evtania.SaasAntigenEntity;
import evtania.SaasModule;

import app.incident.db.Incident;
import app.incident.db.IncidentAttackPhase;
import app.incident.db.IncidentBreach;
import app.incident.db.IncidentGroupEntity;
import app.incident.db.IncidentGroupDevice;
import app.incident.db.IncidentGroupMetadataEntity;
import app.incident.db.IncidentGroupMitreTactic;
import app.incident.db.IncidentPeriod;

import app.db.entities.BreachCommentEntity;
import app.db.entities.IncidentCommentEntity;
import app.db.entities.IncidentCommentLinkEntity;

import entities.ptn.PtnEntity;
import entities.ptn.PtnMetadataEntity;

import app.database.converter.TimestampConverter;

import db.entity.ZalvoNorSummary;
import db.entity.AppState;
import db.entity.BandwidthEntity;
import db.entity.Breach;
import db.entity.BreachConnectionEvent;
import db.entity.BreachEventEntity;
import db.entity.BreachNoticeEvent;
import db.entity.BreachPolicyBreachEvent;
import db.entity.Device;
import db.entity.DeviceIp;
import db.entity.DeviceTag;
import db.entity.DisplayEntity;
import db.entity.EventDevice;
import db.entity.HelpTip;
import db.entity.MitreTactic;
import db.entity.Model;
import db.entity.ModelMitreTactic;
import db.entity.ModelTag;
import db.entity.NocAlertEntity;
import db.entity.NocAlertMetadata;
import db.entity.SummaryEntity;
import db.entity.TagEntity;
import db.entity.UserPermissionEntity;

import email.CampaignSummaryEntity;
import email.DemoEmail;
import email.EmailActionTaken;
import email.EmailApiFilterEntity;
import email.EmailDashboardPrefs;
import email.EmailRecipient;
import email.EmailSearchEntity;
import model.EmailTagDefinition;

import store.StoredItem;
import store.StoredRecord;

import news.NewsItemCache;
import news.NewsItemMetadata;

import cache.CacheEntry;
import cache.CacheItem;
import cache.CacheRecord;
import cache.CacheState;
import cache.CacheValue;

import dbhelper.DatabaseOpenHelperFactory;

/**
 * Room creates tables for these entities and the AllAntigenView view, and it derives each listed
 * auto migration from the exported schemas of that step's two versions. A spec class only adds a
 * post-migrate hook, and Room creates that object itself. A database at version 14 goes through
 * every step, 14 to 15 and so on up to 22 to 23. TimestampConverter applies to every entity and
 * DAO of this database.
 */
@Database(
        entities = {
                Model.class,
                Device.class,
                Breach.class,
                HelpTip.class,
                NetworkAntigenEntity.class,
                FirewallAntigenEntity.class,
                SaasAntigenEntity.class,
                Incident.class,
                IncidentGroupEntity.class,
                IncidentGroupDevice.class,
                IncidentBreach.class,
                IncidentPeriod.class,
                IncidentAttackPhase.class,
                CacheEntry.class,
                CacheItem.class,
                CacheRecord.class,
                CacheValue.class,
                CacheState.class,
                TagEntity.class,
                DeviceTag.class,
                DisplayEntity.class,
                BreachEventEntity.class,
                EventDevice.class,
                BreachPolicyBreachEvent.class,
                BreachConnectionEvent.class,
                BreachNoticeEvent.class,
                BreachCommentEntity.class,
                IncidentCommentEntity.class,
                IncidentCommentLinkEntity.class,
                StoredRecord.class,
                StoredItem.class,
                SummaryEntity.class,
                ZalvoNorSummary.class,
                BandwidthEntity.class,
                AppState.class,
                SaasModule.class,
                ModelTag.class,
                EmailApiFilterEntity.class,
                EmailSearchEntity.class,
                EmailTagDefinition.class,
                DemoEmail.class,
                EmailRecipient.class,
                EmailActionTaken.class,
                CampaignSummaryEntity.class,
                EmailDashboardPrefs.class,
                ModelMitreTactic.class,
                IncidentGroupMitreTactic.class,
                MitreTactic.class,
                DeviceIp.class,
                NocAlertEntity.class,
                NocAlertMetadata.class,
                IncidentGroupMetadataEntity.class,
                UserPermissionEntity.class,
                NewsItemCache.class,
                NewsItemMetadata.class,
                NotificationEntity.class,
                PtnEntity.class,
                PtnMetadataEntity.class
        },
        autoMigrations = {
            @AutoMigration(from = 14, to = 15, spec = FilterStateMigration.class),
            @AutoMigration(from = 15, to = 16),
            @AutoMigration(from = 16, to = 17, spec = NoOpPostMigration.class),
            @AutoMigration(from = 17, to = 18, spec = NoOpPostMigrationAlt.class),
            @AutoMigration(from = 18, to = 19),
            @AutoMigration(from = 19, to = 20),
            @AutoMigration(from = 20, to = 21),
            @AutoMigration(from = 21, to = 22),
            @AutoMigration(from = 22, to = 23)
        },
        version = 23,
        views = {AllAntigenView.class}
)
@TypeConverters(TimestampConverter.class)
public abstract class RoomDB extends RoomDatabase {

    // Each repository field is assigned once, by initDaos, and stays null until then; nothing in
    // this class assigns it again.
    private IncidentGroupRepository appStateDao;
    private SummaryRepository solririaDao;
    private SaasInhibitorCache clientDao;
    private ModelTagManager deviceDao;
    private EmailApiFilterStore emailDao;
    private EmailSearchRepository filterDao;
    private DemoEmailRepository groupDao;
    private EmailTagRepository serverDao;
    private EmailActionTakenRepository incidentDao;
    private EmailCampaignStore alertDao;
    private EmailDashboardPrefsRepository modelDao;
    private ModelMitreTacticStore notificationDao;
    private MitreTacticRepository tacticDao;
    private BreachIpAddressStore sysalertDao;
    private NocAlertRepository summaryDao;
    private PermissionRepository statDao;
    private NewsItemRepository threatDao;
    private NotificationHistoryStore riskDao;
    private PtnStore usageDao;

    // Versions 1 to 13 go straight to 14 without any schema changes
    private static Migration[] createMigrations() {
        // Index i holds the migration from version i + 1 to 14, so migrations[0] covers 1 to 14
        // and migrations[12] covers 13 to 14.
        Migration[] migrations = new Migration[13];
        for (int i = 0; i < 13; i++) {
            // From a given start version, Room picks the migration that reaches the highest
            // version not above the target. A database at version 5 therefore runs migrations[4]
            // (5 to 14), whose migrate does nothing, and then the auto migrations from 14 up to
            // 23.
            migrations[i] = new Migration(i + 1, 14) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {}
            };
        }
        return migrations;
    }

    public static RoomDB buildDatabase(Context context,
                                       DatabaseContext databaseContext,
                                       DatabaseOpenHelperFactory openHelperFactory) {

        // build() does not open the file; Room opens it, and runs any migration, on first database
        // access. A stored version above 23 makes Room delete and recreate the database, while an
        // upgrade with no migration path still throws.
        RoomDB db = Room.databaseBuilder(databaseContext,
                    RoomDB.class, "zallenia_cache_v2")
                .openHelperFactory(openHelperFactory)
                .fallbackToDestructiveMigrationOnDowngrade()
                .addMigrations(getMigrations())
                .build();

        // Must come after build(), because the create methods it calls are implemented by Room's
        // generated subclass of this instance; until it runs, every getter returns null.
        db.initDaos();
        return db;

    }

    // Wraps each generated DAO in its repository
    protected void initDaos() {
        // Each of the 19 create methods is called exactly once in this method, and each repository
        // wraps the DAO from one of them.
        appStateDao = new IncidentGroupRepository(createAppStateDaoHelperFactory());
        solririaDao = new SummaryRepository(createSolririaDaoFactory());
        clientDao = new SaasInhibitorCache(createClientDaoFactory());

        deviceDao = new ModelTagManager(createDeviceDaoFactory());
        emailDao = new EmailApiFilterStore(createEmailDaoFactory());
        filterDao = new EmailSearchRepository(createFilterDaoFactory());
        groupDao = new DemoEmailRepository(createGroupDaoFactory());

        serverDao = new EmailTagRepository(createServerDaoFactory());
        incidentDao = new EmailActionTakenRepository(createIncidentDaoFactory());
        alertDao = new EmailCampaignStore(createAlertDaoFactory());
        modelDao = new EmailDashboardPrefsRepository(createModelDaoFactory());

        notificationDao = new ModelMitreTacticStore(createNotificationDaoFactory());
        // createAppStateDaoFactory returns the MitreTacticDao, so tacticDao gets the
        // MitreTacticRepository, while appStateDao above holds the IncidentGroupRepository.
        tacticDao = new MitreTacticRepository(createAppStateDaoFactory());
        sysalertDao = new BreachIpAddressStore(createSysalertDaoFactory());
        summaryDao = new NocAlertRepository(createSummaryDaoFactory());

        statDao = new PermissionRepository(createStatDaoFactory());
        threatDao = new NewsItemRepository(createThreatDaoFactory());
        riskDao = new NotificationHistoryStore(createRiskDaoFactory());
        usageDao = new PtnStore(createUsageDaoFactory());
    }

    // Returns a new array of new Migration objects on each call; nothing is cached.
    public static Migration[] getMigrations() {
        return createMigrations();
    }

    // Opens the database, migrating an existing one
    public static RoomDB getInstance(Context context) {

        // Each call builds a new RoomDB with a new DatabaseContext and DatabaseOpenHelperFactory;
        // this method keeps no earlier instance to return.
        return buildDatabase(context,
                new DatabaseContext(context),
                new DatabaseOpenHelperFactory(context));
    }

    // Returns tacticDao, the MitreTacticRepository; the IncidentGroupRepository in the field named
    // appStateDao comes from getAppStateDaoHelper.
    public MitreTacticRepository getAppStateDao() {
        return tacticDao;
    }
    // Implemented by Room's generated subclass; initDaos calls it once to build tacticDao.
    protected abstract MitreTacticRepository.MitreTacticDao createAppStateDaoFactory();

    // Returns the ModelMitreTacticStore kept in notificationDao.
    public ModelMitreTacticStore getNotificationDao() {
        return notificationDao;
    }

    protected abstract ModelMitreTacticStore.ModelMitreTacticDao createNotificationDaoFactory();

    // Returns the ModelTagManager kept in deviceDao.
    public ModelTagManager getDeviceDao() {
        return deviceDao;
    }

    protected abstract ModelTagManager.ModelTagDao createDeviceDaoFactory();

    // Returns the NewsItemRepository kept in threatDao.
    public NewsItemRepository getThreatDao() {
        return threatDao;
    }
    protected abstract NewsItemRepository.NewsItemDao createThreatDaoFactory();

    // Returns the NocAlertRepository kept in summaryDao; the SummaryRepository comes from
    // getSolririaDao.
    public NocAlertRepository getSummaryDao() {
        return summaryDao;
    }

    protected abstract NocAlertRepository.NocAlertDao createSummaryDaoFactory();

    // Returns the NotificationHistoryStore kept in riskDao.
    public NotificationHistoryStore getRiskDao() {
        return riskDao;
    }

    protected abstract NotificationHistoryStore.NotificationHistoryDao createRiskDaoFactory();

    // Returns the PermissionRepository kept in statDao.
    public PermissionRepository getStatDao() { return statDao; }

    protected abstract PermissionRepository.PermissionDao createStatDaoFactory();

    // Returns the PtnStore kept in usageDao.
    public PtnStore getUsageDao() {
        return usageDao;
    }

    protected abstract PtnStore.PtnDao createUsageDaoFactory();

    // Returns the SaasInhibitorCache kept in clientDao, which wraps the SaasModuleDao.
    public SaasInhibitorCache getClientDao() {
        return clientDao;
    }

    protected abstract SaasInhibitorCache.SaasModuleDao createClientDaoFactory();

    // Returns the EmailCampaignStore kept in alertDao.
    public EmailCampaignStore getAlertDao() {
        return alertDao;
    }
    protected abstract EmailCampaignStore.EmailCampaignDao createAlertDaoFactory();

    // Returns the DemoEmailRepository kept in groupDao, which wraps the EmailDao.
    public DemoEmailRepository getGroupDao() {
        return groupDao;
    }
    protected abstract DemoEmailRepository.EmailDao createGroupDaoFactory();

    // Returns the BreachIpAddressStore kept in sysalertDao.
    public BreachIpAddressStore getSysalertDao() {
        return sysalertDao;
    }
    protected abstract BreachIpAddressStore.BreachIpAddressDao createSysalertDaoFactory();

    // Returns the EmailSearchRepository kept in filterDao.
    public EmailSearchRepository getFilterDao() {
        return filterDao;
    }

    protected abstract EmailSearchRepository.EmailSearchDao createFilterDaoFactory();

    // Returns the EmailApiFilterStore kept in emailDao.
    public EmailApiFilterStore getEmailDao() {
        return emailDao;
    }

    protected abstract EmailApiFilterStore.EmailApiFilterDao createEmailDaoFactory();

    // Returns the EmailActionTakenRepository kept in incidentDao.
    public EmailActionTakenRepository getIncidentDao() {
        return incidentDao;
    }
    protected abstract EmailActionTakenRepository.EmailActionTakenDao createIncidentDaoFactory();

    // Returns the EmailDashboardPrefsRepository kept in modelDao.
    public EmailDashboardPrefsRepository getModelDao() {
        return modelDao;
    }

    protected abstract EmailDashboardPrefsRepository.EmailDashboardPrefsDao createModelDaoFactory();

    // Returns the EmailTagRepository kept in serverDao.
    public EmailTagRepository getServerDao() {
        return serverDao;
    }

    protected abstract EmailTagRepository.EmailTagDao createServerDaoFactory();

    // Returns appStateDao, the IncidentGroupRepository, which is a different object from the
    // repository getAppStateDao returns.
    public IncidentGroupRepository getAppStateDaoHelper() {
        return appStateDao;
    }
    protected abstract IncidentGroupRepository.IncidentGroupDao createAppStateDaoHelperFactory();

    // Returns the SummaryRepository kept in solririaDao.
    public SummaryRepository getSolririaDao() {
        return solririaDao;
    }

    // Like every other create method, this class calls it only from initDaos.
    protected abstract SummaryRepository.SummaryDao createSolririaDaoFactory();

}
