/*
 * Plain data holder for one incoming-call recording, carrying the file, caller, timing, checksum,
 * upload, note and location fields that IncomingCallInfoDao reads and writes. id stays null until
 * an insert assigns it. duration, createTime and fileSize are primitive longs, so they are never
 * null and default to 0 on the no-argument constructor.
 */
package com.veldafen.prirorex.data.dao;

/**
 * <p>
 * 项目描述:
 * 来电录音信息
 * </p>
 */
public class IncomingCallInfo {

  /**
   * Null marks an object not yet inserted. The DAO fills it with the database row id after insert.
   */
  private Long id;

  //文件名
  private String filePath;
  //本地重命名的文件名
  private String fileName;

  /**
   * Stored in the user_name column of the "record" table.
   */
  private String userName;
  private String incomingNumber;

  //录音时长
  private long duration;
  /**
   * Saved as an INTEGER NOT NULL in the "time" column, and defaults to 0 when never set.
   */
  private long createTime;
  //文件md5
  private String hash;
  /**
   * Persisted in the "sha" column. The hash field above is persisted in "real_md5".
   */
  private String secret;

  //本地上传状态
  private String uploadState;
  // 备注
  private String comment;
  //标签
  private String tag;
  //录音定位
  private String gps;
  //定位地址
  private String gpsAddress;
  //录音文件大小
  private long fileSize;

  /**
   * The parameter order matches the column ordinals the DAO uses, so readEntity can pass cursor
   * values positionally. Reordering either side mixes up fields that share a type, such as the
   * many Strings.
   */
  public IncomingCallInfo(Long id, String filePath, String fileName,
          String userName, String incomingNumber, long duration, long createTime,
          String hash, String secret, String uploadState, String comment,
          String tag, String gps, String gpsAddress, long fileSize) {
      this.id = id;
      this.filePath = filePath;
      this.fileName = fileName;
      this.userName = userName;
      this.incomingNumber = incomingNumber;
      this.duration = duration;
      this.createTime = createTime;
      this.hash = hash;
      this.secret = secret;
      this.uploadState = uploadState;
      this.comment = comment;
      this.tag = tag;
      this.gps = gps;
      this.gpsAddress = gpsAddress;
      this.fileSize = fileSize;
  }
  /**
   * Leaves every reference field null and every long at 0. The DAO can still insert such an
   * object, because the NOT NULL columns receive 0.
   */
  public IncomingCallInfo() {
  }
  public String getComment() {
      return this.comment;
  }
  public long getCreateTime() {
      return this.createTime;
  }
  public long getDuration() {
      return this.duration;
  }
  public String getFileName() {
      return this.fileName;
  }
  public String getFilePath() {
      return this.filePath;
  }
  public long getFileSize() {
      return this.fileSize;
  }
  public String getGps() {
      return this.gps;
  }
  public String getGpsAddress() {
      return this.gpsAddress;
  }
  public String getHash() {
      return this.hash;
  }
  public Long getId() {
      return this.id;
  }
  public String getIncomingNumber() {
      return this.incomingNumber;
  }
  public String getSecret() {
      return this.secret;
  }
  public String getTag() {
      return this.tag;
  }
  public String getUploadState() {
      return this.uploadState;
  }
  public String getUserName() {
      return this.userName;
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
  public void setFileName(String fileName) {
      this.fileName = fileName;
  }
  public void setFilePath(String filePath) {
      this.filePath = filePath;
  }
  public void setFileSize(long fileSize) {
      this.fileSize = fileSize;
  }
  public void setGps(String gps) {
      this.gps = gps;
  }
  public void setGpsAddress(String gpsAddress) {
      this.gpsAddress = gpsAddress;
  }
  public void setHash(String hash) {
      this.hash = hash;
  }
  /**
   * Also called by the DAO after an insert and when reloading a row, so any value set here may be
   * replaced by the stored row id.
   */
  public void setId(Long id) {
      this.id = id;
  }
  public void setIncomingNumber(String incomingNumber) {
      this.incomingNumber = incomingNumber;
  }
  public void setSecret(String secret) {
      this.secret = secret;
  }
  public void setTag(String tag) {
      this.tag = tag;
  }
  public void setUploadState(String uploadState) {
      this.uploadState = uploadState;
  }
  public void setUserName(String userName) {
      this.userName = userName;
  }
}
