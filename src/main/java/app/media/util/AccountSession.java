/*
 * Ends and renews the signed-in session. logout notifies bus listeners, finishes every tracked
 * activity, resets the login-related preferences and deletes the stored account records.
 * logoutToLogin runs logout and then opens the login screen. refreshToken sends the saved access
 * and flush tokens to the file service, stores a successful reply through LoginHelper, and on any
 * error falls back to logoutToLogin.
 */
package app.media.util;

import android.annotation.SuppressLint;
import android.content.Context;

import app.activity.ActivityTracker;
import app.preferences.AppPreferences;
import app.storage.DatabaseManager;
import app.storage.TransferRecordStore;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.login.LoginActivity;
import com.veldafen.prirorex.login.session.LoginHelper;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.BooleanEvent;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.FileServiceApi;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

import me.ralledor.fury.utils.RxTransformers;
import me.ralledor.fury.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountSession {

    /**
     * The event is posted before finishAllActivities is called. The preferences are then reset so
     * that gesture-lock setup counts as first time and the fingerprint and gesture failure state
     * starts over.
     */
    @SuppressLint("CheckResult")
    public static void logout(Context context) {
        EventBus.getInstance().post(new BooleanEvent(false));

        ActivityTracker.getInstance().finishAllActivities();
        PrirorexApplicationLike.setSecurityVerify(false);
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        appPreferences.setFirstTimeSetGestureLock(true);
        appPreferences.setLoginSuccess(false);
        appPreferences.setFlushToken("");
        appPreferences.setCookieValue("");
        appPreferences.setAccessToken("");
        appPreferences.setAccountInfo(null);
        appPreferences.setFingerprintVerifyLoginFail(false);
        appPreferences.setGestureVerifyLoginFailCount(0);
        TransferRecordStore.getInstance().clearCurrentAccount();
        // The user info row is stored under the fixed key 1, so this removes it whichever account
        // was signed in.
        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().deleteByKey(1L);
    }

    /**
     * Returns at once. The callbacks run on the main thread through mainThreadTransformer, so they
     * can show a toast.
     */
    @SuppressLint("CheckResult")
    public static void refreshToken(final Context context) {
        final AppPreferences appPreferences = AppPreferences.getInstance(context);
        Map<String, Object> params = new HashMap<>(5);
        params.put("access_token", appPreferences.getAccessToken());
        params.put("flush_token", appPreferences.getFlushToken());
        params.put("client_id", "3");
        long nowTime = System.currentTimeMillis();
        params.put("time", String.valueOf(nowTime));
        // The secret signs a constant joined with the same timestamp that is sent as time, so both
        // fields come from one clock reading.
        params.put("secret", SignUtils.sign("CLIENT_SECRET_PLACEHOLDER" + nowTime));
        ApiClientManager.getInstance(context).createService(FileServiceApi.class)
                .flushSession(params)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribe(new FlowableSubscriber<LoginResult>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(1);
                    }

                    @Override
                    public void onNext(LoginResult response) {
                        // 登录成功作相应操作
                        LoginHelper.saveLoginAccount(context, appPreferences.getThirdLoginType(), response);
                        // Both calls use the same response: the account is saved first, then its
                        // session is applied.
                        LoginHelper.applyLoginSession(context, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortRes(context, R.string.flush_token_expired);
                        // Any failure ends the session instead of retrying.
                        logoutToLogin(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void logoutToLogin(Context context) {
        // logout finishes every tracked activity first, so the login activity started next is not
        // closed by it.
        logout(context);
        LoginActivity.startNewTask(context);
    }

}
