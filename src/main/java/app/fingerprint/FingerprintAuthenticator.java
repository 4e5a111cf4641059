/*
 * Runs Android fingerprint authentication tied to an AES/CBC/PKCS7 cipher whose key lives in the
 * Android keystore and can only be used after the user authenticates. The constructor gets the
 * keyguard service and, from API 23 on, the fingerprint service, then initCrypto gets keystore,
 * key generator and cipher instances. authenticate creates a new key, initializes the cipher,
 * wraps it in a CryptoObject and starts the system scan with a new cancellation signal kept in a
 * field. cancelAuthentication cancels that signal, and the callback wrapper forwards events and
 * refetches the crypto instances when a session ends.
 */
package app.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import me.ralledor.fury.utils.DeviceUtils;

public class FingerprintAuthenticator
{
    /**
     * createKey deletes any entry under this alias before generating, so the keystore holds one
     * key for this class.
     */
    private static final String keyAlias = "FingerprintAuthenticationDefaultKey";
    private static final String keyStoreProvider = "AndroidKeyStore";
    private final KeyguardManager keyguardManager;

    /**
     * Stays null below API 23, which makes isFingerprintSupported false, so every public operation
     * returns early or reports false.
     */
    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    /**
     * Signal of the latest session; null when none was started, after cancelAuthentication, and
     * after each initCrypto call.
     */
    private CancellationSignal cancellationSignal;

    public FingerprintAuthenticator(Context context)
    {
        keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (DeviceUtils.getSdkVersion() >= 23)
        {
            fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        // When unsupported, initCrypto returns early and keyStore, keyGenerator and cipher stay
        // null; the methods using them check support first.
        initCrypto();
    }

    /**
     * Relies on createKey having loaded the keystore and generated the key under the alias; any
     * failure is rethrown unchecked.
     */
    private void initCipherWithKey()
    {
        try
        {
            SecretKey secretKey = (SecretKey)keyStore.getKey(keyAlias, null);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void createKey()
    {
        if (!isFingerprintSupported())
        {
            return;
        }
        try
        {
            // An AndroidKeyStore instance must be loaded before containsAlias or deleteEntry can
            // be called on it.
            keyStore.load(null);
            if (keyStore.containsAlias(keyAlias))
            {
                keyStore.deleteEntry(keyAlias);
            }
            // Requiring user authentication means the cipher only works through the CryptoObject
            // handed to the fingerprint scan.
            KeyGenParameterSpec.Builder specBuilder = new KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(specBuilder.build());
            keyGenerator.generateKey();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initCrypto()
    {
        if (!isFingerprintSupported())
        {
            return;
        }
        try
        {
            keyStore = KeyStore.getInstance(keyStoreProvider);
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keyStoreProvider);
            // Block mode and padding must match the key spec in createKey, or cipher.init rejects
            // the key.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (KeyStoreException | NoSuchPaddingException | NoSuchAlgorithmException | NoSuchProviderException e)
        {
            throw new RuntimeException("failed to get cipher instances", e);
        }
        cancellationSignal = null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isEnrolledAndSecure()
    {
        // isFingerprintSupported runs first, so fingerprintManager is non-null before
        // hasEnrolledFingerprints is called.
        return isFingerprintSupported() &&
                keyguardManager.isKeyguardSecure() &&
                fingerprintManager.hasEnrolledFingerprints();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isFingerprintSupported()
    {
        // The short-circuit order checks the API level and null before isHardwareDetected is
        // called.
        return android.os.Build.VERSION.SDK_INT >= 23 &&
                fingerprintManager != null &&
                fingerprintManager.isHardwareDetected() &&
                keyguardManager != null;
    }

    public boolean isFingerprintAvailable()
    {
        // True only when hardware is present, the keyguard is secure and at least one fingerprint
        // is enrolled.
        return isFingerprintSupported() && isEnrolledAndSecure();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(final FingerprintManager.AuthenticationCallback authCallback)
    {
        if (!isFingerprintSupported())
        {
            return;
        }
        // A fresh key is generated for every authentication attempt
        createKey();
        initCipherWithKey();
        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
        final CancellationSignal sessionSignal = new CancellationSignal();
        // Kept in the field for cancelAuthentication, and in a local so the error handler can tell
        // whether a newer session replaced it.
        cancellationSignal = sessionSignal;
        FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback()
        {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString)
            {
                if (authCallback != null)
                {
                    authCallback.onAuthenticationError(errorCode, errString);
                }
                // Errors end the session, so new cipher and key instances are fetched, and this
                // session's cancellation signal is dropped; a newer session's signal is kept.
                CancellationSignal currentSignal = FingerprintAuthenticator.this.cancellationSignal;
                FingerprintAuthenticator.this.initCrypto();
                // Example: session A errors after session B started; the field holds B's signal,
                // initCrypto sets it to null, the signals differ, so B's is restored. If A was
                // current, the field stays null.
                if (currentSignal != sessionSignal)
                {
                    FingerprintAuthenticator.this.cancellationSignal = currentSignal;
                }
            }

            @Override
            public void onAuthenticationFailed()
            {
                if (authCallback != null)
                {
                    authCallback.onAuthenticationFailed();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString)
            {
                if (authCallback != null)
                {
                    authCallback.onAuthenticationHelp(helpCode, helpString);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
            {
                if (authCallback != null)
                {
                    authCallback.onAuthenticationSucceeded(result);
                }
                // A success ends the session, so the instances are refetched and the stored signal
                // is cleared.
                FingerprintAuthenticator.this.initCrypto();
            }
        };
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authenticationCallback, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void cancelAuthentication()
    {
        if (!isFingerprintSupported())
        {
            return;
        }
        // Clearing after cancel makes a repeated call do nothing rather than cancel the same
        // signal again.
        if (cancellationSignal != null)
        {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
