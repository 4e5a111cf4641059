/*
 * Base RxJava subscriber that turns server failures into app-level reactions before handing
 * results to subclass hooks. onNext forwards to onSuccess. onError looks at a ServerException's
 * error code and may log out, refresh the token, show a toast or open a dialog. It then calls
 * onErrorFinished with a flag saying whether the user was already shown a message. onErrorFinished
 * in turn calls onError(boolean, Throwable) and then onFailure, so subclasses override those hooks
 * or onErrorFinished itself.
 */
package com.veldafen.network.subscriber;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.veldafen.prirorex.evidence.AuthTipDialogActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.error.ServerException;
import com.veldafen.ui.dialog.NewVersionDialog;

import app.media.util.AccountSession;
import app.preferences.AppPreferences;

import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.ToastUtils;

public abstract class BaseSubscriber<T> extends io.reactivex.subscribers.ResourceSubscriber<T> {
    /**
     * Used for toasts and account actions; the 20110 and 21100 branches act only when it is an
     * Activity.
     */
    Context context;

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ServerException) {
            ServerException exception = (ServerException) e;
            String errorCode = exception.getErrorCode();
            // The first four codes and the list below return right after onErrorFinished, so they
            // skip the generic message toast further down.
            if ("20001".equals(errorCode)) {
                AccountSession.logoutToLogin(context);
                ToastUtils.showShortRes(context, R.string.login_some_where_else);
                onErrorFinished(true, e);
                return;

            } else if ("20102".equals(errorCode)) {
                AccountSession.logoutToLogin(context);
                ToastUtils.showShortRes(context, R.string.user_not_activated);
                onErrorFinished(true, e);
                return;

            } else if ("20006".equals(errorCode)) {
                AccountSession.refreshToken(context);
                onErrorFinished(true, e);
                return;
            } else if ("20005".equals(errorCode)) {
                ToastUtils.showShortRes(context, R.string.flush_token_expired);
                onErrorFinished(true, e);
                return;

            } else if ("20500".equals(errorCode) ||
                    "20502".equals(errorCode) ||
                    "20501".equals(errorCode) ||
                    "20503".equals(errorCode) ||
                    "20113".equals(errorCode) ||
                    "20114".equals(errorCode) ||
                    "30001".equals(errorCode)) {
                // For these codes the server message is never shown, and the flag passed on is
                // false.
                onErrorFinished(false, e);
                return;

            } else if ("20110".equals(errorCode)) {
                // The 20110 and 21100 branches do not return: after their Activity-only action,
                // control falls through to the message toast below.
                if (context instanceof Activity) {
                    AuthTipDialogActivity.start(context, exception.getUrl());
                }
            } else if ("21100".equals(errorCode)) {
                if (context instanceof Activity) {
                    AppPreferences.getInstance(context).setAgreementUrl(exception.getUrl());
                    NewVersionDialog.showIfNeeded((Activity) context);
                }

            }

            // When there is no parsed result the getter returns "", and an empty message leads to
            // the final call with toasted false.
            String message = exception.getErrorMessage();
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(context, message);
                onErrorFinished(true, e);
                return;
            }
        } else {
            // Errors other than ServerException are only logged, and the toasted flag stays false.
            LogUtils.error("NetworkSubscriber onError", e);
        }
        onErrorFinished(false, e);
    }


    /**
     * The default passes the error on to onError(boolean, Throwable) and onFailure. Subclasses hook
     * error handling here instead of overriding onError.
     */
    public void onErrorFinished(boolean toasted, Throwable e) {
        onError(toasted, e);
        onFailure(toasted, e);
    }

    /**
     * 成功结果默认交给 onSuccess，子类可覆写 onNext 或 onSuccess
     */
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    /**
     * onErrorFinished 的另两种写法，默认什么也不做
     */
    public void onError(boolean toasted, Throwable e) {
    }

    public void onFailure(boolean toasted, Throwable e) {
    }
}
