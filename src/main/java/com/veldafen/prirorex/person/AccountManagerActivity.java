/*
 * Shows the account page: user name, real-name authentication state, storage and hash usage, plus
 * rows for password, messages, sharing, invitation, store rating and logout. Each onResume first
 * redraws from the locally cached user info, then asks the presenter to reload it for the
 * session's user id. Some taps open other screens directly. Data usage, hash file and invite first
 * fetch a server config, and the answer arrives in showSysConfig, which shows a copy-link prompt
 * or opens a web page. Every click passes through the logging and debounce aspect before reaching
 * doOnClick.
 */
package com.veldafen.prirorex.person;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import app.aop.DebounceExempt;
import app.storage.TransferRecordStore;
import app.media.util.AccountSession;
import app.media.util.ClipboardUtils;
import app.media.util.UserAccountUtil;
import com.common.util.UserSession;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.dao.UserInfo;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.person.contract.SysConfigContract;
import com.veldafen.prirorex.person.presenter.SysConfigPresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.LinearView;
import com.veldafen.ui.dialog.PromptDialog;

import me.ralledor.fury.utils.FileSizeUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

/**
 * 账号管理
 */
public class AccountManagerActivity extends BaseActivity<SysConfigContract.SysConfigView, SysConfigContract.SysConfigPresenter> implements SysConfigContract.SysConfigView {

    /**
     * These three ids evaluate to 0x101, 0x102 and 0x103. They only select which prompt
     * showTipDialogWithUrl builds.
     */
    private final static int REQUEST_CODE_BUY_PACKAGE = 0x101;
    private final static int REQUEST_CODE_AUTHENTICATION = REQUEST_CODE_BUY_PACKAGE + 1;
    private final static int REQUEST_CODE_LOGOUT = REQUEST_CODE_AUTHENTICATION + 1;

    /**
     * 0x120 is 288, and the next three are 289, 290 and 291, matching their names.
     */
    private final static int REQUEST_CODE_288 = 0x120;
    private final static int REQUEST_CODE_289 = REQUEST_CODE_288 + 1;
    private final static int REQUEST_CODE_290 = REQUEST_CODE_289 + 1;
    private final static int REQUEST_CODE_291 = REQUEST_CODE_290 + 1;

    /**
     * Reloaded from the local cache on each refreshUserInfo. When it is null, the usage rows show
     * zero and the authentication row is left as it was.
     */
    private UserInfo userInfo;
    private LinearView userNameView;
    private LinearView authenticationView;
    private LinearView dataUsageView;
    private LinearView hashFileView;
    private LinearView evaluateView;

