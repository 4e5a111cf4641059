/*
 * A thin wrapper over android.util.Base64; the instance decode and the static decodeBytes behave
 * identically, and only encode uses NO_WRAP.
 */
package app.media.util;

import android.util.Base64;

/**
 * Base64 编解码。编码结果不换行；解码接受标准字母表并忽略换行。
 */
public class Base64Utils {

    public byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
