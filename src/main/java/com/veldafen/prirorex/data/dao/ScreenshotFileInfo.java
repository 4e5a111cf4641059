/*
 * Holds one row of the screenshot table as a plain mutable object, with fields in the same order
 * as the columns that ScreenshotFileInfoDao creates, binds and reads. The DAO builds instances
 * only through the all-arguments constructor and refreshes them through the setters, so the field
 * order and types here must stay matched to its column indices. Reference-typed fields may be null
 * and are stored as SQL NULL. The int and long fields always hold a value because their columns
 * are NOT NULL.
 */
package com.veldafen.prirorex.data.dao;

/**
 * 旧版截屏证据（已迁移到 local_evidence）
 */
public class ScreenshotFileInfo {

    /**
     * Null until the row is inserted. The DAO then writes the database row id here, and a non-null
     * value is what marks the object as already keyed.
     */
    private Long id;

    /**
     * Persisted in the column named file_name, not file_path, as the DAO's Properties mapping
     * shows.
     */
    private String filePath;

    /**
     * Persisted in the column named file_real_name.
     */
    private String fileName;

    private String userId;

    private String md5;

    private String sha;

    private int uploadState;

    private long fileSize;

    /**
     * Persisted in the column named time.
     */
    private long createTime;

    private String comment;

    private String tag;

    private String gps;

    private String gpsAddress;

    private String userName;

    /**
     * Parameter order is the column order 0 to 13 in which readEntity passes values. Swapping two
     * parameters of the same type, such as two of the String ones, would still compile but fill
     * the wrong fields.
     */
    public ScreenshotFileInfo(Long id, String filePath, String fileName, String userId, String md5, String sha, int uploadState, long fileSize, long createTime, String comment, String tag, String gps, String gpsAddress, String userName) {
        this.id = id;
        this.filePath = filePath;
        this.fileName = fileName;
        this.userId = userId;
        this.md5 = md5;
        this.sha = sha;
        this.uploadState = uploadState;
        this.fileSize = fileSize;
        this.createTime = createTime;
        this.comment = comment;
        this.tag = tag;
        this.gps = gps;
        this.gpsAddress = gpsAddress;
        this.userName = userName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSha() {
        return this.sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public int getUploadState() {
        return this.uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGps() {
        return this.gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getGpsAddress() {
        return this.gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
