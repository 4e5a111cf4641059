/*
 * Builds one session over a single Database. For each of ten entity tables it copies the shared
 * DaoConfig, gives the copy an identity scope of the requested type, wraps the copy in its DAO and
 * registers that DAO under its entity class. The order of these steps matters. Configs must be
 * cloned and scoped before any DAO is built on them, and the DAOs must exist before registerDao,
 * which lets the base session route entity-typed calls such as insert(entity) to the right DAO.
 * After the constructor the session holds only final references, and the getters hand out the same
 * DAO instances for its whole life.
 */
package com.veldafen.prirorex.data.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs from the map. Each copy carries its own identity scope, so
     * entities cached by this session live apart from those of any other session built from the
     * same map.
     */
    private final DaoConfig loginAccountDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig localEvidenceInfoDaoConfig;
    private final DaoConfig uploadInfoDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig fileSafeInfoDaoConfig;
    private final DaoConfig incomingCallInfoDaoConfig;
    private final DaoConfig cameraFileInfoDaoConfig;
    private final DaoConfig recordInfoDaoConfig;
    private final DaoConfig screenshotFileInfoDaoConfig;

    /**
     * One DAO per entity, each bound to its config above and linked back to this session through
     * the constructor's second argument.
     */
    private final LoginAccountDao loginAccountDao;
    private final UserInfoDao userInfoDao;
    private final LocalEvidenceInfoDao localEvidenceInfoDao;
    private final UploadInfoDao uploadInfoDao;
    private final DownloadInfoDao downloadInfoDao;
    private final FileSafeInfoDao fileSafeInfoDao;
    private final IncomingCallInfoDao incomingCallInfoDao;
    private final CameraFileInfoDao cameraFileInfoDao;
    private final RecordInfoDao recordInfoDao;
    private final ScreenshotFileInfoDao screenshotFileInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the Database, and every DAO created below reaches it through this
        // session and its config.
        super(db);

        // Every DAO class must have an entry in daoConfigMap. A missing entry makes get return
        // null, clone then throws a NullPointerException, and the whole session fails to build.
        // initIdentityScope acts on the copy, so this session does not change the map's shared
        // entry.
        loginAccountDaoConfig = daoConfigMap.get(LoginAccountDao.class).clone();
        loginAccountDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        localEvidenceInfoDaoConfig = daoConfigMap.get(LocalEvidenceInfoDao.class).clone();
        localEvidenceInfoDaoConfig.initIdentityScope(type);

        uploadInfoDaoConfig = daoConfigMap.get(UploadInfoDao.class).clone();
        uploadInfoDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        fileSafeInfoDaoConfig = daoConfigMap.get(FileSafeInfoDao.class).clone();
        fileSafeInfoDaoConfig.initIdentityScope(type);

        incomingCallInfoDaoConfig = daoConfigMap.get(IncomingCallInfoDao.class).clone();
        incomingCallInfoDaoConfig.initIdentityScope(type);

        cameraFileInfoDaoConfig = daoConfigMap.get(CameraFileInfoDao.class).clone();
        cameraFileInfoDaoConfig.initIdentityScope(type);

        recordInfoDaoConfig = daoConfigMap.get(RecordInfoDao.class).clone();
        recordInfoDaoConfig.initIdentityScope(type);

        screenshotFileInfoDaoConfig = daoConfigMap.get(ScreenshotFileInfoDao.class).clone();
        screenshotFileInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are scoped, since each DAO takes its identity
        // scope from the config it receives.
        loginAccountDao = new LoginAccountDao(loginAccountDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        localEvidenceInfoDao = new LocalEvidenceInfoDao(localEvidenceInfoDaoConfig, this);
        uploadInfoDao = new UploadInfoDao(uploadInfoDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        fileSafeInfoDao = new FileSafeInfoDao(fileSafeInfoDaoConfig, this);
        incomingCallInfoDao = new IncomingCallInfoDao(incomingCallInfoDaoConfig, this);
        cameraFileInfoDao = new CameraFileInfoDao(cameraFileInfoDaoConfig, this);
        recordInfoDao = new RecordInfoDao(recordInfoDaoConfig, this);
        screenshotFileInfoDao = new ScreenshotFileInfoDao(screenshotFileInfoDaoConfig, this);

        // Registration keys each DAO by its entity class, and the base session's generic entity
        // methods look it up there. A new table therefore needs a config field, a DAO field, a
        // clone-and-scope step and a registerDao line added together.
        registerDao(LoginAccount.class, loginAccountDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(LocalEvidenceInfo.class, localEvidenceInfoDao);
        registerDao(UploadInfo.class, uploadInfoDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(FileSafeInfo.class, fileSafeInfoDao);
        registerDao(IncomingCallInfo.class, incomingCallInfoDao);
        registerDao(CameraFileInfo.class, cameraFileInfoDao);
        registerDao(RecordInfo.class, recordInfoDao);
        registerDao(ScreenshotFileInfo.class, screenshotFileInfoDao);
    }

    /**
     * The getters return the instances fixed in the constructor and never a new DAO, so within
     * this session callers share one identity scope per table.
     */
    public LoginAccountDao getLoginAccountDao() {
        return loginAccountDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public LocalEvidenceInfoDao getLocalEvidenceInfoDao() {
        return localEvidenceInfoDao;
    }

    public UploadInfoDao getUploadInfoDao() {
        return uploadInfoDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public FileSafeInfoDao getFileSafeInfoDao() {
        return fileSafeInfoDao;
    }

    public IncomingCallInfoDao getIncomingCallInfoDao() {
        return incomingCallInfoDao;
    }

    public CameraFileInfoDao getCameraFileInfoDao() {
        return cameraFileInfoDao;
    }

    public RecordInfoDao getRecordInfoDao() {
        return recordInfoDao;
    }

    public ScreenshotFileInfoDao getScreenshotFileInfoDao() {
        return screenshotFileInfoDao;
    }

}
