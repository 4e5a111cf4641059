/*
 * Edits three screenshot settings: the delay, the sound and the image format, all stored through
 * stateHelper. refreshViews reads the current values into the three rows. Tapping the delay or
 * format row opens a ToolDialog of choices. The chosen index is mapped through DELAYS or FORMATS,
 * saved, and then the rows refresh. The sound switch writes its value straight away. Clicks go
 * through LogAndDebounceAspect before reaching handleClick.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.aop.LogAndDebounceAspect;
import app.ui.dialog.ToolDialog;
import app.ui.dialog.ToolItem;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.LinearView;
import com.veldafen.ui.SwitchButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图设置：快捷截图前的延时（秒）、截图提示音和图片格式，悬浮入口截图时读取（QuickEntryView）。
 */
public class ScreenshotSettingActivity extends BaseActivity {

    /**
     * 可选的延时秒数，0 为不延时。
     */
    private static final int[] DELAYS = {0, 3, 5, 10};
    /**
     * 可选的图片格式，作截图文件的扩展名。
     */
    private static final String[] FORMATS = {"png", "jpg"};

    /**
     * The delay and format rows show their value as text, while the sound row shows a switch
     * state.
     */
    private LinearView delayView;
    private LinearView soundView;
    private LinearView formatView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScreenshotSettingActivity.class));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot_setting);
        // Injection happens before onPostSetContent and refreshViews, which both use stateHelper.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        onPostSetContent();
        refreshViews();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        delayView = (LinearView) findViewById(R.id.linear_screenshot_delay);
        soundView = (LinearView) findViewById(R.id.linear_screenshot_sound);
        formatView = (LinearView) findViewById(R.id.linear_screenshot_format);
        delayView.setOnClickListener(this);
        formatView.setOnClickListener(this);
        // The switch saves on every change and needs no refresh, because the switch already shows
        // the new state.
        soundView.setSwitchListener((SwitchButton.OnCheckedChangeListener) isChecked -> stateHelper.setScreenshotSound(isChecked));
    }

    private void refreshViews() {
        // The stored delay is shown through delayText. A value outside DELAYS still shows, for
        // example 7 shows as "7秒".
        delayView.setValue(delayText(stateHelper.getScreenshotDelay()));
        soundView.setSwitchState(stateHelper.isScreenshotSound());
        formatView.setValue(stateHelper.getPicFormat());
    }

    private static String delayText(int delay) {
        // Zero gets its own text, and any other value is the number plus the seconds suffix. For
        // example, 3 shows as "3秒".
        return delay == 0 ? "不延时" : delay + "秒";
    }

    /**
     * 列出 texts 供选择，选中第几项交给 listener，再刷新显示。
     */
    private void showChoices(String[] texts, ToolDialog.OnToolItemSelectedListener listener) {
        List<ToolItem> items = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            // Each item's id is its index in texts. The listener's position is the index back into
            // the matching DELAYS or FORMATS array.
            items.add(new ToolItem(i, texts[i]));
        }
        ToolDialog dialog = new ToolDialog(this);
        dialog.setItems(items);
        dialog.setListener(position -> {
            listener.onToolItemSelected(position);
            // The rows refresh only after the listener has saved, so they show the new value.
            refreshViews();
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        try {
            // The activity, the view and a join point built from onClickJoinPoint are passed to
            // the aspect's around advice together.
            LogAndDebounceAspect.aspectOf().aroundOnClick(new ScreenshotSettingClickAdvice(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void handleClick(ScreenshotSettingActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.linear_screenshot_delay) {
            // The labels are built from DELAYS, so label i always matches DELAYS[i]. For example,
            // picking the third entry stores 5 and the row shows "5秒".
            String[] texts = new String[DELAYS.length];
            for (int i = 0; i < DELAYS.length; i++) {
                texts[i] = delayText(DELAYS[i]);
            }
            activity.showChoices(texts, position -> activity.stateHelper.setScreenshotDelay(DELAYS[position]));
        } else if (v.getId() == R.id.linear_screenshot_format) {
            // FORMATS serves both as the labels and as the stored values, so picking "jpg" saves
            // "jpg".
            activity.showChoices(FORMATS, position -> activity.stateHelper.setPicFormat(FORMATS[position]));
        } else {
            // Any other view, such as the title bar's back button, goes to the base class through
            // a helper, because this static method cannot call super.
            activity.callSuperOnClick(v);
        }
    }

    private void callSuperOnClick(View v) {
        super.onClick(v);
    }

    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        Factory factory = new Factory("ScreenshotSettingActivity.java", ScreenshotSettingActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.ScreenshotSettingActivity", "android.view.View", "v", "", "void"), 0);
    }

    /**
     * The unchecked cast to T lets any Throwable from the advice escape without being wrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
