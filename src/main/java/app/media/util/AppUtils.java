/*
 * Static helpers for the current user's files, string hashing, reversible AES encryption, device
 * checks and one clickable TextView setup. The avatar and signature paths build a hex file name
 * from a SHA digest of the user token and hand it to StoragePaths. encryptAes runs encryptToBytes,
 * which builds the key from the Base64 constant AES_KEY, encrypts through encryptWithKey and
 * Base64-encodes the result. decryptAes reverses that chain with the same key and the same
 * transformation, so the two must change together. encode, decode and getAvatarUrl only delegate
 * to these methods.
 */
package app.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.storage.StoragePaths;
import com.veldafen.prirorex.data.DevelopmentDevice;
import com.veldafen.prirorex.yeahip.R;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import me.ralledor.fury.utils.DeviceUtils;
import me.ralledor.fury.utils.FileIoUtils;
import me.ralledor.fury.utils.JsonUtils;
import me.ralledor.fury.utils.LogUtils;

public class AppUtils {
    private static final String TAG = "PrirorexUtils";
    /**
     * Indexed by nibble value 0–15, so toHexChars, and through it sha1, always produce lower-case
     * hex.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Base64 text of the AES key bytes, decoded afresh by both encryptToBytes and decryptAes;
     * changing it leaves earlier ciphertext unreadable by decryptAes.
     */
    private static final String AES_KEY = "uShdIWLmMDWGxKNwHenETw==";


    public static String getAvatarPath() {
        // The token bytes are hashed and hex-encoded into a per-user file name; getAvatarUri and
        // getSignaturePath derive the same key, so all three stay in step. An empty key returns an
        // empty string instead of a path.
        String key = ByteUtils.bytesToHex(HashUtil.digestBytes("SHA", UserAccountUtil.getToken().getBytes()));
        return !TextUtils.isEmpty(key) ? StoragePaths.recordDirectory(key.concat(".png")) : "";
    }

    public static String getAvatarUri() {
        String key = ByteUtils.bytesToHex(HashUtil.digestBytes("SHA", UserAccountUtil.getToken().getBytes()));
        // Same token-derived file name as getAvatarPath, but resolved through
        // StoragePaths.logDirectory instead of recordDirectory.
        return !TextUtils.isEmpty(key) ? StoragePaths.logDirectory(key.concat(".png")) : "";
    }

    public static String getSignaturePath() {
        String key = ByteUtils.bytesToHex(HashUtil.digestBytes("SHA", UserAccountUtil.getToken().getBytes()));
        // Appends a _signature suffix and a .jpg extension to the key, so key abc becomes
        // abc_signature.jpg in the record directory.
        return !TextUtils.isEmpty(key) ? StoragePaths.recordDirectory(key.concat("_signature").concat(".jpg")) : "";
    }

    public static String getPlaceholderIds() {
        StringBuffer buffer = new StringBuffer();
        // Always returns the text "1,2," with a trailing comma.
        buffer.append(1).append(",").append(2)
                .append(",");
        return buffer.toString();
    }

    /**
     * Lower-case hex MD5 digest of a string.
     *
     * @param content text to hash
     * @return md5 hex string
     */
    public static String md5(String content) throws NoSuchAlgorithmException {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(content.getBytes());
        byte[] bytes = md.digest();
        // MD5 always yields 16 bytes, so the output is fixed at 32 chars; each byte is split into
        // its high nibble, shifted down by 4, and its low nibble, so 0x3c becomes '3' then 'c'.
        int size = 16;
        char str[] = new char[size * 2];
        int k = 0;
        for (int i = 0; i < size; i++) {
            byte byte0 = bytes[i];
            str[k++] = hexChars[(byte0 & 0xf0) >>> 4];
            str[k++] = hexChars[byte0 & 0xf];
        }
        return new String(str);
    }

