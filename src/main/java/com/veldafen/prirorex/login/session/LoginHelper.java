/*
 * Saves what a successful login returns and resets state when a login fails. saveLoginAccount
 * writes the account row to the local database and copies agreement and feature flags into
 * preferences. applyLoginSession stores the tokens and session values, then starts transfer and
 * hash syncing. handleLoginError and resetLoginState clear the login-success flag. Every method
 * reads and writes the shared AppPreferences instance.
 */
package com.veldafen.prirorex.login.session;

import android.content.Context;
import android.text.TextUtils;

import app.storage.DatabaseManager;
import app.storage.EvidenceMigrator;
import app.storage.TransferRecordStore;
import app.media.util.TransferSync;
import app.preferences.AppPreferences;

import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.update.CheckUpdateActivity;
import com.veldafen.network.HashTask;
import com.veldafen.network.error.ServerException;
import com.tencent.bugly.crashreport.CrashReport;

import me.ralledor.fury.utils.TimeUtils;

/**
 * 登录成功后账号与会话信息的保存
 */
public class LoginHelper {

    /**
     * 将本次登录账号记录写入 DB
     *
     * @param context   上下文
     * @param loginType 登录方式
     * @param result    登录返回
     */
    public static void saveLoginAccount(Context context, int loginType, LoginResult result) {
        // Runs first, so the row saved at the end of this method is marked as the current user
        // after the store's existing mark has been cleared.
        TransferRecordStore.getInstance().clearCurrentAccount();

        // Reuses the stored row for this user id, so fields this method does not set are kept. A
        // new row is created only when no row exists for the id.
        LoginAccount account = TransferRecordStore.getInstance().getAccountByUserId(result.getUserId());
        if (account == null) {
            account = new LoginAccount();
        }
        account.setIsAutoLogin(true);
        account.setLoginType(loginType);
        account.setUserId(result.getUserId());
        account.setUserName(result.getUser_name());
        account.setUserType(result.getUser_type());
        account.setIsPrimary(result.isPrimary());
        account.setIsCurrentUser(true);
        // 手势密码从 preference 迁移到账号记录
        if (TextUtils.isEmpty(account.getGesturePassword())) {
            // The gesture password is copied from preferences only when the row has none, and the
            // preference is cleared right after. A row that already holds one keeps it, and the
            // preference is left as it was.
            account.setGesturePassword(AppPreferences.getInstance(context).getGesturePassword());
            AppPreferences.getInstance(context).clearGesturePassword();
        }

        // These agreement and feature values go to preferences, not to the account row, so each
        // login overwrites them.
        AppPreferences.getInstance(context).setLatestAgreementVersion(result.getSystemAgreementVersion());
        AppPreferences.getInstance(context).setHasAgreeLatestAgreementVersion(result.isAgreement());
        AppPreferences.getInstance(context).setAgreementUrl(result.getUrl());
        AppPreferences.getInstance(context).setHasEvidenceBag(result.isHas_evidence_bag());
        AppPreferences.getInstance(context).setHasEntrustNotary(result.isHas_entrust_notary());
        AppPreferences.getInstance(context).setHasFqNotary(result.isHas_fq_notary());
        AppPreferences.getInstance(context).setHasIprProtection(result.isHas_ipr_protection());

        // insertOrReplace lets a repeat login overwrite the same row rather than add a second one.
        // Nothing reaches the database before this step.
        DatabaseManager.getInstance().getDaoSession().getLoginAccountDao().insertOrReplace(account);
    }

    /**
     * 登录成功后的 SharedPreferences 状态落地
     *
     * @param context 上下文
     * @param result  登录返回
     */
    public static void applyLoginSession(Context context, LoginResult result) {
        // Tags later crash reports with this user id.
        CrashReport.setUserId(context, result.getUserId());

        // Runs the evidence migration on every successful login, before any of the session values
        // below are written.
        EvidenceMigrator.getInstance(context).runMigration();
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.setAutoLogin(true);
        preferences.setLoginSuccess(true);
        // The cookie value is the access token with an "OAuth2 " prefix, so token "abc" is stored
        // as "OAuth2 abc". The bare token is saved on the next line.
        preferences.setCookieValue("OAuth2 ".concat(result.getAccess_token()));
        preferences.setAccessToken(result.getAccess_token());
        preferences.setFlushToken(result.getFlush_token());
        // Server time and device boot time are captured at the same moment of this login and
        // stored side by side.
        preferences.setServerTime(result.getTime());
        preferences.setBootTime(TimeUtils.getBootTime());
        preferences.setDebtor(result.isDebtor());
        preferences.setStampStatus(result.getStampStatus());

        // Transfer sync and the upload of unsynced hashes start only after the tokens above have
        // been stored.
        TransferSync.syncTransfers();
        HashTask.getInstance().uploadUnsynced();

        preferences.setShowRedeemGiftCardTip(true);
    }

    /**
     * 登录失败处理
     *
     * @param context 上下文
     * @param e       错误原因
     */
    public static void handleLoginError(Context context, Throwable e) {
        // The success flag is cleared for any error. A ServerException whose code equals "10006"
        // also starts the update check, with false passed as its second argument.
        resetLoginState(context);
        if (e instanceof ServerException && "10006".equals(((ServerException) e).getErrorCode())) {
            CheckUpdateActivity.startCheck(context, false);
        }
    }

    /**
     * 登录失败重置登录状态
     *
     * @param context 上下文
     */
    public static void resetLoginState(Context context) {
        AppPreferences.getInstance(context).setLoginSuccess(false);
    }
}
