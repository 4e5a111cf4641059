/*
 * Moves rows from the older camera, record, screenshot and incoming-call tables into the single
 * local evidence table, then gives an owner id to rows that still carry only a user name.
 * runMigration is the one entry point and runs the steps in a fixed order. First it drops rows
 * with repeated file names. Next it copies each source table, giving each source its own file
 * type. It clears a source table only when the evidence table holds as many rows of that type.
 * Last, it runs the owner-id passes over the evidence, file safe, download and upload tables. All
 * database work goes through DatabaseManager's shared session, and the owner-id passes read the
 * static context that getInstance stores.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.data.dao.CameraFileInfo;
import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.data.dao.DownloadInfoDao;
import com.veldafen.prirorex.data.dao.FileSafeInfo;
import com.veldafen.prirorex.data.dao.FileSafeInfoDao;
import com.veldafen.prirorex.data.dao.IncomingCallInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfoDao;
import com.veldafen.prirorex.data.dao.RecordInfo;
import com.veldafen.prirorex.data.dao.ScreenshotFileInfo;
import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.prirorex.data.dao.UploadInfoDao;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.ralledor.fury.utils.RxTransformers;

public class EvidenceMigrator {

    /**
     * Set only in getInstance and read by the owner-id passes, so runMigration must run on an
     * instance obtained through getInstance.
     */
    private static Context appContext;
    private static EvidenceMigrator instance;

    /**
     * Holds the subscription made in runMigration so that the subscriber can dispose of it after
     * its single item arrives.
     */
    private io.reactivex.disposables.Disposable disposable;

    public static EvidenceMigrator getInstance(Context context) {
        // Keeps the application context rather than the caller's, so a short-lived context such as
        // an Activity is not held by a static field; it is replaced on every call, even when the
        // instance already exists.
        appContext = context.getApplicationContext();
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (EvidenceMigrator.class) {
                if (instance == null) {
                    instance = new EvidenceMigrator();
                }
            }
        }

        return instance;
    }

    private void deleteDuplicateCameraFiles() {
        // Deletes every row whose file_name occurs more than once, except the one with the
        // smallest rowid. Example: rows named a.jpg with rowids 4, 7 and 9 leave only rowid 4.
        // Rows with a null file_name are never deleted, because count(file_name) is 0 for that
        // group.
        String sql = "delete from camera where file_name in (select file_name from camera group by file_name having count(file_name)>1) and rowid not in (select min(rowid) from camera group by file_name)";
        // execSQL runs the statement at once; it is not wrapped in any transaction with the copy
        // steps that follow.
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql);
    }

    private void deleteDuplicateRecords() {
        // Same rule as the camera table, applied to record.
        String sql = "delete from record where file_name in (select file_name from record group by file_name having count(file_name)>1) and rowid not in (select min(rowid) from record group by file_name)";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql);
    }

    private void deleteDuplicateLocalRecords() {
        // Same rule applied to localrecord. No copy step in this class reads that table.
        String sql = "delete from localrecord where file_name in (select file_name from localrecord group by file_name having count(file_name)>1) and rowid not in (select min(rowid) from localrecord group by file_name)";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql);
    }

    private void deleteDuplicateScreenshots() {
        // Same rule applied to screenshot.
        String sql = "delete from screenshot where file_name in (select file_name from screenshot group by file_name having count(file_name)>1) and rowid not in (select min(rowid) from screenshot group by file_name)";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql);
    }

    private void migrateCameraFiles() {
        // loadAll reads the whole table into memory before the batch insert.
        List<CameraFileInfo> cameraFiles = DatabaseManager.getInstance().getDaoSession()
                .getCameraFileInfoDao().loadAll();
        List<LocalEvidenceInfo> evidenceObjs = new ArrayList<>();
        for (CameraFileInfo obj : cameraFiles) {
            LocalEvidenceInfo info = new LocalEvidenceInfo();
            info.setFilePath(obj.getFilePath());
            info.setFileName(obj.getFileName());
            info.setUserId(obj.getUserId());
            info.setHash(stripHashPrefix(obj.getMd5()));
            info.setSecret(obj.getSha());
            // The stored state is a string. A null or non-numeric value makes parseInt throw
            // NumberFormatException, which stops the whole migration and reaches onError. Camera
            // states are kept as stored, while record and screenshot states are swapped.
            info.setUploadState(Integer.parseInt(obj.getUploadState()));
            info.setFileSize(obj.getFileSize());
            info.setDuration(obj.getDuration());
            info.setCreateTime(obj.getCreateTime());
            // The type comes from the row's isVideo value. runMigration counts types 0 and 1 when
            // it decides whether to clear the camera table.
            info.setFileType(obj.getIsVideo());
            info.setComment(obj.getComment());
            info.setTag(obj.getTag());
            info.setGps(obj.getGps());
            info.setGpsAddress(obj.getGpsAddress());
            info.setUserName(obj.getUserName());
            // A missing file or an empty path gives 0 here.
            info.setLocalModifyTime(getFileLastModified(obj.getFilePath()));

            evidenceObjs.add(info);
        }

        // insertInTx writes the batch in one transaction. An empty source list inserts nothing.
        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao()
                .insertInTx(evidenceObjs);
    }

    /**
     * Example: "Md5_To_Shaabc" becomes "abc". A null, empty or unprefixed value comes back
     * unchanged.
     */
    private String stripHashPrefix(String hash) {
        String cloudHashPrefix = "Md5_To_Sha";
        if (TextUtils.isEmpty(hash) || !hash.startsWith(cloudHashPrefix)) {
            return hash;
        }

        return hash.substring(cloudHashPrefix.length());
    }

    private void migrateIncomingCalls() {
        List<IncomingCallInfo> calls = DatabaseManager.getInstance().getDaoSession()
                .getIncomingCallInfoDao().loadAll();
        List<LocalEvidenceInfo> evidenceObjs = new ArrayList<>();
        // No user id is copied for calls. These rows enter the evidence table with a null UserId,
        // and resetLocalEvidenceUserIds later gives them a token or "-1".
        for (IncomingCallInfo obj : calls) {
            LocalEvidenceInfo info = new LocalEvidenceInfo();
            info.setFilePath(obj.getFilePath());
            info.setFileName(obj.getFileName());
            info.setHash(stripHashPrefix(obj.getHash()));
            info.setSecret(obj.getSecret());
            info.setUploadState(Integer.parseInt(obj.getUploadState()));
            info.setFileSize(obj.getFileSize());
            info.setDuration(obj.getDuration());
            info.setCreateTime(obj.getCreateTime());
            // Type 4 marks rows copied from incoming calls. runMigration counts this type to
            // decide whether to clear the call table.
            info.setFileType(4);
            info.setComment(obj.getComment());
            info.setTag(obj.getTag());
            info.setGps(obj.getGps());
            info.setGpsAddress(obj.getGpsAddress());
            info.setUserName(obj.getUserName());
            // Only this source fills the caller field.
            info.setCaller(obj.getIncomingNumber());
            info.setLocalModifyTime(getFileLastModified(obj.getFilePath()));

            evidenceObjs.add(info);
        }

        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao()
                .insertInTx(evidenceObjs);
    }

    private void migrateRecords() {
        List<RecordInfo> cameraFiles = DatabaseManager.getInstance().getDaoSession()
                .getRecordInfoDao().loadAll();
        List<LocalEvidenceInfo> evidenceObjs = new ArrayList<>();
        for (RecordInfo obj : cameraFiles) {
            LocalEvidenceInfo info = new LocalEvidenceInfo();
            info.setFilePath(obj.getFilePath());
            info.setFileName(obj.getFileName());
            info.setUserId(obj.getUserId());
            info.setHash(stripHashPrefix(obj.getMd5()));
            info.setSecret(obj.getSha());
            // Record states go through invertUploadState, so a stored 1 is written as 2 and a
            // stored 2 as 1.
            info.setUploadState(invertUploadState(obj.getUploadState()));
            info.setFileSize(obj.getFileSize());
            info.setDuration(obj.getDuration());
            info.setCreateTime(obj.getCreateTime());
            // Type 2 marks rows copied from the record table.
            info.setFileType(2);
            info.setComment(obj.getComment());
            info.setTag(obj.getTag());
            info.setGps(obj.getGps());
            info.setGpsAddress(obj.getGpsAddress());
            info.setUserName(obj.getUserName());
            info.setLocalModifyTime(getFileLastModified(obj.getFilePath()));

            evidenceObjs.add(info);
        }

        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao()
                .insertInTx(evidenceObjs);
    }

    private void migrateScreenshots() {
        List<ScreenshotFileInfo> cameraFiles = DatabaseManager.getInstance().getDaoSession()
                .getScreenshotFileInfoDao().loadAll();
        List<LocalEvidenceInfo> evidenceObjs = new ArrayList<>();
        for (ScreenshotFileInfo obj : cameraFiles) {
            LocalEvidenceInfo info = new LocalEvidenceInfo();
            info.setFilePath(obj.getFilePath());
            info.setFileName(obj.getFileName());
            info.setUserId(obj.getUserId());
            info.setHash(stripHashPrefix(obj.getMd5()));
            info.setSecret(obj.getSha());
            info.setUploadState(invertUploadState(obj.getUploadState()));
            info.setFileSize(obj.getFileSize());
            // Screenshots have no duration, so 0 is stored.
            info.setDuration(0L);
            info.setCreateTime(obj.getCreateTime());
            // Type 3 marks rows copied from the screenshot table.
            info.setFileType(3);
            info.setComment(obj.getComment());
            info.setTag(obj.getTag());
            info.setGps(obj.getGps());
            info.setGpsAddress(obj.getGpsAddress());
            info.setUserName(obj.getUserName());
            info.setLocalModifyTime(getFileLastModified(obj.getFilePath()));

            evidenceObjs.add(info);
        }

        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao()
                .insertInTx(evidenceObjs);
    }

    // Swaps the upload states 1 and 2, other states are kept
    private int invertUploadState(int uploadState) {
        if (uploadState == 1) {
            uploadState = 2;
        } else if (uploadState == 2) {
            uploadState = 1;
        }

        return uploadState;
    }

    /**
     * Returns 0 for a null or empty path and for a file that does not exist. File.lastModified
     * also returns 0 when the time cannot be read.
     */
    private long getFileLastModified(String filePath) {
        long lastModifyTime = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                lastModifyTime = file.lastModified();
            }
        }

        return lastModifyTime;
    }

    private void resetUploadUserIds() {
        // Upload and download rows are matched on the account credentials string, while the file
        // safe pass matches on getUserName.
        String userName = UserAccountUtil.getAccountCredentials(appContext);
        List<UploadInfo> oldUploadObjs = DatabaseManager.getInstance().getDaoSession()
                .getUploadInfoDao().queryBuilder().where(UploadInfoDao.Properties.UserName
                        .eq(userName), UploadInfoDao.Properties.UserId.isNull()).list();

        for (UploadInfo info: oldUploadObjs) {
            info.getFileName();
            info.setUserId(UserAccountUtil.getToken());
            // Clearing the name means the row no longer matches the name query on a later run.
            info.setUserName("");
        }

        // updateInTx writes all changed rows in one transaction.
        DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().updateInTx(oldUploadObjs);
    }

    private void resetDownloadUserIds() {
        String userName = UserAccountUtil.getAccountCredentials(appContext);
        List<DownloadInfo> oldUploadObjs = DatabaseManager.getInstance().getDaoSession()
                .getDownloadInfoDao().queryBuilder().where(DownloadInfoDao.Properties.UserName
                        .eq(userName), DownloadInfoDao.Properties.UserId.isNull()).list();

        for (DownloadInfo info: oldUploadObjs) {
            info.setUserId(UserAccountUtil.getToken());
            info.setUserName("");
        }

        DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().updateInTx(oldUploadObjs);
    }

    private void resetFileSafeUserIds() {
        // This pass uses getUserName, not getAccountCredentials, to find the rows to convert.
        String userName = UserAccountUtil.getUserName(appContext);
        List<FileSafeInfo> oldUploadObjs = DatabaseManager.getInstance().getDaoSession()
                .getFileSafeInfoDao().queryBuilder().where(FileSafeInfoDao.Properties.UserName
                        .eq(userName), FileSafeInfoDao.Properties.UserId.isNull()).list();

        for (FileSafeInfo info: oldUploadObjs) {
            info.setUserId(UserAccountUtil.getToken());
            info.setUserName("");
        }

        DatabaseManager.getInstance().getDaoSession().getFileSafeInfoDao().updateInTx(oldUploadObjs);

        // This runs after the first update, so rows just given a token no longer have a null
        // UserId and are left alone. Example: a row with name "" and no user id gets "-1".
        List<FileSafeInfo> temp = DatabaseManager.getInstance().getDaoSession()
                .getFileSafeInfoDao().queryBuilder()
                .whereOr(FileSafeInfoDao.Properties.UserName.isNull(),
                        FileSafeInfoDao.Properties.UserName.eq(""))
                .where(FileSafeInfoDao.Properties.UserId.isNull()).list();

        for (FileSafeInfo info: temp) {
            info.setUserId("-1");
        }

        DatabaseManager.getInstance().getDaoSession().getFileSafeInfoDao().updateInTx(temp);

        // This pass ignores the user id. Every row with an empty or null path gets a fresh random
        // UUID, so such rows end up with distinct path values.
        List<FileSafeInfo> filePaths = DatabaseManager.getInstance().getDaoSession()
                .getFileSafeInfoDao().queryBuilder()
                .whereOr(FileSafeInfoDao.Properties.FilePath.eq(""),
                        FileSafeInfoDao.Properties.FilePath.isNull()).list();

        for (FileSafeInfo info: filePaths) {
            info.setFilePath(UUID.randomUUID().toString());
        }

        DatabaseManager.getInstance().getDaoSession().getFileSafeInfoDao().updateInTx(filePaths);
    }

    private void resetLocalEvidenceUserIds() {
        String userName = UserAccountUtil.getUserName(appContext);
        String accountCredentials = UserAccountUtil.getAccountCredentials(appContext);
        // in(userName, accountCredentials) matches rows stored under either form of the name.
        List<LocalEvidenceInfo> oldUploadObjs = DatabaseManager.getInstance().getDaoSession()
                .getLocalEvidenceInfoDao().queryBuilder().where(LocalEvidenceInfoDao.Properties.UserName
                        .in(userName, accountCredentials), LocalEvidenceInfoDao.Properties.UserId.isNull()).list();

        for (LocalEvidenceInfo info: oldUploadObjs) {
            info.setUserId(UserAccountUtil.getToken());
            info.setUserName("");
        }

        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().updateInTx(oldUploadObjs);

        // Catches ownerless rows with no name, including incoming-call rows migrated with an empty
        // name, and marks them "-1".
        List<LocalEvidenceInfo> temp = DatabaseManager.getInstance().getDaoSession()
                .getLocalEvidenceInfoDao().queryBuilder()
                .whereOr(LocalEvidenceInfoDao.Properties.UserName.isNull(),
                        LocalEvidenceInfoDao.Properties.UserName.eq(""))
                .where(LocalEvidenceInfoDao.Properties.UserId.isNull()).list();

        for (LocalEvidenceInfo info: temp) {
            info.setUserId("-1");
        }

        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().updateInTx(temp);
    }

    public void runMigration() {
        // Flowable.just(0) emits exactly one item, so the map body runs once per runMigration
        // call.
        disposable = Flowable.just(0)
                .compose(RxTransformers.<Object>mainThreadTransformer())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object object) throws Exception {
                        // Duplicates are removed before copying so that no repeated file name from
                        // these tables reaches the evidence table. Only the first row of a repeated
                        // name is kept.
                        deleteDuplicateCameraFiles();
                        deleteDuplicateRecords();
                        deleteDuplicateLocalRecords();
                        deleteDuplicateScreenshots();

                        // Copies run after the duplicate deletes and before the count checks,
                        // which compare against the source tables as they stand after the deletes.
                        migrateCameraFiles();
                        migrateRecords();
                        migrateScreenshots();
                        migrateIncomingCalls();

                        // Old tables are cleared only when all their rows were migrated
                        org.greenrobot.greendao.AbstractDao<LocalEvidenceInfo, Long> newDao = DatabaseManager
                                .getInstance().getDaoSession().getLocalEvidenceInfoDao();
                        // With 5 camera rows and a count of 5 from the query below, the camera
                        // table is emptied; with 5 against 7 it is kept.
                        org.greenrobot.greendao.AbstractDao<CameraFileInfo, Long> oldCameraDao = DatabaseManager
                                .getInstance().getDaoSession().getCameraFileInfoDao();
                        long cameraSize = oldCameraDao.count();
                        // The count covers the whole evidence table, including type 0 and 1 rows
                        // that were there before this run, and not only rows inserted just now.
                        long newDaoSize = newDao.queryBuilder().where(
                                LocalEvidenceInfoDao.Properties.FileType.in(0, 1)).count();
                        if (newDaoSize == cameraSize) {
                            oldCameraDao.deleteAll();
                        }

                        org.greenrobot.greendao.AbstractDao<IncomingCallInfo, Long> oldCallDao = DatabaseManager
                                .getInstance().getDaoSession().getIncomingCallInfoDao();
                        long incomingCallSize = oldCallDao.count();
                        newDaoSize = newDao.queryBuilder().where(
                                LocalEvidenceInfoDao.Properties.FileType.eq(4)).count();
                        if (newDaoSize == incomingCallSize) {
                            oldCallDao.deleteAll();
                        }

                        org.greenrobot.greendao.AbstractDao<RecordInfo, Long> oldRecordDao = DatabaseManager
                                .getInstance().getDaoSession().getRecordInfoDao();
                        long recordSize = oldRecordDao.count();
                        newDaoSize = newDao.queryBuilder().where(
                                LocalEvidenceInfoDao.Properties.FileType.eq(2)).count();
                        if (newDaoSize == recordSize) {
                            oldRecordDao.deleteAll();
                        }

                        org.greenrobot.greendao.AbstractDao<ScreenshotFileInfo, Long> oldShotDao = DatabaseManager
                                .getInstance().getDaoSession().getScreenshotFileInfoDao();
                        long shotSize = oldShotDao.count();
                        newDaoSize = newDao.queryBuilder().where(
                                LocalEvidenceInfoDao.Properties.FileType.eq(3)).count();
                        if (newDaoSize == shotSize) {
                            oldShotDao.deleteAll();
                        }

                        // The owner passes run after the copies, so newly inserted rows that still
                        // have a null UserId are included.
                        resetLocalEvidenceUserIds();
                        resetFileSafeUserIds();
                        resetDownloadUserIds();
                        resetUploadUserIds();

                        // The item passes through unchanged; it only triggers onNext.
                        return object;
                    }
                })
                .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        me.ralledor.fury.utils.LogUtils.e("update user id in db table, username is "
                                + UserAccountUtil.getUserName(appContext));
                        // After the one item, the subscription is disposed of, so onComplete has
                        // nothing left to do.
                        disposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the map body arrives here, such as
                        // NumberFormatException or a database error. Changes already made by
                        // earlier steps are not rolled back.
                        me.ralledor.fury.utils.LogUtils.e("evidence migration failed: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
