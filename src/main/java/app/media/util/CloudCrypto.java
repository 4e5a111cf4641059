/*
 * Keeps one lazily created instance holding a DES key generated from a seed string, and offers
 * static methods that encrypt and decrypt strings. Encryption runs encryptRaw, turns the cipher
 * bytes into upper-case hex with toHex, then Base64-encodes that hex text. decryptString and
 * decryptBytes undo the chain with a Base64 decode, fromHex and decryptRaw. The public methods and
 * getInstance are synchronized on the class, so the instance is created only once. When
 * encryptionEnabled is false, strings pass through unchanged, but decryptBytes always decrypts.
 */
package app.media.util;

import android.util.Log;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class CloudCrypto {
    private static final String TAG = "PrirorexCloudCrypto";
    /**
     * Never reassigned in this class; encryptString and decryptString check it, decryptBytes does
     * not.
     */
    private static boolean encryptionEnabled = true;
    private static CloudCrypto instance;
    private static final String SEED_KEY = "SEED_KEY_PLACEHOLDER";

    private Key secretKey;

    private CloudCrypto(String seedKey) {
        this.initKey(seedKey);
    }

    private static synchronized CloudCrypto getInstance() {
        if (CloudCrypto.instance == null) {
            // The key is generated only on first use, and every later call reuses this instance
            // and its key.
            CloudCrypto.instance = new CloudCrypto(CloudCrypto.SEED_KEY);
        }

        return CloudCrypto.instance;
    }

    public static synchronized String encryptString(String content) {
        if (CloudCrypto.encryptionEnabled) {
            try {
                CloudCrypto crypto = CloudCrypto.getInstance();
                String encrypted = crypto.encryptToHex(content);

                Base64Utils base64 = new Base64Utils();
                // The hex text is what gets Base64-encoded, so cipher bytes 0x0A 0xFF become
                // "0AFF" before encoding. Any exception is logged and null is returned.
                return new String(base64.encode(encrypted.getBytes()));
            } catch (Exception e) {
                Log.e(CloudCrypto.TAG, e.getMessage());
            }
            return null;
        } else {
            return content;
        }
    }

    public static synchronized String decryptBytes(byte[] buffer) {
        try {
            CloudCrypto crypto = CloudCrypto.getInstance();

            Base64Utils base64 = new Base64Utils();
            // Matches decryptString but takes the Base64 bytes directly and ignores
            // encryptionEnabled.
            return crypto.decryptHex(new String(base64.decode(buffer)));
        } catch (Exception e) {
            Log.e(CloudCrypto.TAG, e.getMessage());
        }
        return null;
    }

    public static synchronized String decryptString(String content) {
        if (CloudCrypto.encryptionEnabled) {
            try {
                CloudCrypto crypto = CloudCrypto.getInstance();

                Base64Utils base64 = new Base64Utils();
                return crypto.decryptHex(new String(base64.decode(content.getBytes())));
            } catch (Exception e) {
                Log.e(CloudCrypto.TAG, e.getMessage());
            }
            return null;
        } else {
            return content;
        }
    }

    private void initKey(String seedKey) {
        KeyGenerator keyGen;

        try {
            keyGen = KeyGenerator.getInstance("DES");
            // If key generation throws, the error is logged and secretKey stays null; the cipher
            // methods then fail in init, log, and return null.
            keyGen.init(new SecureRandom(seedKey.getBytes()));
            this.secretKey = keyGen.generateKey();
        } catch (Exception e) {
            Log.e(CloudCrypto.TAG, e.getMessage());
        }
    }

    private static String toHex(byte[] buffer) {
        String s = "";
        String s2 = "";

        for (byte b : buffer) {
            // Masking with 0xFF keeps the value in 0–255, and a single digit gets a leading zero
            // so every byte takes two chars, so 0x05 becomes "05".
            s2 = Integer.toHexString(b & 0xFF);
            if (s2.length() == 1) {
                s = s + "0" + s2;
            } else {
                s = s + s2;
            }
        }

        // Written in upper case; fromHex accepts either case because Integer.parseInt with radix
        // 16 does.
        return s.toUpperCase();
    }

    private static byte[] fromHex(byte[] buffer) {
        if (buffer == null) {
            throw new IllegalArgumentException("Null pointer");
        }

        int length = buffer.length;
        byte[] result;
        String s;
        int value;
        // Each byte needs two hex chars, so odd lengths are rejected. "0AFF" gives {0x0A, 0xFF},
        // and the cast keeps the low 8 bits, so 255 is stored as -1.
        if (length % 2 != 0) {
            throw new IllegalArgumentException("length is not even");
        } else {
            result = new byte[length / 2];
            s = "";

            for (int i = 0; i < length; i = i + 2) {
                s = new String(buffer, i, 2);
                value = Integer.parseInt(s, 16);
                result[i / 2] = (byte) value;
            }

            return result;
        }
    }

    private String decryptHex(String content) {
        try {
            // Bad hex or a failed decrypt is logged and gives an empty string rather than null.
            byte[] buffer = CloudCrypto.fromHex(content.getBytes());
            byte[] result = this.decryptRaw(buffer);
            return new String(result);
        } catch (Exception e) {
            Log.e(CloudCrypto.TAG, e.getMessage());
        }
        return "";
    }

    private byte[] decryptRaw(byte[] buffer) {
        byte[] result = null;
        try {
            // Uses the same "DES" transformation as encryptRaw, so the provider's default mode and
            // padding match on both sides.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, this.secretKey);
            result = cipher.doFinal(buffer);
        } catch (Exception e) {
            Log.e(CloudCrypto.TAG, e.getMessage());
        }
        return result;
    }

    private String encryptToHex(String content) {
        try {
            // On any error the empty string is returned, and encryptString then Base64-encodes it.
            byte[] buffer = this.encryptRaw(content.getBytes());
            return CloudCrypto.toHex(buffer);
        } catch (Exception e) {
            Log.e(CloudCrypto.TAG, e.getMessage());
        }
        return "";
    }

    private byte[] encryptRaw(byte[] buffer) {
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, this.secretKey);
            result = cipher.doFinal(buffer);
        } catch (Exception e) {
            Log.e(CloudCrypto.TAG, e.getMessage());
        }
        return result;
    }
}
