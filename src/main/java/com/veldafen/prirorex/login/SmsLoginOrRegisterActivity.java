/*
 * Phone-and-code screen that serves both SMS login and registration, chosen by a boolean intent
 * extra read in onCreate. Clicks validate the phone and code fields, then ask the presenter to
 * send a code or verify a login code, or pass phone, code and code index to RegisterActivity once
 * the agreement box is ticked. The presenter answers through the view callbacks: showLoading
 * starts the 120-second resend countdown, showVerificationResult stores the code index or resets
 * the button, and navigateToMain opens home or the new-version agreement dialog.
 */
package com.veldafen.prirorex.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.activity.ActivityTracker;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.VerificationCodeResult;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.login.contract.VerificationCodeContract;
import com.veldafen.prirorex.login.presenter.VerificationCodePresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.IconFontTextView;
import com.veldafen.ui.dialog.NewVersionDialog;

public class SmsLoginOrRegisterActivity extends BaseActivity<VerificationCodeContract.VerificationCodeView,
        VerificationCodeContract.VerificationCodePresenter> implements
        VerificationCodeContract.VerificationCodeView {
    private final static String registerExtraKey = "is_register";
    private boolean isRegister;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    /**
     * Index returned with the last sent code; it stays null until showVerificationResult receives
     * a non-null result, and it is passed to RegisterActivity as it is.
     */
    private String verificationIndex;
    private String phone, token, pendingPhone;
    private EditText passwordInput;
    private int requestCode = -1;
    private boolean isCounting;
    /**
     * Ticks every second for two minutes, keeping the send button disabled and showing whole
     * seconds left, so 119999 ms left shows 119; onFinish restores the label and enables the
     * button again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(getString(R.string.acquiring_verification_code_format, millisUntilFinished / 1000));
            sendCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            sendCodeButton.setText(R.string.acquire_verification_code);
            sendCodeButton.setEnabled(true);
        }
    };

    /**
     * Starts home, then finishes any tracked LoginActivity, matched by its simple class name, and
     * then this activity.
     */
    private void openHome() {
        HomeActivity.start(this);
        ActivityTracker.getInstance().finishActivityByName(LoginActivity.class.getSimpleName());
        finish();
    }

    private IconFontTextView clearPhoneIcon;
    private IconFontTextView clearCodeIcon;

    /**
     * Register mode sets the is_register extra; start omits it, so getBooleanExtra falls back to
     * false and login mode.
     */
    public static void startRegister(Context context) {
        Intent intent = new Intent(context, SmsLoginOrRegisterActivity.class);
        intent.putExtra(registerExtraKey, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        // Read before onPostSetContent, which uses isRegister to pick labels and visibility.
        isRegister = getIntent().getBooleanExtra(registerExtraKey, false);
        setTitleText(isRegister ? R.string.register : R.string.sms_login);
        onPostSetContent();
    }

    private CheckBox agreementCheck;

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);
        Button confirm = findViewById(R.id.btn_confirm);
        confirm.setText(isRegister ? "下一步" : "登录");
        confirm.setOnClickListener(this);
        // Registration asks for the agreement; the version accepted goes with the new account.
        agreementCheck = findViewById(R.id.cb_agreement);
        agreementCheck.setVisibility(isRegister ? View.VISIBLE : View.GONE);
        // Each change of the tick is passed to the presenter as the accepted state.
        agreementCheck.setOnCheckedChangeListener((button, checked) -> presenter.setAgreementAccepted(checked));
        findViewById(R.id.tv_register).setVisibility(isRegister ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_register) {
            startRegister(this);
            return;
        }
        // Only the send and confirm buttons go on to validation; every other id stops here.
        if (id != R.id.btn_send_code && id != R.id.btn_confirm) {
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Checks run in order, so a missing phone is reported first; the code is only required on
        // confirm, and the agreement only in register mode.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (id == R.id.btn_send_code) {
            // Type 1 asks a code for a new account, 2 for an account's login.
            presenter.sendCode(phone, isRegister ? 1 : 2);
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (!isRegister) {
            presenter.verifyCode(phone, code, "2");
        } else if (!agreementCheck.isChecked()) {
            showToast("请先阅读并同意用户协议");
        } else {
            // The server checks the code when the account is made, with the password set next.
            RegisterActivity.startRegister(this, phone, code, verificationIndex, null, stateHelper.getLatestAgreementVersion());
        }
    }

    @Override
    public void showCodeCountdown(int countdownTime, boolean isCounting) {
    }

    @Override
    public void showAgreementDialog() {
        // Shows a loading message that matches the mode, registering or logging in.
        if (isRegister) {
            showLoading(getString(R.string.registering));
        } else {
            showLoading(getString(R.string.logining));
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SmsLoginOrRegisterActivity.class));
    }

    @Override
    public void onLoginFailed() {
        hideLoading();
    }

    @Override
    public void navigateToMain() {
        hideLoading();
        showToast(R.string.login_success);
        // Home opens only if the latest agreement version was accepted; otherwise NewVersionDialog
        // decides whether to show.
        if (stateHelper.hasAgreeLatestAgreementVersion()) {
            openHome();
        } else {
            NewVersionDialog.showIfNeeded(this);
        }
    }

    @Override
    public void showVerificationResult(VerificationCodeResult result) {
        // A non-null result only records its index and leaves the countdown running; a null result
        // cancels the countdown and enables sending again at once.
        if (result != null) {
            verificationIndex = result.getIndex();
            return;
        }
        countDownTimer.cancel();
        sendCodeButton.setText(R.string.acquire_verification_code);
        sendCodeButton.setEnabled(true);
    }

    @Override
    public VerificationCodeContract.VerificationCodePresenter createPresenter() {
        return new VerificationCodePresenterImpl();
    }

    @Override
    public void showLoading() {
        // Starts the 120-second resend countdown instead of showing a loading view.
        countDownTimer.start();
    }
}
