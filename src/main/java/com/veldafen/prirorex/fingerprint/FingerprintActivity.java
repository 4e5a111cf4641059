/*
 * Blocks the app behind fingerprint authentication each time the page resumes, until a match, a
 * lockout or another verification method ends it. onResume starts the authenticator unless the
 * stored fingerprint failure flag is set, and onPause cancels it, so every resume begins a fresh
 * attempt. A match clears the verification and failure state and closes the page. Five mismatches
 * on this instance, or a system lockout error, run onLockedOut, which stores the failure and opens
 * ChooseOtherLoginMethodActivity; a RESULT_OK from that page closes this one. Back closes every
 * tracked activity.
 */
package com.veldafen.prirorex.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import app.activity.ActivityTracker;
import app.fingerprint.FingerprintAuthenticator;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.login.ChooseOtherLoginMethodActivity;
import com.veldafen.prirorex.yeahip.R;

/**
 * 指纹解锁：启动应用或离开过久回来时验证指纹，与手势解锁（GestureActivity 的解锁流程）对应。
 * 连续失败 5 次或系统锁定指纹后，记下失败状态并转到其它验证方式。
 */
public class FingerprintActivity extends BaseActivity {

    /**
     * 打开其它验证方式页面的请求码，该页返回 RESULT_OK 时关闭本页。
     */
    public static final int REQUEST_CODE_OTHER_LOGIN = 7005;

    /**
     * failCount is kept only in this instance, so a recreated page starts counting from zero
     * again.
     */
    private static final int MAX_FAIL_COUNT = 5;

    private FingerprintAuthenticator authenticator;
    private TextView tipView;
    private int failCount;

    /**
     * 离开应用过久回来时的验证。
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FingerprintActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 进入首页时的验证。
     */
    public static void startVerify(Context context) {
        // Does the same thing as launch, including the new-task flag for a non-Activity context.
        launch(context);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The page has no toolbar, so there is no up button that could skip verification.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        // Created before onPostSetContent and onResume, both of which depend on it.
        authenticator = new FingerprintAuthenticator(this);
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        ((TextView) findViewById(R.id.tv_title)).setText("指纹解锁");
        tipView = (TextView) findViewById(R.id.tv_tip);
        TextView otherView = (TextView) findViewById(R.id.tv_cancel);
        otherView.setText("其他方式验证");
        // Lets the user leave fingerprint verification at any time; the result comes back under
        // REQUEST_CODE_OTHER_LOGIN.
        otherView.setOnClickListener(v -> ChooseOtherLoginMethodActivity.startFingerprintVerify(this, REQUEST_CODE_OTHER_LOGIN));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已经因失败过多被锁定时不再验证，只能选其它方式
        if (stateHelper.isFingerprintVerifyLoginFail()) {
            tipView.setText(R.string.fingerprint_verify_over_time);
            return;
        }
        tipView.setText("请验证指纹");
        authenticator.authenticate(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // 与手势解锁成功相同：清除验证标记和两种失败状态
                PrirorexApplicationLike.setSecurityVerify(false);
                stateHelper.setGestureVerifyLoginFailCount(0);
                stateHelper.setFingerprintVerifyLoginFail(false);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // Each mismatch counts: the first four show the retry tip, and the fifth
                // (failCount 5) locks out.
                failCount++;
                if (failCount >= MAX_FAIL_COUNT) {
                    onLockedOut();
                } else {
                    tipView.setText("指纹不匹配，请重试");
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Both the temporary and the permanent system lockout end in the same stored
                // failure. Cancel errors are not shown, since onPause and onLockedOut cancel the
                // scan themselves.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    onLockedOut();
                } else if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    tipView.setText(errString);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan while paused; onResume starts a new one.
        authenticator.cancelAuthentication();
    }

    private void onLockedOut() {
        // Cancels the scan and stores the failure flag, so the next onResume shows the over-time
        // tip without scanning.
        authenticator.cancelAuthentication();
        stateHelper.setFingerprintVerifyLoginFail(true);
        tipView.setText(R.string.fingerprint_verify_over_time);
        ChooseOtherLoginMethodActivity.startFingerprintVerify(this, REQUEST_CODE_OTHER_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // !isFinishing prevents a second finish if the page is already closing.
        if (requestCode == REQUEST_CODE_OTHER_LOGIN && resultCode == Activity.RESULT_OK && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 未验证就返回时关闭所有页面，不露出下面的页面
        ActivityTracker.getInstance().finishAllActivities();
    }
}
