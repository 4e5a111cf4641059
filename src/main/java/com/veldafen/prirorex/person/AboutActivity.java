/*
 * Shows the about screen: a version label and an image whose height follows the screen width. A
 * build-info dialog appears after repeated taps on the version label. A click enters onClick,
 * which builds a join point and passes it to the logging and debounce aspect. The advice closure
 * then calls back into handleVersionNameClick, which runs doOnClick. The screen uses no presenter.
 */
package com.veldafen.prirorex.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.NetworkEnvironment;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    private TextView versionNameView;
    private ImageView inscriptionView;
    /**
     * Counts taps since the dialog was last shown. It lives only in this instance, so it starts
     * again from 0 when the activity is recreated.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run after setContentView, because onPostSetContent looks up views in that layout.
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        versionNameView = findViewById(R.id.tv_version_name);
        inscriptionView = findViewById(R.id.iv_inscription);
        // The version text is a fixed string; it is not read from the installed package at
        // runtime.
        versionNameView.setText("存证云手机客户端  1.0.30000");
        // The activity itself is the listener, so taps enter onClick and pass through the aspect.
        versionNameView.setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // The height is the width divided by 1.2037038, truncated to an int. For example, a screen
        // 1080 px wide gives an image 897 px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / 1.2037038f));
        inscriptionView.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 AboutActivityClickAdvice 调用
        try {
            // Builds the runtime join point from the static part made in the static block, with
            // this activity as both "this" and target and the view as the only argument.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            // The aspect decides whether the click goes ahead. When it does, the closure calls
            // handleVersionNameClick.
            LogAndDebounceAspect.aspectOf().aroundOnClick(new AboutActivityClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables from the aspect escape, while onClick keeps its
            // listener signature with no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        if (v.getId() == R.id.tv_version_name) {
            // 连续点击版本号后弹出构建信息
            if (clickCount < 15) {
                clickCount++;
            } else {
                clickCount = 0;
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                // A touch outside the dialog does not close it; only the Dismiss button does.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle("AppConfig");
                // The build fields are fixed text. Only the environment name is read when the
                // dialog opens.
                dialog.setMessage("PackageName: com.example.prirorex.yeahip\n\nVersionCode: 1\n\nVersionName: 1.0.30000\n\nBuildType: release\n\nBuildTime: 2021-10-15 08:51:48 Fri\n\nFlavor: yeahip\n\nEnvironment: "
                        + NetworkEnvironment.getEnvironmentName());
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }


    public static void launch(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Created once when the class loads and shared by every join point onClick builds.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("AboutActivity.java", AboutActivity.class);
        // The signature describes public void onClick(View v); the trailing number is passed
        // through as it is.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.AboutActivity", "android.view.View", "v", "", "void"), 56);
    }

    /**
     * 点击切面的闭包（AboutActivityClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static final void handleVersionNameClick(AboutActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // The join point is received but not used; only the view is forwarded.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T erases to Throwable, so the throwable is rethrown unchanged. The
        // RuntimeException return type is never reached, but it lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
