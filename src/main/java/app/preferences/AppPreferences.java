/*
 * Keeps the app's persisted settings, login data, flags, counters and timestamps in one private
 * Android SharedPreferences file, reached through a lazily created singleton. getInstance builds
 * the single instance on its first call, and the constructor stores the preferences handle and one
 * Editor in static fields that every later read and write reuses. Each getter reads one key and
 * falls back to a fixed default, and each setter writes one key, skipping null Strings, and calls
 * apply. Each clear method removes one key, so the matching getter returns its default again. Two
 * keys hold objects that Gson turns into JSON text on write and back into objects on read, and
 * every method except getInstance and the constructor does its work while holding the lock on
 * AppPreferences.class.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.base.BasePreferences;

import com.google.gson.Gson;

import com.veldafen.prirorex.data.AccountInfo;
import com.veldafen.prirorex.data.AfterInstallInfo;

/**
 * Final, and its constructor is private, so getInstance is the only way callers obtain an
 * instance.
 */
public final class AppPreferences extends BasePreferences {

    /**
     * Set on the first getInstance call and returned unchanged by every later call.
     */
    private static AppPreferences instance;
    /**
     * Handle to the file opened in the constructor; every getter reads through it, and a null
     * handle makes a getter return the same default it uses for a missing key.
     */
    private static SharedPreferences preferences;
    /**
     * One Editor obtained once and reused by every put and remove; each write calls apply right
     * after its single change while holding the class lock, so each key is applied on its own
     * rather than batched with others.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Only the first call uses the context to open the file; later calls return the existing
     * instance whatever context they pass.
     */
    public static AppPreferences getInstance(Context context){
        if (instance == null){
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Private, so instances are only made through getInstance.
     */
    private AppPreferences(Context context){
        // MODE_PRIVATE keeps the file to this app; the name string decides which file on disk
        // holds every key below, so changing it starts from an empty store where every getter
        // returns its default.
        preferences = context.getSharedPreferences("cunnarcloud_preference", Context.MODE_PRIVATE);
        // edit() is called once here and the Editor kept, so setters and clear methods need no
        // edit() call of their own.
        editor = preferences.edit();
    }

    /**
     * Writes the same is_update key that isUpdate reads and clearIsUpdate removes.
     */
    public void setIsUpdate(boolean isUpdate){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                // apply updates the in-memory values at once, so a following isUpdate already sees
                // the new value, while the disk write happens in the background and reports no
                // failure to the caller.
                editor.putBoolean("is_update", isUpdate).apply();
            }
        }
    }

