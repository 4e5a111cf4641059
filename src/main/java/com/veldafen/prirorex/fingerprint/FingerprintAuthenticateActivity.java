/*
 * Runs a one-time fingerprint check and reports success to the activity that started it. The scan
 * starts in onResume and is cancelled in onPause, so it only runs while the page is in front. A
 * match sets RESULT_OK with EXTRA_RESULT set to true and closes the page. A mismatch only updates
 * the tip and leaves the scan running. Any other error shows the system message and closes the
 * page without setting a result.
 */
package com.veldafen.prirorex.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.widget.TextView;

import app.fingerprint.FingerprintAuthenticator;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;

/**
 * 开启或关闭指纹验证前的一次指纹确认。验证通过时返回 RESULT_OK，
 * 附带 "fingerprint_authenticate_result" 为 true；取消或出错时不设结果。
 */
public class FingerprintAuthenticateActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "fingerprint_authenticate_result";

    private FingerprintAuthenticator authenticator;
    private TextView tipView;

    /**
     * The caller gets the outcome in onActivityResult under its own requestCode. Cancelling or an
     * error leaves the default result, which is RESULT_CANCELED, with no extras.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FingerprintAuthenticateActivity.class), requestCode);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        // The authenticator is created here, before onResume uses it, and it lives as long as the
        // activity.
        authenticator = new FingerprintAuthenticator(this);
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        ((TextView) findViewById(R.id.tv_title)).setText("指纹验证");
        tipView = (TextView) findViewById(R.id.tv_tip);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setText(R.string.cancel);
        cancelView.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        tipView.setText("请验证指纹");
        // This runs on every resume. Coming back from another app or screen therefore starts a new
        // scan after onPause cancelled the old one.
        authenticator.authenticate(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The extra is always true here; only this callback sets a result at all.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, true));
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // No retry count is kept, so the user can fail any number of times until an error
                // arrives.
                tipView.setText("指纹不匹配，请重试");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // 被取消（如离开本页）时不提示；其它错误提示后关闭，设置页保持原状态
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    showToast(String.valueOf(errString));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This cancels the scan whenever the page leaves the front. It pairs with the restart in
        // onResume.
        authenticator.cancelAuthentication();
    }
}