    /**
     * Holds only the most recent prompt, because each showTipDialogWithUrl call replaces it.
     */
    private PromptDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        onPostSetContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no prompt has been shown; otherwise the latest prompt is dismissed along with
        // the activity.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached values are drawn first so the page is filled at once. The presenter then reloads
        // the info for the current session user.
        refreshUserInfo();
        presenter.loadUserInfo(UserSession.getUserId());
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        userNameView = findViewById(R.id.linear_user_name);
        authenticationView = findViewById(R.id.linear_authentication);
        dataUsageView = findViewById(R.id.linear_data_usage);
        hashFileView = findViewById(R.id.linear_hash_file);
        evaluateView = findViewById(R.id.linear_evaluate);
        // The rating row's label includes the app name.
        evaluateView.setKey(getString(R.string.evaluate_app, getString(R.string.app_name)));
        // The authentication row gets no listener here. refreshUserInfo attaches one only while
        // the status is not "2".
        userNameView.setOnClickListener(this);
        dataUsageView.setOnClickListener(this);
        evaluateView.setOnClickListener(this);
        hashFileView.setOnClickListener(this);
        findViewById(R.id.linear_invite_friend).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.linear_modify_pwd).setOnClickListener(this);
        findViewById(R.id.linear_message).setOnClickListener(this);
        findViewById(R.id.linear_share_app).setOnClickListener(this);
    }

    @Override
    public SysConfigContract.SysConfigPresenter createPresenter() {
        return new SysConfigPresenterImpl();
    }


    @Override
    @DebounceExempt(ids = {R.id.linear_data_usage, R.id.linear_hash_file, R.id.linear_authentication, R.id.linear_invite_friend, R.id.btn_logout, R.id.linear_evaluate})
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 AccountManagerClickAdvice 调用
        try {
            // Builds the join point from the static part prepared in the static block, with this
            // activity as "this" and target and the view as the argument.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            // If the aspect lets the click through, the closure calls handleClick, which runs
            // doOnClick.
            LogAndDebounceAspect.aspectOf().aroundOnClick(new AccountManagerClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Rethrows whatever the aspect throws without a throws clause on onClick.
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        // The base class handles the click first, then the rows below are dispatched by view id.
        super.onClick(v);
        if (v.getId() == R.id.linear_data_usage || v.getId() == R.id.linear_hash_file) {
            // Both rows fetch the same "buy_package" config. The answer reaches showSysConfig,
            // which shows the copy-link prompt.
            presenter.fetchSysConfig("buy_package");
        } else if (v.getId() == R.id.linear_authentication) {
            // "2" is the status labelled auth_passed in refreshUserInfo. Any other status opens
            // the authentication prompt.
            if (!"2".equals(userInfo.getAuth())) {
                inflateContent(REQUEST_CODE_AUTHENTICATION);
            }
        } else if (v.getId() == R.id.linear_invite_friend) {
            // The "promote" answer arrives in showSysConfig, which opens its URL in the web view.
            presenter.fetchSysConfig("promote");
        } else if (v.getId() == R.id.btn_logout) {
            // 仍有传输任务时先提示
            if (TransferRecordStore.getInstance().countActiveTransfers() > 0) {
                // With at least one active transfer, a confirmation prompt is shown, and its
                // positive action performs the logout. With none, the logout happens at once.
                inflateContent(REQUEST_CODE_LOGOUT);
            } else {
                // 退出登录
                AccountSession.logoutToLogin(this);
            }
        } else if (v.getId() == R.id.linear_evaluate) {
            try {
                // The ActivityNotFoundException thrown when no app can handle the market URI is
                // caught below and shown as a toast.
                openAppStorePage();
            } catch (ActivityNotFoundException e) {
                showToast("未找到可操作的应用市场");
            }
        } else if (v.getId() == R.id.linear_user_name) {
            ModifyUserNameActivity.launch(this);
        } else if (v.getId() == R.id.linear_modify_pwd) {
            ModifyPwdActivity.launch(this);
        } else if (v.getId() == R.id.linear_message) {
            MessageActivity.start(this);
        } else if (v.getId() == R.id.linear_share_app) {
            InviteActivity.start(this);
        }
    }

    private void openAppStorePage() throws ActivityNotFoundException {
        String str = "market://details?id=" + getPackageName();
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setData(Uri.parse(str));
        // NEW_TASK makes the store page open in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    private void refreshUserInfo() {
        // The account name row is refreshed even when no user info is cached.
        userNameView.setKey(getString(R.string.account_name_format, UserAccountUtil.getAccountCredentials(this)));
        userInfo = UserAccountUtil.getUserInfo();
        long spaceUse = 0;
        int hashUse = 0;
        if (userInfo != null) {
            spaceUse = userInfo.getSpaceUse();
            hashUse = userInfo.getHashUse();
            String authenticationStatus = userInfo.getAuth();
            String value = "";
            // "0" shows auth_no_apply and "2" shows auth_passed; any other value leaves the label
            // empty.
            if ("0".equals(authenticationStatus)) {
                value = getString(R.string.auth_no_apply);
            } else if ("2".equals(authenticationStatus)) {
                value = getString(R.string.auth_passed);
            }
            authenticationView.setValue(value);
            // Any status other than passed gets the accent colour, an arrow and a click listener.
            // A passed status gets gray text and no arrow.
            if (!"2".equals(authenticationStatus)) {
                authenticationView.setValueTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                authenticationView.setArrowVisibility(true);
                authenticationView.setOnClickListener(this);
            } else {
                authenticationView.setValueTextColor(ContextCompat.getColor(this, R.color.text_gray));
                authenticationView.setArrowVisibility(false);
            }
        }
        // Both counts stay at 0 when userInfo is null, and spaceUse is shown as a formatted file
        // size.
        dataUsageView.setKey(getString(R.string.data_usage, FileSizeUtils.formatSize(spaceUse)));
        hashFileView.setKey(getString(R.string.hash_file_count, hashUse));
    }

    private void inflateContent(int requestId) {
        // Used for the authentication and logout prompts, which take no URL from the caller.
        showTipDialogWithUrl(requestId, null);
    }

    private void showTipDialogWithUrl(int requestId, String url) {
        // A new dialog is created and shown on every call. Each branch adds a message and button
        // only when its data is present.
        tipDialog = new PromptDialog(this);
        if (requestId == REQUEST_CODE_BUY_PACKAGE) {
            if (!TextUtils.isEmpty(url)) {
                // The button copies the config URL to the clipboard.
                tipDialog.setMessage("您需要登录青禾web官网进行充值，可点击复制链接进入官网！")
                        .setPositiveButton(getString(R.string.copy_url), () -> ClipboardUtils.copyUri(url));
            }
        } else if (requestId == REQUEST_CODE_AUTHENTICATION) {
            // The authentication prompt reads its URL from freshly loaded user info, not from the
            // url parameter.
            UserInfo userInfo = UserAccountUtil.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUrl())) {
                tipDialog.setMessage("您需要登录青禾web官网进行实名认证，可点击复制链接进入官网！")
                        .setPositiveButton(getString(R.string.copy_url), () -> ClipboardUtils.copyUri(userInfo.getUrl()));
            }
        } else if (requestId == REQUEST_CODE_LOGOUT) {
            // Confirming logs out from this activity, the same way as a logout tap with no active
            // transfers.
            tipDialog.setMessage(getString(R.string.logout_transmission_tip)).setPositiveListener(() -> AccountSession.logoutToLogin(AccountManagerActivity.this));
        }
        tipDialog.show();
    }

    @Override
    public void showSysConfig(SysConfigResult.Config config) {
        // A config that is null, or that lacks a module or a URL, is ignored, so the tap that
        // requested it has no visible result.
        if (config == null || TextUtils.isEmpty(config.getModule()) || TextUtils.isEmpty(config.getUrl())) {
            return;
        }
        String module = config.getModule();
        String url = config.getUrl();
        // The module name picks the action; any module other than these two is ignored.
        if ("buy_package".equals(module)) {
            showTipDialogWithUrl(REQUEST_CODE_BUY_PACKAGE, url);
        } else if ("promote".equals(module)) {
            PrirorexWebViewActivity.launch(this, url);
        }
    }

    @Override
    public void showProgress(int requestId) {
        // Shows loading and notifies the presenter for every request id; hideProgress does
        // nothing.
        showLoading();
        presenter.onStart();
    }

    @Override
    public void hideProgress(int requestId) {

    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AccountManagerActivity.class));
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("AccountManagerActivity.java", AccountManagerActivity.class);
        // The signature describes public void onClick(View v); the trailing number is passed
        // through as it is.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.AccountManagerActivity", "android.view.View", "v", "", "void"), 105);
    }

    /**
     * 点击切面的闭包（AccountManagerClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static final void handleClick(AccountManagerActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Forwards only the view; the join point is not used.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast erases to Throwable, so the original throwable is thrown unchanged, and the
        // return value is never produced.
        throw (T) thrown;
    }
}
