/*
 * Presents a dialog-styled screen telling the user the account needs authentication, with a button
 * to copy a URL. The URL comes from the "url" extra, or from UserAccountUtil's user info when the
 * extra is empty. If both are empty the copy button is hidden. Clicks pass through
 * LogAndDebounceAspect before doOnClick either just closes the screen or copies the URL and
 * closes.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.aop.DebounceExempt;

import app.media.util.ClipboardUtils;
import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class AuthTipDialogActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";

    private String url;

    /**
     * Opens without the extra, so the URL is taken from the user info.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthTipDialogActivity.class));
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AuthTipDialogActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * No toolbar for this dialog-styled screen.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_promp_dialog);
        // Called directly after setContentView so the views looked up there exist.
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        url = getIntent().getStringExtra(EXTRA_URL);
        TextView messageView = findViewById(R.id.tv_message);
        TextView negativeView = findViewById(R.id.tv_negative);
        TextView positiveView = findViewById(R.id.tv_positive);

        negativeView.setOnClickListener(this);
        // Looks up tv_positive again; it is the same view as positiveView.
        findViewById(R.id.tv_positive).setOnClickListener(this);

        messageView.setText(R.string.account_need_authenticate_tip);
        positiveView.setText(R.string.copy_url);
        // Fallback order is extra first, then the account URL; the copy button stays visible only
        // when one of them is non-empty.
        if (TextUtils.isEmpty(url)) {
            url = UserAccountUtil.getUserInfo().getUrl();
            if (TextUtils.isEmpty(url)) {
                positiveView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @DebounceExempt(ids = R.id.tv_positive)
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 AuthTipDialogActivityClickInvoker 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new AuthTipDialogActivityClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_negative) {
            finish();
        } else if (id == R.id.tv_positive) {
            // A GONE view gets no clicks, so this branch runs only when url was non-empty at
            // setup.
            ClipboardUtils.copyUri(url);
            finish();
        }
    }

    /**
     * Built once in the static block, before any click can use it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("AuthTipDialogActivity.java", AuthTipDialogActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.AuthTipDialogActivity", "android.view.View", "v", "", "void"), 83);
    }

    /**
     * Click body that AuthTipDialogActivityClickInvoker runs once the aspect lets the click
     * through: the body of onClick.
     */
    static final void handleClick(AuthTipDialogActivity activity, View v, JoinPoint joinPoint) {
        // Runs doOnClick for the click the aspect passes on; joinPoint is not used here.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause.
        throw (T) thrown;
    }
}
