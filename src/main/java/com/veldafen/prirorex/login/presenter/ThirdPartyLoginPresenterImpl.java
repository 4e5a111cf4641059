/*
 * Logs a user in either with an account name and password or through a third-party platform
 * profile, reports installs to the agent server, and loads one module's config. Both login paths
 * end in onLoginSuccess, which applies the session and navigates to the main screen. Each path
 * also stores a login type in preferences: 0 for password, and the platform's ordinal plus one for
 * third-party. Requests are kept in fields so detachView can dispose them, and callbacks check
 * isViewAttached before touching the view.
 */
package com.veldafen.prirorex.login.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.media.util.SignUtils;

import com.veldafen.prirorex.data.AccountInfo;
import com.veldafen.prirorex.data.AfterInstallInfo;
import com.veldafen.prirorex.data.InstallCodeResult;
import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.login.contract.ThirdPartyLoginContract;
import com.veldafen.prirorex.login.session.LoginHelper;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.BaseSubscriber;
import com.veldafen.network.subscriber.ConnectivitySubscriber;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

public class ThirdPartyLoginPresenterImpl extends ThirdPartyLoginContract.ThirdPartyLoginPresenter {

    /**
     * Shared by login and loginWithThirdParty; a new call overwrites it, so detachView disposes
     * only the latest login.
     */
    private ConnectivitySubscriber<LoginResult> loginRequest;
    private BaseSubscriber<InstallCodeResult> installCodeRequest;
    private ConnectivitySubscriber<SysConfigResult> sysConfigRequest;

    @Override
    public void login(@android.support.annotation.NonNull final String username, @NonNull final String password) {
        // Nothing is sent while detached, so no login runs without a view to report to.
        if (!isViewAttached()){
            return;
        }
        view.showLoading();
        // The request carries the user, the password, a fixed client version, client_id "3", the
        // current time in milliseconds and a signature built from that time.
        final Map<String, Object> map = new HashMap<>(6);
        map.put("user", username);
        map.put("password", password);
        map.put("version", "1.0.30000");
        map.put("client_id", "3");

        long time = System.currentTimeMillis();
        map.put("time", String.valueOf(time));
        // The same time value is sent and signed. For example, time 5000 is sent as "5000", and
        // the fixed prefix followed by 5000 is what gets signed.
        String secret = SignUtils.sign("YOUR_APP_SECRET" + time);
        map.put("secret", secret);

        this.loginRequest = mApiService.loginAccount(map).compose(RxTransformers.<LoginResult>mainThreadTransformer()).subscribeWith(new ConnectivitySubscriber<LoginResult>(context) {
            @Override
            public void onNext(LoginResult loginResult) {
                // Marks the session as a fresh login rather than a token refresh. The account is
                // saved before the attach check, so it is kept even if the screen is gone.
                mPreference.setIsFlushToken(false);
                LoginHelper.saveLoginAccount(context, 0, loginResult);
                if (!isViewAttached()) {
                    return;
                }
                // 0 is the password login type; TokenLoginPresenterImpl reads it back and then
                // leaves the stored account info alone.
                mPreference.setThirdLoginType(0);
                String name = "";
                // The server's user name is preferred. A null result or an empty name falls back
                // to the typed username, so typed "abc" with an empty server name stores "abc".
                if (loginResult != null && !TextUtils.isEmpty(loginResult.getUser_name())) {
                    name = loginResult.getUser_name();
                } else {
                    name = username;
                }
                mPreference.setAccountInfo(new AccountInfo(name, password));
                onLoginSuccess(loginResult);
            }

            @Override
            public void onErrorFinished(boolean hasHandledError, Throwable e2) {
                if (!isViewAttached()) {
                    return;
                }
                // The error handler runs only while attached, and the toast appears only when the
                // subscriber has not already handled the error.
                LoginHelper.handleLoginError(context, e2);
                view.hideLoading2();
                if (!hasHandledError) {
                    view.showToast(R.string.login_fail);
                }
            }
        });
    }

