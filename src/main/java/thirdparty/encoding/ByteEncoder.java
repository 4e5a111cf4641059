package thirdparty.encoding;

import app.media.util.Base64Utils;

/**
 * Base64 编码，见 {@link Base64Utils#encode(byte[])}。
 */
public class ByteEncoder {

    public static byte[] base64Encode(byte[] data) {
        return new Base64Utils().encode(data);
    }
}
