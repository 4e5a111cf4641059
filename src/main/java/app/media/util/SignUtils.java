/*
 * Passes content straight to AppUtils.sha1 and returns its result unchanged.
 */
package app.media.util;

/**
 * 请求参数 secret 的签名：客户端常量与时间戳拼成的字符串的 SHA-1（小写十六进制）。
 */
public class SignUtils {

    public static String sign(String content) {
        return AppUtils.sha1(content);
    }
}