    @Override
    public void loadModuleConfig(final String module) {
        // Uses the base view's loading overload with no messages. view is used here without an
        // attach check, so call this only while attached.
        view.showLoading(new String[0]);

        this.sysConfigRequest = mApiService.getSysConfig(module, "3")
                .compose(RxTransformers.<SysConfigResult>mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<SysConfigResult>(context) {
                    @Override
                    public void onNext(SysConfigResult result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        view.hideLoading();
                        List<SysConfigResult.Config> configs = result.getData();
                        if (configs == null || configs.isEmpty()) {
                            return;
                        }
                        // Only the first config whose module equals the requested name is shown. A
                        // missing or empty list, or no match, shows nothing.
                        for (SysConfigResult.Config config : configs) {
                            if (config.getModule().equals(module)) {
                                view.showModuleConfig(config);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean hasHandledError, Throwable e2) {
                        // Base handling runs first; then the view receives null, meaning no config
                        // came back.
                        super.onErrorFinished(hasHandledError, e2);
                        if (!isViewAttached()) return;
                        view.hideLoading();
                        view.showModuleConfig(null);
                    }
                });
    }

    /**
     * The shared last step of both logins. view is used directly, so callers check isViewAttached
     * first.
     */
    private void onLoginSuccess(LoginResult result) {
        LoginHelper.applyLoginSession(context, result);
        view.navigateToMain();
    }

    @Override
    public void detachView() {
        super.detachView();
        if (loginRequest != null && !loginRequest.isDisposed()) {
            loginRequest.dispose();
        }
        if (installCodeRequest != null && !installCodeRequest.isDisposed()) {
            installCodeRequest.dispose();
        }
        if (this.sysConfigRequest != null && !this.sysConfigRequest.isDisposed()) {
            this.sysConfigRequest.dispose();
        }
    }

    private void showError(int code, String title, String message) {
    }


    @Override
    public void loginWithThirdParty(@NonNull Activity activity, SHARE_MEDIA shareMedia) {
        // The platform signs the user in and hands over its profile; the server logs in the account
        // bound to that profile. The login type kept is 1 + the platform's place in SHARE_MEDIA.
        final int thirdType = shareMedia.ordinal() + 1;
        // Loading starts before the platform step. onError, onCancel and a failed server login
        // each hide it with hideLoading2.
        view.showLoading();
        UMShareAPI.get(activity).getPlatformInfo(activity, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The platform's enum name and the profile's uid and name are sent. String.valueOf
                // turns a missing key into the text "null".
                final Map<String, Object> map = new HashMap<>(4);
                map.put("type", platform.name());
                map.put("uid", String.valueOf(data.get("uid")));
                map.put("name", String.valueOf(data.get("name")));
                map.put("client_id", "3");
                // The server request starts only after the platform returns a profile. It replaces
                // loginRequest, so detachView can cancel it, but not the platform step.
                loginRequest = ApiClientManager.getInstance(context).createService(MainApi.class).loginThird(map)
                        .compose(RxTransformers.<LoginResult>mainThreadTransformer())
                        .subscribeWith(new ConnectivitySubscriber<LoginResult>(context) {
                            @Override
                            public void onNext(LoginResult loginResult) {
                                mPreference.setIsFlushToken(false);
                                // The account and login type are saved even after the view is
                                // gone; only navigation needs the view.
                                LoginHelper.saveLoginAccount(context, thirdType, loginResult);
                                mPreference.setThirdLoginType(thirdType);
                                if (isViewAttached()) {
                                    onLoginSuccess(loginResult);
                                }
                            }

                            @Override
                            public void onErrorFinished(boolean hasHandledError, Throwable e2) {
                                // Runs whether or not the view is attached; only the UI feedback
                                // checks.
                                LoginHelper.handleLoginError(context, e2);
                                if (isViewAttached()) {
                                    view.hideLoading2();
                                    if (!hasHandledError) {
                                        view.showToast(R.string.login_fail);
                                    }
                                }
                            }
                        });
            }

            // A platform failure always shows the failure toast, while a cancel only hides
            // loading.
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (isViewAttached()) {
                    view.hideLoading2();
                    view.showToast(R.string.login_fail);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (isViewAttached()) {
                    view.hideLoading2();
                }
            }
        });
    }

    @Override
    public void handleInstallInfo(AfterInstallInfo info) {
        // Reported once to the agent server; the cached record is then dropped (setLoading(true)).
        installCodeRequest = mAgentApiService.reportInstall(info)
                .compose(RxTransformers.<InstallCodeResult>mainThreadTransformer())
                .subscribeWith(new BaseSubscriber<InstallCodeResult>(context) {
                    // No error callback is overridden, so on failure the view is not told and
                    // setLoading is never called.
                    @Override
                    public void onNext(InstallCodeResult result) {
                        if (isViewAttached()) {
                            view.setLoading(true);
                        }
                    }
                });
    }
}
