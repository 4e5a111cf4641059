/*
 * Describes one locally captured evidence file (its path, owner, upload progress, media duration,
 * location and device flags) and lets it travel between Android components as a Parcelable. The
 * nested Builder turns a file on disk into a record. It checks that the file exists and reuses any
 * stored record for the same path. It then fills in duration or location depending on the file
 * type, stamps device flags, saves the record through TransferRecordStore and passes it to
 * HashTask. writeToParcel and the Parcel constructor must keep the same field order, since each
 * reads by position what the other wrote.
 */
package com.veldafen.prirorex.data.dao;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.storage.TransferRecordStore;
import app.media.util.MockLocationDetector;
import app.media.util.ScreenUtils;
import app.preferences.AppPreferences;
import com.veldafen.network.HashTask;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.ralledor.fury.utils.DeviceUtils;
import me.ralledor.fury.utils.LogUtils;

/**
 * 本地保存的证据实体类
 */
public class LocalEvidenceInfo implements Parcelable {

    /**
     * -1 lies outside the 0 to 9 range used by the concrete types below, so it never matches the
     * type of a real file.
     */
    public final static int LOCAL_FILE_TYPE_ALL = -1;

    public final static int LOCAL_FILE_TYPE_IMAGE = 0;

    public final static int LOCAL_FILE_TYPE_VIDEO = 1;

    public final static int LOCAL_FILE_TYPE_RECORD = 2;

    public final static int LOCAL_FILE_TYPE_SCREENSHOT = 3;

    public final static int LOCAL_FILE_TYPE_INCOMING_CALL = 4;

    public final static int LOCAL_FILE_TYPE_FILE_UPLOAD = 5;

    public final static int LOCAL_FILE_TYPE_IPR_IMAGE = 6;

    public final static int LOCAL_FILE_TYPE_IPR_VIDEO = 7;

    public final static int LOCAL_FILE_TYPE_IPR_MAIL_VIDEO = 8;

    public final static int LOCAL_FILE_TYPE_IPR_ALBUM_FILE = 9;

    /**
     * Zero is also the default int value, so a record made with the no-arg constructor starts in
     * this state until uploadState is set.
     */
    public final static int UPLOAD_STATE_UNUPLOAD = 0;
    public final static int UPLOAD_STATE_UPLOAD_COMPLETE = 1;

    public final static int UPLOAD_STATE_UPLOADING = 2;

    public final static int UPLOAD_STATE_FILE_MODIFIED = 3;

    public final static int UPLOAD_STATE_INCOMPLETE = 4;

    public final static int UPLOAD_STATE_FAIL = 5;

    public final static int UPLOAD_STATE_FILE_NOT_FOUND = 6;

    public final static int UPLOAD_STATE_DUPLICATE_FILE_NAME = 7;

    public final static int UPLOAD_STATE_VERIFYING_FILE = 8;

    public final static int UPLOAD_STATE_INSUFFICIENT_DATA_USAGE = 9;

    public final static int UPLOAD_STATE_FILE_CHECK = 10;

    public final static int UPLOAD_STATE_WAIT_WIFI = 11;

    /**
     * Boxed so it can be null for a record not yet stored; the parcel code writes a presence byte
     * before it for that reason.
     */
    private Long id;
    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 本地保存的hash值
     */
    private String hash;
    /**
     * 本地保存的secret值
     */
    private String secret;

    /**
     * 上传状态
     */
    private int uploadState;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 录音和视频时长
     */
    private long duration;
    /**
     * 创建时间 毫秒
     */
    private long createTime;
    /**
     * 证据类型，-1为全部;0为图片证据;1为视频证据;2为录音证据
     */
    private int fileType;
    /**
     * 证据包编号
     */
    private String evidenceBagNumber;

    /**
     * 证据备注
     */
    private String comment;
    /**
     * 证据标签
     */
    private String tag;

    /**
     * 证据标签json
     */
    private String tagJson;
    /**
     * 证据坐标
     */
    private String gps;
    /**
     * 坐标地址
     */
    private String gpsAddress;
    /**
     * 用户姓名
     */
    private String userName;
    /**
     * 通话对方号码
     */
    private String caller;

    /**
     * 文件最后修改时间
     */
    private long localModifyTime;

    /**
     * 是否已经root
     */
    private boolean isRoot = false;

    /**
     * 是否允许模拟位置信息
     */
    private boolean isMockLocationPermission;

