/*
 * Holds one row of the downloadinfo table in memory. DownloadInfoDao fills it from a cursor
 * through the full constructor or the setters, and reads it back through the getters when binding
 * statements. The fields are plain mutable values with no checks, so any consistency between them,
 * such as currentSize against totalSize, is left to callers.
 */
package com.veldafen.prirorex.data.dao;

/**
 * 下载任务记录
 */
public class DownloadInfo {

    /**
     * Null until the row is inserted. DownloadInfoDao then writes the SQLite row id back here, and
     * a non-null value is what marks the entity as already stored.
     */
    private Long id;

    private String fileId;

    private String fileName;

    private String savePath;

    /**
     * The int and long fields map to NOT NULL columns, so an unset one is stored as 0 rather than
     * as NULL.
     */
    private int fileType;

    private long totalSize;

    private long currentSize;

    private int downloadStatus;

    private String userId;

    private String userName;

    private int isPreView;

    private long saveTime;

    /**
     * Argument order follows the column order DownloadInfoDao reads, from id at column 0 to
     * saveTime at column 11. Reordering the arguments means changing readEntity as well.
     */
    public DownloadInfo(Long id, String fileId, String fileName, String savePath, int fileType, long totalSize, long currentSize, int downloadStatus, String userId, String userName, int isPreView, long saveTime) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.savePath = savePath;
        this.fileType = fileType;
        this.totalSize = totalSize;
        this.currentSize = currentSize;
        this.downloadStatus = downloadStatus;
        this.userId = userId;
        this.userName = userName;
        this.isPreView = isPreView;
        this.saveTime = saveTime;
    }

    /**
     * Leaves id and the strings null and every number 0. An entity built here and inserted
     * unchanged therefore gets a fresh id and zeroed sizes, status and time.
     */
    public DownloadInfo() {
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

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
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

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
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

    public int getIsPreView() {
        return this.isPreView;
    }

    public void setIsPreView(int isPreView) {
        this.isPreView = isPreView;
    }

    public long getSaveTime() {
        return this.saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
