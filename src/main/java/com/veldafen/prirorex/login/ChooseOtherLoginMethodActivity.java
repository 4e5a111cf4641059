/*
 * Offers the other ways to sign in after a gesture or fingerprint check has timed out. The caller
 * picks the page through startGestureVerify or startFingerprintVerify, which put a page flag in
 * the intent. onCreate loads the layout, fetches the account store and binds the three option
 * views. It then reads that flag to hide the option that just failed and any other option that
 * cannot be used. Each tap goes through LogAndDebounceAspect before doOnClick opens account login,
 * gesture or fingerprint verification, sets RESULT_OK and closes this screen.
 */
package com.veldafen.prirorex.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.storage.TransferRecordStore;
import app.media.util.AccountSession;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.fingerprint.FingerprintActivity;
import com.veldafen.prirorex.person.GestureActivity;
import com.veldafen.prirorex.yeahip.R;

import app.fingerprint.FingerprintAuthenticator;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class ChooseOtherLoginMethodActivity extends BaseActivity {

    /**
     * Intent extra holding OPEN_GESTURE_PAGE or OPEN_FINGERPRINT_PAGE. Any other value leaves
     * every option visible and the message text unchanged.
     */
    private static final String EXTRA_OPEN_PAGE = "open_page";
    private static final int OPEN_GESTURE_PAGE = 0x1;
    private static final int OPEN_FINGERPRINT_PAGE = 0x2;

    private TransferRecordStore userManager;
    private TextView messageView;
    private View gestureView;
    private View fingerprintView;
    private void initViews() {
        userManager = TransferRecordStore.getInstance();
    }

    private void updateViewsForPage() {
        // A missing extra reads as OPEN_GESTURE_PAGE. This needs the views bound in
        // onPostSetContent and userManager from initViews, so onCreate must call both before this.
        int page = getIntent().getIntExtra(EXTRA_OPEN_PAGE, OPEN_GESTURE_PAGE);
        if (page == OPEN_GESTURE_PAGE) {
            messageView.setText(R.string.gesture_verify_over_time);
            gestureView.setVisibility(View.GONE);
            findViewById(R.id.gesture_divider).setVisibility(View.GONE);
            FingerprintAuthenticator fingerprintTool = new FingerprintAuthenticator(this);
            LoginAccount account = userManager.getCurrentAccount();
            // Hide the fingerprint option when it is locked out, unavailable or not set up
            if (stateHelper.isFingerprintVerifyLoginFail()
                    || !fingerprintTool.isFingerprintAvailable() || !account.getHasSetFingerprint()) {
                fingerprintView.setVisibility(View.GONE);
                findViewById(R.id.fingerprint_divider).setVisibility(View.GONE);
            }
        } else if (page == OPEN_FINGERPRINT_PAGE) {
            messageView.setText(R.string.fingerprint_verify_over_time);
            fingerprintView.setVisibility(View.GONE);
            findViewById(R.id.fingerprint_divider).setVisibility(View.GONE);
            // Gesture stays offered only while fewer than five failed gesture logins are recorded
            // and a gesture password exists. For example, a count of 4 with a stored password
            // keeps it, and a count of 5 hides it.
            if (stateHelper.getGestureVerifyLoginFailCount() >= 5
                    || TextUtils.isEmpty(userManager.getGesturePassword2())) {
                gestureView.setVisibility(View.GONE);
                findViewById(R.id.gesture_divider).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        messageView = findViewById(R.id.tv_message);
        findViewById(R.id.tv_account_login).setOnClickListener(this);
        gestureView = findViewById(R.id.tv_gesture_verify);
        gestureView.setOnClickListener(this);
        fingerprintView = findViewById(R.id.tv_fingerprint_verify);
        fingerprintView.setOnClickListener(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_other_login_method);
        initViews();
        onPostSetContent();
        updateViewsForPage();
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("ChooseOtherLoginMethodActivity.java", ChooseOtherLoginMethodActivity.class);
        // Static description of onClick(View) that each click turns into a per-call join point for
        // the aspect.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.login.ChooseOtherLoginMethodActivity", "android.view.View", "v", "", "void"), 112);
    }

    /**
     * 点击切面的闭包（ChooseOtherLoginMethodClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static void handleClick(ChooseOtherLoginMethodActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        activity.doOnClick(v);
    }

    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 ChooseOtherLoginMethodClickAdvice 调用
        try {
            // Wraps this activity, the view and the join point in a closure and hands it to the
            // aspect's around advice; the real click handling is reached only through that
            // closure. Any throwable is rethrown unchanged through sneakyThrow, since onClick
            // declares none.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new ChooseOtherLoginMethodClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        // Each branch below reports RESULT_OK to the caller and finishes this screen. An id not
        // listed only runs the base handler and leaves the screen open.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_account_login) {
            AccountSession.logoutToLogin(this);
            setResult(RESULT_OK);
            finish();
        } else if(id == R.id.tv_gesture_verify) {
            GestureActivity.startForOpen(this);
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_fingerprint_verify) {
            FingerprintActivity.launch(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Opens this screen for a result with the gesture page flag. The caller gets RESULT_OK back
     * from whichever option is tapped.
     */
    public static void startGestureVerify(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChooseOtherLoginMethodActivity.class);
        intent.putExtra(EXTRA_OPEN_PAGE, OPEN_GESTURE_PAGE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFingerprintVerify(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChooseOtherLoginMethodActivity.class);
        intent.putExtra(EXTRA_OPEN_PAGE, OPEN_FINGERPRINT_PAGE);
        activity.startActivityForResult(intent, requestCode);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
