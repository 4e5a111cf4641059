/*
 * Holds one stored login account: its id, user name and user id, how it signed in, its user type,
 * flags for auto-login, primary account, current user and fingerprint set-up, and a gesture
 * password string. Login types are int codes from 0 to 4, while user types are String codes, so
 * userType must be compared with equals against the USER_TYPE constants. Both constructors only
 * assign fields.
 */
package com.veldafen.prirorex.data.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginAccount {

    /**
     * login type. include normal, sina, qq, wechat, sms
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {}

    /**
     * These are the values meant for loginType, but the all-argument constructor and setLoginType
     * accept any int.
     */
    public static final int LOGIN_TYPE_NORMAL = 0;
    public static final int LOGIN_TYPE_SINA = 1;
    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_WECHAT = 3;
    public static final int LOGIN_TYPE_SMS = 4;

    /**
     * ENTERPRISE type 3
     */
    public static final String USER_TYPE_ENTERPRISE = "3";
    /**
     * INDIVIDUAL type 2
     */
    public static final String USER_TYPE_INDIVIDUAL = "2";
    /**
     * UNKNOW type 5
     */
    public static final String USER_TYPE_UNKNOW = "5";

    /**
     * The id is a boxed Long so it can stay null until a value is assigned.
     */
    private Long id;

    private String userName;

    private String userId;

    private int loginType;

    private boolean isAutoLogin;

    private String userType;

    private boolean isPrimary;

    private boolean isCurrentUser;

    private boolean hasSetFingerprint;

    private String gesturePassword;

    /**
     * Assigns the arguments field by field in declaration order. The four booleans sit next to
     * each other, so swapping two of them is not caught by the compiler.
     */
    public LoginAccount(Long id, String userName, String userId, int loginType, boolean isAutoLogin, String userType,
            boolean isPrimary, boolean isCurrentUser, boolean hasSetFingerprint, String gesturePassword) {
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.loginType = loginType;
        this.isAutoLogin = isAutoLogin;
        this.userType = userType;
        this.isPrimary = isPrimary;
        this.isCurrentUser = isCurrentUser;
        this.hasSetFingerprint = hasSetFingerprint;
        this.gesturePassword = gesturePassword;
    }

    /**
     * Leaves id and every String null, loginType at 0 (LOGIN_TYPE_NORMAL) and every flag false.
     */
    public LoginAccount() {
    }

    public String getGesturePassword() {
        return this.gesturePassword;
    }

    public boolean getHasSetFingerprint() {
        return this.hasSetFingerprint;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsAutoLogin() {
        return this.isAutoLogin;
    }

    public boolean getIsCurrentUser() {
        return this.isCurrentUser;
    }

    public boolean getIsPrimary() {
        return this.isPrimary;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Returns the String code as stored, for example "3" for USER_TYPE_ENTERPRISE.
     */
    public String getUserType() {
        return this.userType;
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
    }

    public void setHasSetFingerprint(boolean hasSetFingerprint) {
        this.hasSetFingerprint = hasSetFingerprint;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public void setIsCurrentUser(boolean isCurrentUser) {
        this.isCurrentUser = isCurrentUser;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
