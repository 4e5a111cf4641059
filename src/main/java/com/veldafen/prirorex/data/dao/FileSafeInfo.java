/*
 * Holds one file-safe record as eight mutable fields, all strings except the id, including the
 * size and creation time. Only a full constructor is provided, so each instance starts with every
 * field supplied, and no field is checked or converted here.
 */
package com.veldafen.prirorex.data.dao;

/**
 * 文件保险箱记录
 */
public class FileSafeInfo {

    /**
     * Boxed Long, so a record can carry a null id.
     */
    private Long id;

    private String userName;

    private String userId;

    private String hash;

    private String secret;

    private String createTime;

    /**
     * fileSize and createTime are kept as text, so callers must parse them before any numeric
     * comparison or arithmetic.
     */
    private String fileSize;

    private String filePath;

    public FileSafeInfo(Long id, String userName, String userId, String hash, String secret, String createTime, String fileSize, String filePath) {
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.hash = hash;
        this.secret = secret;
        this.createTime = createTime;
        this.fileSize = fileSize;
        this.filePath = filePath;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHash() {
        return this.hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSecret() {
        return this.secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