    /**
     * AES-encrypts a string and base64-encodes the result.
     */
    private static byte[] encryptToBytes(String sSrc) {
        try {
            // The key bytes are Base64-decoded from AES_KEY on every call, and the cipher output
            // is Base64-encoded so encryptAes can read it as text. Any exception is printed and
            // null is returned.
            byte[] keyByteType = Base64Utils.decodeBytes(AES_KEY.getBytes());
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyByteType, "AES");
            return new Base64Utils().encode(encryptWithKey(sSrc.getBytes(), secretKeySpec));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static char[] toHexChars(byte[] bytes) {
        int length = bytes.length;
        // The output is twice the input length (length << 1), because each byte writes two chars,
        // high nibble first.
        char str[] = new char[length << 1];
        int k = 0;
        for (int i = 0; i < length; i++) {
            str[k++] = HEX_DIGITS[(bytes[i] & 0xf0) >>> 4];
            str[k++] = HEX_DIGITS[bytes[i] & 0xf];
        }
        return str;
    }

    public static String sha1(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(content.getBytes());
            // SHA-1 yields 20 bytes, so the result is 40 lower-case hex chars; null is returned
            // only when SHA-1 is unavailable.
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptAes(String sSrc) {
        String encryptString = null;
        // Null or empty input skips encryption and returns null; otherwise the Base64 bytes are
        // read back as UTF-8 text.
        if (!TextUtils.isEmpty(sSrc)) {
            try {
                encryptString = new String(encryptToBytes(sSrc), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encryptString;
    }

    private static String toHexString(byte[] bytes) {
        return new String(toHexChars(bytes));
    }

    private static byte[] encryptWithKey(byte[] sSrc, Key key) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher;
        try {
            // Must use the same transformation string as decryptAes for round trips to work. A
            // missing padding or algorithm is logged and gives null, while key, block-size and
            // padding errors go to the caller.
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(sSrc);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error("the encrypt algorithm no found", e);
        }
        return null;
    }

    /**
     * Decrypts a base64-encoded AES string.
     *
     * @param sSrc base64 ciphertext
     * @return decrypted text, "" for empty input, null on failure
     */
    public static String decryptAes(String sSrc) {
        if (TextUtils.isEmpty(sSrc)) {
            return "";
        }
        String decryptString = "";
        try {
            // The Base64 layer added by encryptToBytes is removed first, then the bytes are
            // decrypted with a key rebuilt from AES_KEY.
            byte[] dncryptBytes = Base64Utils.decodeBytes(sSrc.getBytes());
            byte[] keyByteType = Base64Utils.decodeBytes(AES_KEY.getBytes());
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyByteType, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            try {
                decryptString = new String(cipher.doFinal(dncryptBytes), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
            return null;
        }
        return decryptString;
    }

    public static boolean isDahuaDevice() {
        // Case-insensitive comparison of the manufacturer with one fixed brand name.
        return "Dahua".equalsIgnoreCase(DeviceUtils.getManufacturer());
    }

    /**
     * Compresses a bitmap to JPEG and encodes it as base64.
     *
     * @return base64 string
     */
    public static String bitmapToBase64(Bitmap bit) {
        Base64Utils base64 = new Base64Utils();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] bytes = output.toByteArray();
        return new String(base64.encode(bytes));
    }

    /**
     * Whether this device's id is listed in the development device list.
     *
     * @param context context
     * @return true if it is a development device
     */
    public static boolean isDevelopmentDevice(Context context) {
        List<String> developmentDevices = null;
        // The asset's JSON is parsed into DevelopmentDevice. A missing or empty asset leaves the
        // list null, and the method then returns false.
        String jsonString = FileIoUtils.readAsset(context, "development_device");
        if (!TextUtils.isEmpty(jsonString)) {
            DevelopmentDevice developmentDevice =
                    JsonUtils.fromJson(jsonString, DevelopmentDevice.class);
            developmentDevices = developmentDevice.getAndroidId();
        }
        // Exact string match of DeviceUtils.getDeviceId against the listed ids.
        if (developmentDevices != null
                && developmentDevices.contains(DeviceUtils.getDeviceId(context))) {
            return true;
        }
        return false;
    }

    /**
     * 设置可点击的TextView
     *
     * @param context
     * @param textView
     * @param text
     * @param span     点击事件
     */
    public static void setClickableText(Context context, TextView textView, String text,
                                        ClickableSpan span) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        String click = context.getString(R.string.operate_guide);
        // The span covers the first occurrence of the operate_guide string in text; if that string
        // starts at index 5 and is 4 chars long, then start is 5 and end is 9.
        int start = text.indexOf(click);
        int end = start + click.length();
        //设置文字的前景色
        spanBuilder.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.colorAccent)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置点击事件
        spanBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spanBuilder);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. The highlight color
        // 0x000000 has zero alpha, so no highlight shows on tap.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0x000000);
    }

    /**
     * 加密要保存的手势密码，见 {@link #encryptAes(String)}。
     */
    public static String encode(String content) {
        return encryptAes(content);
    }

    /**
     * 解密保存的手势密码，见 {@link #decryptAes(String)}。
     */
    public static String decode(String content) {
        return decryptAes(content);
    }

    /**
     * 当前用户头像的本地文件，见 {@link #getAvatarPath()}。
     */
    public static String getAvatarUrl() {
        return getAvatarPath();
    }

    /**
     * 本应用不保存设备白名单，所以 root 过的设备只有在开发设备列表中时才能继续使用。
     */
    public static boolean isWhitelistedDevice() {
        // Always returns false.
        return false;
    }
}
