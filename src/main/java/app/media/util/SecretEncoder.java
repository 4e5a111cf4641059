package app.media.util;

/**
 * 请求参数 secret 的签名，与 {@link SignUtils#sign(String)} 相同。
 */
public class SecretEncoder {

    public static String encode(String content) {
        return SignUtils.sign(content);
    }
}
