/*
 * Final step of phone registration, where the user sets a password on the reset-password layout.
 * That password goes to the presenter's loginWithDevice together with the phone, SMS code, code
 * index, promotion code and agreement version that startRegister put in the intent. The confirm
 * tap goes through LogAndDebounceAspect to doOnClick, which validates both fields in initViews
 * before submitting. When the presenter calls showLoading, the screen shows success, opens home
 * and closes itself along with the login and SMS screens.
 */
package com.veldafen.prirorex.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.activity.ActivityTracker;
import app.aop.DebounceExempt;
import app.media.util.PasswordValidator;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.login.contract.PasswordLoginContract;
import com.veldafen.prirorex.login.presenter.PasswordLoginPresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.DrawableTouchListener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class RegisterActivity extends BaseActivity <PasswordLoginContract.PasswordLoginView,
        PasswordLoginContract.PasswordLoginPresenter> implements PasswordLoginContract.PasswordLoginView{

    /**
     * Extra keys written by startRegister and read back in initViews. Missing strings arrive as
     * null, and a missing agreement version arrives as 0.
     */
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_PHONE = "phone";

    private static final String EXTRA_CODE_INDEX = "code_index";
    private static final String EXTRA_PROMOTION_CODE = "promotion_code";
    private static final String EXTRA_AGREEMENT_VERSION = "agreement_version";

    private EditText newPwdEdit;
    private EditText newPwdAgainEdit;
    private boolean passwordVisible;

    /**
     * Runs on confirm and checks, in order: non-empty, at least 8 characters, PasswordValidator,
     * then equality with the second field. It shows the first failing toast and stops. For
     * example, "abc1234" fails on length before the validator runs. Both fields are trimmed first,
     * so spaces at either end are not part of the password.
     */
    private void initViews() {
        ScreenUtils.hideSoftInput(newPwdEdit);
        String pwd = newPwdEdit.getText().toString().trim();
        String pwdAgain = newPwdAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.new_pwd_is_not_null);
            return;
        }
        if (pwd.length() < 8) {
            showToast(R.string.pwd_length_too_short);
            return;
        }
        if (!PasswordValidator.isValidPassword(pwd)) {
            showToast(R.string.pwd_invalid);
            return;
        }
        if (!pwdAgain.equals(pwd)) {
            showToast(R.string.pwd_again_not_equal_to_pwd);
            return;
        }

        // Every value sent except the password comes from the starting intent.
        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        String code = getIntent().getStringExtra(EXTRA_CODE);
        String codeIndex = getIntent().getStringExtra(EXTRA_CODE_INDEX);
        String promotionCode = getIntent().getStringExtra(EXTRA_PROMOTION_CODE);
        int agreementVersion = getIntent().getIntExtra(EXTRA_AGREEMENT_VERSION, 0);
        presenter.loginWithDevice(phone, code, codeIndex, pwd, promotionCode, agreementVersion);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onPostSetContent() {
        super.onPostSetContent();
        // The reset-password layout is reused, so the old-password field is hidden and the confirm
        // button is relabelled below.
        findViewById(R.id.et_old_pwd).setVisibility(View.GONE);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        newPwdAgainEdit = (EditText) findViewById(R.id.et_new_pwd_again);

        newPwdEdit.setOnTouchListener(new DrawableTouchListener() {
            @Override
            public boolean onRightDrawableClick(TextView view) {
                // One toggle drives the input type of both fields, while only the first field
                // shows the eye icon.
                passwordVisible = !passwordVisible;
                int drawable;
                if (passwordVisible) {
                    drawable = R.drawable.pwd_show;
                } else {
                    drawable = R.drawable.pwd_hide;
                }
                newPwdEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable
                        (drawable), null);

                if (passwordVisible) {
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPwdAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPwdAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                newPwdEdit.requestFocus();
                return super.onRightDrawableClick(view);
            }
        });

        Button commit = (Button) findViewById(R.id.btn_confirm);
        commit.setText(R.string.register);
        commit.setOnClickListener(this);
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("RegisterActivity.java", RegisterActivity.class);
        // Static description of onClick(View) that each click turns into a per-call join point for
        // the aspect.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.login.RegisterActivity", "android.view.View", "v", "", "void"), 127);
    }

    /**
     * 点击切面的闭包（RegisterClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static void handleClick(RegisterActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        activity.doOnClick(v);
    }

    @DebounceExempt(ids = R.id.btn_confirm)
    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 RegisterClickAdvice 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            // Wraps this activity, the view and the join point in a closure for the aspect's
            // around advice; only that closure reaches doOnClick. Throwables are rethrown
            // unchanged through sneakyThrow.
            LogAndDebounceAspect.aspectOf().aroundOnClick(new RegisterClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the confirm button is handled, and it is the only view this screen gives this
        // listener.
        if (id == R.id.btn_confirm) {
            initViews();
        }
    }

    @Override
    public PasswordLoginContract.PasswordLoginPresenter createPresenter() {
        return new PasswordLoginPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_pwd);
        onPostSetContent();
    }

    @Override
    public void showLoading() {
        // Acts as the completion step. It shows the registration success toast, opens home, closes
        // any open LoginActivity and SmsLoginOrRegisterActivity by simple class name, then
        // finishes itself, so none of the sign-up screens remain behind home.
        dismissProgressDialog();
        showToast(R.string.register_success);
        HomeActivity.start(this);
        ActivityTracker.getInstance().finishActivityByName(LoginActivity.class.getSimpleName());
        ActivityTracker.getInstance().finishActivityByName(SmsLoginOrRegisterActivity.class.getSimpleName());
        finish();
    }

    @Override
    public void hideLoading3() {
        dismissProgressDialog();
    }

    /**
     * Stores the values that initViews later sends along with the new password.
     */
    public static void startRegister(Context context, String phone, String code, String codeIndex, String
            promotionCode, int agreementVersion) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_CODE_INDEX, codeIndex);
        intent.putExtra(EXTRA_PROMOTION_CODE, promotionCode);
        intent.putExtra(EXTRA_AGREEMENT_VERSION, agreementVersion);
        context.startActivity(intent);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