    /**
     * 是否有可以模拟位置信息的APP
     */
    private boolean hasMockLocationApp;

    /**
     * 申请编号
     */
    private String applyNo;

    /**
     * 是否选中
     */
    private boolean isSelect;

    /**
     * 上传过程中的进度
     */
    private int progress;

    public String getApplyNo() {
        return applyNo;
    }

    public String getCaller() {
        return caller;
    }

    public String getComment() {
        return comment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getEvidenceBagNumber() {
        return evidenceBagNumber;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public String getGps() {
        return gps;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    /**
     * getHasMockLocationApp and isHasMockLocationApp both read hasMockLocationApp.
     */
    public boolean getHasMockLocationApp() {
        return hasMockLocationApp;
    }

    public String getHash() {
        return hash;
    }

    public Long getId() {
        return id;
    }

    /**
     * This getter, getIsMockLocationPermission and isMockLocationPermission all read the same
     * isMockLocationPermission field, and the three setters named after it all write that one
     * field.
     */
    public boolean getIsMmockLocationPermission() {
        return isMockLocationPermission;
    }

    public boolean getIsMockLocationPermission() {
        return isMockLocationPermission;
    }

    /**
     * getIsRoot and isRoot return the same field; setIsRoot and setRoot both write it.
     */
    public boolean getIsRoot() {
        return isRoot;
    }

    public long getLocalModifyTime() {
        return localModifyTime;
    }

    public int getProgress() {
        return progress;
    }

    public String getSecret() {
        return secret;
    }

    public String getTag() {
        return tag;
    }

    public String getTagJson() {
        return tagJson;
    }

    public int getUploadState() {
        return uploadState;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isHasMockLocationApp() {
        return hasMockLocationApp;
    }

    public boolean isMockLocationPermission() {
        return isMockLocationPermission;
    }

    public boolean isRoot() {
        return isRoot;
    }

    /**
     * isSelect and progress are not taken by the long constructor, so they stay false and 0 there,
     * but both are written to and read from the parcel.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEvidenceBagNumber(String evidenceBagNumber) {
        this.evidenceBagNumber = evidenceBagNumber;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public void setHasMockLocationApp(boolean hasMockLocationApp) {
        this.hasMockLocationApp = hasMockLocationApp;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsMmockLocationPermission(boolean isMockLocationPermission) {
        this.isMockLocationPermission = isMockLocationPermission;
    }

    public void setIsMockLocationPermission(boolean isMockLocationPermission) {
        this.isMockLocationPermission = isMockLocationPermission;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public void setLocalModifyTime(long localModifyTime) {
        this.localModifyTime = localModifyTime;
    }

    public void setMockLocationPermission(boolean isMockLocationPermission) {
        this.isMockLocationPermission = isMockLocationPermission;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagJson(String tagJson) {
        this.tagJson = tagJson;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Source-retention annotations are dropped by the compiler, so neither one has any effect at
     * runtime; they only mark which int values are file types or upload states.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalFileType {
    }

    //上传状态
    //0为未上传；1为上传完毕；2为上传中;3为文件修改过;4 为上传不完整;5 为上传失败
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadState {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later read. The first byte says whether
     * an id follows: 0 means id is null and no long was written.
     */
    protected LocalEvidenceInfo(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        filePath = in.readString();
        fileName = in.readString();
        userId = in.readString();
        hash = in.readString();
        secret = in.readString();
        uploadState = in.readInt();
        fileSize = in.readLong();
        duration = in.readLong();
        createTime = in.readLong();
        fileType = in.readInt();
        evidenceBagNumber = in.readString();
        comment = in.readString();
        tag = in.readString();
        tagJson = in.readString();
        gps = in.readString();
        gpsAddress = in.readString();
        userName = in.readString();
        caller = in.readString();
        localModifyTime = in.readLong();
        // Booleans travel as single bytes, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isRoot = in.readByte() != 0;
        isMockLocationPermission = in.readByte() != 0;
        hasMockLocationApp = in.readByte() != 0;
        applyNo = in.readString();
        isSelect = in.readByte() != 0;
        progress = in.readInt();
    }

    public LocalEvidenceInfo() {
    }

    /**
     * Sets every field except isSelect and progress.
     */
    public LocalEvidenceInfo(Long id, String filePath, String fileName, String userId, String hash,
                             String secret, int uploadState, long fileSize, long duration,
                             long createTime, int fileType, String evidenceBagNumber,
                             String comment, String tag, String tagJson, String gps, String gpsAddress,
                             String userName, String caller, long localModifyTime,
                             boolean isRoot, boolean isMockLocationPermission, boolean hasMockLocationApp,
                             String applyNo) {
        this.id = id;
        this.filePath = filePath;
        this.fileName = fileName;
        this.userId = userId;
        this.hash = hash;
        this.secret = secret;
        this.uploadState = uploadState;
        this.fileSize = fileSize;
        this.duration = duration;
        this.createTime = createTime;
        this.fileType = fileType;
        this.evidenceBagNumber = evidenceBagNumber;
        this.comment = comment;
        this.tag = tag;
        this.tagJson = tagJson;
        this.gps = gps;
        this.gpsAddress = gpsAddress;
        this.userName = userName;
        this.caller = caller;
        this.localModifyTime = localModifyTime;
        this.isRoot = isRoot;
        this.isMockLocationPermission = isMockLocationPermission;
        this.hasMockLocationApp = hasMockLocationApp;
        this.applyNo = applyNo;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only primitives and strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte comes first because Parcel cannot write a null long directly; the
        // constructor checks this byte before deciding whether to read id.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeString(userId);
        dest.writeString(hash);
        dest.writeString(secret);
        dest.writeInt(uploadState);
        dest.writeLong(fileSize);
        dest.writeLong(duration);
        dest.writeLong(createTime);
        dest.writeInt(fileType);
        dest.writeString(evidenceBagNumber);
        dest.writeString(comment);
        dest.writeString(tag);
        dest.writeString(tagJson);
        dest.writeString(gps);
        dest.writeString(gpsAddress);
        dest.writeString(userName);
        dest.writeString(caller);
        dest.writeLong(localModifyTime);
        dest.writeByte((byte) (isRoot ? 1 : 0));
        dest.writeByte((byte) (isMockLocationPermission ? 1 : 0));
        dest.writeByte((byte) (hasMockLocationApp ? 1 : 0));
        dest.writeString(applyNo);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(progress);
    }

    /**
     * Android uses this static field to rebuild instances from a parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<LocalEvidenceInfo> CREATOR = new Creator<LocalEvidenceInfo>() {
        @Override
        public LocalEvidenceInfo createFromParcel(Parcel in) {
            return new LocalEvidenceInfo(in);
        }

        @Override
        public LocalEvidenceInfo[] newArray(int size) {
            return new LocalEvidenceInfo[size];
        }
    };

    /**
     * Turns a file path into a saved LocalEvidenceInfo. It fetches the TransferRecordStore and
     * AppPreferences instances once, at construction, and reuses them for every build.
     */
    public static class Builder {


        private TransferRecordStore mDaoHelper;

        private AppPreferences mPreference;

        private Context context;

        public Builder(Context context) {
            this.context = context;
            mDaoHelper = TransferRecordStore.getInstance();
            mPreference = AppPreferences.getInstance(context);
        }

        public LocalEvidenceInfo build(@NonNull String path, int fileType) {
            // Same as the three-argument build, with an empty apply number.
            return build(path, "", fileType);
        }

        /**
         * Returns null without saving anything when the path is empty, when the file is missing,
         * or when a media file's duration comes out as zero or less. Otherwise it returns the same
         * object it saved and queued.
         */
        public LocalEvidenceInfo build(@NonNull String path, String applyNo, int fileType) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }

            File file = new File(path);

            if (!file.exists()) {
                return null;
            }

            // A record already stored for this path is updated in place, so fields not set below,
            // such as comment, tag or an earlier gps value, keep their stored contents.
            LocalEvidenceInfo evidence = mDaoHelper.getLocalEvidenceByPath(path);

            if (null == evidence) {
                evidence = new LocalEvidenceInfo();
            }

            // Audio and video types take their timing from the file. Every other type, including
            // images, screenshots and uploads, takes location from preferences and a fresh
            // timestamp instead.
            switch (fileType) {
                case LOCAL_FILE_TYPE_RECORD:
                case LOCAL_FILE_TYPE_VIDEO:
                case LOCAL_FILE_TYPE_IPR_VIDEO:
                case LOCAL_FILE_TYPE_IPR_MAIL_VIDEO: {

                    long duration;
                    long createTime;

                    // 录音时长以秒计，视频时长以毫秒计
                    if (LOCAL_FILE_TYPE_RECORD == fileType) {
                        duration = getRecordLength(path);
                        // The recording length is in seconds, so it is scaled to milliseconds
                        // before being added: a 30-second recording on a record whose createTime
                        // is 5,000 gives 5,000 + 30,000 = 35,000. A new record starts at 0, so its
                        // createTime becomes just the duration in milliseconds.
                        createTime = evidence.getCreateTime() + 1000 * duration;
                    } else {
                        duration = getVideoDuration(path);
                        // Video durations are already in milliseconds and are added unchanged:
                        // 12,500 ms on a new record gives a createTime of 12,500.
                        createTime = (evidence.getCreateTime() + duration);
                    }

                    // A sub-second recording truncates to 0 seconds in getRecordLength and is
                    // rejected here, as is a file whose duration could not be read at all.
                    if (duration <= 0) {
                        return null;
                    }

                    evidence.setDuration(duration);
                    evidence.setCreateTime(createTime);
                    break;
                }
                default: {
                    String longitude = mPreference.getLongitude();
                    String latitude = mPreference.getLatitude();
                    String gpsAddress = mPreference.getGpsAddress();

                    // Location is set only when both coordinates are present and non-zero and an
                    // address is known. With longitude "0" or an empty address, the record keeps
                    // whatever gps it already had, or null for a new one.
                    if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)
                            && Double.parseDouble(longitude) != 0.0 && Double.parseDouble(latitude) != 0.0
                            && !TextUtils.isEmpty(gpsAddress)) {
                        evidence.setGps(longitude + "," + latitude);
                        evidence.setGpsAddress(gpsAddress);
                    }
                    // Unlike the media branch, this replaces any stored createTime, even on an
                    // existing record.
                    evidence.setCreateTime(ScreenUtils.getTimestamp(context));
                    break;
                }
            }

            // These fields are refreshed on every build, so rebuilding the same path picks up the
            // file's current name, size and modification time.
            evidence.setFilePath(path);
            evidence.setFileName(file.getName());
            // The user id comes from the store's current user at build time and overwrites
            // whatever an existing record held.
            evidence.setUserId(mDaoHelper.getCurrentUserId());
            evidence.setLocalModifyTime(file.lastModified());
            evidence.setFileSize(file.length());
            // Root and mock-location flags are sampled when build runs, not when the file was
            // captured.
            evidence.setRoot(DeviceUtils.isRooted());
            evidence.setMockLocationPermission(MockLocationDetector.enableTestProvider(context));
            evidence.setHasMockLocationApp(MockLocationDetector.hasMockApps(context));
            evidence.setFileType(fileType);
            // Hash and secret are cleared on each build, so a reused record drops any earlier
            // values before it is saved and passed to HashTask.
            evidence.setHash("");
            evidence.setSecret("");
            evidence.setApplyNo(applyNo);

            // The record is saved before it is handed to HashTask, and the same object is then
            // returned to the caller.
            mDaoHelper.saveLocalEvidence(evidence);
            HashTask.getInstance().enqueueHash(evidence);

            return evidence;
        }

        /**
         * Returns whole seconds, or 0 when the path is empty, the file is missing or the player
         * cannot prepare it. MediaPlayer reports milliseconds and integer division truncates, so
         * 1,999 ms becomes 1.
         */
        private long getRecordLength(String path) {
            if (TextUtils.isEmpty(path)) {
                return 0;
            }

            long duration;

            File mAudioFile = new File(path);

            if (!mAudioFile.exists()) {
                return 0;
            }

            // The player is released in the finally block on every path, including the early
            // return from the catch.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mAudioFile.getAbsolutePath());
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration() / 1000;
            } catch (Exception e) {
                LogUtils.error("get duration by media player error. msg is ", e);
                e.printStackTrace();
                return 0;
            } finally {
                mediaPlayer.release();
            }

            return duration;
        }

        /**
         * Returns milliseconds. When the duration metadata is absent or not a number, parseLong
         * throws and the method falls back to getRecordLength, whose whole seconds are scaled back
         * up: a 12.7 s clip then yields 12,000 rather than 12,700.
         */
        private long getVideoDuration(String path) {
            long duration;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(path);
                duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                LogUtils.error("get duration by MediaMetadataRetriever error. msg is ", e);
                duration = 1000 * getRecordLength(path);
            } finally {
                // release can itself throw, so it is wrapped on its own; an exception escaping the
                // finally block would otherwise replace the duration already computed.
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ex) {
                    LogUtils.error("release MediaMetadataRetriever error. msg is ", ex);
                }
            }
            return duration;
        }

    }

}
