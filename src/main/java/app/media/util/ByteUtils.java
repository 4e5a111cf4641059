/*
 * Packs and unpacks primitive values in byte arrays in little-endian order, with the lowest byte
 * at index. It also converts to and from hex strings and compares the tails of two arrays exactly.
 * Every get and put method uses the fixed width of its type starting at index and does no bounds
 * check, so an index too close to the end throws ArrayIndexOutOfBoundsException.
 */
package app.media.util;

public class ByteUtils {

    // 字节数组转double
    public static double getDouble(byte[] b, int index) {
        // Each sign-extended byte is OR-ed in and then masked to the bytes gathered so far, which
        // strips the sign bits it dragged in. The last byte needs no mask because its sign bit is
        // the top bit of the long.
        long l = 0;
        l = b[index + 0];
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        l &= 0xffffffffl;
        l |= ((long) b[index + 4] << 32);
        l &= 0xffffffffffl;
        l |= ((long) b[index + 5] << 40);
        l &= 0xffffffffffffl;
        l |= ((long) b[index + 6] << 48);
        l &= 0xffffffffffffffl;
        l |= ((long) b[index + 7] << 56);
        return Double.longBitsToDouble(l);
    }

    // byte 数组转 float
    public static float getFloat(byte[] b, int index) {
        // Uses the same masking scheme over four bytes. The long shifts are narrowed back to int
        // by the compound assignment.
        int l;
        l = b[index + 0];
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        return Float.intBitsToFloat(l);
    }

    // byte 数组转 int
    public static int getInt(byte[] bb, int index) {
        // Each byte is masked with 0xff before shifting so that negative bytes do not spread sign
        // bits. For example, bytes 0x01 0x00 0x00 0x80 give 0x80000001.
        return (int) ((((bb[index + 3] & 0xff) << 24) | ((bb[index + 2] & 0xff) << 16)
                | ((bb[index + 1] & 0xff) << 8) | ((bb[index + 0] & 0xff) << 0)));
    }

    public static long getLong(byte[] bb, int index) {
        return ((((long) bb[index + 7] & 0xff) << 56) | (((long) bb[index + 6] & 0xff) << 48)
                | (((long) bb[index + 5] & 0xff) << 40)
                | (((long) bb[index + 4] & 0xff) << 32)
                | (((long) bb[index + 3] & 0xff) << 24)
                | (((long) bb[index + 2] & 0xff) << 16)
                | (((long) bb[index + 1] & 0xff) << 8) | (((long) bb[index + 0] & 0xff) << 0));
    }

    /**
     * 字节 数组 转 short
     */
    public static short getShort(byte[] bb, int index) {
        // Only the low byte needs masking, because the sign extension of the high byte is cut off
        // by the short cast.
        return (short) ((bb[index + 1] << 8) | bb[index + 0] & 0xff);
    }

    /**
     * 将int转为低字节在前，高字节在后的byte数组
     */
    public static void putInt(byte bb[], int value, int index) {
        // Writes the lowest byte at index and the highest at index+3, the inverse of getInt.
        bb[index + 3] = (byte) (value >> 24 & 0xFF);
        bb[index + 2] = (byte) (value >> 16 & 0xFF);
        bb[index + 1] = (byte) (value >> 8 & 0xFF);
        bb[index + 0] = (byte) (value >> 0 & 0xFF);
    }

    /**
     * 将short转为低字节在前，高字节在后的byte数组
     */
    public static void putShort(byte b[], short s, int index) {
        b[index + 1] = (byte) (s >> 8 & 0xFF);
        b[index + 0] = (byte) (s >> 0 & 0xFF);
    }

    /**
     * 将long转为低字节在前，高字节在后的byte数组
     */
    public static void putLong(byte b[], long s, int index) {
        b[index + 7] = (byte) (s >> 56 & 0xFF);
        b[index + 6] = (byte) (s >> 48 & 0xFF);
        b[index + 5] = (byte) (s >> 40 & 0xFF);
        b[index + 4] = (byte) (s >> 32 & 0xFF);
        b[index + 3] = (byte) (s >> 24 & 0xFF);
        b[index + 2] = (byte) (s >> 16 & 0xFF);
        b[index + 1] = (byte) (s >> 8 & 0xFF);
        b[index + 0] = (byte) (s >> 0 & 0xFF);
    }

