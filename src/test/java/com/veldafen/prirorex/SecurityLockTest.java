/*
 * Tests the security lock: the gesture or fingerprint asked again after more than 90 seconds away
 * and at launch, too many wrong gestures, changing the gesture in settings, and the fingerprint
 * switch. loginWithGesture logs in and sets PATTERN. switchOf and flip work a settings row's
 * switch, and touch makes the fingerprint reader succeed or fail. fingerprintReader prepares a
 * phone with a reader and a screen lock, and registers PhoneKeyStore under the AndroidKeyStore
 * name. PhoneKeyStore's generator and store share one static map, so a key made when fingerprint
 * is turned on can be loaded later.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.view.ViewGroup;

import app.storage.TransferRecordStore;

import com.veldafen.ui.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The security lock: idle re-verification, verification at launch, gesture, fingerprint. */
public class SecurityLockTest extends AppTest {

    /**
     * Each character is one cell drawn on the lock view, so both patterns have five cells, above
     * the four-point minimum.
     */
    private static final String PATTERN = "03678";
    private static final String OTHER = "01258";

    @Test
    public void gestureSetAtLoginIsAskedAfterMoreThan90sAwayAndTheRightOneOpensTheApp() {
        Ui ui = loginWithGesture();
        String stored = TransferRecordStore.getInstance().getCurrentAccount().getGesturePassword();
        // The stored value must be non-empty and must not contain the pattern text, so the pattern
        // is not kept as plain text.
        assertFalse("kept encrypted on the account: " + stored, stored.isEmpty() || stored.contains(PATTERN));

        // 90,000 ms away asks nothing but 90,001 ms does, so the lock needs strictly more than 90
        // seconds away.
        ui.away(90_000);
        assertEquals("90 s away asks nothing", "HomeActivity", screen(ui));
        ui.away(90_001);
        assertEquals("GestureActivity", screen(ui));
        ui.find("请绘制手势密码");
        ui.draw("mLockPatternView", PATTERN);
        assertEquals("HomeActivity", screen(ui));
    }

    @Test
    public void gestureIsAskedAtLaunchAndBackingOutClosesTheApp() {
        loginWithGesture().current().finish();
        Ui ui = new Ui().start(Ui.launcherIntent());
        ui.find("请绘制手势密码");
        assertEquals("GestureActivity", screen(ui));
        ui.back();
        // Backing out of the launch gesture closes the app instead of letting the user in.
        assertNull("nothing of the app is left on screen", ui.current());
    }

    @Test
    public void fiveWrongGesturesLeadToTheOtherMethodsAndAccountLogin() {
        Ui ui = loginWithGesture().away(91_000);
        // A three-cell pattern gets the minimum-length message and does not count, so the four
        // wrong five-cell patterns after it still leave one try.
        ui.draw("mLockPatternView", "012");
        ui.find("至少连接4个点，请重新绘制");
        for (int i = 0; i < 4; i++) {
            ui.draw("mLockPatternView", OTHER);
        }
        assertEquals("a too short pattern is not a failure", "GestureActivity", screen(ui));
        ui.find("手势密码错误，请重试");
        // The fifth wrong pattern goes past the limit and sends the user to choose another way in.
        ui.draw("mLockPatternView", OTHER);
        assertEquals("ChooseOtherLoginMethodActivity", screen(ui));
        ui.find("手势密码错误次数过多，请重新登录");
        // Apart from the first text on screen, the only choice offered is account and password
        // login.
        assertEquals(Collections.singletonList("账号密码登录"), ui.texts().subList(1, ui.texts().size()));
        ui.click("账号密码登录");
        assertEquals("LoginActivity", screen(ui));
    }

