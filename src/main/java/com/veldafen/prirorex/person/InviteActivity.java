/*
 * Screen with one share button that opens ShareActivity for a fixed invite address. onCreate sets
 * the layout, then onPostSetContent makes this activity the button's click listener. onClick wraps
 * each click in the aspect's around advice, and handleClick holds the share logic.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.aop.LogAndDebounceAspect;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.share.ShareActivity;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class InviteActivity extends BaseActivity {

    /**
     * Fixed address handed to ShareActivity on every share.
     */
    private static final String SHARE_URL = "http://m.invite.example";

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    // Woven click handler: the click is routed through the aspect's around advice.
    @Override
    public void onClick(View v) {
        try {
            LogAndDebounceAspect.aspectOf().aroundOnClick(new InviteClickAdvice(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Only tv_share reacts; any other view id does nothing.
     */
    static final void handleClick(InviteActivity inviteActivity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.tv_share) {
            ShareActivity.startWithUrl(inviteActivity, SHARE_URL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        onPostSetContent();
    }

    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Builds the static join-point description used by onClick; run from the static block so it
     * exists before the first click.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("InviteActivity.java", InviteActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.InviteActivity", "android.view.View", "v", "", "void"), 36);
    }

    static {
        initPointcuts();
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
