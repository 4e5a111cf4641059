/*
 * Keeps the app's local records of imported evidence files, uploads, downloads and login accounts
 * in a greenDAO database reached through DatabaseManager's DAO session. One shared
 * TransferRecordStore wraps query builders. Readers filter, order and page rows. Writers upsert or
 * delete rows, or move whole groups of rows from one integer status to another inside one
 * transaction. Most queries are scoped to the current account, which getCurrentUserId finds by
 * looking up the LoginAccount row flagged as current, so changing that flag changes what the other
 * methods see. Evidence rows with user id "-1" are visible to any current account until
 * assignLocalEvidenceToUser gives them an owner, and upload rows with file types "24", "25" and
 * "26" carry a JSON evidence copy whose apply number is matched in memory.
 */
package app.storage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.data.dao.DownloadInfoDao;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfoDao;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.data.dao.LoginAccountDao;
import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.prirorex.data.dao.UploadInfoDao;

import com.google.gson.Gson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own; every method fetches the DAO session from DatabaseManager when it is
 * called and builds a fresh query.
 */
public class TransferRecordStore {
    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so builds the single instance, only on
     * the first getInstance call, and class initialization runs once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final TransferRecordStore instance = new TransferRecordStore();
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private TransferRecordStore() {
        // private constructor
    }
    
    public static final TransferRecordStore getInstance() {
        return InstanceHolder.instance;
    }

    // 获取本地证据列表
    public List<LocalEvidenceInfo> queryLocalEvidence(int type, String key, long starTime, long endTime, boolean isUploadStatus, int pageIndex, int pageSize) {
        // Rows of the current account and rows with user id "-1" are both returned; each further
        // where call is ANDed onto this condition.
        QueryBuilder<LocalEvidenceInfo> builder = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao()
                .queryBuilder().where(LocalEvidenceInfoDao.Properties.UserId.in(new Object[]{getCurrentUserId(), "-1"}));
        if (isUploadStatus) {
            // When the flag is set, rows whose UploadState is 1 are left out.
            builder.where(LocalEvidenceInfoDao.Properties.UploadState.notEq(1));
        }
        if (!TextUtils.isEmpty(key)) {
            // The key is placed between % wildcards, so "rep" matches both "report.pdf" and
            // "my_rep.jpg".
            builder.where(LocalEvidenceInfoDao.Properties.FileName.like("%" + key + "%"));
        }

        // A negative type selects every type except 6, 7, 8 and 9; zero or more selects exactly
        // that type.
        if (type >= 0) {
            builder.where(LocalEvidenceInfoDao.Properties.FileType.eq(type));
        } else {
            builder.where(LocalEvidenceInfoDao.Properties.FileType.notIn(6, 7, 8, 9));
        }


        // The time filter applies only when both bounds are nonzero and the end exceeds the start;
        // BETWEEN includes both ends, and passing 0 for either bound disables the filter.
        if (starTime != 0 && endTime != 0 && endTime > starTime) {
            builder.where(LocalEvidenceInfoDao.Properties.CreateTime.between(starTime, endTime));
        }
        // Newest first, with pageIndex counted from 1: pageIndex 3 and pageSize 20 give offset 40,
        // so rows 41 to 60 are returned.
        return builder.orderDesc(new Property[]{LocalEvidenceInfoDao.Properties.CreateTime})
                .offset((pageIndex - 1) * pageSize).limit(pageSize).list();
    }
    
    
    // 更新本地证据的状态
    public void updateLocalEvidenceState(String filePath, int uploadState){
        // An empty path returns without touching the database.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao();
        // Unlike queryLocalEvidence, only the current account's row is matched, so a row still
        // owned by "-1" is not updated; unique() returns null for no match and throws if several
        // rows match.
        QueryBuilder<LocalEvidenceInfo> builder = manager.queryBuilder()
                .where(LocalEvidenceInfoDao.Properties.FilePath.eq(filePath), LocalEvidenceInfoDao.Properties.UserId.eq(getCurrentUserId()));
        LocalEvidenceInfo evidence = builder.unique();
        if (evidence == null) {
            return;
        }
        evidence.setUploadState(uploadState);
        manager.update(evidence);
    }
    
