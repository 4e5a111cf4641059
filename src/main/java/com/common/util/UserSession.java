/*
 * getUserId returns exactly what UserAccountUtil.getToken() returns, with no conversion or
 * caching.
 */
package com.common.util;

import app.media.util.UserAccountUtil;

/**
 * 当前登录用户。
 */
public class UserSession {

    /**
     * 当前登录账号的用户 id，见 {@link UserAccountUtil#getToken()}。
     */
    public static String getUserId() {
        return UserAccountUtil.getToken();
    }
}
