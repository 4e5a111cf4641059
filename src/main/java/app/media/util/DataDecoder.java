package app.media.util;

/**
 * {@link Base64Utils} 的另一个名字：decode 把 Base64 文本解码成字节。
 */
public class DataDecoder extends Base64Utils {
}