    public void updateLocalEvidence(LocalEvidenceInfo localEvidence){
        if (localEvidence == null) return;
        // Writes every field of the given entity over the row that has its primary key.
        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().update(localEvidence);
    }
    
    /**
     * 获取下载数据
     */
    public DownloadInfo getDownloadInfoByFileId(String fileId) {
        // Matches by file id alone, for any account; deleteDownload relies on this lookup.
        return DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.FileId.eq(fileId)).unique();
    }

    public int getDownloadStatus(String fileId) {
        // Scoped to the current account, unlike getDownloadInfoByFileId.
        DownloadInfo downloadInfo =  DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.FileId.eq(fileId), DownloadInfoDao.Properties.UserId.eq(getCurrentUserId())).unique();
        if (downloadInfo != null){
            return downloadInfo.getDownloadStatus();
        }else{
            // 0 is returned both when no row exists and when the stored status is 0, a status that
            // requeueDownloads selects.
            return 0;
        }
    }

    public List<UploadInfo> getAorBapply(String applyNo) {
        // Only status 3 rows of the three apply file types are loaded; the apply number lives
        // inside the JSON column, so matching happens in memory after the query.
        List<UploadInfo> uploadsAll = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(3)
                    , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                    , UploadInfoDao.Properties.FileType.in("24", "25", "26")
                )
                .list();
        // One Gson instance serves every row of the loop.
        Gson gsonHelper = new Gson();
        //删除不用的对象
        List<UploadInfo> deleteApplyList = new ArrayList<>();
        // Rows to drop are gathered first and removed afterwards, because removing from uploadsAll
        // inside the for-each would throw ConcurrentModificationException.
        for (UploadInfo uploadInfo : uploadsAll) {
            // A null JSON string makes fromJson return null, and such rows are dropped along with
            // the mismatches.
            LocalEvidenceInfo info = gsonHelper.fromJson(uploadInfo.getLocalEvidenceJson(), LocalEvidenceInfo.class);
            // contains is a substring test, so applyNo "12" keeps a row whose stored apply number
            // is "A123".
            if (info == null || !info.getApplyNo().contains(applyNo)) {
                deleteApplyList.add(uploadInfo);
            }
        }
        // removeAll relies on UploadInfo equality to find the gathered rows in the list.
        uploadsAll.removeAll(deleteApplyList);
        return uploadsAll;
    }

    public UploadInfo getFirstApplyInfo(String applyNo) {
        // The underlying query has no ORDER BY, so the first element is whichever matching row the
        // database returns first.
        List<UploadInfo> uploadAll = getPausedApplyUploads(applyNo);
        // null when no paused apply upload matches.
        return uploadAll != null && uploadAll.size() > 0 ? uploadAll.get(0) : null;
    }

    public String getCurrentUserId() {
        // Every call repeats this lookup, so each user-scoped method runs one extra query for it.
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLoginAccountDao();
        QueryBuilder<LoginAccount> builder = manager.queryBuilder()
                .where(LoginAccountDao.Properties.IsCurrentUser.eq(true));
        // unique() gives null when no account is flagged current and throws if more than one is.
        LoginAccount account = builder.unique();
        if (account != null) {
            return account.getUserId();
        } else {
            // With no current account, user-scoped queries compare against "" and match only rows
            // stored with an empty user id.
            return "";
        }
    }
    
    
    /**
     * 获取第一个正在下载的任务
     * 没有就返回null
     */
    public DownloadInfo getFirstDownloadInProgress() {
        // Status 1 rows of the current account with no ordering; the first one the database
        // returns is picked.
        List<DownloadInfo> downloadInfoList = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.eq(1), DownloadInfoDao.Properties.UserId.eq(getCurrentUserId())).list();
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            return downloadInfoList.get(0);
        }
        return null;
    }
    
    /**
     * 通过文件路径获取证据对象（当前用户或未归属用户）
     * 如果没有就返回null
     */
    public LocalEvidenceInfo getLocalEvidenceByPath(@NonNull String filePath) {
        // The @NonNull annotation is not enforced at runtime; a null path also returns null here
        // because TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(filePath))
            return null;
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao();
        QueryBuilder<LocalEvidenceInfo> builder = manager.queryBuilder()
                .where(LocalEvidenceInfoDao.Properties.FilePath.eq(filePath), LocalEvidenceInfoDao.Properties.UserId.in(new Object[]{getCurrentUserId(), "-1"}));
        // Throws if both the current account and "-1" own a row for this path, since unique()
        // accepts at most one result.
        return builder.unique();
    }

    public List<UploadInfo> getUploadWaits() {
        // Every status except 1, every file type except the apply types, newest SaveTime first.
        return DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.notEq(1)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                        , UploadInfoDao.Properties.FileType.notIn("24", "25", "26")
                )
                .orderDesc(UploadInfoDao.Properties.SaveTime).list();
    }



    /**
     * 获取上传文件的总大小
     */
    public long getUploadTotalSize(String fileId) {
        // 0 when the current account has no upload with this file id.
        UploadInfo uploadInfo = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.FileId.eq(fileId), UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).unique();
        return uploadInfo != null ? uploadInfo.getTotalSize() : 0;
    }

    /**
     * 通过文件路径获取上传文件fileId
     */
    public String getUploadFileId(@NonNull String filePath) {
        // Several uploads can share a path; ordering by SaveTime descending makes the most
        // recently saved one win.
        List<UploadInfo> uploadInfoList = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.FilePath.eq(filePath), UploadInfoDao.Properties.UserId.eq(getCurrentUserId()))
                .orderDesc(UploadInfoDao.Properties.SaveTime)
                .list();
        // null means no upload for this path; "" is returned only if the list holds a null
        // element.
        if (uploadInfoList == null || uploadInfoList.isEmpty())
            return null;
        return uploadInfoList.get(0) == null ? "" : uploadInfoList.get(0).getFileId();
    }



    /**
     * 获取所有上传失败的数据
     */
    public List<UploadInfo> getUploadFailList() {
        // Oldest failure first; listLazy returns a greenDAO LazyList that loads entities as they
        // are read and keeps its cursor open until the list is closed.
        return DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(7)
                    , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                    , UploadInfoDao.Properties.FileType.notIn("24", "25", "26"))
                .orderAsc(UploadInfoDao.Properties.SaveTime).listLazy();
    }

    public DownloadInfo getFirstCompletedDownload() {
        // Status 4, non-preview rows of the current account, oldest SaveTime first;
        // countCompletedDownloads counts the same set.
        List<DownloadInfo> infoList = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.eq(4),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        DownloadInfoDao.Properties.IsPreView.eq(0))
                .orderAsc(DownloadInfoDao.Properties.SaveTime).list();
        if (infoList != null && infoList.size() > 0) {
            return infoList.get(0);
        }
        return null;
    }

    /**
     * 判断是否存在有效下载
     * 不存在时返回false
     */
    public boolean isDownloadActive(String fileId) {
        // No user filter: a row of any account with this file id counts.
        DownloadInfo info = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.FileId.eq(fileId)).unique();
        if (info == null) {
            return false;
        }
        // Statuses 2, 3 and 6 count as inactive; every other status, including 0, returns true.
        if (info.getDownloadStatus() == 2) {
            return false;
        } else if (info.getDownloadStatus() == 3) {
            return false;
        } else if (info.getDownloadStatus() == 6) {
            return false;
        }
        return true;
    }


    // 按文件名判断当前用户是否有上传记录
    public boolean hasUploadWithName(@NonNull String fileName) {
        // Exact file name match, counted rather than loaded.
        return DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.FileName.eq(fileName), UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).count() > 0;
    }

    // 通过文件路径判断是否有已经导入过的数据
    public boolean hasLocalEvidence(@NonNull String filePath) {
        if (TextUtils.isEmpty(filePath)){
            return false;
        }

        // Looks across all accounts, so a path imported under another account also returns true.
        return DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().queryBuilder()
                .where(LocalEvidenceInfoDao.Properties.FilePath.eq(filePath)).count() > 0;
    }

    /**
     * 将所有账号标记为非当前用户
     */
    public void clearCurrentAccount() {
        // Every account row is loaded, not just the flagged one, so any extra flags are cleared
        // too.
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLoginAccountDao();
        List<LoginAccount> allUpdateList = manager.queryBuilder().list();
        for (LoginAccount account : allUpdateList) {
            if (account != null) {
                account.setIsCurrentUser(false);
            }
        }
        // All rows are written in one transaction. Afterwards getCurrentUserId returns "" until an
        // account is flagged again.
        manager.updateInTx(allUpdateList);
    }

   

    /**
     * 将未归属用户的证据转给当前用户
     */
    public void assignLocalEvidenceToUser(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;

        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao();
        // Only rows owned by "-1" are claimed; a path already owned by an account is left alone.
        QueryBuilder<LocalEvidenceInfo> builder = manager.queryBuilder()
                .where(LocalEvidenceInfoDao.Properties.FilePath.eq(filePath), LocalEvidenceInfoDao.Properties.UserId.eq("-1"));
        LocalEvidenceInfo evidence = builder.unique();
        if (evidence == null) {
            return;
        }
        // If no account is current this writes "", which takes the row out of the "-1" set that
        // queryLocalEvidence and getLocalEvidenceByPath include.
        evidence.setUserId(getCurrentUserId());
        manager.update(evidence);
    }

    /**
     * 将上传中的状态改为暂停
     */
    public void markStalledUploads() {
        // Uploads in status 3, 5 or 6 become 5. This uses the FileType.in form shared with the
        // apply-number methods, not the FileType.notIn form used by the queue methods.
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // Status 5 rows are selected too, so they are rewritten with the same value.
        List<UploadInfo> uploadsInProgress = manager.queryBuilder()
                .where(UploadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        UploadInfoDao.Properties.FileType.in("24", "25", "26"),
                        UploadInfoDao.Properties.UploadStatus.in(3, 5, 6))
                .list();
        if (uploadsInProgress != null) {
            for (UploadInfo upload : uploadsInProgress) {
                if (upload == null) continue;
                upload.setUploadStatus(5);
            }
            // One transaction covers the whole batch; an empty list writes nothing.
            manager.updateInTx(uploadsInProgress);
        }
    }

    /**
     * 将下载中和等待中的任务改为暂停
     */
    public void requeueDownloads() {
        // Non-preview downloads in status 5 or 0 become 4. Status 4 is what
        // getFirstCompletedDownload and countCompletedDownloads select.
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao();
        // Preview downloads, where IsPreView is not 0, keep their status.
        List<DownloadInfo> downloadInProgress = manager.queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.in(new Object[]{5, 0}),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        DownloadInfoDao.Properties.IsPreView.eq(0))
                .list();
        if (downloadInProgress != null) {
            for (DownloadInfo download : downloadInProgress) {
                if (download == null) continue;
                download.setDownloadStatus(4);
            }
            manager.updateInTx(downloadInProgress);
        }
    }

    /**
     * 将所有错误的任务改为已暂停
     */
    public void requeueFailedUploads() {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // Same move to 5 as requeueUploads, but from status 6 or 0 and only for non-apply file
        // types.
        List<UploadInfo> uploadInProgress = manager.queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.in(new Object[]{6, 0})
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                        , UploadInfoDao.Properties.FileType.notIn("24", "25", "26"))

                .list();
        if (uploadInProgress != null) {
            for (UploadInfo upload : uploadInProgress) {
                if (upload == null) continue;
                upload.setUploadStatus(5);
            }
            manager.updateInTx(uploadInProgress);
        }
    }

    public void pauseDownloads() {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao();
        // Narrower than requeueDownloads because status 0 rows stay as they are;
        // expireCompletedDownloads makes the opposite move, from 4 to 5.
        List<DownloadInfo> downloadInProgress = manager.queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.eq(5),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        DownloadInfoDao.Properties.IsPreView.eq(0))
                .list();
        if (downloadInProgress != null) {
            for (DownloadInfo download : downloadInProgress) {
                if (download == null) continue;
                download.setDownloadStatus(4);
            }
            manager.updateInTx(downloadInProgress);
        }
    }

    /**
     * 重启上传数据
     */
    public void requeueUploads() {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // No file type filter, so apply uploads in status 6 move to 5 as well; cancelPausedUploads
        // makes the reverse move.
        List<UploadInfo> uploadInProgress = manager.queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(6), UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).list();
        if (uploadInProgress != null) {
            for (UploadInfo upload : uploadInProgress) {
                if (upload == null) continue;
                upload.setUploadStatus(5);
            }
            manager.updateInTx(uploadInProgress);
        }
    }

    public void deleteUpload(@NonNull String fileId) {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // Deletes every current-account row with this file id inside one transaction; no match
        // deletes nothing.
        List<UploadInfo> deleteList = manager.queryBuilder()
                .where(UploadInfoDao.Properties.FileId.eq(fileId), UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).list();
        manager.deleteInTx(deleteList);
    }

    public List<DownloadInfo> queryAll() {
        // Status 2, non-preview, newest first and unpaged. queryCompleted returns the same set a
        // page at a time, and queryDownloading returns the non-preview rows outside it.
        return DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.eq(2),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        DownloadInfoDao.Properties.IsPreView.eq(0))
                .orderDesc(DownloadInfoDao.Properties.SaveTime).list();
    }

    public String getGesturePassword2() {
        // Requires a current account: otherwise getCurrentAccount returns null and this call
        // throws NullPointerException.
        return getCurrentAccount().getGesturePassword();
    }

    public UploadInfo getFirstPausedUpload() {
        // Oldest paused non-apply upload first; getPausedUploadCount counts the same filter.
        List<UploadInfo> uploadInfoList = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(5)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                        , UploadInfoDao.Properties.FileType.notIn("24", "25", "26"))
                .orderAsc(UploadInfoDao.Properties.SaveTime).list();
        return uploadInfoList != null && uploadInfoList.size() > 0 ? uploadInfoList.get(0) : null;
    }

    public long getPausedUploadCount() {
        return DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(5)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                        , UploadInfoDao.Properties.FileType.notIn("24", "25", "26"))
                .count();
    }

    public List<UploadInfo> getUploadQueue() {
        // Status 1 non-apply uploads with no ordering; getUploadPage pages the same filter newest
        // first.
        return DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(1)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                        , UploadInfoDao.Properties.FileType.notIn("24", "25", "26"))
                .list();
    }

    public long getPausedApplyUploadCount(String applyNo) {
        // Loads and JSON-parses every paused apply upload of the account, then counts the matches
        // in memory, because the apply number is not a column.
        return getPausedApplyUploads(applyNo).size();
    }

    /**
     * 统计当前用户未完成的上传和下载数量
     */
    public long countActiveTransfers() {
        QueryBuilder<UploadInfo> builder = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder();
        // Sums uploads in status 3, 5 or 6 of any file type and downloads in status 1, 4 or 5,
        // previews included. For example, two status 5 uploads and one status 1 download give 3;
        // getCurrentUserId runs once for each half.
        return builder.where(UploadInfoDao.Properties.UploadStatus.in(3, 5, 6)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).count()
                + DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.in(1, 4, 5),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId())).count();
    }

    public List<UploadInfo> getPausedApplyUploads(String applyNo) {
        // Same in-memory apply-number filtering as getAorBapply, but on status 5 rows instead of
        // 3; getFirstApplyInfo and getPausedApplyUploadCount build on this method.
        List<UploadInfo> uploadsAll = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(5)
                    , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                    , UploadInfoDao.Properties.FileType.in("24", "25", "26")
                )
                .list();
        Gson gsonHelper = new Gson();
        // 只保留申请号匹配的记录
        List<UploadInfo> deleteApplyList = new ArrayList<>();
        for (UploadInfo uploadInfo : uploadsAll) {
            LocalEvidenceInfo info = gsonHelper.fromJson(uploadInfo.getLocalEvidenceJson(), LocalEvidenceInfo.class);
            if (info == null || !info.getApplyNo().contains(applyNo)) {
                deleteApplyList.add(uploadInfo);
            }
        }
        uploadsAll.removeAll(deleteApplyList);
        return uploadsAll;
    }

    public List<DownloadInfo> queryDownloading() {
        // Every non-preview status except 2, newest first.
        return DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.notEq(2),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        DownloadInfoDao.Properties.IsPreView.eq(0))
                .orderDesc(DownloadInfoDao.Properties.SaveTime).list();
    }

    public List<UploadInfo> getUploadingList() {
        // Status 3 across all file types, apply types included.
        return DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(3)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId()))
                .list();
    }

    public long countCompletedDownloads() {
        return DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.eq(4),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        DownloadInfoDao.Properties.IsPreView.eq(0))
                .count();
    }

    public void setGesturePassword(String password) {
        // Same precondition as getGesturePassword2: without a current account the setter throws
        // NullPointerException before anything is written.
        LoginAccount account = getCurrentAccount();
        account.setGesturePassword(password);
        DatabaseManager.getInstance().getDaoSession().getLoginAccountDao().update(account);
    }
    
    
    public void deleteLocalEvidence(LocalEvidenceInfo localEvidenceInfo) {
        // greenDAO deletes the row by the entity's primary key.
        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().delete(localEvidenceInfo);
    }
    
    /**
     * 更新上传的状态码
     */
    public void updateUploadStatus(@NonNull String fileId, int status) {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // unique() returns null when no current-account row has this file id, and the next line
        // then throws NullPointerException.
        UploadInfo uploadInfo = (UploadInfo) manager.queryBuilder()
                .where(UploadInfoDao.Properties.FileId.eq(fileId), UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).unique();
        uploadInfo.setUploadStatus(status);
        manager.update(uploadInfo);
    }

    public UploadInfo getUploadByFileId(String fileId) {
        return DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.FileId.eq(fileId), UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).unique();
    }

    public int getUploadStatus(String fileId) {
        // As with getDownloadStatus, 0 stands for both a missing row and a stored 0.
        UploadInfo uploadInfo =  DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.FileId.eq(fileId), UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).unique();
        if (uploadInfo != null){
            return uploadInfo.getUploadStatus();
        }else{
            return 0;
        }
    }

    /**
     * 将暂停的和正在上传的状态改为已中断
     */
    public void markUploadsInterrupted() {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // Status 5 and 3 rows of every file type become 4.
        List<UploadInfo> uploadsInProgress = manager.queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.in(new Object[]{5, 3})
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).list();
        if (uploadsInProgress != null) {
            for (UploadInfo upload : uploadsInProgress) {
                if (upload == null) continue;
                upload.setUploadStatus(4);
            }
            manager.updateInTx(uploadsInProgress);
        }
    }

    /**
     * 按用户ID获取账号
     */
    public LoginAccount getAccountByUserId(String userId) {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLoginAccountDao();
        // Finds an account by id whichever account is flagged current; throws if several rows
        // share the id.
        QueryBuilder<LoginAccount> builder = manager.queryBuilder()
                .where(LoginAccountDao.Properties.UserId.eq(userId));
        return builder.unique();
    }

    public void expireCompletedDownloads() {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao();
        // Moves completed non-preview downloads from 4 to 5, the reverse of pauseDownloads.
        List<DownloadInfo> completeDownLoadList = manager.queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.eq(4),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        DownloadInfoDao.Properties.IsPreView.eq(0))
                .list();
        if (completeDownLoadList != null) {
            for (DownloadInfo download : completeDownLoadList) {
                if (download == null) continue;
                download.setDownloadStatus(5);
            }
            manager.updateInTx(completeDownLoadList);
        }
    }

    /**
     * 将暂停的上传改为取消
     */
    public void cancelPausedUploads() {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // Covers all file types, apply types included: status 5 becomes 6.
        List<UploadInfo> uploadsInProgress = manager.queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(5)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).list();
        if (uploadsInProgress != null) {
            for (UploadInfo upload : uploadsInProgress) {
                if (upload == null) continue;
                upload.setUploadStatus(6);
            }
            manager.updateInTx(uploadsInProgress);
        }
    }

    
    
    public void saveLocalEvidence(LocalEvidenceInfo localEvidenceInfo) {
        if (localEvidenceInfo == null) return;
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao();
        LocalEvidenceInfo info = null;
        // Without a file path no lookup is made, so the entity is always inserted as a new row.
        if (!TextUtils.isEmpty(localEvidenceInfo.getFilePath())) {
            // Matches by path across every account, so saving evidence for a path another account
            // owns overwrites that account's row.
            info = (LocalEvidenceInfo) manager.queryBuilder()
                    .where(LocalEvidenceInfoDao.Properties.FilePath.eq(localEvidenceInfo.getFilePath()))
                    .unique();
        }
        if (info == null) {
            manager.insert(localEvidenceInfo);
        } else {
            // Copying the id makes the update replace the existing row. Keeping createTime
            // preserves the record's place in queryLocalEvidence, which orders by CreateTime. Every other
            // field, including UserId, comes from the argument.
            localEvidenceInfo.setId(info.getId());
            localEvidenceInfo.setCreateTime(info.getCreateTime());
            manager.update(localEvidenceInfo);
        }
    }
    
    /**
     * 获取当前登录用户
     */
    public LoginAccount getCurrentAccount() {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLoginAccountDao();
        QueryBuilder<LoginAccount> builder = manager.queryBuilder()
                .where(LoginAccountDao.Properties.IsCurrentUser.eq(true));
        // null when no account is flagged current; throws if more than one is.
        return builder.unique();
    }
    
    public void deleteUploadsForApply(String applyNo) {
        // 删除申请号匹配的上传记录
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // Every status is considered, not only paused or uploading rows.
        List<UploadInfo> deleteList = manager.queryBuilder()
                .where(UploadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        UploadInfoDao.Properties.FileType.in("24", "25", "26"))
                .list();
        Gson gsonHelper = new Gson();
        // Non-matching rows are collected and then removed from the list, so only rows whose apply
        // number matches reach deleteInTx.
        List<UploadInfo> noDeleteList = new ArrayList<>();
        for (UploadInfo uploadInfo : deleteList) {
            LocalEvidenceInfo info = gsonHelper.fromJson(uploadInfo.getLocalEvidenceJson(), LocalEvidenceInfo.class);
            // Substring test as in getAorBapply; a null JSON value keeps the row out of the
            // deletion.
            if (info == null || !info.getApplyNo().contains(applyNo)) {
                noDeleteList.add(uploadInfo);
            }
        }
        deleteList.removeAll(noDeleteList);
        manager.deleteInTx(deleteList);
    }

    public void updateLocalEvidenceHash(String filePath, String hash, String secret) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao();
        QueryBuilder<LocalEvidenceInfo> builder = manager.queryBuilder()
                .where(LocalEvidenceInfoDao.Properties.FilePath.eq(filePath));
        LocalEvidenceInfo evidence = builder.unique();
        if (evidence == null) {
            return;
        }
        // A null hash or secret is stored as "" instead of null.
        evidence.setHash(hash == null ? "" : hash);
        evidence.setSecret(secret == null ? "" : secret);
        manager.update(evidence);
    }

    public void deleteLocalEvidenceById(Long id){
        // Deletes by primary key without loading the row first.
        DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().deleteByKey(id);
    }
    
    public void deleteLocalEvidence(List<LocalEvidenceInfo> infoList){
        // Null or empty lists are skipped.
        if (infoList != null && infoList.size() > 0){
            DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().deleteInTx(infoList);
        }
    }
    
    public void saveDownloadInfo(DownloadInfo downloadInfo) {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao();
        // Upsert keyed on file id across all accounts; downloadInfo must be non-null because its
        // file id is read first.
        DownloadInfo dbInfo = (DownloadInfo) manager.queryBuilder()
                .where(DownloadInfoDao.Properties.FileId.eq(downloadInfo.getFileId()))
                .unique();
        if (dbInfo == null) {
            manager.insert(downloadInfo);
        } else {
            // Copying the stored id turns the write into an update of the existing row, and every
            // field comes from the argument.
            downloadInfo.setId(dbInfo.getId());
            manager.update(downloadInfo);
        }
    }
    
    
    /**
     * 更新上传进度
     */
    public void updateUploadSize(@NonNull String fileId, long currentSize) {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // As in updateUploadStatus, a missing row makes the next line throw NullPointerException.
        UploadInfo uploadInfo = (UploadInfo) manager.queryBuilder()
                .where(UploadInfoDao.Properties.FileId.eq(fileId), UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).unique();
        uploadInfo.setCurrentSize(currentSize);
        manager.update(uploadInfo);
    }
    
    public void deleteDownload(String fileId){
        //数据库删除该文件记录
        DownloadInfo downloadInfo = getDownloadInfoByFileId(fileId);
        if (downloadInfo == null) {
            return;
        }
        DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().delete(downloadInfo);
    }
    
    public List<UploadInfo> getUploadPage(int page, int pageSize) {
        // Page is counted from 1: page 3 with pageSize 10 skips 20 rows and returns rows 21 to 30.
        return DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.eq(1)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())
                        , UploadInfoDao.Properties.FileType.notIn("24", "25", "26"))
                .orderDesc(UploadInfoDao.Properties.SaveTime).offset((page - 1) * pageSize).limit(pageSize).list();
    }

    /**
     * 更新下载状态
     */
    public void updateDownloadStatus(@NonNull String fileId, int status) {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao();
        // Requires an existing current-account row; otherwise the next line throws
        // NullPointerException.
        DownloadInfo downloadInfo = (DownloadInfo) manager.queryBuilder()
                .where(DownloadInfoDao.Properties.FileId.eq(fileId), DownloadInfoDao.Properties.UserId.eq(getCurrentUserId())).unique();
        downloadInfo.setDownloadStatus(status);
        manager.update(downloadInfo);
    }
    
    public void updateDownloadSize(@NonNull String fileId, long currentSize) {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao();
        // Same precondition as updateDownloadStatus: a missing row throws before any write.
        DownloadInfo downloadInfo = (DownloadInfo) manager.queryBuilder()
                .where(DownloadInfoDao.Properties.FileId.eq(fileId), DownloadInfoDao.Properties.UserId.eq(getCurrentUserId())).unique();
        downloadInfo.setCurrentSize(currentSize);
        manager.update(downloadInfo);
    }
    
    
    /**
     * Page 2 with page_size 15 skips the first 15 rows and returns rows 16 to 30.
     */
    public List<DownloadInfo> queryCompleted(int page, int page_size) {
        // Paged form of queryAll. page is 1-based.
        return DatabaseManager.getInstance().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.DownloadStatus.eq(2),
                        DownloadInfoDao.Properties.UserId.eq(getCurrentUserId()),
                        DownloadInfoDao.Properties.IsPreView.eq(0))
                .orderDesc(DownloadInfoDao.Properties.SaveTime).offset((page - 1) * page_size).limit(page_size).list();
    }
    
    public void saveUpload(@NonNull UploadInfo uploadInfo) {
        // insertOrReplace overwrites a row with the same primary key or inserts a new one; no file
        // id or user lookup happens here.
        DatabaseManager.getInstance().getDaoSession().getUploadInfoDao().insertOrReplace(uploadInfo);
    }

    public void updateUploadFileId(@NonNull String filePath, @NonNull String fileId) {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // Only the newest upload row for the path, by SaveTime, gets the new file id; older rows
        // keep theirs.
        List<UploadInfo> uploadInfoList = manager.queryBuilder()
                .where(UploadInfoDao.Properties.FilePath.eq(filePath), UploadInfoDao.Properties.UserId.eq(getCurrentUserId()))
                .orderDesc(UploadInfoDao.Properties.SaveTime)
                .list();
        if (uploadInfoList == null || uploadInfoList.isEmpty())
            return;
        UploadInfo uploadInfo = uploadInfoList.get(0);
        if (uploadInfo == null){
            return;
        }else{
            uploadInfo.setFileId(fileId);
            manager.update(uploadInfo);
        }
    }

    public void markUploadsAborted() {
        final AbstractDao manager = DatabaseManager.getInstance().getDaoSession().getUploadInfoDao();
        // Status 5, 6 and 3 rows of every file type become 2.
        List<UploadInfo> uploadsInProgress = manager.queryBuilder()
                .where(UploadInfoDao.Properties.UploadStatus.in(5, 6, 3)
                        , UploadInfoDao.Properties.UserId.eq(getCurrentUserId())).list();
        if (uploadsInProgress != null) {
            for (UploadInfo upload : uploadsInProgress) {
                if (upload == null) continue;
                upload.setUploadStatus(2);
            }
            manager.updateInTx(uploadsInProgress);
        }
    }

    
    public void setFingerprintEnabled(boolean enable) {
        // Requires a current account, as setGesturePassword does.
        LoginAccount account = getCurrentAccount();
        account.setHasSetFingerprint(enable);
        DatabaseManager.getInstance().getDaoSession().getLoginAccountDao().update(account);
    }
}
