/*
 * Calls a presenter can make on its screen: toasts and a progress dialog from a string or string
 * resource, a full-screen loading overlay, and a Context.
 */
package com.veldafen.prirorex.base.mvp;

import android.content.Context;
import android.support.annotation.StringRes;

public interface BaseMVPView {
    void showToast(String message);
    void showToast(@StringRes int stringId);
    void showProgressDialog(String str);
    void showProgressDialog(@StringRes int stringId);
    /**
     * BaseToolbarFragment uses only args[0], as the loading text.
     */
    void showLoading(final String ...args);//显示全屏Loading
    void hideLoading();
    void dismissProgressDialog();
    Context getContext();
}
