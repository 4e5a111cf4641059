/*
 * Answers questions about the signed-in user from three sources: AppPreferences flags and stored
 * account info, the TransferRecordStore current user, and the LoginAccount and UserInfo tables
 * reached through DatabaseManager. Most accessors first consult isLoggedIn and return an empty
 * string or false when it is off, so database rows are ignored while logged out. The type checks
 * each re-run the same query for the row flagged IsCurrentUser and compare its user type with a
 * fixed code.
 */
package app.media.util;

import android.content.Context;

import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.data.dao.LoginAccountDao;
import com.veldafen.prirorex.data.dao.UserInfo;

import app.storage.DatabaseManager;
import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;

public class UserAccountUtil {

    /**
     * Returns the current user id from TransferRecordStore without consulting the login flag.
     */
    public static String getToken() {
        return TransferRecordStore.getInstance().getCurrentUserId();
    }

    public static String getAccountCredentials(Context context) {
        String account = "";
        // Empty string when logged out or when no account info is stored; otherwise the stored
        // account name.
        if (UserAccountUtil.isLoggedIn(context)) {
            AppPreferences preferences = AppPreferences.getInstance(context);
            if (preferences.getAccountInfo() != null) {
                account = preferences.getAccountInfo().getAccount();
            }
        }
        return account;
    }

    /**
     * 当前登录账号的用户名（登录返回的 user_name），未登录时为空字符串
     */
    public static String getUserName(Context context) {
        String userName = "";
        if (isLoggedIn(context)) {
            LoginAccount account = TransferRecordStore.getInstance().getCurrentAccount();
            if (account != null && account.getUserName() != null) {
                userName = account.getUserName();
            }
        }
        return userName;
    }

    public static int getUserLevel(Context context){
        // Reads the stamp status from preferences regardless of login state.
        return AppPreferences.getInstance(context).getStampStatus();
    }

    public static boolean isActivated(Context context) {
        // Returns the preferences' isDebtor flag regardless of login state.
        return AppPreferences.getInstance(context).isDebtor();
    }

    public static boolean isCompanyUser(Context context) {
        boolean isCompanyUser = false;
        if (isLoggedIn(context)) {
            // greenDAO's unique() returns null when no row is flagged current and throws if more
            // than one is, so at most one current row is expected.
            LoginAccount account = (LoginAccount) DatabaseManager.getInstance().getDaoSession()
                    .getLoginAccountDao()
                    .queryBuilder()
                    .where(LoginAccountDao.Properties.IsCurrentUser.eq(true))
                    .unique();
            if (null != account) {
                // Compares against "3" here; isOrganizationUser uses "2" and isAgencyUser uses
                // "5", so at most one of the three is true for an account.
                if (account.getUserType().equals("3")) {
                    isCompanyUser = true;
                }
            }
        }
        return isCompanyUser;
    }

    public static boolean isOrganizationUser(Context context) {
        boolean isOrganizationUser = false;
        if (isLoggedIn(context)) {
            LoginAccount account = (LoginAccount) DatabaseManager.getInstance().getDaoSession()
                    .getLoginAccountDao()
                    .queryBuilder()
                    .where(LoginAccountDao.Properties.IsCurrentUser.eq(true))
                    .unique();
            if (null != account) {
                if (account.getUserType().equals("2")) {
                    isOrganizationUser = true;
                }
            }
        }
        return isOrganizationUser;
    }

    public static boolean isAuthorized(Context context) {
        boolean authorized = false;
        if (isLoggedIn(context)) {
            // getUserInfo is called twice, each call loading row 1 from the database, and
            // authorization requires its auth value to equal "2".
            if (getUserInfo() != null && "2".equals(getUserInfo().getAuth())) {
                authorized = true;
            }
        }
        return authorized;
    }

    public static boolean isPrimaryAccount(Context context) {
        boolean isPrimaryAccount = false;
        if (isLoggedIn(context)) {
            // Runs the same current-account query as isCompanyUser, but decides by the account's
            // primary flag rather than its type.
            LoginAccount account = (LoginAccount) DatabaseManager.getInstance().getDaoSession()
                    .getLoginAccountDao()
                    .queryBuilder()
                    .where(LoginAccountDao.Properties.IsCurrentUser.eq(true))
                    .unique();
            if (null != account) {
                if (account.getIsPrimary()) {
                    isPrimaryAccount = true;
                }
            }
        }
        return isPrimaryAccount;
    }

    public static boolean isAgencyUser(Context context) {
        boolean isAgencyUser = false;
        if (isLoggedIn(context)) {
            LoginAccount account = (LoginAccount) DatabaseManager.getInstance().getDaoSession()
                    .getLoginAccountDao()
                    .queryBuilder()
                    .where(LoginAccountDao.Properties.IsCurrentUser.eq(true))
                    .unique();
            if (null != account) {
                if (account.getUserType().equals("5")) {
                    isAgencyUser = true;
                }
            }
        }
        return isAgencyUser;
    }

    public static boolean isLoggedIn(Context context) {
        // The preference flag alone decides login state, and the other checks rely on it before
        // reading any database row.
        return AppPreferences.getInstance(context).isLoginSuccess();
    }

    public static String getAccountWithPassword(Context context) {
        String account = "";
        if (UserAccountUtil.isLoggedIn(context)) {
            AppPreferences preferences = AppPreferences.getInstance(context);
            if (preferences.getAccountInfo() != null) {
                // Joins the account name and password with a slash, so "acc" and "pwd" give
                // "acc/pwd"; the result is empty when logged out or when no account info is
                // stored.
                account = preferences.getAccountInfo().getAccount() + "/" + preferences.getAccountInfo().getPassword();
            }
        }
        return account;
    }

    public static UserInfo getUserInfo() {
        // Always loads the row with key 1, whichever account is current, and returns null when
        // that row is missing.
        return DatabaseManager.getInstance().getDaoSession().getUserInfoDao().load(1L);
    }

}
