/*
 * Holds one row of the uploadinfo table as a mutable object. UploadInfoDao fills it through the
 * all-arguments constructor or the setters and reads it through the getters. Unlike
 * ScreenshotFileInfo it also has a no-argument constructor, so callers can build an empty record
 * and set fields one by one before inserting it. Reference fields may be null and become SQL NULL,
 * while the long, int and boolean fields always carry a value.
 */
package com.veldafen.prirorex.data.dao;

/**
 * 上传任务记录
 */
public class UploadInfo {

    /**
     * Null before the first insert; the DAO fills it with the row id afterwards.
     */
    private Long id;

    private String fileId;

    private String fileName;

    private String filePath;

    private String fileType;

    /**
     * totalSize and currentSize are stored independently. Nothing here keeps currentSize within
     * totalSize, so any such bound is up to the code that sets them.
     */
    private long totalSize;

    private long currentSize;

    private int uploadStatus;

    private String userId;

    private String userName;

    private long saveTime;

    /**
     * Persisted as the integer 1 for true and 0 for false. Its accessors are isModifyName and
     * setIsModifyName.
     */
    private boolean isModifyName;

    private String localEvidenceJson;

    /**
     * Parameter order follows column order 0 to 12, the order in which readEntity passes values.
     * Several adjacent parameters share a type, so a swapped argument compiles silently.
     */
    public UploadInfo(Long id, String fileId, String fileName, String filePath, String fileType, long totalSize, long currentSize, int uploadStatus, String userId, String userName, long saveTime, boolean isModifyName, String localEvidenceJson) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
        this.totalSize = totalSize;
        this.currentSize = currentSize;
        this.uploadStatus = uploadStatus;
        this.userId = userId;
        this.userName = userName;
        this.saveTime = saveTime;
        this.isModifyName = isModifyName;
        this.localEvidenceJson = localEvidenceJson;
    }

    /**
     * Leaves id null, the numbers at 0 and isModifyName false. A record inserted without setting
     * anything therefore stores zeros in the NOT NULL columns and NULL elsewhere.
     */
    public UploadInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return this.currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public int getUploadStatus() {
        return this.uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getSaveTime() {
        return this.saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public boolean isModifyName() {
        return this.isModifyName;
    }

    public void setIsModifyName(boolean isModifyName) {
        this.isModifyName = isModifyName;
    }

    public String getLocalEvidenceJson() {
        return this.localEvidenceJson;
    }

    public void setLocalEvidenceJson(String localEvidenceJson) {
        this.localEvidenceJson = localEvidenceJson;
    }
}