    @Test
    public void gestureSetChangedAndClosedInTheSettings() {
        Ui ui = loginAs("demo", "demo1234").click("我的").click("设置").click("linear_gesture");
        flip(ui, "linear_switch");
        // The second drawing doesn't match the first, so the app asks again; the first drawing is
        // kept, and drawing PATTERN once more confirms it.
        ui.draw("mLockPatternView", PATTERN).draw("mLockPatternView", OTHER);
        ui.find("与上次绘制不一致，请重新绘制");
        ui.draw("mLockPatternView", PATTERN);
        assertEquals("GestureSettingActivity", screen(ui));
        assertTrue(switchOf(ui, "linear_switch").isChecked());

        // Changing the gesture asks for the current pattern first, then the new one twice.
        ui.click("修改手势密码").draw("mLockPatternView", PATTERN);
        ui.find("请绘制新的手势密码");
        ui.draw("mLockPatternView", OTHER).draw("mLockPatternView", OTHER);

        flip(ui, "linear_switch");
        // Turning the gesture off asks for the current pattern, now OTHER, so the old PATTERN is
        // rejected.
        ui.draw("mLockPatternView", PATTERN);
        ui.find("手势密码错误，请重试");
        ui.draw("mLockPatternView", OTHER);
        assertEquals("手势密码已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(switchOf(ui, "linear_switch").isChecked());
        // With the gesture off, time away leaves the user on the same screen.
        ui.away(91_000);
        assertEquals("a closed gesture is not asked", "GestureSettingActivity", screen(ui));
    }

    @Test
    public void withNoFingerprintEnrolledTheSwitchSendsTheUserToTheSystemSettings() {
        fingerprintReader(false);
        Ui ui = loginAs("demo", "demo1234").click("我的").click("设置");
        flip(ui, "linear_fingerprint");
        assertEquals("请先在系统设置中录入指纹", ShadowToast.getTextOfLatestToast());
        // The app sends the user to the system Settings activity, and the switch stays off.
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings"), ui.outside().getComponent());
        assertFalse(switchOf(ui, "linear_fingerprint").isChecked());
    }

    @Test
    public void fingerprintTurnedOnIsAskedAfterTimeAwayInsteadOfTheGesture() {
        fingerprintReader(true);
        Ui ui = loginWithGesture().click("我的").click("设置");
        flip(ui, "linear_fingerprint");
        assertEquals("FingerprintAuthenticateActivity", screen(ui));
        // One successful touch is needed before the switch shows as on.
        touch(ui, true);
        assertTrue(switchOf(ui, "linear_fingerprint").isChecked());

        ui.away(91_000);
        // After time away the fingerprint screen replaces the gesture screen; a failed touch shows
        // the retry message, and a good one returns to the screen the user left.
        assertEquals("FingerprintActivity", screen(ui));
        touch(ui, false);
        ui.find("指纹不匹配，请重试");
        touch(ui, true);
        assertEquals("SettingActivity", screen(ui));
    }

    /** demo logs in and sets PATTERN when the app asks for a gesture; on the home screen. */
    private static Ui loginWithGesture() {
        Ui ui = openLogin().type("user_name", "demo").type("user_pwd", "demo1234").click("btn_login");
        ui.draw("mLockPatternView", PATTERN);
        // The app asks for the pattern twice when it is first set; find checks that the second
        // prompt appears between the two drawings.
        ui.find("请再次绘制手势密码");
        ui.draw("mLockPatternView", PATTERN);
        assertEquals("HomeActivity", screen(ui));
        return ui;
    }

    private static String screen(Ui ui) {
        return ui.current().getClass().getSimpleName();
    }

    /** The switch of a settings row. */
    private static SwitchButton switchOf(Ui ui, String row) {
        // The first SwitchButton child of the row is returned, and a row without one fails the
        // test.
        ViewGroup group = (ViewGroup) ui.find(row);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SwitchButton) {
                return (SwitchButton) group.getChildAt(i);
            }
        }
        throw new AssertionError("no switch in " + row);
    }

    private static void flip(Ui ui, String row) {
        switchOf(ui, row).performClick();
        // idle lets the click's effects, such as a new screen or a toast, happen before the caller
        // checks them.
        ui.idle(300);
    }

    /** A finger on the reader: the enrolled one or another. */
    private static void touch(Ui ui, boolean enrolled) {
        // The shadow of the fingerprint service reports a success or failure to whatever
        // authentication is running.
        ShadowFingerprintManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        if (enrolled) {
            reader.authenticationSucceeds();
        } else {
            reader.authenticationFails();
        }
        ui.idle(300);
    }

    /** A phone with a fingerprint reader and a screen lock; enrolled: a finger is set up in its settings. */
    private static void fingerprintReader(boolean enrolled) {
        // The existing AndroidKeyStore provider is removed first, because Security.addProvider
        // does nothing when a provider with the same name is already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new PhoneKeyStore());
        ShadowFingerprintManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        reader.setIsHardwareDetected(true);
        // One default fingerprint counts as enrolled; zero leaves none, which makes the switch
        // send the user to settings.
        reader.setDefaultFingerprints(enrolled ? 1 : 0);
        ShadowKeyguardManager keyguard = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE));
        // The phone also reports a secure screen lock.
        keyguard.setIsKeyguardSecure(true);
    }

    /** The phone's AndroidKeyStore: the AES keys its key generator makes, kept in memory under their alias. */
    public static class PhoneKeyStore extends Provider {
        /**
         * Static so that every Generator and Store the provider creates by class name sees the
         * same keys.
         */
        static final Map<String, Key> KEYS = Collections.synchronizedMap(new HashMap<>());

        PhoneKeyStore() {
            super("AndroidKeyStore", "1", "the phone's key store");
            // Services are registered by class name, so each getInstance call creates a new
            // Generator or Store.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // Only a KeyGenParameterSpec is taken, and its alias is where the next generated
                // key is saved.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            /**
             * Initialising without a spec is not supported, since there would be no alias to keep
             * the key under.
             */
            @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
            @Override protected void engineInit(int size, SecureRandom random) { throw new UnsupportedOperationException(); }
            @Override protected SecretKey engineGenerateKey() {
                // 16 random bytes make a 128-bit AES key, kept under the alias from init;
                // generating again with the same alias replaces the earlier key.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static class Store extends KeyStoreSpi {
            /**
             * Keys come straight from the map; the password is ignored, and an unknown alias gives
             * null.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            /**
             * The store holds no certificates, so every certificate query answers null or false.
             */
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            /**
             * load and store do nothing; keys live only in the static map, which keeps them across
             * tests in the same class loader.
             */
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }
}
