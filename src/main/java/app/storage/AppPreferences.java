/*
 * Data holder for the app's stored settings, marked with @Preferences under the name
 * "cunnarcloud_preference". The class declares only private fields, with no constructor logic or
 * accessors, so any reading or writing of them happens outside this class. The fields mix
 * primitives, strings and two structured types, AfterInstallInfo and AccountInfo. A nested
 * KeyValue type pairs a string key with a string value.
 */
package app.storage;

import app.preferences.annotation.Preferences;

import com.veldafen.prirorex.data.AccountInfo;
import com.veldafen.prirorex.data.AfterInstallInfo;

/**
 * 预设参数
 *
 */
@Preferences(name = "cunnarcloud_preference")
public class AppPreferences {
    private int languageIndex;
    /**
     * Structured values rather than flat fields; these hold whole objects.
     */
    private AfterInstallInfo installInfo;
    private AccountInfo accountInfo;
    private int recordDuration;
    private int recordQuality;
    private int themeMode;
    private String serverAddress;
    private String backupAddress;
    private int pageSize;
    private String uploadKey;
    private boolean rememberPassword;
    private boolean autoLogin;
    private boolean firstRun;
    private boolean debugEnabled;
    private String logLevel;
    private boolean videoAutoPlay;
    private boolean cacheEnabled;
    private long lastActiveTime;
    private long lastSyncTime;
    private String lastPhoneNumber;
    private String deviceToken;
    private String wifiSsid;
    private String wifiPassword;
    private boolean hiddenFlag;
    private boolean backgroundLocked;
    private boolean streamEnabled;
    private boolean syncEnabled;
    private boolean guideShown;
    private String lastErrorMessage;
    private boolean fingerprintEnabled;
    private boolean gestureSet;
    private boolean smsLoginEnabled;
    private boolean passwordLoginEnabled;
    private boolean faceLoginEnabled;
    private long lastUpdateCheckTime;
    private boolean organizationVerified;
    private String organizationId;
    private long serverTimeOffset;
    private boolean verifyPending;
    private boolean pushEnabled;
    private boolean notificationEnabled;
    private boolean locationEnabled;
    private boolean onlineStatus;
    private boolean wifiOnlyEnabled;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    private boolean darkModeEnabled;
    private boolean shakeEnabled;
    private boolean voiceEnabled;
    private boolean cameraPreviewEnabled;
    private String avatarUrl;
    private String nickname;
    private int appVersionCode;
    private String regionCode;
    private String accountName;
    private String phoneNumber;
    private String sessionId;
    private String refreshToken;
    private int userId;
    private int avatarVersion;
    private String cloudToken;
    private String deviceId;

    /**
     * Simple pair whose fields are public and mutable, so direct field access and the getters
     * always see the same data.
     */
    public static class KeyValue {
        public String key;
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        /**
         * Returns true for any pair, including one with a null key or value.
         */
        public boolean isValid() {
            return true;
        }
    }
}
