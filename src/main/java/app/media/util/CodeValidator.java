package app.media.util;

import android.text.TextUtils;

/**
 * Checks a code against a fixed length and a restricted alphabet.
 */
public class CodeValidator {

    /**
     * Lowercase letters without l and o, and digits 2 to 9. Uppercase characters fail.
     */
    private static final String ALLOWED_CHAR_CLASS = "[abcdefghijkmnpqrstuvwxyz23456789]";
    private static final int CODE_LENGTH = 10;

    public static boolean isValidCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (code.length() != CODE_LENGTH) {
            return false;
        }
        char[] charArray = code.toCharArray();
        for (char c : charArray) {
            String cs = String.valueOf(c);
            boolean matches = cs.matches(ALLOWED_CHAR_CLASS);
            if (!matches) {
                return false;
            }
        }
        return true;
    }
}
