/*
 * Null or empty input fails at once; other input is trimmed before matching, so surrounding spaces
 * never cause a rejection.
 */
package app.media.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * 网址校验，按 Android 的 WEB_URL 规则（可带或不带 http/https）。
 */
public class UrlUtils {

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
