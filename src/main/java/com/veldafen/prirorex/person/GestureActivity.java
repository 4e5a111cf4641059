/*
 * Screen that sets, changes, turns off or checks a gesture lock pattern, with its mode chosen by
 * the integer "type" extra that one of five static start methods puts in the launch intent.
 * initViews reads the extras before the layout is built, onPostSetContent binds the views and
 * texts for that mode, and each finished pattern of four or more cells goes to handlePatternInput.
 * Setting and update modes keep the first drawing in firstPattern and store it, encoded, only when
 * a second drawing matches it, while the checking modes compare against the stored encoded
 * pattern. The verified flag is shared with onBackPressed, which decides whether leaving unlocks,
 * closes every activity or returns RESULT_OK.
 */
package com.veldafen.prirorex.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.ActivityTracker;
import app.aop.LogAndDebounceAspect;
import app.storage.TransferRecordStore;
import app.media.util.AccountSession;
import app.media.util.AppUtils;
import app.media.util.UserAccountUtil;

import app.fingerprint.FingerprintAuthenticator;
import app.lib.common.image.ImageLoader;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.fingerprint.FingerprintActivity;
import com.veldafen.prirorex.login.ChooseOtherLoginMethodActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.CircleImageView;
import com.veldafen.ui.LockPatternView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class GestureActivity extends BaseActivity {

    /**
     * Modes carried in the "type" extra; when the extra is missing, initViews falls back to
     * TYPE_SETTING.
     */
    private static final int TYPE_SETTING = 1;
    private static final int TYPE_CLOSE = 2;
    private static final int TYPE_UPDATE = 3;
    private static final int TYPE_OPEN = 4;
    private static final int TYPE_VERIFY_DELETE = 5;

    /**
     * Request code for the alternative-login screen; onActivityResult finishes this screen only
     * when that screen returns RESULT_OK with this code.
     */
    public static final int REQUEST_CODE_OTHER_LOGIN = 7003;

    private int type;
    /**
     * Only startForSetup can set this; when true the skip button shows and the toolbar is turned
     * off.
     */
    private boolean canSkip = false;

    private ImageView skipView;
    private TextView tipView;
    private TextView explainView;
    private LockPatternView patternView;
    private CircleImageView avatarView;
    private TextView userNameView;
    private LinearLayout reloginLayout;
    private TextView fingerprintText;
    private TextView forgetPasswordText;

    /**
     * First drawing in setting and update modes; null until a valid first pattern arrives, and
     * copied into a new list so that later changes to the view's list can't alter it.
     */
    private List<LockPatternView.Cell> firstPattern;
    /**
     * Holds the latest checkPattern result; in update mode it gates the move from checking the old
     * pattern to drawing a new one, and onBackPressed reads it in open and verify-delete modes.
     */
    private boolean verified = false;

    TransferRecordStore userManager;

    public static void startForSetup(Context context, boolean canSkip) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("is_can_skip", canSkip);
        intent.putExtra("type", TYPE_SETTING);
        context.startActivity(intent);
    }

    public static void startForClose(Context context) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", TYPE_CLOSE);
        context.startActivity(intent);
    }

    public static void startForUpdate(Context context) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", TYPE_UPDATE);
        context.startActivity(intent);
    }

    public static void startForOpen(Context context) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", TYPE_OPEN);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity so the result comes back to the caller; a context that isn't
     * an Activity throws ClassCastException here.
     */
    public static void startForVerifyResult(Context context, int requestCode) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", TYPE_VERIFY_DELETE);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Called from onCreate before setContentView, so userManager, type and canSkip are ready when
     * onPostSetContent reads them.
     */
    private void initViews() {
        userManager = TransferRecordStore.getInstance();
        Intent intent = getIntent();
        canSkip = intent.getBooleanExtra("is_can_skip", false);
        type = intent.getIntExtra("type", TYPE_SETTING);
    }

    /**
     * Turns the drawn cells into a string and compares it with the decoded stored value; a null
     * from decode means no match, so the method returns false rather than throwing.
     */
    private boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String gesturePassword = AppUtils.decode(userManager.getGesturePassword2());
        String inputPassword = LockPatternView.patternToString(pattern);
        return gesturePassword != null && gesturePassword.equals(inputPassword);
    }

    /**
     * Receives only patterns of at least four cells, filtered by the listener in onPostSetContent;
     * what a drawing means depends on type and on the firstPattern and verified state left by
     * earlier drawings.
     */
    private void handlePatternInput(List<LockPatternView.Cell> pattern) {
        switch (type) {
            case TYPE_SETTING:
                // A mismatch on the second drawing keeps firstPattern, so every later drawing is
                // compared with the same first one until one matches.
                if (firstPattern == null) {
                    firstPattern = new ArrayList<>(pattern);
                    tipView.setText(getString(R.string.gesture_password_setting_again));
                } else {
                    // The lists are compared element by element in order, so the same cells drawn
                    // in a different order don't match.
                    if (firstPattern.equals(pattern)) {
                        String password = LockPatternView.patternToString(firstPattern);
                        String encodedPassword = AppUtils.encode(password);
                        userManager.setGesturePassword(encodedPassword);
                        finish();
                    } else {
                        tipView.setText(getString(R.string.gesture_password_diff_error));
                    }
                }
                break;
            case TYPE_CLOSE:
                if (checkPattern(pattern)) {
                    showToast(R.string.gesture_password_closed);
                    // An empty string is how the pattern is turned off; GestureSettingActivity
                    // treats an empty stored value as switched off.
                    userManager.setGesturePassword("");
                    finish();
                } else {
                    tipView.setText(getString(R.string.gesture_password_input_error));
                }
                break;
            case TYPE_UPDATE:
                // Step one checks the old pattern; only after it matches do later drawings follow
                // the same two-drawing flow as setting mode.
                if (!verified) {
                    verified = checkPattern(pattern);
                    String text = verified ? getString(R.string.gesture_password_reset) : getString(R.string.gesture_password_input_error);
                    tipView.setText(text);
                } else {
                    if (firstPattern == null) {
                        firstPattern = new ArrayList<>(pattern);
                        tipView.setText(getString(R.string.gesture_password_setting_again));
                    } else {
                        if (firstPattern.equals(pattern)) {
                            String password = LockPatternView.patternToString(firstPattern);
                            String encodedPassword = AppUtils.encode(password);
                            userManager.setGesturePassword(encodedPassword);
                            finish();
                        } else {
                            tipView.setText(getString(R.string.gesture_password_diff_error));
                        }
                    }
                }
                break;
            case TYPE_OPEN:
                // The failure count lives in stateHelper, not in this activity. Example: with 4
                // failures stored, a wrong pattern makes 5, opens the alternative login and shows
                // the over-time tip; every later drawing then hits this check and reopens that
                // screen without comparing.
                int failCount = stateHelper.getGestureVerifyLoginFailCount();
                if (failCount >= 5) {
                    ChooseOtherLoginMethodActivity.startGestureVerify(this, REQUEST_CODE_OTHER_LOGIN);
                    return;
                }

                verified = checkPattern(pattern);
                if (verified) {
                    // Back handling does the unlock work: with verified true it clears the
                    // security flag and both failure records.
                    onBackPressed();
                } else {
                    stateHelper.setGestureVerifyLoginFailCount(++failCount);

                    if (failCount >= 5) {
                        ChooseOtherLoginMethodActivity.startGestureVerify(this, REQUEST_CODE_OTHER_LOGIN);
                        tipView.setText(getString(R.string.gesture_verify_over_time));
                    } else {
                        tipView.setText(getString(R.string.gesture_password_input_error));
                    }
                }
                break;
            case TYPE_VERIFY_DELETE:
                // No attempt limit here; onBackPressed turns a match into RESULT_OK for the
                // caller.
                verified = checkPattern(pattern);
                if (verified) {
                    onBackPressed();
                } else {
                    tipView.setText(getString(R.string.gesture_password_input_error));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the stored pattern before logging out, so the pattern no longer applies after the
     * user signs in again.
     */
    private void resetGesturePassword() {
        userManager.setGesturePassword("");
        AccountSession.logoutToLogin(this);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // No toolbar in the two checking modes or when skipping is offered; onPostSetContent sets
        // no title for open or verify-delete.
        if (canSkip || type == TYPE_OPEN || type == TYPE_VERIFY_DELETE) {
            return false;
        }

        return true;
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        skipView = (ImageView) findViewById(R.id.iv_skip);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        tipView = (TextView) findViewById(R.id.tv_gueture_tip);
        explainView = (TextView) findViewById(R.id.tv_gesture_explain);
        patternView = (LockPatternView) findViewById(R.id.mLockPatternView);
        reloginLayout = (LinearLayout) findViewById(R.id.layout_relogin);
        fingerprintText = (TextView) findViewById(R.id.tv_use_fingerprint);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_gesture_password);

        // The fingerprint option appears only when the hardware check passes and the current
        // account has a fingerprint set; INVISIBLE still keeps its space in the layout.
        FingerprintAuthenticator fingerprintAuthenticator = new FingerprintAuthenticator(this);
        LoginAccount account = userManager.getCurrentAccount();
        boolean isVisible = fingerprintAuthenticator.isFingerprintAvailable()
                && account != null
                && account.getHasSetFingerprint();
        fingerprintText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

        skipView.setOnClickListener(this);
        fingerprintText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Short patterns only show an error; they don't count as failures in open mode and
                // don't reset firstPattern.
                if (pattern.size() < 4) {
                    tipView.setText(getString(R.string.gesture_password_error));
                    return;
                }
                handlePatternInput(pattern);
            }

            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternCleared() {

            }
        });

        skipView.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        ImageLoader.with(this).placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .circleCrop(false)
                .load(AppUtils.getAvatarUrl())
                .into(avatarView);
        userNameView.setText(UserAccountUtil.getUserName(this));

        switch (type) {
            case TYPE_SETTING:
                setTitleText(getString(R.string.gesture_password_setting));
                tipView.setText(getString(R.string.gesture_password_setting));
                explainView.setText(getString(R.string.gesture_password_open_explain));
                break;
            case TYPE_CLOSE:
                setTitleText(getString(R.string.gesture_password_close));
                tipView.setText(getString(R.string.gesture_password_close_tip));
                explainView.setText(getString(R.string.gesture_password_close_warn));
                break;
            case TYPE_UPDATE:
                setTitleText(getString(R.string.gesture_password_update));
                tipView.setText(getString(R.string.gesture_password_update_tip));
                explainView.setText(getString(R.string.gesture_password_open_explain));
                break;
            case TYPE_OPEN:
                tipView.setText(getString(R.string.gesture_password_open_tip));
                explainView.setVisibility(View.GONE);
                // The relogin area is made visible only in open mode and hidden in verify-delete;
                // other modes keep the layout's default.
                reloginLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_VERIFY_DELETE:
                tipView.setText(getString(R.string.gesture_password_verify_delete_tip));
                explainView.setVisibility(View.GONE);
                reloginLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Cancelled or other results leave this screen open, so in open mode the user is still
        // asked for a pattern.
        if (requestCode == REQUEST_CODE_OTHER_LOGIN) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In open mode, back without a match closes every activity through ActivityTracker; with a
        // match it clears the security flag and both failure records, then finishes.
        if (type == TYPE_OPEN) {
            if (verified) {
                PrirorexApplicationLike.setSecurityVerify(false);
                stateHelper.setGestureVerifyLoginFailCount(0);
                stateHelper.setFingerprintVerifyLoginFail(false);
                finish();
            } else {
                ActivityTracker.getInstance().finishAllActivities();
            }
        } else if (type == TYPE_VERIFY_DELETE) {
            // Without a match the caller gets the default result, RESULT_CANCELED.
            if (verified) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            finish();
        }
    }

    // Woven click handler: the click is routed through the aspect's around advice.
    @Override
    public void onClick(View v) {
        // Any throwable from the advice is rethrown unchecked through sneakyThrow, because onClick
        // can't declare checked exceptions.
        try {
            LogAndDebounceAspect.aspectOf().aroundOnClick(new GestureClickAdvice(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holds the click logic for each view; its parameters match the three objects onClick packs
     * into the advice closure. Skip just finishes, the fingerprint option opens
     * FingerprintActivity and finishes this screen, and forget-password clears the pattern and
     * logs out.
     */
    static final void handleClick(GestureActivity gestureActivity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_skip:
                gestureActivity.finish();
                break;
            case R.id.tv_use_fingerprint:
                FingerprintActivity.launch(gestureActivity);
                gestureActivity.finish();
                break;
            case R.id.tv_forget_gesture_password:
                gestureActivity.resetGesturePassword();
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; this screen uses the record store and stateHelper directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews sets userManager and type, which onPostSetContent needs, and
        // onPostSetContent needs the layout set by setContentView.
        super.onCreate(savedInstanceState);
        initViews();
        setContentView(R.layout.activity_gesture);
        onPostSetContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Builds the static join-point description that onClick passes to Factory.makeJP; the static
     * block runs it before any instance exists.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("GestureActivity.java", GestureActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.GestureActivity", "android.view.View", "v", "", "void"), 312);
    }

    static {
        initPointcuts();
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