    // char to byte
    public static void putChar(byte bb[], char s, int index) {
        int temp = s;
        for (int i = 0; i < 2; i++) {
            // The first pass writes the low byte and the second the high byte, matching the order
            // getChar reads.
            bb[index + i] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8; // 向右移8位
        }
    }

    // byte to char
    public static char getChar(byte b[], int index) {
        int a = 0;
        // Adding 256 turns a negative byte into its unsigned value, so -1 becomes 255. The high
        // byte times 256 plus the low byte rebuilds the 16-bit code.
        int n = b[index + 1] >= 0 ? b[index + 1] : b[index + 1] + 256;// 由高位转为低位

        n += a;
        a = b[index + 0] >= 0 ? b[index + 0] : b[index + 0] + 256;

        n = n * 256 + a;
        return (char) n;
    }

    // float 转 byte
    public static void putFloat(byte bb[], float x, int index) {
        int l = Float.floatToIntBits(x);
        for (int i = 0; i < 4; i++) {
            // byteValue keeps only the lowest 8 bits, and the right shift moves the next byte down
            // on each pass.
            bb[index + i] = new Integer(l).byteValue();
            l = l >> 8;
        }
    }

    // double to byte
    public static void putDouble(byte bb[], double d, int index) {
        long l = Double.doubleToLongBits(d);
        for (int i = 0; i < 8; i++) {
            bb[index + i] = new Long(l).byteValue();
            l = l >> 8;
        }
    }

    /**
     * Compares two byte arrays at an offset using a byte-by-byte comparison.
     *
     * @param offset1 to start comparing in the tpd1 array
     * @param offset2 to start comparing in the tpd2 array
     * @return true if the contents of the tpd1 and tpd2 arrays starting from
     * the specified offsets are the same, otherwise false
     */
    public static boolean regionMatches(byte[] tpd1, int offset1, byte[] tpd2, int offset2) {
        // Returns true only when both tails from the given offsets have the same length and equal
        // bytes. Example: [1,2,3] from 1 against [2,3] from 0 matches, while [1,2,3] from 1
        // against [2,3,4] from 0 fails the length check.
        int minLen = tpd1.length;
        int maxLen = tpd2.length;
        if (minLen - offset1 != maxLen - offset2) {
            return false;
        }
        while (offset1 < minLen && offset2 < maxLen && tpd1[offset1] == tpd2[offset2]) {
            offset1++;
            offset2++;
        }
        // The loop stops at the first differing byte, which leaves the offsets short of the ends.
        if (offset1 != minLen || offset2 != maxLen) {
            return false;
        }
        return true;
    }

    /**
     * 字节数组转16进制字符串
     */
    public static String bytesToHex(byte[] bs) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xff gives 0..255, so negative bytes print as two hex digits. A single
            // digit gets a leading zero, so 10 becomes 0a.
            String temp = Integer.toHexString(bs[i] & 0xff);
            if (1 == temp.length()) {
                temp = "0" + temp;
            }
            sb.append(temp.toLowerCase());
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转byte数组
     */
    public static byte[] hexToBytes(String str) {
        // An empty string yields null, not an empty array. An odd trailing character is ignored
        // because the length is halved, and a non-hex character makes parseInt throw
        // NumberFormatException.
        if (str.length() < 1) {
            return null;
        }
        byte[] bts = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++) {
            // Each pair is the high nibble times 16 plus the low nibble, so "7f" gives 7*16+15 =
            // 127. Values above 127 wrap to negative in the byte cast.
            bts[i] = (byte) (Integer.parseInt(str.substring(2 * i, 2 * i + 1), 16) * 16 + Integer
                    .parseInt(str.substring(2 * i + 1, 2 * i + 2), 16));
        }
        return bts;
    }

}