    /**
     * Removes has_fq_notary, so hasFqNotary returns its default false until setHasFqNotary stores
     * a value again.
     */
    public void clearHasFqNotary() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("has_fq_notary").apply();
            }
        }
    }

    /**
     * Defaults to true: this reads as true until setAfterOperateTip(false) is stored, and reads
     * true again after clearAfterOperateTip.
     */
    public boolean isAfterOperateTip(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("after_operate_tip", true);
            }
            // Same value as the default in the lookup above, so a missing handle reads just like a
            // missing key.
            return true;
        }
    }

    /**
     * After this, hasIprProtection returns false until setHasIprProtection stores a value.
     */
    public void clearHasIprProtection() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("has_ipr_protection").apply();
            }
        }
    }

    /**
     * Defaults to true, so the tip counts as enabled until setShowBatteryLowTip(false) is stored.
     */
    public boolean isShowBatteryLowTip(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_show_battery_low_tip", true);
            }
            return true;
        }
    }

    /**
     * After this, hasPhonePermission reads false until setHasPhonePermission writes the key again.
     */
    public void clearHasPhonePermission() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("has_phone_permission").apply();
            }
        }
    }

    /**
     * Unlike most of the show flags in this class, this one defaults to false, so it reads false
     * until setShowBindPhone(true) is stored.
     */
    public boolean isShowBindPhone(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_show_bind_phone", false);
            }
            return false;
        }
    }

    /**
     * After removal, getInstallCode returns the empty string.
     */
    public void clearInstallCode() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("install_code").apply();
            }
        }
    }

    /**
     * Reads show_appanimation_state, a key without the is_ prefix used by the other show flags; it
     * defaults to true.
     */
    public boolean isShowAppAnimationState(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("show_appanimation_state", true);
            }
            return true;
        }
    }

    /**
     * isAutoLogin defaults to true, so clearing this key makes auto login read as on again, not
     * off.
     */
    public void clearIsAutoLogin() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_auto_login").apply();
            }
        }
    }

    /**
     * Defaults to true until setShowHomeLocationPermission(false) is stored.
     */
    public boolean isShowHomeLocationPermission(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_show_home_location_permission", true);
            }
            return true;
        }
    }

    /**
     * After removal, isDebtor reads its default false.
     */
    public void clearIsDebtor() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_debtor").apply();
            }
        }
    }

    /**
     * Defaults to true until setShowIprHelpTip(false) is stored.
     */
    public boolean isShowIprHelpTip(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_show_ipr_help_tip", true);
            }
            return true;
        }
    }

    /**
     * After removal, isFingerprintVerifyLoginFail reads its default false.
     */
    public void clearIsFingerprintVerifyLoginFail() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_fingerprint_verify_login_fail").apply();
            }
        }
    }

    /**
     * Defaults to true until setShowIprNew(false) is stored.
     */
    public boolean isShowIprNew(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_show_ipr_new", true);
            }
            return true;
        }
    }

    /**
     * isFirstTimeSetGestureLock defaults to true, so after this it reads as a first time again.
     */
    public void clearIsFirstTimeSetGestureLock() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_first_time_set_gesture_lock").apply();
            }
        }
    }

    /**
     * Defaults to true until setShowIprUploadTip(false) is stored.
     */
    public boolean isShowIprUploadTip(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_show_ipr_upload_tip", true);
            }
            return true;
        }
    }

    /**
     * Removes only the boolean is_flush_token; the String under flush_token stays until
     * clearFlushToken removes it.
     */
    public void clearIsFlushToken() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_flush_token").apply();
            }
        }
    }

    /**
     * Reads local_record_show, defaulting to true.
     */
    public boolean isLocalRecordShow(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("local_record_show", true);
            }
            return true;
        }
    }

    /**
     * After removal, isLoginSuccess reads false.
     */
    public void clearIsLoginSuccess() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_login_success").apply();
            }
        }
    }

    /**
     * Defaults to true until setShowPhonePermission(false) is stored.
     */
    public boolean isShowPhonePermission(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_show_phone_permission", true);
            }
            return true;
        }
    }

    /**
     * isNewInstall defaults to true, so clearing this key makes the app read as newly installed
     * again.
     */
    public void clearIsNewInstall() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_new_install").apply();
            }
        }
    }

    /**
     * Defaults to false, like isShowBindPhone, so the tip stays off until
     * setShowRedeemGiftCardTip(true) is stored.
     */
    public boolean isShowRedeemGiftCardTip(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_show_redeem_gift_card_tip", false);
            }
            return false;
        }
    }

    /**
     * After removal, isAfterOperateTip reads true again.
     */
    public void clearAfterOperateTip() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("after_operate_tip").apply();
            }
        }
    }

    /**
     * Defaults to true until setEnterVideoPageTip(false) is stored.
     */
    public boolean isEnterVideoPageTip(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("enter_video_page_tip", true);
            }
            return true;
        }
    }

    /**
     * After removal, isShowBatteryLowTip reads true again.
     */
    public void clearIsShowBatteryLowTip() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_show_battery_low_tip").apply();
            }
        }
    }

    /**
     * Defaults to true until setWebTaskAddTip(false) is stored.
     */
    public boolean isWebTaskAddTip(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("web_task_add_tip", true);
            }
            return true;
        }
    }

    /**
     * After removal, isShowBindPhone reads false again, since that is its default.
     */
    public void clearIsShowBindPhone() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_show_bind_phone").apply();
            }
        }
    }

    /**
     * Defaults to false: only a stored setIsUpdate(true) makes this true.
     */
    public boolean isUpdate(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_update", false);
            }
            return false;
        }
    }

    /**
     * Removes show_appanimation_state, so isShowAppAnimationState reads true again.
     */
    public void clearShowAppAnimationState() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("show_appanimation_state").apply();
            }
        }
    }

    /**
     * Defaults to true, so transfers read as limited to Wi-Fi until
     * setUploadAndDownloadInWifi(false) is stored.
     */
    public boolean isUploadAndDownloadInWifi(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_upload_and_download_in_wifi", true);
            }
            return true;
        }
    }

    /**
     * After removal, isShowHomeLocationPermission reads true again.
     */
    public void clearIsShowHomeLocationPermission() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_show_home_location_permission").apply();
            }
        }
    }

    /**
     * Returns 0 when no version has been stored; the key is only ever written with putInt, and
     * SharedPreferences getInt throws ClassCastException if a value of another type sits under the
     * same key.
     */
    public int getLatestAgreementVersion(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getInt("latest_agreement_version", 0);
            }
            return 0;
        }
    }

    /**
     * After removal, isShowIprHelpTip reads true again.
     */
    public void clearIsShowIprHelpTip() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_show_ipr_help_tip").apply();
            }
        }
    }

    /**
     * Kept under its own key, separate from latest_agreement_version; 0 when nothing is stored.
     */
    public int getLatestAuthAgreementVersion(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getInt("latest_auth_agreement_version", 0);
            }
            return 0;
        }
    }

    /**
     * After removal, isShowIprNew reads true again.
     */
    public void clearIsShowIprNew() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_show_ipr_new").apply();
            }
        }
    }

    /**
     * The coordinate is kept as text, not a number; an empty result means nothing has been stored
     * or clearLatitude ran.
     */
    public String getLatitude(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("latitude", "");
            }
            return "";
        }
    }

    /**
     * After removal, isShowIprUploadTip reads true again.
     */
    public void clearIsShowIprUploadTip() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_show_ipr_upload_tip").apply();
            }
        }
    }

    /**
     * Text like getLatitude, and empty when unset; the two keys are written and cleared
     * separately.
     */
    public String getLongitude(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("longitude", "");
            }
            return "";
        }
    }

    /**
     * After removal, isLocalRecordShow reads true again.
     */
    public void clearLocalRecordShow() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("local_record_show").apply();
            }
        }
    }

    /**
     * Returns whatever String setNewVersionPackageHash stored, or the empty string.
     */
    public String getNewVersionPackageHash(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("new_version_package_hash", "");
            }
            return "";
        }
    }

    /**
     * After removal, isShowPhonePermission reads true again.
     */
    public void clearIsShowPhonePermission() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_show_phone_permission").apply();
            }
        }
    }

    /**
     * Returns the String last given to setPassword, or the empty string if none is stored.
     */
    public String getPassword(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("password", "");
            }
            return "";
        }
    }

    /**
     * After removal, isShowRedeemGiftCardTip reads false again.
     */
    public void clearIsShowRedeemGiftCardTip() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_show_redeem_gift_card_tip").apply();
            }
        }
    }

    /**
     * Reads phone_account, a key separate from account and password_account.
     */
    public String getPhoneAccount(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("phone_account", "");
            }
            return "";
        }
    }

    /**
     * After removal, isEnterVideoPageTip reads true again.
     */
    public void clearEnterVideoPageTip() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("enter_video_page_tip").apply();
            }
        }
    }

    /**
     * Reads password_account, separate from the phone_account and account keys; empty when unset.
     */
    public String getPasswordAccount(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("password_account", "");
            }
            return "";
        }
    }

    /**
     * After removal, isWebTaskAddTip reads true again.
     */
    public void clearWebTaskAddTip() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("web_task_add_tip").apply();
            }
        }
    }

    /**
     * Returns 0 when nothing has been recorded; otherwise the exact long given to
     * setRefuseLocationPermissionTime, with no unit applied here.
     */
    public long getRefuseLocationPermissionTime(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getLong("refuse_location_permission_time", 0);
            }
            return 0;
        }
    }

    /**
     * After removal, isUpdate reads false.
     */
    public void clearIsUpdate() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_update").apply();
            }
        }
    }

    /**
     * Returns 0 when unset; the value is whatever int setScreenshotDelay stored, with no range
     * applied.
     */
    public int getScreenshotDelay(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getInt("screenshot_delay", 0);
            }
            return 0;
        }
    }

    /**
     * After removal, isUploadAndDownloadInWifi reads true again.
     */
    public void clearIsUploadAndDownloadInWifi() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("is_upload_and_download_in_wifi").apply();
            }
        }
    }

    /**
     * Defaults to "png" both for a missing key and a missing handle, so callers always get a
     * non-empty format unless an empty String was stored.
     */
    public String getPicFormat(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("pic_format", "png");
            }
            return "png";
        }
    }

    /**
     * After removal, getLatestAgreementVersion returns 0.
     */
    public void clearLatestAgreementVersion() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("latest_agreement_version").apply();
            }
        }
    }

    /**
     * Returns null in three cases: no handle, no stored value, or an empty stored string. The
     * empty string is what setAccountInfo(null) writes, and clearAccountInfo leaves no value at
     * all. Otherwise the stored string is handed, with AccountInfo.class, to Gson's fromJson, and its
     * result is returned.
     */
    public AccountInfo getAccountInfo() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                String json = preferences.getString("account_info", "");
                // An empty string means no account info. It is caught here so that it is never
                // passed on to Gson.
                if (json.isEmpty()) {
                    return null;
                }
                // A new Gson is built on each call; if the stored text is not valid JSON, fromJson
                // throws JsonSyntaxException instead of returning null.
                return new Gson().fromJson(json, AccountInfo.class);
            }
            return null;
        }
    }

    /**
     * Defaults to false, so screenshots read as silent until setScreenshotSound(true) is stored.
     */
    public boolean isScreenshotSound(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("screenshot_sound", false);
            }
            return false;
        }
    }

    /**
     * After removal, getLatestAuthAgreementVersion returns 0.
     */
    public void clearLatestAuthAgreementVersion() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("latest_auth_agreement_version").apply();
            }
        }
    }

    /**
     * A null city is ignored rather than stored; for example, setCity("A") then setCity(null)
     * leaves getCity returning "A", and only clearCity removes it.
     */
    public void setCity(String city) {
        synchronized (AppPreferences.class) {
            if (editor != null && city != null) {
                editor.putString("city", city).apply();
            }
        }
    }

    /**
     * Returns 0 when unset; otherwise the exact long given to setServerTime.
     */
    public long getServerTime() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getLong("server_time", 0);
            }
            return 0;
        }
    }

    /**
     * After removal, getLatitude returns the empty string.
     */
    public void clearLatitude() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("latitude").apply();
            }
        }
    }

    /**
     * A null cookie is skipped, so the earlier value stays; use clearCookieValue to remove it.
     */
    public void setCookieValue(String cookieValue) {
        synchronized (AppPreferences.class) {
            if (editor != null && cookieValue != null) {
                editor.putString("cookie_value", cookieValue).apply();
            }
        }
    }

    /**
     * Returns 0 when unset; the offset is stored as given by setServerTimeOffset, so it may be
     * negative.
     */
    public long getServerTimeOffset() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getLong("server_time_offset", 0);
            }
            return 0;
        }
    }

    /**
     * After removal, getLongitude returns the empty string.
     */
    public void clearLongitude() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("longitude").apply();
            }
        }
    }

    /**
     * Writes the String key flush_token, which is separate from the boolean is_flush_token that
     * setIsFlushToken writes.
     */
    public void setFlushToken(String flushToken) {
        synchronized (AppPreferences.class) {
            if (editor != null && flushToken != null) {
                editor.putString("flush_token", flushToken).apply();
            }
        }
    }

    /**
     * Returns 0 when no status has been stored.
     */
    public int getStampStatus() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getInt("stamp_status", 0);
            }
            return 0;
        }
    }

    /**
     * After removal, getNewVersionPackageHash returns the empty string.
     */
    public void clearNewVersionPackageHash() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("new_version_package_hash").apply();
            }
        }
    }

    /**
     * Empty when setCity has never stored a value or clearCity ran.
     */
    public String getCity() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("city", "");
            }
            return "";
        }
    }

    /**
     * Empty when unset; written only by setThirdLoginRefreshToken.
     */
    public String getThirdLoginRefreshToken() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("third_login_refresh_token", "");
            }
            return "";
        }
    }

    /**
     * After removal, getPassword returns the empty string.
     */
    public void clearPassword() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("password").apply();
            }
        }
    }

    /**
     * A null address is skipped, so the stored one stays until clearGpsAddress.
     */
    public void setGpsAddress(String gpsAddress) {
        synchronized (AppPreferences.class) {
            if (editor != null && gpsAddress != null) {
                editor.putString("gps_address", gpsAddress).apply();
            }
        }
    }

    /**
     * Empty when unset; written only by setThirdLoginToken.
     */
    public String getThirdLoginToken() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("third_login_token", "");
            }
            return "";
        }
    }

    /**
     * Removes only phone_account; account and password_account keep their values.
     */
    public void clearPhoneAccount() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("phone_account").apply();
            }
        }
    }

    /**
     * Returns 0 when unset; the int is stored exactly as setEnvironmentValue received it.
     */
    public int getEnvironmentValue() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getInt("environment_value", 0);
            }
            return 0;
        }
    }

    /**
     * Returns 0 when no type has been stored.
     */
    public int getThirdLoginType() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getInt("third_login_type", 0);
            }
            return 0;
        }
    }

    /**
     * Removes only password_account; the other account keys keep their values.
     */
    public void clearPasswordAccount() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("password_account").apply();
            }
        }
    }

    /**
     * Latitude and longitude are written by separate calls, each with its own apply, so between
     * the two calls only one of them holds the new position.
     */
    public void setLatitude(String latitude) {
        synchronized (AppPreferences.class) {
            if (editor != null && latitude != null) {
                editor.putString("latitude", latitude).apply();
            }
        }
    }

    /**
     * Empty when unset; written only by setThirdLoginUid.
     */
    public String getThirdLoginUid() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("third_login_uid", "");
            }
            return "";
        }
    }

    /**
     * After removal, getRefuseLocationPermissionTime returns 0.
     */
    public void clearRefuseLocationPermissionTime() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("refuse_location_permission_time").apply();
            }
        }
    }

    /**
     * A null longitude is skipped, leaving the earlier value in place.
     */
    public void setLongitude(String longitude) {
        synchronized (AppPreferences.class) {
            if (editor != null && longitude != null) {
                editor.putString("longitude", longitude).apply();
            }
        }
    }

    /**
     * Returns the last stored token, or the empty string when none is stored or clearAccessToken
     * ran.
     */
    public String getAccessToken() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("access_token", "");
            }
            return "";
        }
    }

    /**
     * After removal, getScreenshotDelay returns 0.
     */
    public void clearScreenshotDelay() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("screenshot_delay").apply();
            }
        }
    }

    /**
     * Empty when no gesture password is stored.
     */
    public String getGesturePassword() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("gesture_password", "");
            }
            return "";
        }
    }

    /**
     * Removes only the account key; account_info, phone_account and password_account are left as
     * they are.
     */
    public void clearAccount() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("account").apply();
            }
        }
    }

    /**
     * After removal, getPicFormat returns "png" again.
     */
    public void clearPicFormat() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("pic_format").apply();
            }
        }
    }

    /**
     * Writes is_login_success, the key isLoginSuccess reads and clearIsLoginSuccess removes.
     */
    public void setLoginSuccess(boolean loginSuccess) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_login_success", loginSuccess).apply();
            }
        }
    }

    /**
     * Leaves no value at all, which getAccountInfo treats the same as the empty string written by
     * setAccountInfo(null).
     */
    public void clearAccountInfo() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("account_info").apply();
            }
        }
    }

    /**
     * After removal, isScreenshotSound reads false.
     */
    public void clearScreenshotSound() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("screenshot_sound").apply();
            }
        }
    }

    /**
     * Empty when unset or after clearGpsAddress.
     */
    public String getGpsAddress() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("gps_address", "");
            }
            return "";
        }
    }

    /**
     * Removes install_info so getInstallInfo returns null.
     */
    public void clearInstallInfo() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("install_info").apply();
            }
        }
    }

    /**
     * After removal, getServerTime returns 0.
     */
    public void clearServerTime() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("server_time").apply();
            }
        }
    }

    /**
     * A null value is skipped, leaving the stored phone account unchanged.
     */
    public void setPhoneAccount(String phoneAccount) {
        synchronized (AppPreferences.class) {
            if (editor != null && phoneAccount != null) {
                editor.putString("phone_account", phoneAccount).apply();
            }
        }
    }

    /**
     * Writes is_new_install; storing false is what makes isNewInstall stop returning its default
     * true.
     */
    public void setNewInstall(boolean newInstall) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_new_install", newInstall).apply();
            }
        }
    }

    /**
     * Defaults to false until setHasAgreeLatestAgreementVersion(true) is stored.
     */
    public boolean hasAgreeLatestAgreementVersion(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("has_agree_latest_agreement_version", false);
            }
            return false;
        }
    }

    /**
     * A null value is skipped, leaving the stored password_account unchanged.
     */
    public void setPasswordAccount(String passwordAccount) {
        synchronized (AppPreferences.class) {
            if (editor != null && passwordAccount != null) {
                editor.putString("password_account", passwordAccount).apply();
            }
        }
    }

    /**
     * Storing false is the only way to turn off isAfterOperateTip, whose default is true.
     */
    public void setAfterOperateTip(boolean afterOperateTip){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("after_operate_tip", afterOperateTip).apply();
            }
        }
    }

    /**
     * After removal, getAgreementUrl returns the empty string.
     */
    public void clearAgreementUrl() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("agreement_url").apply();
            }
        }
    }

    /**
     * After removal, getServerTimeOffset returns 0.
     */
    public void clearServerTimeOffset() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("server_time_offset").apply();
            }
        }
    }

    /**
     * Defaults to false until setHasEntrustNotary(true) is stored.
     */
    public boolean hasEntrustNotary() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("has_entrust_notary", false);
            }
            return false;
        }
    }

    /**
     * A null format is skipped, so getPicFormat keeps returning the previous value or "png".
     */
    public void setPicFormat(String picFormat) {
        synchronized (AppPreferences.class) {
            if (editor != null && picFormat != null) {
                editor.putString("pic_format", picFormat).apply();
            }
        }
    }

    /**
     * Writes is_show_battery_low_tip, which isShowBatteryLowTip reads.
     */
    public void setShowBatteryLowTip(boolean showBatteryLowTip){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_show_battery_low_tip", showBatteryLowTip).apply();
            }
        }
    }

    /**
     * After removal, getBootTime returns 0.
     */
    public void clearBootTime() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("boot_time").apply();
            }
        }
    }

    /**
     * After removal, getStampStatus returns 0.
     */
    public void clearStampStatus() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("stamp_status").apply();
            }
        }
    }

    /**
     * Defaults to false until setHasEvidenceBag(true) is stored.
     */
    public boolean hasEvidenceBag() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("has_evidence_bag", false);
            }
            return false;
        }
    }

    /**
     * A null token is skipped; clearThirdLoginRefreshToken is the way to remove it.
     */
    public void setThirdLoginRefreshToken(String token) {
        synchronized (AppPreferences.class) {
            if (editor != null && token != null) {
                editor.putString("third_login_refresh_token", token).apply();
            }
        }
    }

    /**
     * Writes is_show_bind_phone, whose default is false.
     */
    public void setShowBindPhone(boolean showBindPhone){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_show_bind_phone", showBindPhone).apply();
            }
        }
    }

    /**
     * After removal, getCity returns the empty string.
     */
    public void clearCity() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("city").apply();
            }
        }
    }

    /**
     * After removal, getThirdLoginRefreshToken returns the empty string.
     */
    public void clearThirdLoginRefreshToken() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("third_login_refresh_token").apply();
            }
        }
    }

    /**
     * Defaults to false until setHasFqNotary(true) is stored.
     */
    public boolean hasFqNotary() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("has_fq_notary", false);
            }
            return false;
        }
    }

    /**
     * A null token is skipped; clearThirdLoginToken is the way to remove it.
     */
    public void setThirdLoginToken(String token) {
        synchronized (AppPreferences.class) {
            if (editor != null && token != null) {
                editor.putString("third_login_token", token).apply();
            }
        }
    }

    /**
     * Writes show_appanimation_state, the key isShowAppAnimationState reads.
     */
    public void setShowAppAnimationState(boolean showAppAnimationState){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("show_appanimation_state", showAppAnimationState).apply();
            }
        }
    }

    /**
     * After removal, getCookieValue returns the empty string.
     */
    public void clearCookieValue() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("cookie_value").apply();
            }
        }
    }

    /**
     * After removal, getThirdLoginToken returns the empty string.
     */
    public void clearThirdLoginToken() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("third_login_token").apply();
            }
        }
    }

    /**
     * Defaults to false until setHasIprProtection(true) is stored.
     */
    public boolean hasIprProtection() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("has_ipr_protection", false);
            }
            return false;
        }
    }

    /**
     * A null uid is skipped; clearThirdLoginUid is the way to remove it.
     */
    public void setThirdLoginUid(String uid) {
        synchronized (AppPreferences.class) {
            if (editor != null && uid != null) {
                editor.putString("third_login_uid", uid).apply();
            }
        }
    }

    /**
     * Writes is_show_home_location_permission, whose default is true.
     */
    public void setShowHomeLocationPermission(boolean showPermission){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_show_home_location_permission", showPermission).apply();
            }
        }
    }

    /**
     * After removal, getEnvironmentValue returns 0.
     */
    public void clearEnvironmentValue() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("environment_value").apply();
            }
        }
    }

    /**
     * After removal, getThirdLoginType returns 0.
     */
    public void clearThirdLoginType() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("third_login_type").apply();
            }
        }
    }

    /**
     * Defaults to false until setHasPhonePermission(true) is stored.
     */
    public boolean hasPhonePermission() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("has_phone_permission", false);
            }
            return false;
        }
    }

    /**
     * A null token is skipped rather than clearing the key, so the earlier token survives;
     * clearAccessToken removes it.
     */
    public void setAccessToken(String accessToken) {
        synchronized (AppPreferences.class) {
            if (editor != null && accessToken != null) {
                editor.putString("access_token", accessToken).apply();
            }
        }
    }

    /**
     * Writes is_show_ipr_help_tip, whose default is true.
     */
    public void setShowIprHelpTip(boolean showIprHelpTip){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_show_ipr_help_tip", showIprHelpTip).apply();
            }
        }
    }

    /**
     * After removal, getFastBar1 returns its default 2, not 0.
     */
    public void clearFastBar1() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("fast_bar1").apply();
            }
        }
    }

    /**
     * After removal, getThirdLoginUid returns the empty string.
     */
    public void clearThirdLoginUid() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("third_login_uid").apply();
            }
        }
    }

    /**
     * Empty when unset or after clearInstallCode.
     */
    public String getInstallCode() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("install_code", "");
            }
            return "";
        }
    }

    /**
     * Writes is_show_ipr_new, whose default is true.
     */
    public void setShowIprNew(boolean showIprNew){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_show_ipr_new", showIprNew).apply();
            }
        }
    }

    /**
     * Removes only the String flush_token; the boolean is_flush_token stays until
     * clearIsFlushToken.
     */
    public void clearFlushToken() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("flush_token").apply();
            }
        }
    }

    /**
     * After removal, getAccessToken returns the empty string.
     */
    public void clearAccessToken() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("access_token").apply();
            }
        }
    }

    /**
     * Defaults to true, so auto login reads as on until setAutoLogin(false) is stored.
     */
    public boolean isAutoLogin(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_auto_login", true);
            }
            return true;
        }
    }

    /**
     * Writes is_show_ipr_upload_tip, whose default is true.
     */
    public void setShowIprUploadTip(boolean showIprUploadTip){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_show_ipr_upload_tip", showIprUploadTip).apply();
            }
        }
    }

    /**
     * After removal, getGesturePassword returns the empty string.
     */
    public void clearGesturePassword() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("gesture_password").apply();
            }
        }
    }

    /**
     * Defaults to false until setDebtor(true) is stored.
     */
    public boolean isDebtor() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_debtor", false);
            }
            return false;
        }
    }

    /**
     * Writes local_record_show, whose default is true.
     */
    public void setLocalRecordShow(boolean localRecordShow){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("local_record_show", localRecordShow).apply();
            }
        }
    }

    /**
     * After removal, getGestureVerifyLoginFailCount returns 0, which restarts the count.
     */
    public void clearGestureVerifyLoginFailCount() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("gesture_verify_login_fail_count").apply();
            }
        }
    }

    /**
     * Defaults to false until setFingerprintVerifyLoginFail(true) is stored.
     */
    public boolean isFingerprintVerifyLoginFail(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_fingerprint_verify_login_fail", false);
            }
            return false;
        }
    }

    /**
     * Writes is_show_phone_permission, whose default is true.
     */
    public void setShowPhonePermission(boolean showPhonePermission){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_show_phone_permission", showPhonePermission).apply();
            }
        }
    }

    /**
     * After removal, getGpsAddress returns the empty string.
     */
    public void clearGpsAddress() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("gps_address").apply();
            }
        }
    }

    /**
     * Defaults to true, so it reads as a first time until setFirstTimeSetGestureLock(false) is
     * stored.
     */
    public boolean isFirstTimeSetGestureLock(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_first_time_set_gesture_lock", true);
            }
            return true;
        }
    }

    /**
     * Writes is_show_redeem_gift_card_tip, whose default is false.
     */
    public void setShowRedeemGiftCardTip(boolean showRedeemGiftCardTip){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_show_redeem_gift_card_tip", showRedeemGiftCardTip).apply();
            }
        }
    }

    /**
     * After removal, hasAgreeLatestAgreementVersion reads false.
     */
    public void clearHasAgreeLatestAgreementVersion() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("has_agree_latest_agreement_version").apply();
            }
        }
    }

    /**
     * Reads the boolean is_flush_token, not the String that getFlushToken returns; defaults to
     * false.
     */
    public boolean isFlushToken(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_flush_token", false);
            }
            return false;
        }
    }

    /**
     * Writes enter_video_page_tip, whose default is true.
     */
    public void setEnterVideoPageTip(boolean enterVideoPageTip){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("enter_video_page_tip", enterVideoPageTip).apply();
            }
        }
    }

    /**
     * After removal, hasEntrustNotary reads false.
     */
    public void clearHasEntrustNotary() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("has_entrust_notary").apply();
            }
        }
    }

    /**
     * Defaults to false until setLoginSuccess(true) is stored.
     */
    public boolean isLoginSuccess(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_login_success", false);
            }
            return false;
        }
    }

    /**
     * Writes web_task_add_tip, whose default is true.
     */
    public void setWebTaskAddTip(boolean webTaskAddTip){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("web_task_add_tip", webTaskAddTip).apply();
            }
        }
    }

    /**
     * After removal, hasEvidenceBag reads false.
     */
    public void clearHasEvidenceBag() {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.remove("has_evidence_bag").apply();
            }
        }
    }

    /**
     * Stored exactly as given; getEnvironmentValue returns 0 when nothing is stored.
     */
    public void setEnvironmentValue(int environmentValue) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("environment_value", environmentValue).apply();
            }
        }
    }

    /**
     * Defaults to true, so the app reads as newly installed until setNewInstall(false) is stored.
     */
    public boolean isNewInstall(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("is_new_install", true);
            }
            return true;
        }
    }

    /**
     * Stored as given, with no conversion; getServerTime returns it unchanged.
     */
    public void setServerTime(long time) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putLong("server_time", time).apply();
            }
        }
    }

    /**
     * Stored as given, negative values included; getServerTimeOffset returns 0 when unset.
     */
    public void setServerTimeOffset(long time) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putLong("server_time_offset", time).apply();
            }
        }
    }

    /**
     * Returns 0 when unset; otherwise the exact long given to setBootTime.
     */
    public long getBootTime() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getLong("boot_time", 0);
            }
            return 0;
        }
    }

    /**
     * Writes is_auto_login; only a stored false turns off isAutoLogin, whose default is true.
     */
    public void setAutoLogin(boolean autoLogin){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_auto_login", autoLogin).apply();
            }
        }
    }

    /**
     * The only int getter here whose default is not 0: it returns 2 when no value is stored or
     * after clearFastBar1.
     */
    public int getFastBar1(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getInt("fast_bar1", 2);
            }
            return 2;
        }
    }

    /**
     * Reads the String flush_token; empty when unset or after clearFlushToken.
     */
    public String getFlushToken() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("flush_token", "");
            }
            return "";
        }
    }

    /**
     * A null password is skipped, leaving the stored one; clearPassword removes it.
     */
    public void setPassword(String password) {
        synchronized (AppPreferences.class) {
            if (editor != null && password != null) {
                editor.putString("password", password).apply();
            }
        }
    }

    /**
     * Writes is_upload_and_download_in_wifi, whose default is true.
     */
    public void setUploadAndDownloadInWifi(boolean uploadAndDownloadInWifi) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_upload_and_download_in_wifi", uploadAndDownloadInWifi).apply();
            }
        }
    }

    /**
     * Writes screenshot_sound, whose default is false.
     */
    public void setScreenshotSound(boolean screenshotSound) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("screenshot_sound", screenshotSound).apply();
            }
        }
    }

    /**
     * Stored exactly as given, with no range check.
     */
    public void setScreenshotDelay(int screenshotDelay){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("screenshot_delay", screenshotDelay).apply();
            }
        }
    }

    /**
     * Stored exactly as given; getThirdLoginType returns 0 when unset.
     */
    public void setThirdLoginType(int type) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("third_login_type", type).apply();
            }
        }
    }

    /**
     * Writes the boolean is_flush_token; the token String itself is written by setFlushToken under
     * a different key.
     */
    public void setIsFlushToken(boolean flushToken) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_flush_token", flushToken).apply();
            }
        }
    }

    /**
     * Empty when unset or after clearAccount.
     */
    public String getAccount() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("account", "");
            }
            return "";
        }
    }

    /**
     * Any int is stored as given, including 2, which is also the default.
     */
    public void setFastBar1(int fastBar1) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("fast_bar1", fastBar1).apply();
            }
        }
    }

    /**
     * Stores the count as given and adds nothing itself; for example, a caller that reads 2 from
     * getGestureVerifyLoginFailCount writes 3 here to record one more failure.
     */
    public void setGestureVerifyLoginFailCount(int count){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("gesture_verify_login_fail_count", count).apply();
            }
        }
    }

    /**
     * Writes has_fq_notary, whose default is false.
     */
    public void setHasFqNotary(boolean fqNotary) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("has_fq_notary", fqNotary).apply();
            }
        }
    }

    /**
     * Empty when unset or after clearCookieValue.
     */
    public String getCookieValue() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("cookie_value", "");
            }
            return "";
        }
    }

    /**
     * Returns 0 when no failures are stored.
     */
    public int getGestureVerifyLoginFailCount() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getInt("gesture_verify_login_fail_count", 0);
            }
            return 0;
        }
    }

    /**
     * Writes has_ipr_protection, whose default is false.
     */
    public void setHasIprProtection(boolean iprProtection) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("has_ipr_protection", iprProtection).apply();
            }
        }
    }

    /**
     * A null value is skipped; clearGesturePassword removes the stored one.
     */
    public void setGesturePassword(String gesturePassword) {
        synchronized (AppPreferences.class) {
            if (editor != null && gesturePassword != null) {
                editor.putString("gesture_password", gesturePassword).apply();
            }
        }
    }

    /**
     * A null code is skipped; clearInstallCode removes the stored one.
     */
    public void setInstallCode(String installCode) {
        synchronized (AppPreferences.class) {
            if (editor != null && installCode != null) {
                editor.putString("install_code", installCode).apply();
            }
        }
    }

    /**
     * Writes is_fingerprint_verify_login_fail, whose default is false.
     */
    public void setFingerprintVerifyLoginFail(boolean fingerprintVerifyLoginFail){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_fingerprint_verify_login_fail", fingerprintVerifyLoginFail).apply();
            }
        }
    }

    /**
     * Writes is_first_time_set_gesture_lock, whose default is true.
     */
    public void setFirstTimeSetGestureLock(boolean firstTimeSetGestureLock){
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_first_time_set_gesture_lock", firstTimeSetGestureLock).apply();
            }
        }
    }

    /**
     * A null hash is skipped, so the stored hash stays until clearNewVersionPackageHash.
     */
    public void setNewVersionPackageHash(String newVersionPackageHash) {
        synchronized (AppPreferences.class) {
            if (editor != null && newVersionPackageHash != null) {
                editor.putString("new_version_package_hash", newVersionPackageHash).apply();
            }
        }
    }

    /**
     * A null account is skipped; clearAccount removes the stored one.
     */
    public void setAccount(String account) {
        synchronized (AppPreferences.class) {
            if (editor != null && account != null) {
                editor.putString("account", account).apply();
            }
        }
    }

    /**
     * Writes has_entrust_notary, whose default is false.
     */
    public void setHasEntrustNotary(boolean entrustNotary) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("has_entrust_notary", entrustNotary).apply();
            }
        }
    }

    /**
     * Follows the same rules as getAccountInfo. It returns null for no handle, no stored value, or
     * the empty string that setInstallInfo(null) writes. Otherwise the stored string is handed,
     * with AfterInstallInfo.class, to Gson's fromJson.
     */
    public AfterInstallInfo getInstallInfo(){
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                String json = preferences.getString("install_info", "");
                if (json.isEmpty()) {
                    return null;
                }
                return new Gson().fromJson(json, AfterInstallInfo.class);
            }
            return null;
        }
    }

    /**
     * Stored exactly as given; getLatestAgreementVersion returns 0 when unset.
     */
    public void setLatestAgreementVersion(int latestAgreementVersion) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("latest_agreement_version", latestAgreementVersion).apply();
            }
        }
    }

    /**
     * Stored exactly as given under the auth agreement key.
     */
    public void setLatestAuthAgreementVersion(int latestAuthAgreementVersion) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("latest_auth_agreement_version", latestAuthAgreementVersion).apply();
            }
        }
    }

    /**
     * Writes has_phone_permission, whose default is false.
     */
    public void setHasPhonePermission(boolean phonePermission) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("has_phone_permission", phonePermission).apply();
            }
        }
    }

    /**
     * Stored exactly as given; getStampStatus returns 0 when unset.
     */
    public void setStampStatus(int stampStatus) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("stamp_status", stampStatus).apply();
            }
        }
    }

    /**
     * Writes is_debtor, the key isDebtor reads and clearIsDebtor removes.
     */
    public void setDebtor(boolean debtor) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("is_debtor", debtor).apply();
            }
        }
    }

    /**
     * Unlike the String setters, a null argument is written as an empty string rather than
     * skipped, so setAccountInfo(null) replaces stored info and getAccountInfo then returns null.
     */
    public void setAccountInfo(AccountInfo accountInfo) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                String json;
                if (accountInfo != null) {
                    // The String returned by Gson's toJson is stored as is.
                    json = new Gson().toJson(accountInfo);
                } else {
                    // The empty string is the marker that getAccountInfo turns back into null.
                    json = "";
                }
                editor.putString("account_info", json).apply();
            }
        }
    }

    /**
     * Stored exactly as given; getRefuseLocationPermissionTime returns 0 when unset.
     */
    public void setRefuseLocationPermissionTime(long time) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putLong("refuse_location_permission_time", time).apply();
            }
        }
    }

    /**
     * Empty when unset or after clearAgreementUrl.
     */
    public String getAgreementUrl() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getString("agreement_url", "");
            }
            return "";
        }
    }

    /**
     * A null URL is skipped, leaving the stored one in place.
     */
    public void setAgreementUrl(String agreementUrl) {
        synchronized (AppPreferences.class) {
            if (editor != null && agreementUrl != null) {
                editor.putString("agreement_url", agreementUrl).apply();
            }
        }
    }

    /**
     * Writes has_evidence_bag, whose default is false.
     */
    public void setHasEvidenceBag(boolean evidenceBag) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("has_evidence_bag", evidenceBag).apply();
            }
        }
    }

    /**
     * Stored exactly as given; getBootTime returns 0 when unset.
     */
    public void setBootTime(long bootTime) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putLong("boot_time", bootTime).apply();
            }
        }
    }

    /**
     * Works like setAccountInfo: null becomes the empty-string marker, which getInstallInfo reads
     * back as null.
     */
    public void setInstallInfo(AfterInstallInfo installInfo) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                String json;
                if (installInfo != null) {
                    // A new Gson is built per call, and its JSON text is what getInstallInfo later
                    // parses with AfterInstallInfo.class.
                    json = new Gson().toJson(installInfo);
                } else {
                    json = "";
                }
                editor.putString("install_info", json).apply();
            }
        }
    }

    /**
     * Writes has_agree_latest_agreement_version, whose default is false.
     */
    public void setHasAgreeLatestAgreementVersion(boolean hasAgreeLatestAgreementVersion) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("has_agree_latest_agreement_version", hasAgreeLatestAgreementVersion).apply();
            }
        }
    }

    /**
     * Defaults to false: no newer version is known until setHasNewVersion(true) is stored.
     */
    public boolean hasNewVersion() {
        synchronized (AppPreferences.class) {
            if (preferences != null) {
                return preferences.getBoolean("has_new_version", false);
            }
            return false;
        }
    }

    /**
     * Writes has_new_version, the only key hasNewVersion reads.
     */
    public void setHasNewVersion(boolean hasNewVersion) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putBoolean("has_new_version", hasNewVersion).apply();
            }
        }
    }

    /**
     * Stores the int under start_mode exactly as given, with no range check.
     */
    public void setStartMode(int startMode) {
        synchronized (AppPreferences.class) {
            if (editor != null) {
                editor.putInt("start_mode", startMode).apply();
            }
        }
    }
}
