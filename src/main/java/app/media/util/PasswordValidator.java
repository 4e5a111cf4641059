/*
 * Rejects null or empty input at once and otherwise checks the password against one regex.
 */
package app.media.util;

import android.text.TextUtils;

/**
 * 密码格式：至少 8 位，由可见的 ASCII 字符组成，且同时含有字母和数字。
 */
public class PasswordValidator {

    /**
     * Space is 0x20 and outside 0x21 to 0x7E, so "abc12345" passes but "abc 1234" fails.
     */
    private static final String PASSWORD_PATTERN = "^(?=.*[A-Za-z])(?=.*[0-9])[\\x21-\\x7E]{8,}$";

    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches(PASSWORD_PATTERN);
    }
}
