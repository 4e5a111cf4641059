package app.media.util;

/**
 * {@link SignUtils} 的另一个名字。
 */
public class SignatureUtils extends SignUtils {
}
